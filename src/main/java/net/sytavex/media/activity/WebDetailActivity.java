/*
 * initView finds the WebView in the layout, enables JavaScript and DOM storage, sets UTF-8 as
 * default encoding and a wide viewport, installs a client, then loads the extra when present.
 * onDestroy destroys the view.
 */
package net.sytavex.media.activity;

import android.text.TextUtils;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.sytavex.media.R;

/**
 * Shows the web page at the "url" extra; links open in the same view.
 */
public class WebDetailActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getLayoutResId() {
        return R.layout.media_act_web_detail;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            // Each requested link is loaded into this same view, and returning true marks the
            // request as handled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        // A null or empty extra leaves the page blank rather than loading an empty address.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
