/*
 * Reads this app's own version code from PackageManager.
 */
package com.albenix.ai.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 功能：应用包信息
 */
public class PackageUtil {

    /**
     * The installed versionCode, or 0 when the package cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the integer build number from the manifest, not the visible version
            // name.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers get 0 when the lookup fails.
            return 0;
        }
    }
}
