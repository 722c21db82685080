/*
 * Loads the url passed to newInstance once, on the first lazy init, and drives its progress bar
 * from callbacks of the web clients, which reach it through the IWebPageView methods.
 * startProgress is the central switch: below 100 it shows and advances the bar, and at 100 or
 * above it hides the bar and shows the page. The WebView is stopped and destroyed when the
 * fragment is destroyed.
 */
package com.albenix.ai.module.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.utils.IWebPageView;
import com.albenix.ai.utils.MyWebChromeClient;
import com.albenix.ai.utils.MyWebViewClient;

/**
 * Shows one page (a local asset or a web address) in a WebView, with a progress bar while it
 * loads.
 */
public class WebViewFragment extends BaseChildFragment implements IWebPageView {

    /**
     * Argument key shared by newInstance, which stores the url, and onLazyInitView, which reads it
     * back.
     */
    private static final String KEY_URL = "url";

    private TitleBarView titleBar;
    private ProgressBar progressBar;
    private WebView webView;

    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void initTitleBarNav(View rootView) {
        titleBar = rootView.findViewById(R.id.titleBar);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    public void initView(View rootView) {
        progressBar = rootView.findViewById(R.id.progressBar);
        webView = rootView.findViewById(R.id.webView);
        // The maximum is 100 to match the threshold in startProgress, where 100 counts as done.
        progressBar.setMax(100);
        // Progress comes through MyWebChromeClient; MyWebViewClient keeps links from navigating away.
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.setWebChromeClient(new MyWebChromeClient(this));
    }

    /**
     * The page is loaded once, the first time the screen is shown.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        // Missing arguments, a null url or an empty one all load nothing and only remove the bar.
        if (TextUtils.isEmpty(url)) {
            hindProgressBar();
            return;
        }
        // The page stays visible while it loads; the bar above it shows the progress.
        startProgress(0);
        webView.loadUrl(url);
    }

    @Override
    public void initData() {

    }

    @Override
    public void showWebView() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hindWebView() {
        // INVISIBLE keeps the page's space in the layout, whereas the progress bar uses GONE and
        // gives its space up.
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hindProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * At 100 the bar goes away and the page is shown.
     */
    @Override
    public void startProgress(int progress) {
        if (progress >= 100) {
            hindProgressBar();
            showWebView();
            return;
        }
        // Example: 45 makes the bar visible at 45 of 100, and a later 100 removes it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

    @Override
    public void onDestroy() {
        // The view may never have been created, in which case there is nothing to release;
        // stopping first ends any load before the WebView is destroyed.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
