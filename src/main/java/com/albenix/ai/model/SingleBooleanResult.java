/*
 * One primitive flag. It reads false when never set, the same as an explicit false.
 */
package com.albenix.ai.model;

// 验证码 (valid_code) 的结果
public class SingleBooleanResult {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
