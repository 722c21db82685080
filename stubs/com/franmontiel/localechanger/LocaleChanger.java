// Stand-in for LocaleChanger (com.franmontiel.localechanger): keeps the app's chosen locale, one of
// the supported list given to initialize. The choice is saved in SharedPreferences and restored at
// the next start; until one is made, the supported locale closest to the system's is used.
// configureBaseContext wraps an activity's base context so its resources use the locale, and the
// application's resources and the default Locale follow it too.
package com.franmontiel.localechanger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.os.ConfigurationCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleChanger {

    private static final String PREFS = "locale_changer";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_VARIANT = "variant";

    private static Context sContext;
    private static List<Locale> sSupportedLocales;
    private static Locale sLocale;

    public static void initialize(Context context, List<Locale> supportedLocales) {
        if (supportedLocales == null || supportedLocales.isEmpty()) {
            throw new IllegalArgumentException("No supported locales");
        }
        sContext = context.getApplicationContext();
        sSupportedLocales = new ArrayList<>(supportedLocales);
        SharedPreferences prefs = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Locale saved = null;
        if (prefs.contains(KEY_LANGUAGE)) {
            saved = new Locale(prefs.getString(KEY_LANGUAGE, ""), prefs.getString(KEY_COUNTRY, ""),
                    prefs.getString(KEY_VARIANT, ""));
        }
        sLocale = sSupportedLocales.contains(saved) ? saved
                : closestSupported(ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0));
        apply();
    }

    /** Chooses one of the supported locales and keeps it for later starts. */
    public static void setLocale(Locale locale) {
        checkInitialized();
        if (!sSupportedLocales.contains(locale)) {
            throw new IllegalArgumentException("Unsupported locale: " + locale);
        }
        sLocale = locale;
        sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, locale.getLanguage())
                .putString(KEY_COUNTRY, locale.getCountry())
                .putString(KEY_VARIANT, locale.getVariant())
                .apply();
        apply();
    }

    /** The chosen locale, or null before initialize. */
    public static Locale getLocale() {
        return sLocale;
    }

    /** Returns base with its configuration set to the chosen locale (base itself before initialize). */
    public static Context configureBaseContext(Context base) {
        if (sLocale == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(sLocale);
        return base.createConfigurationContext(config);
    }

    /** Puts the chosen locale back after a system configuration change has reset it. */
    public static void onConfigurationChanged() {
        checkInitialized();
        apply();
    }

    private static Locale closestSupported(Locale system) {
        if (sSupportedLocales.contains(system)) {
            return system;
        }
        for (Locale locale : sSupportedLocales) {
            if (system != null && locale.getLanguage().equals(system.getLanguage())) {
                return locale;
            }
        }
        return sSupportedLocales.get(0);
    }

    @SuppressWarnings("deprecation")
    private static void apply() {
        Locale.setDefault(sLocale);
        Resources res = sContext.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(sLocale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    private static void checkInitialized() {
        if (sContext == null) {
            throw new IllegalStateException("LocaleChanger.initialize has not been called");
        }
    }
}
