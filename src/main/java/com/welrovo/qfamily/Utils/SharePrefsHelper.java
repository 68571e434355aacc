package com.welrovo.qfamily.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.welrovo.qfamily.Application.agoraApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * One SharedPreferences file of the app; beans are kept as Base64 of their Java serialization.
 */
public class SharePrefsHelper {
    private final SharedPreferences sp;

    public SharePrefsHelper(String name, int mode) {
        sp = agoraApplication.getAppInstance().getSharedPreferences(name, mode);
    }

    /** The named file of the given context, private to the app. */
    public SharePrefsHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return sp.edit();
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void setString(String key, String val) {
        sp.edit().putString(key, val).commit();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void setLong(String key, long val) {
        sp.edit().putLong(key, val).commit();
    }

    public void setBean(String key, Object val) {
        if (val == null) {
            sp.edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(val);
            out.close();
            setString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
    }

    /** def when nothing is stored under key or the stored form no longer reads. */
    public Object getBean(String key, Object def) {
        String text = sp.getString(key, null);
        if (text == null) {
            return def;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return in.readObject();
        } catch (Exception e) {
            return def;
        }
    }
}
