/*
 * A primitive result flag that reads false when unset, and a token string that is null unless
 * supplied.
 */
package com.albenix.ai.model;

// 身份验证 (auth) 的结果
public class Login {

    private boolean result;

    private String token;

    public boolean isResult() {
        return result;
    }

    public String getToken() {
        return token;
    }
}
