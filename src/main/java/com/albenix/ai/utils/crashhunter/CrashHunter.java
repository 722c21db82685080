/*
 * Installs itself as the process-wide default uncaught-exception handler. Through activity
 * lifecycle callbacks it keeps a weak reference to the most recently created or resumed activity.
 * When a thread dies, the exception and that activity go to the CrashListener on the main thread.
 * With no live activity, no listener, or a listener that throws, the exception goes to whichever
 * handler was installed before.
 */
package com.albenix.ai.utils.crashhunter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Catches uncaught exceptions and hands them, with the current activity, to a CrashListener on
 * the main thread instead of letting the app die with the system dialog.
 */
public class CrashHunter implements Thread.UncaughtExceptionHandler, Application.ActivityLifecycleCallbacks {

    private final CrashListener mListener;
    private final Thread.UncaughtExceptionHandler mPreviousHandler;
    /**
     * Weak, so the handler does not keep a destroyed activity alive. It is written in lifecycle
     * callbacks and read from whichever thread crashed.
     */
    private WeakReference<Activity> mCurrentActivity;

    private CrashHunter(CrashListener listener, Thread.UncaughtExceptionHandler previousHandler) {
        this.mListener = listener;
        this.mPreviousHandler = previousHandler;
    }

    /**
     * Installs the handler as the default one and starts tracking the top activity. The handler
     * that was installed before is used when there is no activity to report to.
     */
    public static void install(Application application, CrashListener listener) {
        // The old handler is read before this one replaces it; read afterwards, passOn would call
        // this hunter again. Only activities created or resumed after this call are tracked.
        CrashHunter hunter = new CrashHunter(listener, Thread.getDefaultUncaughtExceptionHandler());
        application.registerActivityLifecycleCallbacks(hunter);
        Thread.setDefaultUncaughtExceptionHandler(hunter);
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        // Read once into a local, so the activity cannot be cleared between the check and the
        // report.
        final Activity activity = mCurrentActivity == null ? null : mCurrentActivity.get();
        if (activity == null || mListener == null) {
            passOn(t, e);
            return;
        }
        // A crash on the main thread is reported directly, because a message posted to its looper
        // would never run once the exception has left that looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report(t, e, activity);
        } else {
            // The crashed thread ends here; the report runs on the main thread, which is still
            // alive.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    report(t, e, activity);
                }
            });
        }
    }

    private void report(Thread t, Throwable e, Activity activity) {
        try {
            mListener.onCrash(e, activity);
        } catch (Throwable inner) {
            // If the listener itself throws, the original exception, not the listener's, goes to
            // the previous handler.
            passOn(t, e);
        }
    }

    private void passOn(Thread t, Throwable e) {
        // With no previous handler the exception is dropped here and the crashed thread simply
        // ends.
        if (mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(t, e);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the tracked one; destroying an older
        // activity leaves the current one in place.
        if (mCurrentActivity != null && mCurrentActivity.get() == activity) {
            mCurrentActivity = null;
        }
    }
}
