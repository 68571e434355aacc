/*
 * Handles a tapped push notification opened through the push library's popup activity by only
 * logging its title, content and extra map.
 */
package com.welrovo.qfamily.Activity;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.socks.library.KLog;

import java.util.Map;

public class PushActivity extends AndroidPopupActivity {
    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extMap) {
        KLog.i("title: " + title + ", content: " + content + ", extMap: " + extMap);
    }
}
