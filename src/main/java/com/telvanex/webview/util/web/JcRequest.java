/*
 * A Volley string request that sends the WebView's session cookies, asks for gzip and returns the
 * body as one string. The constructor picks the HTTP method from the parameter map. Volley then
 * calls getHeaders and getParams to build the request, calls parseNetworkResponse off the main
 * thread to decode the bytes through getRealString, and calls deliverResponse to pass the text to
 * the success listener. A failure while reading the body reaches the error listener as a
 * ParseError.
 */
package com.telvanex.webview.util.web;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

public class JcRequest extends Request<String> {
    private Response.Listener<String> mListener;
    private Map<String, String> mMap;
    /**
     * 编码
     */
    private static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Cookie
     */
    private String cookie;

    /**
     * 通过url发送请求
     *
     * @param url        请求的地址
     * @param listener   请求成功的回调
     * @param errListener 请求失败的回调
     */
    public JcRequest(Map<String, String> paramsMap, String url, Response.ErrorListener errListener,
                     Response.Listener<String> listener) {
        // For example, {"a":"1"} gives POST, while null or {} gives GET; a null map is swapped for
        // an empty one, so getParams never returns null.
        super(paramsMap != null && !paramsMap.isEmpty() ? Method.POST : Method.GET, url, errListener);
        this.mListener = listener;
        mMap = paramsMap == null ? new HashMap<String, String>() : paramsMap;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = getRealString(response.data);
            // Cache entry metadata is parsed from the response headers, so Volley caches according
            // to what the server sends.
            return Response.success(jsonString,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }

    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }


    /**
     * 重构getHeaders()，在这里设置编码、Cookie
     *
     * @return
     * @throws AuthFailureError
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Charset", PROTOCOL_CHARSET);
        // 设置压缩
        headers.put("accept-encoding", "gzip");
        // Rebuilt on each request from the WebView cookie store, so this request shares the page's
        // session. A cookie missing from the store is sent empty.
        headers.put("Cookie", "JSESSIONID=" + Objects.toString(CookieUtil.getJsessionid(CookieUtil.getCookieStr()), "")
                + "; sid=" + Objects.toString(CookieUtil.getSid(), ""));
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    /**
     * 解压gzip数据，如果是非gzip则直接读取
     *
     * @param data
     * @return
     */
    private String getRealString(byte[] data) throws IOException {
        // An empty body returns "" without opening a stream.
        if (data.length == 0) {
            return "";
        }
        boolean isGZip = false;
        if (data.length > 1) {
            byte[] header = new byte[2];
            header[0] = data[0];
            header[1] = data[1];
            // gzip 魔数 0x1f8b
            if (getShort(header) == 0x1f8b) {
                isGZip = true;
            }
        }
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        if (isGZip) {
            is = new GZIPInputStream(bais);
        } else {
            is = bais;
        }
        // Lines are appended without separators, so line breaks are dropped: a body of "a\nb"
        // comes back as "ab".
        BufferedReader br = new BufferedReader(new InputStreamReader(is), 1000);
        String line = br.readLine();
        while (line != null) {
            sb.append(line);
            line = br.readLine();
        }
        is.close();
        return sb.toString();
    }

    private int getShort(byte[] data) {
        // Joins two bytes big-endian, and the mask stops the low byte from sign-extending: 0x1f
        // and 0x8b (-117 as a byte) give 0x1f00 | 0x8b = 0x1f8b.
        return (data[0] << 8) | data[1] & 0xFF;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
