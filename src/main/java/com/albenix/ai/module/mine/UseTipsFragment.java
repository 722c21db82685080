/*
 * Shows a tips text fetched from the server in one TextView, with a back action on the title bar.
 * The first lazy load sends the request through the shared Retrofit instance. The network call
 * runs on an IO thread, while the loading dialog is shown and hidden on the main thread. The reply
 * goes straight into tvTips, and the subscription is handed to addDisposable.
 */
package com.albenix.ai.module.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;
import com.wega.library.loadingDialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 使用须知: shows the text the server answers for tips.
 */
public class UseTipsFragment extends BaseChildFragment {

    private TitleBarView titleBar;
    private TextView tvTips;
    /**
     * Created on the first request and reused for every later one.
     */
    private LoadingDialog loadingDialog;

    /**
     * No arguments are needed; the empty Bundle only gives the fragment an arguments object.
     */
    public static UseTipsFragment newInstance() {
        Bundle args = new Bundle();
        UseTipsFragment fragment = new UseTipsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_use_tips, container, false);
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
        tvTips = rootView.findViewById(R.id.tv_tips);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getData();
    }

    /**
     * onNext writes into tvTips, so initView(View) must have bound it before the reply arrives.
     */
    private void getData() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        // doOnSubscribe sits after subscribeOn, so its callback runs on the thread that calls
        // subscribe here, not on the IO thread. doFinally sits after observeOn, so the dialog is
        // cancelled on the main thread after onComplete, after onError, or on disposal.
        RetrofitFactory.getRetrofit().create(ApiService.class).tips()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        loadingDialog.cancel();
                    }
                })
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // If the subscription is disposed through addDisposable, doFinally still
                        // runs and closes the dialog.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String tips) {
                        // The tips come as plain text (the scalars converter hands the body over as is).
                        tvTips.setText(tips);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error tvTips keeps its previous text; the throwable goes to
                        // NetworkExceptionUtil.parseThrowable with the activity as context.
                        e.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    // The single reply has already arrived in onNext, so nothing is left to do
                    // here.
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Nothing to load here; the data comes from getData on lazy init.
     */
    @Override
    public void initData() {

    }
}
