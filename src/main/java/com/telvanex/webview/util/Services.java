/*
 * Strips trailing zeros from code strings such as department codes.
 */
package com.telvanex.webview.util;

public class Services {

    /**
     * 去掉末尾的0，如部门编码330300000000得到3303
     */
    public static String TruncateTailZero(String s) {
        // An all-zero string becomes empty.
        return s.replaceAll("0+$", "");
    }
}
