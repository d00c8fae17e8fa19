/*
 * Hosts the app's WebView: it adds the welcome overlay, wires the web clients, back-key handling,
 * the login manager and the "androidCamera" JS bridge, and relays camera recognition results to
 * the page. The bridge stores a callback name here through setOcrCallbackFnName and starts the
 * camera with request code 0. onActivityResult then turns the result into JSON and calls that
 * callback by loading a javascript: URL. A logout event sends a request to the logout address and
 * closes the app whether the request succeeds or fails.
 */
package com.telvanex.lgqt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.telvanex.ocr.OcrUtil;
import com.telvanex.webview.InternetWebviewActivity;
import com.telvanex.webview.app.ScheduledCloser;
import com.telvanex.webview.app.event.LogoutEvent;
import com.telvanex.webview.util.SecurityUtil;
import com.telvanex.webview.util.web.CookieUtil;
import com.telvanex.webview.util.web.JcRequest;
import com.telvanex.webview.util.web.JcVolley;
import com.telvanex.webview.util.webview.JcWebChromeClient;
import com.telvanex.webview.util.webview.JcWebViewClient;
import com.telvanex.webview.util.webview.WebviewNavFactory;

import kernal.idcard.android.ResultMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 默认显示的Activity，WebView的视图解析在此完成,主要定制了一些与本app相关的设置
 *
 */
public class WebviewActivity extends InternetWebviewActivity {
    private static final String TAG = "WebviewActivity";

    /**
     * Page function that receives OCR results; it starts empty and holds the last name set by the
     * bridge.
     */
    private String ocrCallbackFnName = "";
    /**
     * Startup overlay, handed to the login manager, which hides it later.
     */
    private View welcomeView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ZXingLibrary.initDisplayOpinion(this);
    }

    @Override
    protected void initWelcomView() {
        // Inflated with no parent, then attached to mainContainer, where it draws above children
        // added earlier.
        welcomeView = getLayoutInflater().inflate(R.layout.welcom, null);
        TextView tvVersionName = welcomeView.findViewById(R.id.tvVersionName);
        tvVersionName.setText("版本号：" + jcApplication.getVersionName());
        FrameLayout mainContainer = findViewById(R.id.mainContainer);
        mainContainer.addView(welcomeView);
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        // Back-key presses go to the page's f7historyback function, and returning true consumes
        // them, so this listener never lets back close the activity; key-up events fall through.
        webView.setOnKeyListener((View view, int keyCode, KeyEvent keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                webView.loadUrl("javascript:f7historyback()");
                return true;
            }
            return false;
        });

        // welcomeView is read at this point, so the overlay must already be inflated for the login
        // manager to hide it.
        loginManager = new LgqtLoginManager(this, webView, welcomeView);
        JcWebViewClient jcWebViewClient = new JcWebViewClient.Builder(this).setWebviewNav(WebviewNavFactory.createWebviewNav(webView)).setLoginManager(loginManager).build();
        jcWebViewClient.disableInterceptRequest();
        webView.setWebViewClient(jcWebViewClient);
        webView.setWebChromeClient(new JcWebChromeClient(this));
        // 注册js拍照接口，拍照后的保存路径和回调由LgqtJsObject配置
        webView.addJavascriptInterface(new LgqtJsObject(this, webView), "androidCamera");
    }

    public void setOcrCallbackFnName(String ocrCallbackFnName) {
        this.ocrCallbackFnName = ocrCallbackFnName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 is the one the bridge uses to start the camera; every other code goes to the
        // parent class.
        if (requestCode == 0) {
            switch (resultCode) {
                // Any result code other than RESULT_OK, or a null intent, calls no page function.
                case RESULT_OK:
                    if (data != null) {
                        Bundle b = data.getBundleExtra("resultbundle");
                        if (b != null) {
                            ResultMessage msg = (ResultMessage) b
                                    .getSerializable("resultMessage");
                            String[] picpath = b.getStringArray("picpath");

                            // On success the JSON is escaped and passed as a single-quoted
                            // argument: callback "onOcr" and JSON {"a":"b"} give
                            // javascript:onOcr('{"a":"b"}').
                            OcrUtil.parseRecogResult(msg, picpath, new OcrUtil.OcrListner() {
                                @Override
                                public void onParseRecogResultSuccess(String jsonStr) {
                                    Log.d(TAG, "onParseRecogResultSuccess: " + jsonStr);
                                    webView.loadUrl("javascript:" + ocrCallbackFnName + "('" + escapeJsString(jsonStr) + "')");
                                }

                                @Override
                                public void onParseRecogResultFail(ResultMessage msg) {
                                    // Only a failure with ReturnRecogIDCard equal to 3 shows a
                                    // message; other failures stay silent and the page is not
                                    // called back.
                                    if (msg.ReturnRecogIDCard == 3) {
                                        Toast.makeText(WebviewActivity.this, "请拍摄身份证正面（头像面）", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                        } else {
                            // 识别失败时，intent中带有error(失败信息)和strpicpath(照片路径)
                            String error = data.getStringExtra("error");
                            String strpicpath = data.getStringExtra("strpicpath");
                            Toast.makeText(WebviewActivity.this, "ocr识别失败：" + error, Toast.LENGTH_LONG).show();
                            // Without a result bundle the page still gets JSON that holds only
                            // fullPagePath; a null strpicpath becomes the text null through string
                            // concatenation.
                            String jsonStr = "{\"fullPagePath\":\"" + strpicpath + "\"}";
                            webView.loadUrl("javascript:" + ocrCallbackFnName + "('" + escapeJsString(jsonStr) + "')");
                        }
                    }
                    break;
                default:
                    break;
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 转义后放入单引号包围的js字符串
    private static String escapeJsString(String s) {
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not escaped a second time: a'b becomes a\'b, and a line break becomes \n.
        if (s == null) {
            return null;
        }
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 注销事件：请求注销地址后关闭应用
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        String urlLogout = SecurityUtil.getUrlProtocolPrefix() + SecurityUtil.getHost() + "/lgqt/logout";
        // The dialog cannot be cancelled. Both listeners dismiss it and close the app, so logout
        // ends the app even when the server cannot be reached.
        final ProgressDialog waitingDialog = ProgressDialog.show(WebviewActivity.this, "提示", "正在注销，请稍候...", true, false);
        JcRequest logoutRequest = new JcRequest(null, urlLogout, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                waitingDialog.dismiss();
                ScheduledCloser.getInstance().closeApp();
            }
        }, new Response.Listener<String>() {

            @Override
            public void onResponse(final String s) {
                waitingDialog.dismiss();
                ScheduledCloser.getInstance().closeApp();
            }
        });
        // The "volley" tag lets all requests carrying it be cancelled as a group through the
        // queue.
        logoutRequest.setTag("volley");
        jcApplication.getRequestQueue().add(logoutRequest);
    }


    private ImageLoader getImageLoader() {
        // Sets the current session id from CookieUtil on the shared loader before returning it.
        ImageLoader imageLoader = JcVolley.getInstance(this).getImageLoader();
        imageLoader.setSessionid(CookieUtil.getSid());
        return imageLoader;
    }

}
