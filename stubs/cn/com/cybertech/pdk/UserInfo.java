// Stand-in for the police platform's user service (a sign-in service, not served): it answers no user unless a test
// sets one with setUser.
package cn.com.cybertech.pdk;

import android.content.Context;

import cn.com.cybertech.models.User;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    private static User user;

    public static void setUser(User signedIn) {
        user = signedIn;
    }

    /** The signed-in user as a map: "extra_1" the ID number, "dept_id" the department code; null when none. */
    public static Map<String, String> getUserInfo(Context context) {
        if (user == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("extra_1", user.getIdCard());
        map.put("dept_id", user.getDeptId());
        return map;
    }

    public static User getUser(Context context) {
        return user;
    }
}
