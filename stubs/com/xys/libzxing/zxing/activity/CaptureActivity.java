// Stand-in for libzxing's CaptureActivity, the camera QR scanner (the wrapper library is not served
// by Maven Central). There is no camera here to read a code with, so it finishes at once with
// RESULT_CANCELED and no "result" extra.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
