/*
 * Read-only holder with no setters or constructor arguments, so both strings stay null until the
 * private fields are filled directly.
 */
package com.albenix.ai.model;

// 手机添加客服 (addCustomer) 的结果: success 为 OK/ERROR/ERROR_EXISTED/AUTH FAIL/ERROR_HAVE_ORDER
public class AddCustomer {

    private String success;

    private String hasOrder;

    public String getSuccess() {
        return success;
    }

    public String getHasOrder() {
        return hasOrder;
    }
}
