/*
 * WebViewClient that stops the WebView from following link navigations; finishing a page keeps the
 * default behaviour.
 */
package com.albenix.ai.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 功能：自定义WebViewClient
 */
public class MyWebViewClient extends WebViewClient {

    private IWebPageView mIWebPageView;

    public MyWebViewClient(IWebPageView iWebPageView) {
        this.mIWebPageView = iWebPageView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    /**
     * This holds for every URL, and nothing here opens the link elsewhere, so tapping a link
     * leaves the current page in place.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //返回true，WebView不加载该链接
        return true;
    }
}
