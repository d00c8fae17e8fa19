/*
 * Holds static state shared across the process: the current user, the protocol prefix, the host
 * and a white list of URL fragments. cacheBaseConfig must run first, because the prefix and host
 * start empty and the white list starts null. Login and logout addresses are built by joining the
 * prefix and the host. cacheCurUser fills the shared UserInfo from launch extras or a platform
 * user record, chosen by a flag.
 */
package com.telvanex.webview.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.com.cybertech.models.User;

import com.telvanex.webview.R;
import com.telvanex.webview.entity.UserInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 安全相关的工具类
 */
public class SecurityUtil {
    /**
     * These values select the branch in cacheCurUser; any other flag leaves userInfo unchanged.
     */
    public static final int PSTORE_WZ = 1;// 温州警务通
    public static final int PSTORE_ST = 2;
    public static final int PSTORE_NB = 3;
    /**
     * 当前用户信息
     */
    private static UserInfo userInfo = new UserInfo();

    private static String host = "";

    private static String urlProtocolPrefix = "";
    /**
     * 白名单
     */
    private static Set<String> whiteList;


    /**
     * 缓存当前用户的相关信息，按平台类型从不同来源获取。
     * @param intent Intent
     */
    public static void cacheCurUser(Context context,Intent intent, int flag) {
        Map<String, String> map = cn.com.cybertech.pdk.UserInfo.getUserInfo(context);
        switch (flag){
            case PSTORE_WZ:
                if (intent.hasExtra("_gmsfhm")) {
                    String sfzhm = intent.getStringExtra("_gmsfhm");
                    userInfo.setSfzh(sfzhm);
                    Log.i("温州警务通","已传入身份证号");
                }
                // When both extras are present SFZH wins because it is applied second, and extra_1
                // from a non-null map below overrides both, even when that value is null.
                if (intent.hasExtra("SFZH")) {
                    String sfzhm = intent.getStringExtra("SFZH");
                    userInfo.setSfzh(sfzhm);
                    Log.i("温州警务通","已传入身份证号");
                }
                if (intent.hasExtra("POLICE_STORE")) {
                    userInfo.setJh(intent.getStringExtra("POLICE_STORE"));
                }
                if (map != null) {
                    String gmsfhm = map.get("extra_1");
                    String szbm = map.get("dept_id");
                    // After Services.TruncateTailZero, the id is cut to its first four characters
                    // when longer; a six-character result keeps characters 0 to 3.
                    String s = Services.TruncateTailZero(szbm);
                    if(s.length()>4){
                        s = s.substring(0,4);
                    }
                    userInfo.setSzbm(s);
                    userInfo.setSfzh(gmsfhm);
                }
                Log.i("温州警务通","cacheCurUser: " + userInfo.toString());
                break;
            case PSTORE_ST:
                User curuser = cn.com.cybertech.pdk.UserInfo.getUser(context);
                if (curuser != null) {
                    String gmsfhm = curuser.getIdCard();
                    String szbm = curuser.getDeptId();
                    // This branch skips a null department id, but it sets the identity number even
                    // when that is null.
                    if(szbm!=null) {
                        szbm = Services.TruncateTailZero(szbm);
                        if(szbm.length()>4){
                            szbm = szbm.substring(0,4);
                        }
                        userInfo.setSzbm(szbm);
                    }
                    userInfo.setSfzh(gmsfhm);
                }
                Log.i("stPstore","cacheCurUser: " + userInfo.toString());
                break;
            case PSTORE_NB:
                // This branch reads only launch extras and never sets the department.
                if (intent.hasExtra("SFZH")) {
                    String sfzhm = intent.getStringExtra("SFZH");
                    userInfo.setSfzh(sfzhm);
                    Log.i("温州警务通","已传入身份证号");
                }
                if (intent.hasExtra("POLICE_STORE")) {
                    userInfo.setJh(intent.getStringExtra("POLICE_STORE"));
                }
                break;
        }
    }

    /**
     * 缓存协议前缀、主机和白名单等基础配置。
     *
     * @param context Context
     */
    public static void cacheBaseConfig(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);

        if (context.getResources().getBoolean(R.bool.ssl)) {//启用ssl，则完全使用https
            urlProtocolPrefix = "https://";
            host = context.getString(R.string.app_host_ssl);
        } else if (sharedPreferences.getBoolean("initialize_first_time", true)) {
            urlProtocolPrefix = "http://";
            host = context.getString(R.string.app_host);
        } else {
            urlProtocolPrefix = sharedPreferences.getString("url_protocol_prefix", "http://");
            if (urlProtocolPrefix.equals("http://")) {
                host = context.getString(R.string.app_host);
            } else {
                host = context.getString(R.string.app_host_ssl);
            }
        }
        //加载白名单
        whiteList = new HashSet<String>(sharedPreferences.getStringSet("whiteList",
                new HashSet<String>()));

        //避免去掉图标无法显示
        whiteList.add("data:image/png;base64");
        //避免去掉百度地图时候导致的空白现象
        whiteList.add("baidu");
        whiteList.add("bdimg.com");
        //设置白名单
        whiteList.add(host);

        // Under https a host such as a.b:443 also adds a.b, the part before the first colon.
        if (urlProtocolPrefix.equals("https://") && host.endsWith(":443")) {//443端口时另加不带端口的主机名
            whiteList.add(host.split(":")[0]);
        }
        // Read with the default "large" and written back unchanged, so the key exists after the
        // first run.
        String favorFont = sharedPreferences.getString("font_css_class", "large");


        // apply writes in the background. Clearing initialize_first_time sends later launches to
        // the stored-prefix branch unless ssl is on.
        sharedPreferences.edit()
                .putString("url_protocol_prefix", SecurityUtil.urlProtocolPrefix)
                .putString("host", SecurityUtil.host)
                .putStringSet("whiteList", SecurityUtil.whiteList)
                .putString("font_css_class", favorFont)
                .putBoolean("initialize_first_time", false)
                .apply();
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        SecurityUtil.userInfo = userInfo;
    }

    public static String getHost() {
        return host;
    }

    public static void setHost(String host) {
        SecurityUtil.host = host;
    }


    /**
     * Returns the shared set itself, or null before cacheBaseConfig, so callers that change it
     * change the white list.
     */
    public static Set<String> getWhiteList() {
        return whiteList;
    }

    public static String getUrlProtocolPrefix() {
        return urlProtocolPrefix;
    }

    public static void setUrlProtocolPrefix(String urlProtocolPrefix) {
        SecurityUtil.urlProtocolPrefix = urlProtocolPrefix;
    }
}
