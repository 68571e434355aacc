package com.welrovo.qfamily.Utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {
    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /** type is a list type, e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType(); the list is an ArrayList. */
    public static <T> T jsonToList(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
