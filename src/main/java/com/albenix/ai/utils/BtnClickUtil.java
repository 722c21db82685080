/*
 * Throttles clicks across the whole app: one static timestamp is shared by every caller, so an
 * accepted click on any button blocks clicks on all of them for 800 ms.
 */
package com.albenix.ai.utils;

/**
 * 功能：防止按钮快速重复点击
 */
public class BtnClickUtil {

    private static final long MIN_CLICK_DELAY_TIME = 800;
    private static long lastClickTime;

    /**
     * True when called again within MIN_CLICK_DELAY_TIME ms of the last accepted click.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: after a click accepted at t=1000, a call at 1500 returns true and keeps 1000,
        // and a call at 1800 returns false and stores 1800. A clock set back (now < lastClickTime)
        // counts as a new click.
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME && now >= lastClickTime) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
