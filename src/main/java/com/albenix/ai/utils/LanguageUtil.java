/*
 * Tells whether the UI currently runs in Chinese, reading the locale from the context's resource
 * configuration.
 */
package com.albenix.ai.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * 功能：当前语言
 */
public class LanguageUtil {

    /**
     * True when the context's resources use a Chinese locale (any country).
     */
    public static boolean isZh(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the configuration holds a locale list whose first entry is the
            // primary one; older versions keep a single locale field.
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        // Only the language code is compared, so zh_CN and zh_TW both give true.
        return locale != null && "zh".equals(locale.getLanguage());
    }
}
