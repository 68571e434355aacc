package com.welrovo.qfamily.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley form POSTs to the backend. Every reply is a JSON object; executeStringPost hands it to
 * success when its "success" field is true and to failure otherwise, executeStringPostUnchecked
 * hands any reply to success (the key services answer without that field's meaning).
 */
public class HttpUtils {
    private static final String SUCCESS = "success";
    private static final Object TAG = HttpUtils.class;

    private static RequestQueue mQueue;
    private static ImageLoader mImageLoader;

    public interface stringPostListener {
        void success(JSONObject response);

        void failure(JSONObject response);

        void error(VolleyError volleyError);
    }

    private HttpUtils() {
    }

    public static void init(Context context) {
        mQueue = Volley.newRequestQueue(context.getApplicationContext());
        final LruCache<String, Bitmap> cache = new LruCache<>(20);
        mImageLoader = new ImageLoader(mQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static void executeStringPost(String url, HashMap<String, String> params, stringPostListener listener) {
        post(url, params, listener, true);
    }

    public static void executeStringPostUnchecked(String url, HashMap<String, String> params, stringPostListener listener) {
        post(url, params, listener, false);
    }

    private static void post(String url, final HashMap<String, String> params, final stringPostListener listener,
                             final boolean checkSuccess) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject json;
                try {
                    json = new JSONObject(s);
                } catch (JSONException e) {
                    listener.error(new ParseError(e));
                    return;
                }
                if (!checkSuccess || json.optBoolean(SUCCESS, false)) {
                    listener.success(json);
                } else {
                    listener.failure(json);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.error(volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params == null ? new HashMap<String, String>() : params;
            }
        };
        request.setShouldCache(false);
        request.setTag(TAG);
        mQueue.add(request);
    }

    public static void loadImage(NetworkImageView view, String url, int defaultImageResId, int errorImageResId) {
        view.setDefaultImageResId(defaultImageResId);
        view.setErrorImageResId(errorImageResId);
        view.setImageUrl(url, mImageLoader);
    }

    /** Drops every request still waiting or running; their listeners are not called. */
    public static void cancelAll() {
        if (mQueue != null) {
            mQueue.cancelAll(TAG);
        }
    }
}
