/*
 * Maps any Throwable from a request to a WrapperException that carries an int code and a display
 * message. handleException tests the types in a fixed order and the first match wins, so a
 * narrower check must stay above a broader one. A server error keeps its own code and message, and
 * every other case gets a client code from ERROR.
 */
package com.luojilab.component.basiclib.baserx;

import android.net.ParseException;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.load.HttpException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.luojilab.component.basiclib.utils.util.NetworkUtils;

import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import timber.log.Timber;

public class ExceptionEngine {

    private static final String TAG = "ExceptionEngine";

    /**
     * Client codes stored in WrapperException.code, all outside the HTTP status range, while a
     * ServerException passes its own code through unchanged.
     */
    public class ERROR {
        // 随意定义客户端错误码

        /**
         * 连接过期
         */
        public static final int TOKEN_DISMISS = -1;

        /**
         * 服务器异常
         */
        public static final int SERVER_ERROR = 9;
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;

    }

    // 网络常用错误码
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;


    /**
     * 根据异常返回异常错误信息
     */
    public static WrapperException handleException(Throwable e) {
        Timber.tag(TAG).i(e.getMessage());

        // Matches the Glide HttpException type imported above, and the code is HTTP_ERROR whatever
        // the status is.
        if (e instanceof HttpException) {             //HTTP错误
            Timber.tag(TAG).i("HttpException");
            HttpException httpException = (HttpException) e;
            WrapperException ex = new WrapperException(e, ERROR.HTTP_ERROR);


            // Every label, default included, sets errMessage to the exception's own message, so a
            // 404 and a 500 give the same kind of result.
            switch (httpException.getStatusCode()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                    ex.errMessage = e.getMessage();
                    break;
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    ex.errMessage = e.getMessage();
                    break;
            }
            return ex;
        } else if (e instanceof ServerException) {        //服务器返回的错误

            Timber.tag(TAG).i("ServerException");

            ServerException resultException = (ServerException) e;
            // Keeps the server's code rather than a client code, so a server code of -1 reaches
            // subscribers as TOKEN_DISMISS.
            WrapperException ex = new WrapperException(resultException, resultException.code);
            ex.errMessage = resultException.message;
            return ex;

        } else if (e instanceof JsonParseException
                || e instanceof JsonSyntaxException
                || e instanceof JSONException
                || e instanceof ParseException) { //解析错误

            Timber.tag(TAG).i("JsonParseException");

            // Gson, org.json and android.net parse failures all collapse to PARSE_ERROR 1001 with
            // one fixed text.
            WrapperException ex = new WrapperException(e, ERROR.PARSE_ERROR);
            ex.errMessage = "解析数据错误";
            return ex;

        } else if (e instanceof ANError && e.getCause() instanceof MalformedJsonException) {

            Timber.tag(TAG).i("MalformedJsonException");

            // This branch must stay above the general ANError branch. An ANError whose cause is
            // MalformedJsonException gets SERVER_ERROR 9, while any other ANError falls through
            // and gets NETWORD_ERROR 1002.
            WrapperException ex = new WrapperException(e, ERROR.SERVER_ERROR);
            ex.errMessage = "服务器异常";
            return ex;

        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException
                || e instanceof ANError) {

            Timber.tag(TAG).i("UnknownHostException");

            WrapperException ex = new WrapperException(e, ERROR.NETWORD_ERROR);
            // When isEthernet() is false a fixed text is used, unless an ANError carries a server
            // response. Otherwise an ANError shows its response body, while ConnectException and
            // UnknownHostException keep a null message.
            if (!NetworkUtils.isEthernet()
                    && (!(e instanceof ANError) || ((ANError) e).getErrorCode() == 0)) {
                ex.errMessage = "网络连接有问题";
            } else {
                if (e instanceof ANError) {
                    ex.errMessage = ((ANError) e).getErrorBody();
                }
            }

            return ex;

        } else {
            //未知错误
            Timber.tag(TAG).i("WrapperException");
            Timber.tag(TAG).i(e.toString());

            // Anything unmatched, such as a NullPointerException, keeps its own message under
            // UNKNOWN 1000.
            WrapperException ex = new WrapperException(e, ERROR.UNKNOWN);
            ex.errMessage = e.getMessage();
            return ex;
        }
    }


}
