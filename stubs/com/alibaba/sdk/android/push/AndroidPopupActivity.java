// Stand-in for Alibaba Cloud push's AndroidPopupActivity (the push SDK is not served by Maven
// Central). Reads the opened notification from the intent the push service starts it with:
// extras "title", "summary" and "extraMap" (a JSON object string), then calls onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Map<String, String> extMap = new LinkedHashMap<>();
        String extra = intent == null ? null : intent.getStringExtra("extraMap");
        if (extra != null && !extra.isEmpty()) {
            try {
                JSONObject jo = new JSONObject(extra);
                for (Iterator<String> keys = jo.keys(); keys.hasNext(); ) {
                    String k = keys.next();
                    extMap.put(k, jo.isNull(k) ? null : String.valueOf(jo.get(k)));
                }
            } catch (JSONException e) {
                extMap.clear(); // a malformed extraMap is treated as no extras
            }
        }
        onSysNoticeOpened(intent == null ? null : intent.getStringExtra("title"),
                intent == null ? null : intent.getStringExtra("summary"), extMap);
    }

    protected abstract void onSysNoticeOpened(String title, String content, Map<String, String> extMap);
}
