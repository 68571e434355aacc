/*
 * Shows a payment page whose URL comes from the payurl intent extra and lets that page report back
 * through a JavaScript object named QFamily. Every link is loaded inside the same web view. The
 * page sets the activity result through payResult and closes the screen through onBackButtonClick,
 * so the result must be set before the back call for the caller to receive it.
 */
package com.welrovo.qfamily.Activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.socks.library.KLog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welrovo.qfamily.AbstractActivity.WebViewActivity;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.StringUtils;

public class PayWebView extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.addJavascriptInterface(new Function(), "QFamily");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KLog.i();
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected String getWebUrl() {
        return getIntent().getStringExtra("payurl");
    }

    @Override
    protected int getBackground() {
        return R.drawable.background;
    }

    class Function {

        @JavascriptInterface
        public void payResult(String payResult) {
            KLog.i(payResult);
            // Only the exact string 1 counts as success; any other value gives RESULT_CANCELED.
            if (StringUtils.isEquals(payResult, "1")) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
        }

        @JavascriptInterface
        public void onBackButtonClick() {
            KLog.i();
            finish();
        }
    }
}
