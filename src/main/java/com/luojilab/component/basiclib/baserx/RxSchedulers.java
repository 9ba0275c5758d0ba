package com.luojilab.component.basiclib.baserx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import net.sytavex.datacore.constant.ServerErrorStatus;

/**
 * Runs the request on the io scheduler and delivers on the main thread. The net and obj forms
 * also turn an envelope whose code is not success into a ServerException carrying the server's
 * code and message, so it reaches the observer's onError.
 */
public class RxSchedulers {

    private static final int CODE_SUCCESS = 1;
    /**
     * Also success: the homework redo reply is checked for 200 in onSafeNext.
     */
    private static final int CODE_OK = 200;

    public static <T> ObservableTransformer<T, T> io_main() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * For BaseNetResponse replies.
     */
    public static <T extends BaseNetResponse> ObservableTransformer<T, T> io_net_main() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .map(new Function<T, T>() {
                            @Override
                            public T apply(T response) {
                                checkCode(response.getCode(), response.getMessage());
                                return response;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * For BaseDataObjResponse replies.
     */
    public static <T extends BaseDataObjResponse> ObservableTransformer<T, T> io_obj_main() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .map(new Function<T, T>() {
                            @Override
                            public T apply(T response) {
                                checkCode(response.getCode(), response.getMessage());
                                return response;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private static void checkCode(int code, String message) {
        // The server's token-expiry code becomes the client code DefaultSubscriber logs out on.
        if (code == ServerErrorStatus.TOKEN_DISMISS) {
            throw new ServerException(ExceptionEngine.ERROR.TOKEN_DISMISS, message);
        }
        if (code != CODE_SUCCESS && code != CODE_OK) {
            throw new ServerException(code, message);
        }
    }
}
