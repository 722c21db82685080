package com.albenix.ai.event;

/**
 *
 * 刷新头像事件
 */


public class RefreshAvatarEvent {
}
