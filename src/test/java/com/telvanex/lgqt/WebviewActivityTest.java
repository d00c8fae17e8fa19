/*
 * Launches WebviewActivity from the manifest's launcher intent. It then checks the welcome view,
 * window and web view setup, and the back key mapped to page history. Links, 401 handling and
 * white-list interception are checked by calling the installed clients directly.
 */
package com.telvanex.lgqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * The app started from the manifest's launcher: welcome view, back key, links, 401 and white list.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    private static final String LOGIN = "http://localhost:8080/lgqt/login";
    private ActivityController<WebviewActivity> controller;
    private WebviewActivity activity;
    private WebView webView;

    @Before
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent proves the manifest starts WebviewActivity, and that
        // intent is then used to start it.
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
        // FLAG_SECURE keeps screen captures from showing the page.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        TextView version = activity.findViewById(R.id.tvVersionName);
        // The welcome view is found as the parent of the version TextView.
        View welcome = (View) version.getParent();
        assertEquals("版本号：2.7", version.getText().toString());
        // The base onCreate hides the action bar while the welcome view shows.
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof JcWebViewClient);
        assertTrue(shadowOf(webView).getWebChromeClient() instanceof JcWebChromeClient);
        assertTrue(shadowOf(webView).getJavascriptInterface("androidCamera") instanceof LgqtJsObject);
        // Login runs during onCreate, so the login page is already loaded when setup returns.
        assertEquals(LOGIN, shadowOf(webView).getLastLoadedUrl());

        // Waits up to 60 times 100 ms for the welcome view to hide, idling the main looper each
        // round so posted work runs.
        for (int i = 0; i < 60 && welcome.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, welcome.getVisibility());
        // The action bar returns once the welcome view is gone.
        assertTrue(activity.getSupportActionBar().isShowing());
        System.out.println("WebviewActivity started: " + version.getText() + ", loaded " + shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backKeyRunsPageHistoryBack() {
        // the web view's key listener, as View.dispatchKeyEvent calls it
        View.OnKeyListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        // Key up is not consumed; only key down acts.
        assertFalse(listener.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(listener.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Back is handed to the page's own history function rather than the WebView's history.
        assertEquals("javascript:f7historyback()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linksStayInTheWebViewAndA401LogsInAgain() {
        JcWebViewClient client = (JcWebViewClient) shadowOf(webView).getWebViewClient();
        String page = "http://localhost:8080/lgqt/page";
        // Returning true plus the loaded URL shows the link stayed in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, page));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // A 401 on a sub-resource and a 500 on the main page both leave the page alone.
        client.onReceivedHttpError(webView, request(false), response(401));
        client.onReceivedHttpError(webView, request(true), response(500));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        client.onReceivedHttpError(webView, request(true), response(401));
        // A main-frame 401 calls login, which loads the login page again.
        assertEquals(LOGIN, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void requestsOutsideTheWhiteListAreEmptiedUnlessDisabled() throws Exception {
        String outside = "http://elsewhere.example/x.js";
        // Null means the activity's own client lets this outside request load.
        assertNull(((JcWebViewClient) shadowOf(webView).getWebViewClient()).shouldInterceptRequest(webView, outside));
        // A fresh client has interception on, and read returning -1 shows its body is empty.
        JcWebViewClient client = new JcWebViewClient.Builder(activity).build();
        assertEquals(-1, client.shouldInterceptRequest(webView, outside).getData().read());
        // LOGIN contains the white-listed host, and the map URL contains the "baidu" entry.
        assertNull(client.shouldInterceptRequest(webView, LOGIN));
        assertNull(client.shouldInterceptRequest(webView, "https://api.map.baidu.com/x.js"));
        client.disableInterceptRequest();
        assertNull(client.shouldInterceptRequest(webView, outside));
    }

    /**
     * Every method of the proxy returns mainFrame. This works because the client only asks
     * isForMainFrame.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    private static WebResourceResponse response(int status) {
        // Carries the status code; headers and body are null because only the status is checked.
        return new WebResourceResponse("text/html", "utf-8", status, "status", null, null);
    }
}
