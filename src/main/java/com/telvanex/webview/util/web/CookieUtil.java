/*
 * Reads the cookies that the WebView's CookieManager holds for the configured host and parses them
 * to pick out the session values "sid" and "JSESSIONID". getCookieStr fetches the raw header
 * string, and the getSid overloads and getJsessionid pass that string, or one the caller supplies,
 * to getCookieMap and read a single key. A null cookie string gives null rather than an exception.
 */
package com.telvanex.webview.util.web;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.telvanex.webview.util.SecurityUtil;

import java.util.HashMap;
import java.util.Map;

public class CookieUtil {

    /**
     * 获取Cookie中的Sid
     *
     * @return
     */
    public static String getSid() {
        return getSid(getCookieStr());
    }

    public static String getCookieStr() {
        CookieManager cookieManager = CookieManager.getInstance();

        return cookieManager.getCookie(SecurityUtil.getUrlProtocolPrefix() + SecurityUtil.getHost());
    }

    /**
     * 获取Cookie字符串中的Sid
     *
     * @param cookieStr Cookie字符串
     * @return
     */
    public static String getSid(String cookieStr) {
        if (cookieStr == null) {
            return null;
        }

        return getSid(cookieStr, null);
    }

    public static String getSid(String cookieStr, String sidKey) {
        if (cookieStr == null) {
            return null;
        }

        // A null or empty key falls back to "sid", so getSid(str, "") gives the same result as
        // getSid(str).
        String sid = TextUtils.isEmpty(sidKey) ? "sid" : sidKey;
        return getCookieMap(cookieStr).get(sid);
    }

    /**
     * 获取Cookie中的JSESSIONID
     *
     * @param cookieStr Cookie字符串
     * @return
     */
    public static String getJsessionid(String cookieStr) {
        if (cookieStr == null) {
            return null;
        }
        return getCookieMap(cookieStr).get("JSESSIONID");
    }

    /**
     * 获取Cookie映射表
     *
     * @param cookieStr Cookie字符串
     * @return
     */
    private static Map<String, String> getCookieMap(String cookieStr) {
        Map<String, String> cookieMap = new HashMap<>();

        String[] cookieArr = cookieStr.split(";");

        for (String cookie : cookieArr) {
            // Empty pieces and pieces without "=" are skipped, and a key that appears again
            // overwrites the earlier value.
            if (!TextUtils.isEmpty(cookie) && cookie.indexOf("=") >= 0) {
                // Splits on the first "=" only, so "sid=a=b" keeps "a=b" and "sid=" gives "".
                String[] kv_arr = cookie.split("=", 2);
                String key = kv_arr[0].trim();
                String value = null;
                if (kv_arr.length > 1) {
                    value = kv_arr[1].trim();
                }
                cookieMap.put(key, value);
            }
        }
        return cookieMap;
    }
}
