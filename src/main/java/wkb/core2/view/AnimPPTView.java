/*
 * Hosts an animated slide deck in a WebView inside a MovableFrameLayout and drives it through
 * script functions in the page. init must run first, since it creates the WebView that load, the
 * step and page calls and translate all use; load then opens the deck URL with an access-token
 * header. The navigation calls evaluate nextAction, preAction, toPage and getCurrPage in the page,
 * and the page reports back through the jScript bridge to the ReadyStateChangeListener. The
 * loadingFinished and redirect flags are shared by load and the WebViewClient callbacks, so the
 * grey background and viewport scripts run only when the last page of a redirect chain has
 * finished.
 */
package wkb.core2.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import net.ixrono.utils.common.CustomAnimation;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.ActionType;
import wkb.core2.export.ReadyStateChangeListener;
import wkb.core2.listener.OnJsCompleteListener;

public class AnimPPTView {
    private WebView mWebView;
    private ReadyStateChangeListener stateChangeListener;
    private MovableFrameLayout mMovableFrameLayout;
    private CustomAnimation customAnimation;
    private String mUrl;
    /**
     * Last page number parsed by getCurrPage; it stays 0, or keeps its previous value, when a
     * script result can't be parsed.
     */
    private int mCurrPage;
    //标记页面是否加载结束
    private boolean loadingFinished = true;
    //标记页面是否是重定向（多次跳转）
    private boolean redirect = false;
    /**
     * Header map that load builds with the token; headersFor hands it out only to URLs with the
     * same scheme, host and port as mUrl.
     */
    private Map<String, String> extraHeaders;
    private String mToken;
    public AnimPPTView(MovableFrameLayout mMovableFrameLayout) {
        this.mMovableFrameLayout = mMovableFrameLayout;
        customAnimation = new CustomAnimation();
    }

