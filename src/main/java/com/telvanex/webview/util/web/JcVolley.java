/*
 * App-wide singleton holding one Volley request queue and an image loader built on that same
 * queue.
 */
package com.telvanex.webview.util.web;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 应用共用的Volley请求队列和图片加载器
 */
public class JcVolley {
    private static JcVolley instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private JcVolley(Context context) {
        // The application context is used so the singleton never keeps an activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue);
    }

    /**
     * Synchronized lazy creation: only the first caller's context is used, and later arguments are
     * ignored.
     */
    public static synchronized JcVolley getInstance(Context context) {
        if (instance == null) {
            instance = new JcVolley(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
