/*
 * One result string, returned as stored and null when never set.
 */
package com.albenix.ai.model;

// 只有 result 一个字段的结果 (setSource 等)
public class SingleStringResult {

    private String result;

    public String getResult() {
        return result;
    }
}
