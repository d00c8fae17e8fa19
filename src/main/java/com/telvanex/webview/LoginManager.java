/*
 * Holds the context, web view and welcome view that a login strategy needs. Subclasses implement
 * login, which the activity calls at the end of onCreate and JcWebViewClient calls again on a
 * main-frame 401.
 */
package com.telvanex.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * 登陆管理，由app实现登陆方式
 */
public abstract class LoginManager {
    protected Context context;
    protected WebView webView;
    protected View welcomeView;

    public LoginManager(Context context, WebView webView, View welcomeView) {
        this.context = context;
        this.webView = webView;
        this.welcomeView = welcomeView;
    }

    public abstract void login();
}
