package com.welrovo.qfamily.AbstractActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.socks.library.KLog;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.welrovo.qfamily.Activity.BaseActivity;

/**
 * Base for screens that show one web page: subclasses supply the URL and may supply a background
 * drawable; the page loads once in onCreate.
 */
public abstract class WebViewActivity extends BaseActivity {
    protected WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system web view does the work: no X5 core is fetched.
        QbSdk.forceSysWebView();
        webView = new WebView(this);
        setContentView(webView);

        int background = getBackground();
        if (background != 0) {
            // Transparent web view colour so the background resource shows through
            webView.setBackgroundColor(0);
            webView.setBackgroundResource(background);
        }
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KLog.i(getWebUrl());
        webView.loadUrl(getWebUrl());
    }

    protected abstract String getWebUrl();

    /**
     * Zero means no background: the web view keeps its default colour.
     */
    protected int getBackground() {
        return 0;
    }
}
