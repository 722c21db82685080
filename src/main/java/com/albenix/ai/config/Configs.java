/*
 * Keeps the WeChat app id, the server base address, banner image URLs, an update-check endpoint,
 * bundled help pages and avatar locations as static strings.
 */
package com.albenix.ai.config;

public class Configs {

    /**
     * These fields are public static but not final, so any code can reassign them at run time and
     * later reads see the new value.
     */
    public static String WECHATAPP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Several URLs below repeat this prefix as literal text instead of building on HOST, so
     * changing HOST alone does not change them.
     */
    public static String HOST = "http://app.example/api/fs/client/";

    public static String URL_BANNER1 = "https://app.example/images/banner/banner1.png";

    public static String URL_BANNER2 = "https://app.example/images/banner/banner2.png";

    public static String URL_BANNER3 = "https://app.example/images/banner/banner3.png";

    public static String URL_BANNER4 = "https://app.example/images/banner/banner4.png";

    public static String URL_BANNER5 = "https://app.example/images/banner/banner5.png";

    public static String URL_BANNER6 = "https://app.example/images/banner/banner6.png";


    public static String URL_CHECK_UPDATE = "http://app.example/api/fs/client/andriodVersionInfo";

    public static String URL_DISCLAIMER = "file:///android_asset/disclaimer.html";

    public static String URL_HELP = "file:///android_asset/help.html";

    public static String DEFAULT_AVATAR = "http://app.example/api/fs/client/avatar/";

    public static String DEFAULT_AVATAR2 = "http://app.example/images/userAvatar/default.png";

    public static String COPLATFORM = "http://app.example/api/fs/client/coPlatform";





}