    /**
     * The listener gets 0 once the script finishes, whatever nextAction returns; preStep and
     * toPage report the same way.
     */
    public void nextStep(OnJsCompleteListener onJsCompleteListener) {
        mWebView.evaluateJavascript("javascript:nextAction()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (onJsCompleteListener!=null){
                   onJsCompleteListener.onJsComplete(0);
                }
            }
        });
    }

    public void preStep(OnJsCompleteListener onJsCompleteListener) {
        mWebView.evaluateJavascript("javascript:preAction()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (onJsCompleteListener!=null){
                    onJsCompleteListener.onJsComplete(0);
                }
            }
        });
    }

    public void toPage(int targetPage, OnJsCompleteListener onJsCompleteListener) {
        // targetPage is joined into the script as a plain integer, so toPage(3) runs toPage(3) in
        // the page.
        mWebView.evaluateJavascript("javascript:toPage(" + targetPage + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (onJsCompleteListener!=null){
                    onJsCompleteListener.onJsComplete(0);
                }
            }
        });
    }

    /**
     * The listener fires only when the script returns a value that parses as an integer once any
     * quotes are removed. That integer is cached in mCurrPage before the listener gets it.
     */
    public void getCurrPage(OnJsCompleteListener onJsCompleteListener) {
        mWebView.evaluateJavascript("javascript:getCurrPage()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (TextUtils.isEmpty(s) || "null".equals(s)) {
                    return;
                }
                try {
                    // A string result arrives JSON-quoted, so the quotes are stripped first: a
                    // quoted 5 becomes 5, while a non-numeric result such as abc is dropped
                    // without calling the listener.
                    mCurrPage = Integer.parseInt(s.replace("\"", "").trim());
                } catch (NumberFormatException e) {
                    return;
                }
                if (onJsCompleteListener!=null){
                    onJsCompleteListener.onJsComplete(mCurrPage);
                }
            }
        });
    }

    public void load(String url, String token) {
        // Does nothing before init, because the WebView doesn't exist yet.
        if (mWebView == null) {
            return;
        }
        mUrl = url;
        // Resetting both flags lets onPageFinished treat this load as a fresh chain, even if an
        // earlier one stopped in the middle of a redirect.
        loadingFinished = true;
        redirect = false;
        mToken = token;
        // Built anew on each load, so a new token applies to every later same-origin navigation.
        extraHeaders = new HashMap<>();
        extraHeaders.put("x-access-token", mToken);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(mUrl,extraHeaders);
    }

    public void init() {
        mWebView = new WebView(mMovableFrameLayout.getContext());
        initWebView();
        // The listener always returns true, so the page itself never receives touches; in move
        // mode the events go to the movable container, which drags the whole view.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拖动模式下把触摸事件交给可移动容器
                if (CanvasUtils.getInstance().getActionType() == ActionType.MOVE) {
                    mMovableFrameLayout.onTouchEvent(event);
                }
                return true;
            }
        });

        // Starts each new WebView with no transform left over from translate.
        customAnimation.clearMatrix();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // The page sees the plain user agent string android.
        webSettings.setUserAgentString("android");//userAgentString
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);

        mWebView.setWebChromeClient(new WebChromeClient());
        // Exposes the JavaScript inner class to page scripts as the global jScript object.
        mWebView.addJavascriptInterface(new JavaScript(), "jScript");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The String-based callback reloads with origin-checked headers but leaves the
                // loading flags alone.
                view.loadUrl(url,headersFor(url));
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A navigation that starts before the current page has finished counts as a
                // redirect, so the next onPageFinished skips the scripts.
                if (!loadingFinished) {
                    redirect = true;
                }

                loadingFinished = false;
                String target = request.getUrl().toString();
                // Loading the URL here instead of returning false lets the token header follow
                // same-origin navigations.
                view.loadUrl(target,headersFor(target));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingFinished = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Example: a load that redirects once sets redirect, so the first onPageFinished
                // only clears redirect; the second finish finds both flags settled and runs the
                // scripts.
                if (!redirect) {
                    loadingFinished = true;
                }

                if (loadingFinished && !redirect) {
                    //动画加载结束
                    changeBackground();
                    changeViewport();
                } else {
                    redirect = false;
                }
            }
        });
    }

    /**
     * Compares the scheme and host case-insensitively, and the port exactly; Uri.getPort returns
     * -1 when no port is written, so an explicit default port and an omitted one count as
     * different. A mismatch or any null input gets a fresh empty map.
     */
    private Map<String, String> headersFor(String url) {
        if (extraHeaders == null || mUrl == null || url == null) {
            return new HashMap<>();
        }
        Uri base = Uri.parse(mUrl);
        Uri target = Uri.parse(url);
        if (base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort()) {
            return extraHeaders;
        }
        return new HashMap<>();
    }

    public void hide() {
        if (mWebView!=null){
            mWebView.setVisibility(View.GONE);
            // After destroy this WebView can't be used again; call init to create a new one before
            // loading.
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    /**
     * 加载动画完成后 动画背景改为灰色
     */
    private void changeBackground() {
        mWebView.loadUrl("javascript:(function(){" +
                "if(document&&document.body){" +
                "document.body.style.backgroundColor='#aaaaaa';" +
                "}" +
                "})()");
    }

    private void changeViewport() {
        // Sets a viewport that lets the deck shrink to a tenth of its scale and blocks user zoom.
        mWebView.loadUrl("javascript:(function(){" +
                "var vp=document.querySelector('meta[name=viewport]');" +
                "vp.setAttribute('content', 'width=device-width,initial-scale=0.1," +
                "minimum-scale=0.1,maximum-scale=1,user-scalable=no');" +
                "})()");


    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setReadyStateChangeListener(ReadyStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * Methods marked JavascriptInterface can be called from page scripts as jScript.name(...);
     * each one forwards to the listener only if one is set.
     */
    class JavaScript {
        @JavascriptInterface
        public void videoAudioDataListener(int currPage, String param) {
            if (stateChangeListener != null) {
                // Code 200 reports media data for a page along with its parameter string.
                stateChangeListener.onChange(200, currPage, param);
            }
        }

        @JavascriptInterface
        public void pageChangeListener(int currPage) {
            if (stateChangeListener != null) {
                // Code 201 reports a page change and carries no parameter.
                stateChangeListener.onChange(201, currPage, null);
            }
        }
    }

    public void translate(Matrix matrix,boolean isReset){
        // isReset picks resetMatrix instead of setMatrix on the shared CustomAnimation;
        // setAnimation only attaches the animation to the WebView.
        if (isReset){
            customAnimation.resetMatrix(matrix);
        }else {
            customAnimation.setMatrix(matrix);
        }

        mWebView.setAnimation(customAnimation);
    }
}
