package com.albenix.ai.event;

/**
 *
 * 退出登录事件
 */
public class LogoutEvent {
}
