/*
 * Read-only update descriptor. versionCode is a primitive int that reads 0 when unset, version is
 * text, and isForce reads false when absent.
 */
package com.albenix.ai.model;

// Android 版本更新 (andriodVersionInfo); 整个对象会被 toJson 交给更新库
public class VersionUpdate {

    private int versionCode;

    private String version;

    private String downloadUrl;

    private String versionDesc;

    /**
     * The field is named isForce and its getter is isIsForce. Mapping by field name sees isForce,
     * while mapping through bean getters derives isForce from isIsForce.
     */
    private boolean isForce;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public boolean isIsForce() {
        return isForce;
    }
}
