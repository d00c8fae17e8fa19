/*
 * Chrome client that only keeps a context for subclasses; all WebChromeClient behaviour stays at
 * the default.
 */
package com.telvanex.webview.util.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

public class JcWebChromeClient extends WebChromeClient {
    protected Context context;

    public JcWebChromeClient(Context context) {
        this.context = context;
    }
}
