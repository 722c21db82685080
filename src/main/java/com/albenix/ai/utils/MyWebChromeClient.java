/*
 * Forwards WebView loading progress to an IWebPageView so the page owner can update its progress
 * display.
 */
package com.albenix.ai.utils;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 功能：自定义WebChromeClient
 */
public class MyWebChromeClient extends WebChromeClient {

    private IWebPageView mIWebPageView;

    public MyWebChromeClient(IWebPageView iWebPageView) {
        this.mIWebPageView = iWebPageView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // newProgress runs from 0 to 100 and is passed on unchanged.
        mIWebPageView.startProgress(newProgress);
    }
}
