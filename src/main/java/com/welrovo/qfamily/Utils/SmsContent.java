package com.welrovo.qfamily.Utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox while a verification code is awaited and fills the code of the newest
 * message into the code field.
 */
public class SmsContent extends ContentObserver {
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4})(?!\\d)");

    private final Activity activity;
    private final EditText codeEditText;

    public SmsContent(Activity activity, Handler handler, EditText codeEditText) {
        super(handler);
        this.activity = activity;
        this.codeEditText = codeEditText;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                Matcher matcher = CODE.matcher(cursor.getString(0));
                if (matcher.find()) {
                    codeEditText.setText(matcher.group(1));
                }
            }
        } finally {
            cursor.close();
        }
    }
}
