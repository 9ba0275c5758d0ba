/*
 * Loads a slide deck's web preview into a WebView and drives it through JavaScript. init()
 * configures the WebView, exposes JavaScriptBridge as jBridge and loads the preview page.
 * nextStep, preStep and toPage call page functions and pass an id under which a completion
 * listener waits in callbackMap. The page answers through the bridge: currentPage resolves and
 * drops the waiting listener, while pageChanged and ready report to the ReadyStateChangeListener.
 * hide() and reset() destroy the WebView, so an instance cannot be reused afterwards.
 */
package wkb.core2.view;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.ixrono.utils.common.CustomAnimation;

import wkb.core2.WkbConfig;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.ActionType;
import wkb.core2.export.ReadyStateChangeListener;
import wkb.core2.listener.OnJsCompleteListener;

/**
 * ************************************************************************
 *
 * 在线PPT资源容器. 用来加载在线PPT资源.
 *
 * 基于WebView作一层封装并添加了额外的控制接口.
 *
 * ************************************************************************
 */
public class OnlinePPTView extends WebView {

    // WebView所属的画布容器
    private MovableFrameLayout mMovableFrameLayout;
    /**
     * Used only to build the local path that getRseourceId returns.
     */
    private long resourceId;
    // 当前播放的页数
    private int mCurrPage;

    private ReadyStateChangeListener stateChangeListener;
    // 移动动画
    private CustomAnimation customAnimation;
    // 回调
    private Map<Integer,OnJsCompleteListener> callbackMap;

    /**
     * 构造器
     *
     * @param movableFrameLayout    movableFrameLayout
     */
    public OnlinePPTView(MovableFrameLayout movableFrameLayout) {
        super(movableFrameLayout.getContext());
        mMovableFrameLayout = movableFrameLayout;
        customAnimation = new CustomAnimation();
        callbackMap = Collections.synchronizedMap(new HashMap<Integer, OnJsCompleteListener>());
    }

    /**
     * 执行nextAction
     *
     * @param onJsCompleteListener  onJsCompleteListener
     */
    public void nextStep(OnJsCompleteListener onJsCompleteListener) {
        // A listener's hashCode serves as its id. Passing the same listener twice reuses one
        // entry, and listeners with equal hashes overwrite each other; an entry stays until the
        // page calls currentPage with that id.
        int callbackId = -1; // -1表示没有要回调的函数
        if (onJsCompleteListener != null) {
            callbackId = onJsCompleteListener.hashCode();
            callbackMap.put(callbackId, onJsCompleteListener);
        }
        // The result arrives through JavaScriptBridge.currentPage, not through evaluateJavascript,
        // whose result callback is null.
        evaluateJavascript(String.format("javascript:nextAction(%d)", callbackId), null);
    }

    /**
     * 执行preAction
     *
     * @param onJsCompleteListener  onJsCompleteListener
     */
    public void preStep(OnJsCompleteListener onJsCompleteListener) {
        int callbackId = -1; // -1表示没有要回调的函数
        if (onJsCompleteListener != null) {
            callbackId = onJsCompleteListener.hashCode();
            callbackMap.put(callbackId, onJsCompleteListener);
        }
        evaluateJavascript(String.format("javascript:preAction(%d)", callbackId), null);
    }

    /**
     * 跳转到指定页
     *
     * @param page  page
     * @param onJsCompleteListener  onJsCompleteListener
     */
    public void toPage(int page, OnJsCompleteListener onJsCompleteListener) {
        int callbackId = -1; // -1表示没有要回调的函数
        if (onJsCompleteListener != null) {
            callbackId = onJsCompleteListener.hashCode();
            callbackMap.put(callbackId, onJsCompleteListener);
        }
        // The callback id is passed first and the page number second.
        evaluateJavascript(String.format("javascript:toPage(%d, %d)", callbackId, page), null);
    }

    /**
     * 执行resize
     */
    public void resize() {
        evaluateJavascript("javascript:resize()", null);
    }

