/*
 * Starts a session by loading the /lgqt/login page from the configured prefix and host. After a
 * fixed three-second delay it hides the welcome overlay and shows the action bar. The delay runs
 * on a Timer thread, so the view changes are posted to the UI thread of the context, which must be
 * an AppCompatActivity.
 */
package com.telvanex.lgqt;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.telvanex.webview.LoginManager;
import com.telvanex.webview.util.SecurityUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登陆管理
 *
 */

public class LgqtLoginManager extends LoginManager {

    public LgqtLoginManager(Context context, WebView webView, View welcomeView) {
        super(context, webView, welcomeView);
    }

    @Override
    public void login() {
        String urlLogin = SecurityUtil.getUrlProtocolPrefix() + SecurityUtil.getHost() + "/lgqt/login";
        webView.loadUrl(urlLogin);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // welcomeView may be null if no overlay was passed in; the visibility
                        // check skips an overlay that is already hidden.
                        if (welcomeView != null && welcomeView.getVisibility() == View.VISIBLE) {
                            welcomeView.setVisibility(View.GONE);
                        }
                        if (((AppCompatActivity) context).getSupportActionBar() != null)
                            ((AppCompatActivity) context).getSupportActionBar().show();
                    }
                });
            }
        }, 3000);

    }

}
