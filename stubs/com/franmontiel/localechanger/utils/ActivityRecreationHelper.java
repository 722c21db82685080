// Stand-in for LocaleChanger's ActivityRecreationHelper (com.franmontiel.localechanger.utils):
// remembers the locale each activity was first resumed with and recreates the activity when it
// is resumed after LocaleChanger.setLocale chose another one.
package com.franmontiel.localechanger.utils;

import android.app.Activity;

import com.franmontiel.localechanger.LocaleChanger;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class ActivityRecreationHelper {

    private static final Map<Activity, Locale> sLocales = new WeakHashMap<>();

    public static void onResume(Activity activity) {
        Locale current = LocaleChanger.getLocale();
        if (!sLocales.containsKey(activity)) {
            sLocales.put(activity, current);
        } else if (current != null && !current.equals(sLocales.get(activity))) {
            sLocales.remove(activity);
            activity.recreate();
        }
    }

    public static void onDestroy(Activity activity) {
        sLocales.remove(activity);
    }
}
