/*
 * Sets up process-wide libraries once per app process. A static block registers default header and
 * footer factories for SmartRefreshLayout when the class loads, and attachBaseContext installs
 * MultiDex. onCreate then initializes locale switching, Fragmentation, the cache, crash handling
 * and the utility library, in that order. onConfigurationChanged forwards configuration changes to
 * LocaleChanger so the chosen language survives system changes.
 */
package com.albenix.ai.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.albenix.ai.R;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.utils.crashhunter.CrashHunter;
import com.albenix.ai.utils.crashhunter.CrashListener;
import com.franmontiel.localechanger.LocaleChanger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.yokeyword.fragmentation.Fragmentation;

/**
 * SUPPORTED_LOCALES is the fixed list of languages LocaleChanger may switch between. The static
 * block runs once when the class is loaded, before any layout is created, and its defaults lose to
 * any header or footer set on a specific layout.
 */
public class App extends Application {

    /**
     * Passed to LocaleChanger in onCreate.
     */
    public static final List<Locale> SUPPORTED_LOCALES = Arrays.asList(
            new Locale("en", "US"), //English United States
            new Locale("zh", "CN") //Chinese China
    );

    static {
        //设置全局默认配置（优先级最低，会被其他设置覆盖）
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            // Called for each SmartRefreshLayout that has no header of its own. It also sets that
            // layout's primary colors, so every such layout gets the color3187ff and white pair,
            // with a header that translates along with the content.
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //全局设置主题颜色
                layout.setPrimaryColorsId(R.color.color3187ff, android.R.color.white);
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);

            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Footers use the library's classic style with its default settings.
                return new ClassicsFooter(context);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LocaleChanger is initialized first so the locale list is registered before any activity
        // wraps its base context with it.
        LocaleChanger.initialize(getApplicationContext(), SUPPORTED_LOCALES);

        // BUBBLE selects the floating bubble display for Fragmentation's fragment stack view.
        Fragmentation.builder()
                .stackViewMode(Fragmentation.BUBBLE)
                .install();

        initCache();
        initCrashReport();
        // utilcode's Utils keeps the application so its helpers can later reach a context, and it
        // must run before any of them is used.
        Utils.init(this);
    }

    private void initCrashReport() {
        //记录错误
        CrashHunter.install(this, new CrashListener() {
            // Receives the activity that was in front when the crash was caught, shows a short
            // restart notice on it, and then hands that same activity to recover.
            @Override
            public void onCrash(Throwable e, @NonNull Activity activity) {
                Toast.makeText(activity, getString(R.string.app_is_about_to_restart), Toast.LENGTH_SHORT).show();
                recover(activity);
            }
        });
        //将错误上传到腾讯Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    private void initCache() {
        CacheUtil.init(this);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded on platforms without native multidex support.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the locale chosen through LocaleChanger, which a system configuration change
        // would otherwise replace.
        LocaleChanger.onConfigurationChanged();
    }
}
