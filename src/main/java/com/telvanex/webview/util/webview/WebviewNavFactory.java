/*
 * Builds the navigator that keeps links inside a given WebView.
 */
package com.telvanex.webview.util.webview;

import android.webkit.WebView;

public class WebviewNavFactory {

    /**
     * 在同一个WebView中打开链接的导航
     */
    public static WebviewNav createWebviewNav(WebView webView) {
        // The method reference binds this WebView, so every link loads in it.
        return webView::loadUrl;
    }
}
