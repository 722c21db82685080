/*
 * Reports whether the app named by ALIPAY_PACKAGE is installed, by asking PackageManager for its
 * info.
 */
package com.albenix.ai.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 功能：检查第三方应用是否安装
 */
public class IntentUtil {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean checkAliPayInstalled(Context context) {
        try {
            // Flags 0 fetch no extra data; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
