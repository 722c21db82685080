/*
 * Reads the full physical screen height in pixels from the default display.
 */
package com.albenix.ai.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 功能：屏幕相关工具类
 */
public class ScreenUtil {

    /**
     * 获取屏幕真实高度，包括虚拟按键
     *
     * @param context 上下文
     * @return 屏幕高度
     */
    public static int getScreenHeightPx(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager != null) {
            // getRealMetrics includes system decor such as the navigation bar, so the value can
            // exceed the app's usable height.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        } else {
            // 0 means the height is unknown.
            return 0;
        }
    }
}
