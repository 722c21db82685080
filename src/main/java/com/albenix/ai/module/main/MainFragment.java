/*
 * Hosts the app's four main tab pages under a bottom bar. It creates the pages on first start, or
 * picks up the ones the fragment library restored, and swaps which one is visible when a tab is
 * selected. It registers on the activity-scoped event bus when its view is created and unregisters
 * when the view is destroyed. While registered, events can switch the tab or show and hide a
 * floating ball that opens the disclaimer page. Each view creation also runs an update check.
 * Results from fragments started over this screen are passed on to the page of the current tab.
 */
package com.albenix.ai.module.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albenix.ai.R;
import com.albenix.ai.config.Configs;
import com.albenix.ai.event.FloatBallEvent;
import com.albenix.ai.event.LoginEvent;
import com.albenix.ai.event.SwitchTabEvent;
import com.albenix.ai.event.TabSelectedEvent;
import com.albenix.ai.model.VersionUpdate;
import com.albenix.ai.module.artificial.ArtificialFragment;
import com.albenix.ai.module.assets.AssetsFragment;
import com.albenix.ai.module.common.WebViewFragment;
import com.albenix.ai.module.login.LoginActivity;
import com.albenix.ai.module.mine.MineFragment;
import com.albenix.ai.module.program.ProgramFragment;
import com.albenix.ai.utils.BtnClickUtil;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.utils.PackageUtil;
import com.albenix.ai.utils.UpdateAppHttpUtil;
import com.albenix.ai.view.BottomBar;
import com.albenix.ai.view.BottomBarTab;
import com.google.gson.Gson;
import com.huxq17.floatball.FloatBallCfg;
import com.huxq17.floatball.FloatBallManager;
import com.huxq17.floatball.utils.BackGroudSeletor;
import com.huxq17.floatball.utils.DensityUtil;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends SupportFragment {

    /**
     * Tab positions. They must match the order in which initView adds tabs to the bottom bar and
     * the order of the pages in mFragments.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;

    private String TAG = this.getClass().getSimpleName();
    private BottomBar mBottomBar;
    /**
     * Indexed by the tab constants; only slots 0 to 3 are ever assigned.
     */
    private SupportFragment[] mFragments = new SupportFragment[5];
    /**
     * Created in initSinglePageFloatBall during initView and null before that.
     */
    private FloatBallManager mFloatBallManager;

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Registered against the host activity, so events posted through the same activity scope
        // reach the subscribers below. Each registration here is paired with the unregister in
        // onDestroyView.
        EventBusActivityScope.getDefault(_mActivity).register(this);
        initView(view);
        // Runs on every view creation, not only the first.
        checkUpdate();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If a ProgramFragment child already exists, the state was restored and the other three
        // pages are looked up instead of being created again.
        SupportFragment firstFragment = findChildFragment(ProgramFragment.class);
        if (firstFragment == null) {
            mFragments[FIRST] = ProgramFragment.newInstance();
            mFragments[SECOND] = ArtificialFragment.newInstance();
            mFragments[THIRD] = AssetsFragment.newInstance();
            mFragments[FOURTH] = MineFragment.newInstance();

            // Adds all four pages to the container and shows only the one at FIRST. The argument
            // order must follow the tab constants, because tab positions index mFragments.
            loadMultipleRootFragment(R.id.fl_tab_container, FIRST, mFragments[FIRST], mFragments[SECOND], mFragments[THIRD], mFragments[FOURTH]);
            // Keeps the bottom bar's highlight in line with the page that loadMultipleRootFragment
            // shows.
            mBottomBar.setCurrentItem(FIRST);
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题

            // 这里我们需要拿到mFragments的引用
            mFragments[FIRST] = firstFragment;
            // Looked up by class, so each page class must appear only once among this fragment's
            // children.
            mFragments[SECOND] = findChildFragment(ArtificialFragment.class);
            mFragments[THIRD] = findChildFragment(AssetsFragment.class);
            mFragments[FOURTH] = findChildFragment(MineFragment.class);
        }
    }

    private void initView(View view) {
        mBottomBar = view.findViewById(R.id.bottomBar);
        // The order of addItem sets the tab positions 0 to 3, which the listener below uses as
        // indexes into mFragments.
        mBottomBar
                .addItem(new BottomBarTab(_mActivity, R.mipmap.ic_program_normal, getString(R.string.program)))
                .addItem(new BottomBarTab(_mActivity, R.mipmap.ic_artificial_normal, getString(R.string.artificial)))
                .addItem(new BottomBarTab(_mActivity, R.mipmap.ic_assets_normal, getString(R.string.assets)))
                .addItem(new BottomBarTab(_mActivity, R.mipmap.ic_mine_normal, getString(R.string.mine)));

        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Shows the new page and hides the previous one before any tab-specific check.
                // Because of this, the target page is visible even when a dialog or the login
                // screen appears over it.
                showHideFragment(mFragments[position], mFragments[prePosition]);
                if (FIRST == position) {

                } else if (SECOND == position) {

                } else if (THIRD == position) {
                    // On the assets tab, an empty cached "current_activate_account" brings up a
                    // no-permission dialog. The tab stays selected underneath it.
                    String phone = CacheUtil.get("login_phone");
                    String token = CacheUtil.get("accessToken");
                    String activate = CacheUtil.get("current_activate_account");
                    if (TextUtils.isEmpty(activate)) {
                        // Touching outside does not close this dialog, so the only way out is the
                        // tv_determine button.
                        new TDialog.Builder(getFragmentManager())
                                .setLayoutRes(R.layout.dialog_no_permission)
                                .setScreenWidthAspect(_mActivity, 0.8f)
                                .setGravity(Gravity.CENTER)
                                .setTag("Dialog")
                                .setDimAmount(0.6f)
                                .setCancelableOutside(false)
                                .addOnClickListener(R.id.tv_determine)
                                .setOnViewClickListener(new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        int viewId = view.getId();
                                        if (viewId == R.id.tv_determine) {
                                            tDialog.dismiss();
                                        }
                                    }
                                })
                                .create()
                                .show();
                    }
                } else if (FOURTH == position) {
                    // The mine tab opens LoginActivity when no login phone is cached. The tab
                    // itself remains selected.
                    String phone = CacheUtil.get("login_phone");
                    if (TextUtils.isEmpty(phone)) {
                        startActivity(new Intent(_mActivity, LoginActivity.class));
                    }
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                // A second tap on the current tab posts its position so that subscribers in this
                // activity scope can react to it.
                EventBusActivityScope.getDefault(_mActivity).post(new TabSelectedEvent(position));
            }
        });

        // The manager must exist before the next line queries its menu size.
        initSinglePageFloatBall();
        // The click listener is attached only when the ball has no menu items. A ball with no menu
        // then opens the disclaimer page directly.
        if (mFloatBallManager.getMenuItemSize() == 0) {
            mFloatBallManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
                @Override
                public void onFloatBallClick() {
                    // Rapid repeated taps return early, so the disclaimer page is not started
                    // twice.
                    if (BtnClickUtil.isFastClick()) return;
                    // Started through this fragment, so the page covers the whole tabbed screen,
                    // bottom bar included.
                    startBrotherFragment(WebViewFragment.newInstance(Configs.URL_DISCLAIMER));
                }
            });
        }
    }

    private void initSinglePageFloatBall() {
        // A 45 dp ball converted to pixels for the current screen density.
        int size = DensityUtil.dip2px(_mActivity, 45);
        Drawable icon = BackGroudSeletor.getdrawble("bg_disclaimer", _mActivity);
        // Anchored at the vertical middle of the left edge.
        FloatBallCfg floatBallCfg = new FloatBallCfg(size, icon, FloatBallCfg.Gravity.LEFT_CENTER);
        floatBallCfg.setHideHalfLater(false);
        mFloatBallManager = new FloatBallManager(_mActivity, floatBallCfg);
        mFloatBallManager.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so a recreated view does not leave a second
        // subscription behind.
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
        // The next view creation shows a ball of its own, so this one goes with its view.
        mFloatBallManager.hide();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSwitchTabEvent(SwitchTabEvent event) {
        // Expects a tab position from 0 to 3, as defined by the tab constants.
        mBottomBar.setCurrentItem(event.getPosition());
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onFloatBallEvent(FloatBallEvent event) {
        // The null checks cover an event that arrives before initView has created the manager.
        if (event.isHidden()) {
            if (mFloatBallManager != null) {
                mFloatBallManager.hide();
            }
        } else {
            if (mFloatBallManager != null) {
                mFloatBallManager.show();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onLoginEvent(LoginEvent event) {

    }

    /**
     * start other BrotherFragment
     */
    public void startBrotherFragment(SupportFragment targetFragment) {
        // start pushes the target onto this fragment's stack rather than a tab page's, so it
        // appears above the bottom bar.
        start(targetFragment);
    }

    public void startBrotherFragmentForResult(SupportFragment targetFragment, int requestCode) {
        // The result comes back to onFragmentResult below, which hands it to the current tab.
        startForResult(targetFragment, requestCode);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Whichever tab is selected when the result arrives receives it, whatever page opened the
        // started fragment. For example, a result requested from the assets page goes to the mine
        // page if the user switched to that tab in the meantime.
        mFragments[mBottomBar.getCurrentItemPosition()].onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * 检查升级
     */
    private void checkUpdate() {
        // Failures during the check reach an empty exception handler, so a failed check shows
        // nothing to the user.
        new UpdateAppManager
                .Builder()
                .setActivity(_mActivity)
                .setHttpManager(new UpdateAppHttpUtil())
                .setUpdateUrl(Configs.URL_CHECK_UPDATE)
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {

                    }
                })
                .setParams(null)
                .setThemeColor(0xFFFFAC5D)
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {

                    }
                })
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        // The bean is returned unfilled if the JSON parses to null, parsing
                        // throws, or the server version code is not higher than the installed one.
                        UpdateAppBean updateApp = new UpdateAppBean();
                        //自定义对象
                        try {
                            Gson gson = new Gson();
                            VersionUpdate versionUpdate = gson.fromJson(json, VersionUpdate.class);
                            if (versionUpdate != null) {
                                int versionCode = PackageUtil.getAppVersionCode(_mActivity);
                                // Compares integer version codes, not the version name strings.
                                // For example, a server code of 12 against an installed 11 fills
                                // the bean; codes of 11 and 11 leave it blank.
                                if (versionUpdate.getVersionCode() > versionCode) {
                                    updateApp
                                            .setUpdate("Yes")//（必须）是否更新Yes,No
                                            .setNewVersion(versionUpdate.getVersion())//（必须）新版本号
                                            .setApkFileUrl(versionUpdate.getDownloadUrl())//（必须）apk下载链接
                                            .setUpdateDefDialogTitle(String.format(getString(R.string.app_name) + " 是否升级到%s版本？", versionUpdate.getVersion()))
                                            .setUpdateLog(versionUpdate.getVersionDesc())
                                            .setConstraint(versionUpdate.isIsForce());//是否强制更新
                                }

                            }
                        } catch (Exception e) {
                            // A parse failure is only printed, and the unfilled bean created above
                            // is still returned.
                            e.printStackTrace();
                        }
                        return updateApp;
                    }

                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Displays the update dialog built from the bean that parseJson filled in.
                        updateAppManager.showDialogFragment();
                    }

                    @Override
                    public void noNewApp(String error) {
                    }
                });
    }

}
