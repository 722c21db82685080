/*
 * Shows a message as a StyleableToast with a corner radius of 2 and its background taken from the
 * color333333 resource.
 */
package com.albenix.ai.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.albenix.ai.R;
import com.muddzdev.styleabletoastlibrary.StyleableToast;

/**
 * 功能：UI帮助类
 */
public class UIHelper {

    /**
     * 显示Toast
     *
     * @param context 上下文
     * @param msg     消息
     */
    public static void showToast(Context context, String msg) {
        // The context is used both to build the toast and to resolve the colour resource.
        new StyleableToast.Builder(context)
                .text(msg)
                .cornerRadius(2)
                .backgroundColor(ContextCompat.getColor(context, R.color.color333333))
                .show();
    }
}
