/*
 * Holds the two int states: normal is 1 and recycled is -1.
 */
package com.albenix.ai.common;

/**
 * 是否回收的状态
 *
 */
public class AppStatus {

    public static final int STATUS_NORMAL = 1; //正常

    public static final int STATUS_RECYCLE = -1; //回收

}