    /**
     * 在线资源(幻灯片)容器初始化
     *
     * @param resourceId    resourceId
     * @param host          host
     * @param token         token
     */
    public void init(long resourceId, String host, String token) {
        this.resourceId = resourceId;
        initWebView();
        // The listener returns true, so the WebView never handles touches itself; in MOVE action
        // mode the event is also handed to the container.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (CanvasUtils.getInstance().getActionType() == ActionType.MOVE) {
                    mMovableFrameLayout.onTouchEvent(motionEvent);
                }
                return true;
            }
        });
        String substring = host.substring(0, host.indexOf("schools") - 1);
        // Math.random() is concatenated before formatting, so each load requests a distinct URL;
        // resourceId fills a %s slot.
        loadUrl(String.format("%s/preview/index.html?resource=%s&host=%s&token=%s&random=" + Math.random(),
                substring, resourceId, host, token));
    }

    /**
     * WebView初始化
     */
    private void initWebView() {
        WebSettings webSettings = getSettings();
        // setUserAgentString
        webSettings.setUserAgentString("android");
        // enable javascript
        webSettings.setJavaScriptEnabled(true);
        // enable localStorage & sessionStorage
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccessFromFileURLs(true);

        setWebChromeClient(new WebChromeClient());
        // Page script reaches the bridge methods through the jBridge global.
        addJavascriptInterface(new JavaScriptBridge(), "jBridge");
    }

    public void reset() {
        // Loads an empty URL before hide() destroys the view.
        loadUrl("");
        hide();
    }

    public void hide() {
        setVisibility(GONE);
        removeAllViews();
        // this will unload the webView
        destroy();
    }

    public String getRseourceId() {
        String platform = "wx";
        // Builds DEFAULT_SAVE_RESOURCES/wx/online_resource_<resourceId>/index.html; resourceId 42,
        // for example, gives .../wx/online_resource_42/index.html.
        return String.format("%s/%s/online_resource_%d/index.html",
                WkbConfig.DEFAULT_SAVE_RESOURCES, platform, resourceId);
    }

    public void setReadyStateChangeListener(ReadyStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void translate(Matrix matrix, boolean isReset) {
        // The matrix is applied through a CustomAnimation set on the view, not through layout
        // changes; isReset chooses resetMatrix over setMatrix.
        if (isReset) {
            customAnimation.resetMatrix(matrix);
        } else {
            customAnimation.setMatrix(matrix);
        }
        setAnimation(customAnimation);
    }

    public WebView getWebView() {
        return this;
    }

    /**
     * ************************************************************************
     *
     * JavaScript Bridge
     *
     * ************************************************************************
     */
    class JavaScriptBridge {

        @JavascriptInterface
        public void currentPage(int callbackId, int page) {
            // Records the page before resolving the listener, so mCurrPage is already current when
            // the listener runs.
            mCurrPage = page;
            // 回调
            OnJsCompleteListener onJsCompleteListener = callbackMap.get(callbackId);
            // Unknown ids, including -1, find nothing and are ignored; a resolved entry is
            // removed, so it fires at most once.
            if (onJsCompleteListener != null) {
                onJsCompleteListener.onJsComplete(page);
                callbackMap.remove(callbackId);
            }
        }

        @JavascriptInterface
        public void pageChanged(final int currentIndex) {
            mCurrPage = currentIndex;
            if (stateChangeListener != null) {
                // Reports the new page index with event code 201 and no extra data.
                stateChangeListener.onChange(201, currentIndex, null);
            }
        }

        @JavascriptInterface
        public void ready(int pageWidth, int pageHeight, int pageCount, String images) {
            if (stateChangeListener != null) {
                // Passes on the page's size and count, the local path from getRseourceId, and the
                // images string as received.
                stateChangeListener.onReady(pageWidth, pageHeight, pageCount, getRseourceId(), images);
            }
        }

    }

}
