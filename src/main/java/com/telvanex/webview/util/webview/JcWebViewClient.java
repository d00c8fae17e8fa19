/*
 * WebViewClient built through Builder with an optional navigator and login manager. It blanks
 * requests outside the SecurityUtil white list until disabled. When a navigator is set, it routes
 * links through it, and on a main-frame 401 it asks the login manager to log in again.
 */
package com.telvanex.webview.util.webview;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvanex.webview.LoginManager;
import com.telvanex.webview.util.SecurityUtil;

import java.io.ByteArrayInputStream;

/**
 * 白名单拦截、页面内跳转和登陆失效(401)后重新登陆
 */
public class JcWebViewClient extends WebViewClient {
    private final Context context;
    private final WebviewNav webviewNav;
    private final LoginManager loginManager;
    /**
     * Interception starts on for every new client; only disableInterceptRequest turns it off, and
     * nothing turns it back on.
     */
    private boolean interceptRequest = true;

    /**
     * Reachable only through Builder; a null navigator or login manager simply switches that
     * feature off.
     */
    private JcWebViewClient(Builder builder) {
        context = builder.context;
        webviewNav = builder.webviewNav;
        loginManager = builder.loginManager;
    }

    /**
     * 不再拦截白名单以外的请求
     */
    public void disableInterceptRequest() {
        interceptRequest = false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // 白名单以外的请求返回空内容
        if (interceptRequest && SecurityUtil.getWhiteList().stream().noneMatch(url::contains)) {
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        }
        // The base WebViewClient returns null, which lets the WebView load the request itself.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no navigator, returning false lets the WebView follow the link on its own.
        if (webviewNav == null) {
            return false;
        }
        // Returning true tells the WebView the navigator has handled the link; with
        // WebviewNavFactory's navigator it loads in the same WebView.
        webviewNav.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Only a 401 on the main page triggers login again. A 401 on a sub-resource, or any other
        // status on the main page, is ignored.
        if (request.isForMainFrame() && errorResponse.getStatusCode() == 401 && loginManager != null) {
            loginManager.login();
        }
    }

    /**
     * Only the context is required; both setters may be skipped or chained in any order before
     * build.
     */
    public static class Builder {
        private final Context context;
        private WebviewNav webviewNav;
        private LoginManager loginManager;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setWebviewNav(WebviewNav webviewNav) {
            this.webviewNav = webviewNav;
            return this;
        }

        public Builder setLoginManager(LoginManager loginManager) {
            this.loginManager = loginManager;
            return this;
        }

        public JcWebViewClient build() {
            return new JcWebViewClient(this);
        }
    }
}
