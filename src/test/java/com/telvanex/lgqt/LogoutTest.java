/*
 * Starts the app against a local HTTP server, triggers the page's logout through the JavaScript
 * bridge, and waits for the activity to finish. Two cases are covered: the server answers, or it
 * is already stopped. The server records each request's method, path and Cookie header.
 */
package com.telvanex.lgqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;
import com.telvanex.webview.jsInterface.JsObject;
import com.telvanex.webview.util.SecurityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The page's logout tells the server with the session's cookies and closes the app, whether or not the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /**
     * Copy-on-write list because the server's handler threads add entries while the test thread
     * reads them.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ActivityController<WebviewActivity> controller;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Cookie"));
            // A length of -1 sends a 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        controller = Robolectric.buildActivity(WebviewActivity.class).setup();
        // Set after setup, because onCreate's cacheBaseConfig sets the host and would overwrite a
        // value set earlier.
        SecurityUtil.setHost("127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
        controller.destroy();
    }

    @Test
    public void logoutTellsServerAndClosesApp() throws Exception {
        String url = "http://" + SecurityUtil.getHost();
        // Cookies are stored for the server's host so the logout request can carry them.
        CookieManager.getInstance().setCookie(url, "JSESSIONID=j1");
        CookieManager.getInstance().setCookie(url, "sid=s1");
        logoutAndWaitForClose();
        // Exactly one request: a GET to /lgqt/logout with both cookies in the order they were set.
        assertEquals("[GET /lgqt/logout JSESSIONID=j1; sid=s1]", seen.toString());
    }

    @Test
    public void logoutClosesAppWhenServerIsDown() throws Exception {
        // Stopping the server first makes the logout request fail; the app must still close.
        server.stop(0);
        logoutAndWaitForClose();
        assertTrue(seen.isEmpty());
    }

    private void logoutAndWaitForClose() throws InterruptedException {
        WebviewActivity activity = controller.get();
        // "androidCamera" is the name the activity uses for its bridge. It is cast to JsObject
        // because logout is declared there.
        JsObject bridge = (JsObject) shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("androidCamera");
        bridge.logout();
        // Polls up to 200 times 50 ms, about ten seconds, idling the main looper each round so
        // posted events and callbacks run.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }
}
