/*
 * Two read-only strings, a success indicator and checkRes. Both are null until the fields are set
 * directly.
 */
package com.albenix.ai.model;

// 申请接入 (join) 的结果
public class JoinResult {

    private String success;

    private String checkRes;

    public String getSuccess() {
        return success;
    }

    public String getCheckRes() {
        return checkRes;
    }
}
