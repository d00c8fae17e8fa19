// Stand-in for the app author's modified Volley ImageLoader (not served), in place of Volley's own, which lacks
// setSessionid: it keeps the queue that loads the images and the session id they are sent with.
package com.android.volley.toolbox;

import com.android.volley.RequestQueue;

public class ImageLoader {
    private final RequestQueue requestQueue;
    private String sessionid;

    /**
     * Volley's constructor also takes an ImageCache; this stub loads no images.
     */
    public ImageLoader(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
