/*
 * Shows an entry's details in a full-size WebView that loads a local HTML page and receives each
 * entry as JSON through the page's update() function. The constructor ends by calling refresh(),
 * so the page loads once when the view is built.
 */
package net.calritix.widgets.periodic.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class PeriodicDetailView extends LinearLayout {
    private WebView mDetailView;
    private String perodicJson;
    public PeriodicDetailView(Context context) {
        this(context, null);
    }

    public PeriodicDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDetailView = new WebView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Alpha 0 lets the layout's own background show through the page.
        mDetailView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        addView(mDetailView, lp);
        WebSettings settings = mDetailView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setPluginState(WebSettings.PluginState.ON);

        refresh();
    }

    /**
     * The JSON is stored even while the page is still loading, so onPageFinished can send it
     * again. A null value, as on the first load before any entry, is ignored.
     */
    public void showDetail(String json){
        if(json == null){
            return;
        }

        perodicJson = json;
        mDetailView.loadUrl("javascript:update('"+ perodicJson +"')");
    }

    /**
     * Loading the page discards its state. The last JSON is sent again once the page has finished
     * loading.
     */
    public void refresh(){
        mDetailView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Restricts the resend to file: URLs such as the asset page.
                if (url != null && url.startsWith("file:")) {
                    showDetail(perodicJson);
                }
            }
        });
        mDetailView.loadUrl("file:///android_asset/periodic/detail.html");
    }
}
