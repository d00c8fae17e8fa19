/*
 * Holds the current user's ID number, police number and department code; toString hides the ID
 * number.
 */
package com.telvanex.webview.entity;

/**
 * 当前用户信息
 */
public class UserInfo {
    /** 身份证号 */
    private String sfzh;
    /** 警号 */
    private String jh;
    /** 所在部门编码 */
    private String szbm;

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public void setJh(String jh) {
        this.jh = jh;
    }

    public void setSzbm(String szbm) {
        this.szbm = szbm;
    }

    /** 身份证号不写出，免得进入日志 */
    @Override
    public String toString() {
        // With sfzh "B2" and jh "J3" this gives UserInfo{sfzh='***', jh='J3', szbm='null'}. A
        // missing ID still prints null, so logs show whether it is set.
        return "UserInfo{sfzh='" + (sfzh == null ? null : "***") + "', jh='" + jh + "', szbm='" + szbm + "'}";
    }
}
