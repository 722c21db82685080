/*
 * Wraps Paper's default book as a static key-value store. init must run once with a Context before
 * any other call. After that, put writes values, get reads them back, and delete, contains and
 * deleteAll remove or check entries, all through the same Paper.book().
 */
package com.albenix.ai.utils;

import android.content.Context;

import io.paperdb.Paper;

/**
 * Desc: Paper缓存工具类
 */
public class CacheUtil {
    /** 初始化 */
    public static void init(Context context) {
        Paper.init(context);
    }

    /** 存储数据 */
    public static void put(String key, int value) {
        Paper.book().write(key, value);
    }

    public static void put(String key, long value) {
        Paper.book().write(key, value);
    }

    public static void put(String key, double value) {
        Paper.book().write(key, value);
    }

    public static void put(String key, float value) {
        Paper.book().write(key, value);
    }

    public static void put(String key, String value) {
        Paper.book().write(key, value);
    }

    public static void put(String key, Object value) {
        Paper.book().write(key, value);
    }

    /** 获取数据 */
    public static <T> T get(String key) {
        // The return type is inferred from the caller's assignment. Reading a key that was stored
        // as another type therefore fails with a cast error at the call site, not inside this
        // method.
        return Paper.book().read(key);
    }

    public static <T> T get(String key, T defaultValue) {
        // defaultValue comes back when the key has never been written or was deleted.
        return Paper.book().read(key, defaultValue);
    }

    /** 删除数据 */
    public static void delete(String key) {
        Paper.book().delete(key);
    }

    /** 是否是存在 */
    public static boolean contains(String key) {
        return Paper.book().contains(key);
    }

    /** 删除当前文件夹下的所有数据 */
    public static void deleteAll() {
        // destroy wipes every key in the default book, including keys written by other code
        // through Paper.book().
        Paper.book().destroy();
    }
}
