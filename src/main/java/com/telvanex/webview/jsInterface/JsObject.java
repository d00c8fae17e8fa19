/*
 * Base object exposed to page JavaScript, keeping the context and web view for subclasses. logout
 * does no work itself; it hands off to whichever activity is subscribed on the bus.
 */
package com.telvanex.webview.jsInterface;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telvanex.webview.app.event.LogoutEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面通过js调用的通用接口
 */
public class JsObject {
    protected Context context;
    protected WebView webView;

    public JsObject(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * 注销：发出注销事件，由Activity处理
     */
    @JavascriptInterface
    public void logout() {
        // JavascriptInterface methods run on a WebView background thread, so posting an event lets
        // the subscriber choose to handle it on the main thread.
        EventBus.getDefault().post(new LogoutEvent());
    }
}
