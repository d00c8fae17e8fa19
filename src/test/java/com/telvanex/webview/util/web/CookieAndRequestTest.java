/*
 * Exercises CookieUtil's lookup of sid and JSESSIONID in a cookie header string. It also checks
 * how JcRequest chooses GET or POST from its parameters and reads a response body as plain text or
 * gzip.
 */
package com.telvanex.webview.util.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CookieAndRequestTest {

    @Test
    public void cookieStringGivesSidAndJsessionid() {
        // Includes a bare "flag" with no '=' to show that such entries are skipped without error.
        String cookies = "a=1; sid=s1; token=t2; JSESSIONID=j3; flag";
        assertEquals("s1", CookieUtil.getSid(cookies));
        // An empty name falls back to sid.
        assertEquals("s1", CookieUtil.getSid(cookies, ""));
        assertEquals("t2", CookieUtil.getSid(cookies, "token"));
        assertEquals("j3", CookieUtil.getJsessionid(cookies));
        // A missing cookie gives null, while one with an empty value gives "".
        assertNull(CookieUtil.getSid("a=1"));
        assertEquals("", CookieUtil.getSid("sid="));
        // Only the first '=' splits name from value, so base64 padding survives.
        assertEquals("YWI=", CookieUtil.getSid("sid=YWI=; JSESSIONID=ajM=="));
        assertEquals("ajM==", CookieUtil.getJsessionid("sid=YWI=; JSESSIONID=ajM=="));
        assertNull(CookieUtil.getSid(null));
        assertNull(CookieUtil.getJsessionid(null));
    }

    @Test
    public void paramsMakeAPost() throws Exception {
        // Null or empty parameters make a GET; any parameter makes a POST.
        assertEquals(Request.Method.GET, request(null).getMethod());
        assertEquals(Request.Method.GET, request(Map.of()).getMethod());
        JcRequest post = request(Map.of("name", "a b"));
        assertEquals(Request.Method.POST, post.getMethod());
        // Form-encoded with a space as '+', and every pair is followed by '&'.
        assertEquals("name=a+b&", new String(post.getBody(), StandardCharsets.UTF_8));
    }

    @Test
    public void bodyIsReadPlainOrGunzipped() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write("line1\nline2".getBytes(StandardCharsets.UTF_8));
        }
        // A gzip body is unpacked and its lines joined without the newline.
        assertEquals("line1line2", parse(zipped.toByteArray()).result);
        assertEquals("ok", parse("ok".getBytes(StandardCharsets.UTF_8)).result);
        // Bodies of one byte or none are read as plain text.
        assertEquals("x", parse(new byte[]{'x'}).result);
        assertEquals("", parse(new byte[0]).result);
        // A gzip header followed by broken data fails with a ParseError instead of returning text.
        com.android.volley.Response<String> broken = parse(new byte[]{0x1f, (byte) 0x8b, 1, 2});
        assertFalse(broken.isSuccess());
        assertEquals(ParseError.class, broken.error.getClass());
    }

    private static JcRequest request(Map<String, String> params) {
        // Both listeners do nothing, since only the method, body and parsing are checked.
        return new JcRequest(params, "http://localhost:8080/lgqt/x", error -> { }, response -> { });
    }

    private static com.android.volley.Response<String> parse(byte[] body) {
        return request(null).parseNetworkResponse(new NetworkResponse(body));
    }
}
