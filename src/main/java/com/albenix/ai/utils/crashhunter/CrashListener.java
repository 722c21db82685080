/*
 * Base class for crash callbacks from CrashHunter. Subclasses decide what to do in onCrash and can
 * call recover to relaunch the app.
 */
package com.albenix.ai.utils.crashhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.support.annotation.NonNull;

import com.albenix.ai.module.splash.SplashActivity;

/**
 * Receives the crashes CrashHunter catches. recover restarts the app at its launcher.
 */
public abstract class CrashListener {

    /**
     * Called on the main thread with the activity that was on top when the crash happened.
     */
    public abstract void onCrash(Throwable e, @NonNull Activity activity);

    /**
     * Starts the launcher activity in a fresh task, finishes the given activity and ends this
     * process, whose main thread may already be dead after the crash.
     */
    public void recover(Activity activity) {
        // The manifest's launcher entry is preferred; SplashActivity is the fallback when the
        // package declares none.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            intent = new Intent(activity, SplashActivity.class);
        }
        // CLEAR_TASK only takes effect together with NEW_TASK. Together they drop the crashed back
        // stack and start the launcher as the root of its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        // The start request has already gone to the system, so the launcher comes up in a new
        // process after this one is killed.
        Process.killProcess(Process.myPid());
    }
}
