/*
 * Base for child fragments. onCreate sends the user back to SplashActivity when AppStatusManager
 * reports that the app was recycled; otherwise it prepares a composite for RxJava subscriptions,
 * which onDestroy disposes. onCreateView builds the root view once through the inflating initView
 * overload and keeps it in view. On every call it then runs initTitleBarNav, initView(View) and
 * initData on that view.
 */
package com.albenix.ai.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albenix.ai.common.AppStatus;
import com.albenix.ai.common.AppStatusManager;
import com.albenix.ai.module.splash.SplashActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.ListCompositeDisposable;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 子页面
 */
public abstract class BaseChildFragment extends SupportFragment {

    private ListCompositeDisposable mListCompositeDisposable;
    /**
     * Cached root view, reused across onCreateView calls for the life of this fragment instance.
     */
    protected View view = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1: 应用已被系统回收
        if (AppStatusManager.getInstance().getAppStatus() == AppStatus.STATUS_RECYCLE) {
            //重启应用
            Intent intent = new Intent(_mActivity, SplashActivity.class);
            // Restarts through the splash screen and closes the host activity. The early return
            // leaves the composite unset, so later addDisposable calls are ignored.
            startActivity(intent);
            _mActivity.finish();
            return;
        }
        if (mListCompositeDisposable == null || mListCompositeDisposable.isDisposed()) {
            mListCompositeDisposable = new ListCompositeDisposable();
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation happens only the first time. Later calls, such as when the fragment comes back
        // from the back stack, reuse the same view but still rerun the three setup hooks, so those
        // hooks must cope with running more than once.
        if (view == null) {
            view = initView(inflater, container, savedInstanceState);
        }
        initTitleBarNav(view);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListCompositeDisposable != null) {
            mListCompositeDisposable.dispose();
        }
    }

    /**
     * Ignored when onCreate returned early without a composite. After onDestroy, the disposed
     * composite disposes the new item at once.
     */
    public void addDisposable(Disposable disposable) {
        if (mListCompositeDisposable == null) {
            return;
        }
        mListCompositeDisposable.add(disposable);
    }

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View rootView);

    public abstract void initTitleBarNav(View rootView);

    public abstract void initData();
}
