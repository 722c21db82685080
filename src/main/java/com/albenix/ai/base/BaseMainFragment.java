/*
 * Base for top-level fragments. It runs the same recycled-app restart check and RxJava
 * subscription handling as the child fragment base. It also adds a press-back-twice-to-exit rule
 * in onBackPressedSupport.
 */
package com.albenix.ai.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.albenix.ai.R;
import com.albenix.ai.common.AppStatus;
import com.albenix.ai.common.AppStatusManager;
import com.albenix.ai.module.splash.SplashActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.ListCompositeDisposable;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 主页面
 */
public abstract class BaseMainFragment extends SupportFragment {

    private ListCompositeDisposable mListCompositeDisposable;
    /**
     * Window, in milliseconds, within which a second back press exits.
     */
    private static final long WAIT_TIME = 2000L;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint.
     */
    private long TOUCH_TIME = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1: 应用已被系统回收
        if (AppStatusManager.getInstance().getAppStatus() == AppStatus.STATUS_RECYCLE) {
            //重启应用
            Intent intent = new Intent(_mActivity, SplashActivity.class);
            startActivity(intent);
            _mActivity.finish();
            // The early return leaves no composite, so addDisposable is a no-op for this instance.
            return;
        }
        if (mListCompositeDisposable == null || mListCompositeDisposable.isDisposed()) {
            mListCompositeDisposable = new ListCompositeDisposable();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListCompositeDisposable != null) {
            mListCompositeDisposable.dispose();
        }
    }

    public void addDisposable(Disposable disposable) {
        if (mListCompositeDisposable == null) {
            return;
        }
        mListCompositeDisposable.add(disposable);
    }


    @Override
    public boolean onBackPressedSupport() {
        // Example: a press at 10000 ms is stored. A second press at 11500 gives 1500 < 2000 and
        // finishes the activity, while one at 12500 gives 2500, which resets the timestamp and
        // shows the hint again.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            _mActivity.finish();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            Toast.makeText(_mActivity, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
        }
        // Always true, so Fragmentation never pops the fragment or finishes the activity on its
        // own.
        return true;
    }
}
