/*
 * Base activity for pages loaded from the server. onCreate runs in a fixed order: layout, hidden
 * action bar, cached base config, EventBus registration, the subclass's welcome view, the web
 * view, and last the login. A subclass must set loginManager by the time login is called at the
 * end of onCreate. LogoutEvent posts arrive through the bus registration made here.
 */
package com.telvanex.webview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.telvanex.webview.app.JcApplication;
import com.telvanex.webview.app.event.LogoutEvent;
import com.telvanex.webview.util.SecurityUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 显示服务器页面的WebView Activity基类：欢迎页、WebView初始化、登陆和注销事件
 */
public abstract class InternetWebviewActivity extends AppCompatActivity {
    protected JcApplication jcApplication;
    protected WebView webView;
    protected LoginManager loginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        jcApplication = (JcApplication) getApplication();
        // 欢迎页显示期间隐藏标题栏，登陆管理器稍后显示
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Cached before the web view and login run, because SecurityUtil's host and white list are
        // read from this cache later.
        SecurityUtil.cacheBaseConfig(this);
        EventBus.getDefault().register(this);
        initWelcomView();
        initWebView();
        loginManager.login();
    }

    @Override
    protected void onDestroy() {
        // Unregistering lets the bus drop its reference to the destroyed activity, so later logout
        // events no longer reach it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract void initWelcomView();

    /**
     * Subclasses that override this should call super, or webView stays null and JavaScript stays
     * off.
     */
    protected void initWebView() {
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * 注销事件，由app实现
     */
    public abstract void onEventMainThread(LogoutEvent event);
}
