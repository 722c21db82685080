/*
 * Creates one shared instance on first request and keeps a single int status that callers
 * overwrite through the setter and read through the getter. Nothing here checks the value passed
 * in.
 */
package com.albenix.ai.common;

/**
 * Holds the app status for the process. It starts as STATUS_RECYCLE, so a process the system
 * recreated reads -1 until SplashActivity sets STATUS_NORMAL.
 */
public class AppStatusManager {

    /**
     * Volatile, so a thread that finds a non-null reference outside the lock also sees a fully
     * built object.
     */
    private static volatile AppStatusManager instance;

    private int appStatus = AppStatus.STATUS_RECYCLE;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        if (instance == null) {
            synchronized (AppStatusManager.class) {
                // Checked a second time inside the lock because another thread may have created
                // the instance while this one waited. Without this check a second object could be
                // built.
                if (instance == null) {
                    instance = new AppStatusManager();
                }
            }
        }
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
