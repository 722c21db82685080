/*
 * One success string, returned as stored and null when never set. Nothing here converts it to a
 * boolean.
 */
package com.albenix.ai.model;

// 只有 success 一个字段的结果 (disjoin)
public class SingleSuccessResult {

    private String success;

    public String getSuccess() {
        return success;
    }
}
