package com.telvanex.lgqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;


import com.telvanex.webview.util.SecurityUtil;
import com.telvanex.webview.util.webview.JcWebChromeClient;
import com.telvanex.webview.util.webview.JcWebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * The app started from the manifest's launcher, and its web view's jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    private ActivityController<WebviewActivity> controller;
    private WebviewActivity activity;
    private WebView webView;

    @Before
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(WebviewActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(WebviewActivity.class, launch).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webView);
    }

    @After
    public void stop() {
        controller.destroy();
    }

    @Test
    public void startShowsWelcomeThenLoginPage() throws Exception {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        TextView version = activity.findViewById(R.id.tvVersionName);
        View welcome = (View) version.getParent();
        assertEquals("版本号：2.7", version.getText().toString());
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());

        ShadowWebView shadowWebView = shadowOf(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowWebView.getWebViewClient() instanceof JcWebViewClient);
        assertTrue(shadowWebView.getWebChromeClient() instanceof JcWebChromeClient);
        assertTrue(shadowWebView.getJavascriptInterface("androidCamera") instanceof LgqtJsObject);
        assertEquals("http://localhost:8080/lgqt/login", shadowWebView.getLastLoadedUrl());

        // the login manager's timer hides the welcome view after 3 s
        for (int i = 0; i < 60 && welcome.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, welcome.getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        System.out.println("WebviewActivity started: " + version.getText() + ", loaded " + shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void backKeyRunsPageHistoryBack() {
        // the web view's key listener, as View.dispatchKeyEvent calls it
        View.OnKeyListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        assertFalse(listener.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("http://localhost:8080/lgqt/login", shadowOf(webView).getLastLoadedUrl());
        assertTrue(listener.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:f7historyback()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void clientLoadsLinksInTheSameWebViewAndLogsInAgainOn401() {
        JcWebViewClient client = (JcWebViewClient) shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/lgqt/page"));
        assertEquals("http://localhost:8080/lgqt/page", shadowOf(webView).getLastLoadedUrl());

        client.onReceivedHttpError(webView, request(false), response(401));
        client.onReceivedHttpError(webView, request(true), response(500));
        assertEquals("http://localhost:8080/lgqt/page", shadowOf(webView).getLastLoadedUrl());
        client.onReceivedHttpError(webView, request(true), response(401));
        assertEquals("http://localhost:8080/lgqt/login", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void interceptionEmptiesRequestsOutsideTheWhiteList() throws Exception {
        JcWebViewClient appClient = (JcWebViewClient) shadowOf(webView).getWebViewClient();
        assertNull(appClient.shouldInterceptRequest(webView, "http://elsewhere.example/x.js"));

        JcWebViewClient client = new JcWebViewClient.Builder(activity).build();
        WebResourceResponse blocked = client.shouldInterceptRequest(webView, "http://elsewhere.example/x.js");
        assertNotNull(blocked);
        assertEquals(-1, blocked.getData().read());
        assertNull(client.shouldInterceptRequest(webView, "http://" + SecurityUtil.getHost() + "/lgqt/app.js"));
        assertNull(client.shouldInterceptRequest(webView, "https://api.map.baidu.com/x.js"));
        client.disableInterceptRequest();
        assertNull(client.shouldInterceptRequest(webView, "http://elsewhere.example/x.js"));
    }

    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : null);
    }

    private static WebResourceResponse response(int status) {
        return new WebResourceResponse("text/html", "utf-8", status, "status", Collections.emptyMap(), null);
    }
}
