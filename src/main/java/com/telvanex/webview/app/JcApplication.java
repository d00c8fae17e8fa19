/*
 * Registers ScheduledCloser at startup so every activity created afterwards is tracked. It also
 * reads the app's version name and hands out the shared Volley queue.
 */
package com.telvanex.webview.app;

import android.app.Application;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.telvanex.webview.util.web.JcVolley;

public class JcApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ScheduledCloser.getInstance());
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty string, so callers never receive null.
            return "";
        }
    }

    public RequestQueue getRequestQueue() {
        // The first call builds the JcVolley singleton from this application; later calls reuse
        // its queue.
        return JcVolley.getInstance(this).getRequestQueue();
    }
}
