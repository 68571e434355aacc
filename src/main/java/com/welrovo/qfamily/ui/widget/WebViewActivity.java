/*
 * Base screen that shows a web page: init inflates the web view layout, applies an optional
 * subclass background, enables JavaScript with single-column layout, then loads the subclass's
 * URL. Both message hooks are empty.
 */
package com.welrovo.qfamily.ui.widget;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.service.ServerMessage;

public abstract class WebViewActivity extends AbstractStandardActivity {

    private static final String TAG = "WebViewActivity";
    /**
     * Assigned in init, so it stays null until init runs.
     */
    protected WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void init() {
        setContentView(ResourceManager.getLayout("os_webview_activity"));
        mWebView = (WebView) findViewById(ResourceManager.getId("webView"));

        // Zero means no background resource, so the web view keeps its default colour.
        int background = getBackground();
        if (background != 0) {
            // Transparent web view colour so the background resource shows through
            mWebView.setBackgroundColor(0);
            mWebView.setBackgroundResource(background);
        }
            
        mWebView.setWebChromeClient(new WebChromeClient());
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // getWebUrl is called twice, for logging and for loading, so it should return the same
        // value each time.
        Log.d(TAG, "getWebUrl()=" + getWebUrl());
        mWebView.loadUrl(getWebUrl());
    }

    protected abstract String getWebUrl();
    
    /**
     * Subclasses return a resource id here to show it behind the page.
     */
    protected int getBackground()
    {
        return 0;
    }

    @Override
    public void onMessageReceived(int msg, ServerMessage messageBean) {
    }

    @Override
    public int[][] getListeningMessages() {
        return null;
    }

}
