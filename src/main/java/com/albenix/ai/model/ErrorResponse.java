/*
 * Two read-only strings, result and msg. With no setters or constructor arguments, both stay null
 * unless the fields are filled directly.
 */
package com.albenix.ai.model;

// 恢复方案 (resumeAll) 的结果
public class ErrorResponse {

    private String result;

    private String msg;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
