/*
 * Strategy that JcWebViewClient uses to follow a link it takes over.
 */
package com.telvanex.webview.util.webview;

/**
 * 页面内跳转的导航
 */
public interface WebviewNav {
    void loadUrl(String url);
}
