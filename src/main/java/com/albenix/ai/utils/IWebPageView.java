package com.albenix.ai.utils;

/**
 * Callbacks a WebView host implements. startProgress receives every progress update.
 */
public interface IWebPageView {
    /**
     * 显示webview
     */
    void showWebView();

    /**
     * 隐藏webview
     */
    void hindWebView();

    /**
     * 隐藏进度条
     */
    void hindProgressBar();

    /**
     * 更新进度
     *
     * @param progress 进度
     */
    void startProgress(int progress);
}
