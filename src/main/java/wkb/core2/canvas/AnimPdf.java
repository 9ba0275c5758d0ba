/*
 * Wraps an animated slide view that lives in a movable container and forwards loading, matrix
 * moves and ready-state listeners to it. Each navigation call runs a step in the view. Once that
 * step completes, it asks for the current page and passes that result on to the caller's listener.
 */
package wkb.core2.canvas;

import android.graphics.Matrix;

import com.tencent.smtt.sdk.WebView;

import wkb.core2.export.ReadyStateChangeListener;
import wkb.core2.listener.OnJsCompleteListener;
import wkb.core2.view.AnimPPTView;
import wkb.core2.view.MovableFrameLayout;

public class AnimPdf {

    private AnimPPTView mAnimPPTView;
    private String url;

    public AnimPdf(MovableFrameLayout canvasContainer) {
        mAnimPPTView = new AnimPPTView(canvasContainer);
    }

    /**
     * The step's own result is dropped, and the caller receives only the result that getCurrPage
     * reports afterwards.
     */
    public void nextStep(final OnJsCompleteListener onJsCompleteListener) {
        mAnimPPTView.nextStep(new OnJsCompleteListener() {
            @Override
            public void onJsComplete(int result) {
                mAnimPPTView.getCurrPage(onJsCompleteListener);
            }
        });
    }

    public void preStep(final OnJsCompleteListener onJsCompleteListener) {
        mAnimPPTView.preStep(new OnJsCompleteListener() {
            @Override
            public void onJsComplete(int result) {
                mAnimPPTView.getCurrPage(onJsCompleteListener);
            }
        });
    }

    public void toPage(int page, final OnJsCompleteListener onJsCompleteListener) {
        mAnimPPTView.toPage(page, new OnJsCompleteListener() {
            @Override
            public void onJsComplete(int result) {
                mAnimPPTView.getCurrPage(onJsCompleteListener);
            }
        });
    }

    public WebView getAnimPPTView() {
        return mAnimPPTView.getWebView();
    }

    /**
     * The view is initialised before loading, and the url is kept so getUrl can report what is
     * shown.
     */
    public void init(String url, String token) {
        mAnimPPTView.init();
        this.url = url;
        mAnimPPTView.load(url, token);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Loading an empty url and token clears the content before the view is hidden, and the stored
     * url is kept.
     */
    public void reset() {
        mAnimPPTView.load("", "");
        mAnimPPTView.hide();
    }

    public void setReadyStateChangeListener(ReadyStateChangeListener readyStateChangeListener) {
        mAnimPPTView.setReadyStateChangeListener(readyStateChangeListener);
    }

    public void translate(Matrix matrix, boolean reset) {
        mAnimPPTView.translate(matrix, reset);
    }
}
