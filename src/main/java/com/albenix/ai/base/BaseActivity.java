/*
 * Base for activities. onCreate runs five abstract hooks in a fixed order (layout, title bar,
 * views, data, logic), so subclasses can rely on the layout and views existing before data loading
 * starts. RxJava subscriptions passed to addDisposable are gathered in one composite and disposed
 * together in onDestroy. The base context is wrapped so resources follow the locale chosen through
 * LocaleChanger.
 */
package com.albenix.ai.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.ListCompositeDisposable;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class BaseActivity extends SupportActivity {

    /**
     * Set to this in onCreate and null before then.
     */
    protected Context mContext;
    private ListCompositeDisposable mListCompositeDisposable;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Lets LocaleChanger recreate this activity when the locale was changed while the activity
        // was not in front.
        ActivityRecreationHelper.onResume(this);
    }

    @Override
    protected void onDestroy() {
        ActivityRecreationHelper.onDestroy(this);
        super.onDestroy();
        if (mListCompositeDisposable != null) {
            mListCompositeDisposable.dispose();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Built before the hooks run so that subscriptions added from them are kept. A composite
        // already disposed by an earlier onDestroy is replaced.
        if (mListCompositeDisposable == null || mListCompositeDisposable.isDisposed()) {
            mListCompositeDisposable = new ListCompositeDisposable();
        }
        setContentView(savedInstanceState);
        initTitleBarNav();
        initView();
        initData();
        processLogic();
    }

    /**
     * 设置布局
     */
    protected abstract void setContentView(Bundle savedInstanceState);

    /**
     * 初始化 标题和导航
     */
    protected abstract void initTitleBarNav();

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 处理业务逻辑，状态恢复等操作
     */
    protected abstract void processLogic();

    /**
     * 处理订阅管理
     */
    public void addDisposable(Disposable disposable) {
        // Before onCreate there is no composite, so the disposable is dropped and never disposed
        // here. After onDestroy the composite is already disposed, and it disposes anything added
        // to it at once.
        if (mListCompositeDisposable == null) {
            return;
        }
        mListCompositeDisposable.add(disposable);
    }


}
