/*
 * Checks SecurityUtil's cached base config on first and later runs against the "sharedPreferences"
 * file. It also checks how the current user is built from intent extras or the platform user,
 * depending on the store, and that ID numbers never reach the log.
 */
package com.telvanex.webview.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.com.cybertech.models.User;

import com.telvanex.webview.entity.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SecurityUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The file SecurityUtil reads and writes, so values put here before a call are its input.
     */
    private final SharedPreferences preferences = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);

    @After
    public void signOut() {
        // The platform user is static, so it is cleared after each test to keep the tests
        // independent.
        cn.com.cybertech.pdk.UserInfo.setUser(null);
    }

    @Test
    public void firstRunUsesHttpHostAndSavesConfig() {
        preferences.edit().putStringSet("whiteList", Collections.singleton("cdn.example")).commit();
        SecurityUtil.cacheBaseConfig(context);
        assertEquals("http://", SecurityUtil.getUrlProtocolPrefix());
        assertEquals("localhost:8080", SecurityUtil.getHost());
        // The saved entry is kept, the built-in entries are added, and so is the resolved host.
        assertEquals(new HashSet<>(Set.of("cdn.example", "data:image/png;base64", "baidu", "bdimg.com", "localhost:8080")),
                SecurityUtil.getWhiteList());
        assertEquals("localhost:8080", preferences.getString("host", null));
        assertEquals(SecurityUtil.getWhiteList(), preferences.getStringSet("whiteList", null));
        // After the first run the white list and host are saved and the first-time flag is
        // cleared.
        assertFalse(preferences.getBoolean("initialize_first_time", true));
    }

    @Test
    public void laterRunsFollowTheSavedProtocol() {
        // A later run follows the saved https prefix and gets the 8443 host, which also joins the
        // white list.
        preferences.edit().putBoolean("initialize_first_time", false).putString("url_protocol_prefix", "https://").commit();
        SecurityUtil.cacheBaseConfig(context);
        assertEquals("https://", SecurityUtil.getUrlProtocolPrefix());
        assertEquals("localhost:8443", SecurityUtil.getHost());
        assertTrue(SecurityUtil.getWhiteList().contains("localhost:8443"));
    }

    @Test
    public void userComesFromIntentAndPlatformByStore() {
        // The intent carries three candidates; in these cases the ID always comes from SFZH, never
        // from _gmsfhm.
        Intent intent = new Intent().putExtra("_gmsfhm", "A1").putExtra("SFZH", "B2").putExtra("POLICE_STORE", "J3");
        assertEquals("B2 UserInfo{sfzh='***', jh='J3', szbm='null'}", cache(intent, SecurityUtil.PSTORE_WZ));
        // Under PSTORE_ST with no platform user, nothing is taken from the intent.
        assertEquals("null UserInfo{sfzh='null', jh='null', szbm='null'}", cache(intent, SecurityUtil.PSTORE_ST));

        cn.com.cybertech.pdk.UserInfo.setUser(new User("C4", "330300000000"));
        // A platform user under PSTORE_WZ supplies the ID and the department 330300000000, trimmed
        // to 3303, while the police number still comes from the intent.
        assertEquals("C4 UserInfo{sfzh='***', jh='J3', szbm='3303'}", cache(intent, SecurityUtil.PSTORE_WZ));
        // PSTORE_NB ignores the platform user and reads the intent.
        assertEquals("B2 UserInfo{sfzh='***', jh='J3', szbm='null'}", cache(intent, SecurityUtil.PSTORE_NB));
        cn.com.cybertech.pdk.UserInfo.setUser(new User("D5", "33100000"));
        // The expectations fit keeping the department's first four digits and then dropping
        // trailing zeros: 33100000 gives 3310 and then 331, and 330301020000 gives 3303.
        assertEquals("D5 UserInfo{sfzh='***', jh='null', szbm='331'}", cache(intent, SecurityUtil.PSTORE_ST));
        cn.com.cybertech.pdk.UserInfo.setUser(new User("E6", "330301020000"));
        assertEquals("E6 UserInfo{sfzh='***', jh='null', szbm='3303'}", cache(intent, SecurityUtil.PSTORE_ST));
        // A null department gives a null szbm rather than an error.
        cn.com.cybertech.pdk.UserInfo.setUser(new User("F7", null));
        assertEquals("F7 UserInfo{sfzh='***', jh='null', szbm='null'}", cache(intent, SecurityUtil.PSTORE_ST));
        // No log message may contain any of the ID numbers used above.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.matches(".*(A1|B2|C4|D5|E6|F7).*"));
        }
    }

    private String cache(Intent intent, int store) {
        // Starting from an empty UserInfo keeps one call's fields from carrying into the next.
        SecurityUtil.setUserInfo(new UserInfo());
        SecurityUtil.cacheCurUser(context, intent, store);
        // getSfzh shows the raw ID while toString masks it, so both are checked together.
        return SecurityUtil.getUserInfo().getSfzh() + " " + SecurityUtil.getUserInfo();
    }
}
