package com.telvanex.webview.app.event;

/**
 * 注销事件
 */
public class LogoutEvent {
}
