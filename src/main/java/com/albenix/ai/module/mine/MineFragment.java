/*
 * Shows the user's profile screen: avatar and phone, joined trading accounts, candidate accounts
 * that may join, and accounts without a source together with their summed net value. The login
 * state cached in CacheUtil is checked in onLazyInitView, onSupportVisible and onLoginEvent, and
 * decides whether the screen is cleared or getData runs, which fetches the profile and refills
 * three adapters. Join and leave actions go through TDialog prompts to join or disjoin, and their
 * success dialogs call getData again. The current account is shared through the
 * current_activate_account cache keys. Events arrive on the activity-scoped EventBus, registered
 * in onCreateView and unregistered in onDestroyView.
 */
package com.albenix.ai.module.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.ui.view.radius.RadiusEditText;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseMainFragment;
import com.albenix.ai.config.Configs;
import com.albenix.ai.event.LoginEvent;
import com.albenix.ai.event.LogoutEvent;
import com.albenix.ai.event.RefreshAvatarEvent;
import com.albenix.ai.event.RefreshDataEvent;
import com.albenix.ai.model.JoinResult;
import com.albenix.ai.model.Profile;
import com.albenix.ai.model.SingleSuccessResult;
import com.albenix.ai.module.common.WebViewFragment;
import com.albenix.ai.module.login.LoginActivity;
import com.albenix.ai.module.login.LogoutFragment;
import com.albenix.ai.module.main.MainFragment;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.utils.DoubleOperationUtil;
import com.albenix.ai.utils.ImageUtil;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;
import com.albenix.ai.utils.UIHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.wega.library.loadingDialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的
 */
public class MineFragment extends BaseMainFragment implements View.OnClickListener {

    private TitleBarView titleBar;
    private SmartRefreshLayout refreshLayout;
    private ImageView ivAvatar;
    private TextView tvPhoneNumber;
    private RadiusTextView tvBindPhoneNumber;
    private TextView tvAddAccount;
    private TextView tvCurrentTradingAccount;
    private TextView joinedAccount;
    private RecyclerView recyclerviewJoinedAccount;
    private TextView unjoinedAccount;
    private RecyclerView recyclerviewUnjoinedAccount;
    private TextView tvTotalNetValue;
    private RecyclerView recyclerview;
    /**
     * Rows of the lower section. All except llytJoinedAccount send their clicks to onClick;
     * llytJoinedAccount is only shown or hidden together with the joined-account list.
     */
    private LinearLayout llytContactCustomerService, llytSettingCenter, llytHelp, llytUseTips, llytJoinedAccount;

    /**
     * Backs the joined-account list. getData replaces its rows in place and clearData empties
     * them, and its child clicks drive switching the current account, renewal and leaving.
     */
    private AccountsBeanQuickAdapter accountsBeanQuickAdapter;
    /**
     * Backs the list of candidate accounts that may join; its child clicks start the join flow.
     */
    private CandidatesBeanQuickAdapter candidatesBeanQuickAdapter;
    /**
     * Backs the list of accounts without a source; getData also sums their equities into
     * tvTotalNetValue.
     */
    private NoSourceAccountBeanQuickAdapter noSourceAccountBeanQuickAdapter;

    /**
     * Progress dialog for running requests. It is created lazily by onLazyInitView,
     * onSupportVisible or onLoginEvent and cancelled in onDestroyView.
     */
    private LoadingDialog loadingDialog;

    /**
     * Set to true once getData has applied a profile response.
     */
    private boolean isLoad = false;

    /**
     * The account getData settled on as current. An empty string means none, and so does the
     * R.string.no text shown in tvCurrentTradingAccount.
     */
    private String currentTradingAccount = "";

    /**
     * Creates the fragment with an empty argument bundle; the fragment reads no arguments back.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        // This registration must stay paired with the unregister in onDestroyView, so that each
        // created view is registered exactly once.
        EventBusActivityScope.getDefault(_mActivity).register(this);
        titleBar = rootView.findViewById(R.id.titleBar);
        titleBar.setTitleMainText(R.string.mine);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        ivAvatar = rootView.findViewById(R.id.iv_avatar);
        tvPhoneNumber = rootView.findViewById(R.id.tv_phone_number);
        tvBindPhoneNumber = rootView.findViewById(R.id.tv_bind_phone_number);
        tvAddAccount = rootView.findViewById(R.id.tv_add_account);
        tvCurrentTradingAccount = rootView.findViewById(R.id.tv_current_trading_account);
        joinedAccount = rootView.findViewById(R.id.joined_account);
        recyclerviewJoinedAccount = rootView.findViewById(R.id.recyclerview_joined_account);
        unjoinedAccount = rootView.findViewById(R.id.unjoined_account);
        recyclerviewUnjoinedAccount = rootView.findViewById(R.id.recyclerview_unjoined_account);
        tvTotalNetValue = rootView.findViewById(R.id.tv_total_net_value);
        recyclerview = rootView.findViewById(R.id.recyclerview);
        llytContactCustomerService = rootView.findViewById(R.id.llyt_contact_customer_service);
        llytSettingCenter = rootView.findViewById(R.id.llyt_setting_center);
        llytHelp = rootView.findViewById(R.id.llyt_help);
        llytUseTips = rootView.findViewById(R.id.llyt_use_tips);
        llytJoinedAccount = rootView.findViewById(R.id.llyt_joined_account);

        // Nested scrolling is off on all three lists, so they lay out in full and move with the
        // surrounding refresh layout instead of scrolling on their own.
        recyclerview.setNestedScrollingEnabled(false);
        recyclerviewJoinedAccount.setNestedScrollingEnabled(false);
        recyclerviewUnjoinedAccount.setNestedScrollingEnabled(false);

        // Pull-to-refresh only re-runs getData. The listener can fire only after a login check has
        // enabled refresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });

        // Refresh, over-scroll drag and load-more all start disabled. The login checks turn
        // refresh and drag on only when both a login phone and an access token are cached;
        // load-more is never enabled in this class.
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        recyclerviewJoinedAccount.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerviewJoinedAccount.setItemAnimator(new DefaultItemAnimator());
        // Each adapter starts with null data, and BaseQuickAdapter then keeps its own empty list.
        // getData and clearData later clear and refill that list in place through
        // adapter.getData().
        accountsBeanQuickAdapter = new AccountsBeanQuickAdapter(R.layout.item_joined_account2, null);
        recyclerviewJoinedAccount.setAdapter(accountsBeanQuickAdapter);

        recyclerviewUnjoinedAccount.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerviewUnjoinedAccount.setItemAnimator(new DefaultItemAnimator());
        candidatesBeanQuickAdapter = new CandidatesBeanQuickAdapter(R.layout.item_unjoined_account, null);
        recyclerviewUnjoinedAccount.setAdapter(candidatesBeanQuickAdapter);

        recyclerview.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        noSourceAccountBeanQuickAdapter = new NoSourceAccountBeanQuickAdapter(R.layout.item_all_order_management, null);
        recyclerview.setAdapter(noSourceAccountBeanQuickAdapter);

        // Handles the three tappable children of a joined-account row: the account name, the
        // renewal button and the leave button.
        accountsBeanQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem yields null for a position outside the current rows, so a stale click
                // shows a data-error toast instead of acting.
                Profile.AccountsBean accountsBean = accountsBeanQuickAdapter.getItem(position);
                if(accountsBean == null) {
                    UIHelper.showToast(_mActivity, getString(R.string.data_error));
                    return;
                }
                // Tapping an account makes it current, with one exception. If its remaining days
                // are exactly the string "0", the pay-type screen opens for that account and the
                // current account stays unchanged.
                if(view.getId() == R.id.tv_account) {
                    if(TextUtils.equals("0", accountsBean.getRemainDay())) {
                        ((MainFragment) getParentFragment()).startBrotherFragment(PayTypeFragment.newInstance(accountsBean.getAccount()));
                        return;
                    }
                    // The tapped account is shown and written to the shared cache keys. A null
                    // from leaves whatever from value was cached before. The following getData
                    // then keeps this account, because the label is non-empty and the cached
                    // account appears in the new list.
                    tvCurrentTradingAccount.setText(accountsBean.getAccount());
                    CacheUtil.put("current_activate_account", accountsBean.getAccount());
                    CacheUtil.put("current_activate_account_remain_day", accountsBean.getRemainDay());
                    if(accountsBean.getFrom() != null) {
                        CacheUtil.put("current_activate_account_from", accountsBean.getFrom());
                    }
                    getData();
                } else if(view.getId() == R.id.tv_renewal_fee) {
                    if(TextUtils.isEmpty(accountsBean.getFrom())) {
                        return;
                    }
                    ((MainFragment) getParentFragment()).startBrotherFragment(PayTypeFragment.newInstance(accountsBean.getAccount()));
                } else if(view.getId() == R.id.tv_exit_the_community) {
                    if(TextUtils.equals("止损退出", accountsBean.getStatus())) {
                        disjoin(accountsBean.getAccount());
                    } else {
                        new TDialog.Builder(getFragmentManager())
                                .setLayoutRes(R.layout.dialog_general)
                                .setScreenWidthAspect(_mActivity, 0.8f)
                                .setGravity(Gravity.CENTER)
                                .setTag("Dialog")
                                .setDimAmount(0.6f)
                                .setCancelableOutside(false)
                                .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                                .setOnBindViewListener(new OnBindViewListener() {
                                    @Override
                                    public void bindView(BindViewHolder viewHolder) {
                                        viewHolder.setText(R.id.tv_title, R.string.determined_to_withdraw_from_fanghao_community);
                                        viewHolder.setText(R.id.tv_content, R.string.determined_to_withdraw_from_fanghao_community_content);
                                    }
                                })
                                .setOnViewClickListener(new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        // Both buttons close the dialog; only tv_determine goes on
                                        // to leave.
                                        switch (view.getId()) {
                                            case R.id.tv_cancel:
                                                tDialog.dismiss();
                                                break;
                                            case R.id.tv_determine:
                                                tDialog.dismiss();
                                                disjoin(accountsBean.getAccount());
                                                break;
                                        }
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }
        });

        // Handles the join button of a candidate row. The adapter registers this click only for
        // statuses other than the one literal it checks.
        candidatesBeanQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Profile.CandidatesBean candidatesBean = candidatesBeanQuickAdapter.getItem(position);
                if(candidatesBean == null) {
                    UIHelper.showToast(_mActivity, getString(R.string.data_error));
                    return;
                }
                if(view.getId() == R.id.tv_join_the_community) {
                    // The value of from picks one of three paths. "outter" opens the password
                    // dialog directly. Any other non-null from first shows the must-read dialog
                    // and passes from on. A null from shows the same dialog but passes an empty
                    // string, which join treats like any value other than "outter".
                    if(candidatesBean.getFrom() != null) {
                        if(TextUtils.equals("outter", candidatesBean.getFrom())) {
                            joinDialog(candidatesBean.getAccount(), candidatesBean.getFrom());
                        } else {
                            new TDialog.Builder(getFragmentManager())
                                    .setLayoutRes(R.layout.dialog_general)
                                    .setScreenWidthAspect(_mActivity, 0.8f)
                                    .setGravity(Gravity.CENTER)
                                    .setTag("Dialog")
                                    .setDimAmount(0.6f)
                                    .setCancelableOutside(false)
                                    .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                                    .setOnBindViewListener(new OnBindViewListener() {
                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            viewHolder.setText(R.id.tv_title, R.string.joining_fanghao_community_must_read);
                                            viewHolder.setText(R.id.tv_content, R.string.joining_fanghao_community_must_read_content);
                                        }
                                    })
                                    .setOnViewClickListener(new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            // Cancel only closes the dialog; confirm closes it and
                                            // opens the password dialog.
                                            switch (view.getId()) {
                                                case R.id.tv_cancel:
                                                    tDialog.dismiss();
                                                    break;
                                                case R.id.tv_determine:
                                                    tDialog.dismiss();
                                                    joinDialog(candidatesBean.getAccount(), candidatesBean.getFrom());
                                                    break;
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    } else {
                        new TDialog.Builder(getFragmentManager())
                                .setLayoutRes(R.layout.dialog_general)
                                .setScreenWidthAspect(_mActivity, 0.8f)
                                .setGravity(Gravity.CENTER)
                                .setTag("Dialog")
                                .setDimAmount(0.6f)
                                .setCancelableOutside(false)
                                .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                                .setOnBindViewListener(new OnBindViewListener() {
                                    @Override
                                    public void bindView(BindViewHolder viewHolder) {
                                        viewHolder.setText(R.id.tv_title, R.string.joining_fanghao_community_must_read);
                                        viewHolder.setText(R.id.tv_content, R.string.joining_fanghao_community_must_read_content);
                                    }
                                })
                                .setOnViewClickListener(new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        switch (view.getId()) {
                                            case R.id.tv_cancel:
                                                tDialog.dismiss();
                                                break;
                                            case R.id.tv_determine:
                                                tDialog.dismiss();
                                                joinDialog(candidatesBean.getAccount(), "");
                                                break;
                                        }
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }
        });

        // Each view listed here sends its clicks to onClick; row clicks inside the lists go
        // through the adapter listeners above instead.
        tvBindPhoneNumber.setOnClickListener(this);
        llytContactCustomerService.setOnClickListener(this);
        llytSettingCenter.setOnClickListener(this);
        llytHelp.setOnClickListener(this);
        llytUseTips.setOnClickListener(this);
        tvAddAccount.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels any open loading dialog and leaves the activity-scoped bus, undoing the
        // registration made in onCreateView.
        super.onDestroyView();
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }

    /**
     * Runs when a login is posted. It re-reads the cached phone and token, then either resets the
     * screen, or enables refresh, shows the phone and the sign-out label, and fetches the profile.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        String loginPhone = CacheUtil.get("login_phone");
        String accessToken = CacheUtil.get("accessToken");
        // Login counts as present only when both the phone and the token are non-empty; otherwise
        // the screen is cleared and pull-to-refresh is turned off.
        if(TextUtils.isEmpty(loginPhone) || TextUtils.isEmpty(accessToken)) {
            clearData();
            refreshLayout.setEnableOverScrollDrag(false);
            refreshLayout.setEnableRefresh(false);
            return;
        }
        // loadingDialog is created here too, because getData uses it and a login event can arrive
        // before either lifecycle hook has created it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        tvPhoneNumber.setText(getString(R.string.bind_phone_number_colon) + loginPhone);
        tvBindPhoneNumber.setText(R.string.sign_out);
        getData();
    }

    /**
     * A logout resets the views and adapters only. The refresh flags keep their current values
     * until the next login check runs.
     */
    @Subscribe
    public void onLogoutEvent(LogoutEvent event) {
        clearData();
    }

    /**
     * Reloads the avatar from Configs.DEFAULT_AVATAR with the cached phone appended, the same
     * address getData builds. If no phone is cached, string concatenation appends the text "null".
     */
    @Subscribe
    public void onRefreshAvatarEvent(RefreshAvatarEvent event) {
        String phone = CacheUtil.get("login_phone");
        String avatar = Configs.DEFAULT_AVATAR + phone;
        ImageUtil.loadImg(_mActivity, avatar, ivAvatar);
    }

    /**
     * Lazy-init callback. It makes sure loadingDialog exists, then applies the same login check as
     * onLoginEvent and fetches the profile when the user is logged in.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        String phone = CacheUtil.get("login_phone");
        String accessToken = CacheUtil.get("accessToken");
        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(accessToken)) {
            clearData();
            refreshLayout.setEnableOverScrollDrag(false);
            refreshLayout.setEnableRefresh(false);
            return;
        }
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        tvPhoneNumber.setText(getString(R.string.bind_phone_number_colon) + phone);
        tvBindPhoneNumber.setText(R.string.sign_out);
        getData();
    }

    /**
     * Runs each time the fragment becomes visible. While logged in it re-fetches the profile on
     * every return; if the login data has been removed in the meantime, it resets the screen.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        String phone = CacheUtil.get("login_phone");
        String accessToken = CacheUtil.get("accessToken");
        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(accessToken)) {
            clearData();
            refreshLayout.setEnableOverScrollDrag(false);
            refreshLayout.setEnableRefresh(false);
            return;
        }
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        tvPhoneNumber.setText(getString(R.string.bind_phone_number_colon) + phone);
        tvBindPhoneNumber.setText(R.string.sign_out);
        getData();
    }

    /**
     * Dispatches clicks from the header button and the section rows. New screens open through the
     * parent, which is cast to MainFragment and asked to startBrotherFragment.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bind_phone_number:
                // The same button reads either bind or sign out, but the branch follows the cached
                // login phone, not the label. With no phone LoginActivity starts; otherwise the
                // logout screen opens.
                String loginPhone = CacheUtil.get("login_phone");
                if(TextUtils.isEmpty(loginPhone)) {
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else {
                    ((MainFragment) getParentFragment()).startBrotherFragment(LogoutFragment.newInstance());
                }
                break;
            case R.id.llyt_contact_customer_service:
                // Customer-service dialog. tv_determine closes it. The hotline button leaves it
                // open and fires ACTION_DIAL, which opens the dialer with the number filled in but
                // does not place the call.
                new TDialog.Builder(getFragmentManager())
                        .setLayoutRes(R.layout.dialog_contact_customer_service)
                        .setScreenWidthAspect(_mActivity, 0.8f)
                        .setGravity(Gravity.CENTER)
                        .setTag("Dialog")
                        .setDimAmount(0.6f)
                        .setCancelableOutside(false)
                        .addOnClickListener(R.id.tv_consumer_hotline, R.id.tv_determine)
                        .setOnViewClickListener(new OnViewClickListener() {
                            @Override
                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                switch (view.getId()) {
                                    case R.id.tv_determine:
                                        tDialog.dismiss();
                                        break;
                                    case R.id.tv_consumer_hotline:
                                        // The number comes from a string resource and is prefixed
                                        // with the tel scheme.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + getString(R.string.consumer_hotline_phone)));
                                        startActivity(intent);
                                        break;
                                }
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.llyt_setting_center:
                // Settings require a cached access token; without one the login screen opens
                // instead. This check looks only at the token, while the header button looks only
                // at the phone.
                String accessToken = CacheUtil.get("accessToken");
                if(TextUtils.isEmpty(accessToken)) {
                    Intent intent = new Intent(_mActivity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                ((MainFragment) getParentFragment()).startBrotherFragment(SettingCenterFragment.newInstance());
                break;
            case R.id.llyt_help:
                ((MainFragment) getParentFragment()).startBrotherFragment(WebViewFragment.newInstance(Configs.URL_HELP));
                break;
            case R.id.llyt_use_tips:
                ((MainFragment) getParentFragment()).startBrotherFragment(UseTipsFragment.newInstance());
                break;
            case R.id.tv_add_account:
                ((MainFragment) getParentFragment()).startBrotherFragment(AddAccountFragment.newInstance());
                break;
        }
    }

    /**
     * Shows the trading-password dialog for one account. On confirm with a non-empty password it
     * calls join with the account, the password and from. Unlike the other dialogs in this class,
     * this one can be closed by tapping outside it.
     */
    private void joinDialog(String account, String from) {
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_enter_password)
                .setScreenWidthAspect(_mActivity, 0.8f)
                .setGravity(Gravity.CENTER)
                .setTag("Dialog")
                .setDimAmount(0.6f)
                .setCancelableOutside(true)
                .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        // The account is filled into the title through String.format on the
                        // resource string.
                        viewHolder.setText(R.id.tv_title, String.format(getString(R.string.please_enter_transaction_password), account));
                    }
                })
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                tDialog.dismiss();
                                break;
                            case R.id.tv_determine:
                                String password = ((RadiusEditText) viewHolder.getView(R.id.tv_password)).getText().toString();
                                // An empty password repeats the prompt as a toast and returns
                                // without closing the dialog, so the user can type again.
                                if(TextUtils.isEmpty(password)) {
                                    UIHelper.showToast(_mActivity, String.format(getString(R.string.please_enter_transaction_password), account));
                                    return;
                                }
                                // join is started before the dialog closes; the request runs
                                // asynchronously either way.
                                join(account, password, from);
                                tDialog.dismiss();
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Loads the profile for the cached phone and token and applies it to the header, the three
     * lists, the net-value total and the shared current-account cache keys. Pull-to-refresh,
     * switching accounts, login, visibility and confirming a successful join or leave all end
     * here.
     */
    private void getData() {
        String phone = CacheUtil.get("login_phone");
        String accessToken = CacheUtil.get("accessToken");
        // A service proxy is created from RetrofitFactory.getRetrofit() on every call.
        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
        apiService.profile(phone, accessToken)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // This runs on the thread that calls subscribe, the main thread here,
                        // because subscribeOn sits above this operator. That is why the dialog can
                        // be touched here.
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after success, error or disposal. It stops the refresh spinner and
                        // closes the loading dialog after 200 ms, and skips both when the fragment
                        // is detached.
                        if(!isDetached()) {
                            if(refreshLayout != null) {
                                refreshLayout.finishRefresh(true);
                            }
                            if(loadingDialog != null) {
                                loadingDialog.cancelDelay(200, null);
                            }
                        }
                    }
                })
                .subscribe(new Observer<Profile>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is handed to addDisposable of the base class.
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Profile entity) {
                        isLoad = true;
                        // Any successful response shows the add-account entry; clearData hides it
                        // again.
                        tvAddAccount.setVisibility(View.VISIBLE);
                        // The avatar address is Configs.DEFAULT_AVATAR followed by the phone read
                        // when this getData call started.
                        String avatar = Configs.DEFAULT_AVATAR + phone;
                        ImageUtil.loadImg(_mActivity, avatar, ivAvatar);
                        // 已加入社区
                        if(entity.getAccounts() != null && entity.getAccounts().size() > 0) {
                            // joinedAccount is the empty-state label, so it hides while
                            // llytJoinedAccount and the list show the new rows.
                            joinedAccount.setVisibility(View.GONE);
                            llytJoinedAccount.setVisibility(View.VISIBLE);
                            recyclerviewJoinedAccount.setVisibility(View.VISIBLE);
                            accountsBeanQuickAdapter.getData().clear();
                            accountsBeanQuickAdapter.getData().addAll(entity.getAccounts());
                            accountsBeanQuickAdapter.notifyDataSetChanged();

                            // The current account is settled from the label and the cache, and a
                            // label reading R.string.no counts as none. With no current account,
                            // the first account becomes current and is cached. Otherwise the
                            // cached account is looked up in the new list: if it is missing, the
                            // first account takes over; if present, it stays and only its
                            // remaining days are refreshed. Example: with accounts A and B and B
                            // cached and shown, B stays current; with C cached, A becomes current.
                            currentTradingAccount = tvCurrentTradingAccount.getText().toString().trim();
                            if(TextUtils.equals(getString(R.string.no), currentTradingAccount)) {
                                currentTradingAccount = "";
                            }
                            if(TextUtils.isEmpty(currentTradingAccount)) {
                                tvCurrentTradingAccount.setText(entity.getAccounts().get(0).getAccount());
                                currentTradingAccount = entity.getAccounts().get(0).getAccount();
                                CacheUtil.put("current_activate_account", entity.getAccounts().get(0).getAccount());
                                CacheUtil.put("current_activate_account_remain_day", entity.getAccounts().get(0).getRemainDay());
                                // The from key is written only when non-null; otherwise the
                                // previously cached from is left as it was.
                                if(entity.getAccounts().get(0).getFrom() != null) {
                                    CacheUtil.put("current_activate_account_from", entity.getAccounts().get(0).getFrom());
                                }
                            } else {
                                String account = CacheUtil.get("current_activate_account");
                                List<String> accounts = new ArrayList<>();
                                for (Profile.AccountsBean accountsBean : entity.getAccounts()) {
                                    accounts.add(accountsBean.getAccount());
                                }
                                if(!accounts.contains(account)) {
                                    tvCurrentTradingAccount.setText(entity.getAccounts().get(0).getAccount());
                                    currentTradingAccount = entity.getAccounts().get(0).getAccount();
                                    CacheUtil.put("current_activate_account", entity.getAccounts().get(0).getAccount());
                                    CacheUtil.put("current_activate_account_remain_day", entity.getAccounts().get(0).getRemainDay());
                                    if(entity.getAccounts().get(0).getFrom() != null) {
                                        CacheUtil.put("current_activate_account_from", entity.getAccounts().get(0).getFrom());
                                    }
                                } else {
                                    // Overwrites the cached remaining days from the row of this
                                    // response that matches the cached account; the account and
                                    // from keys stay untouched.
                                    for (Profile.AccountsBean accountsBean : entity.getAccounts()) {
                                        if(TextUtils.equals(account, accountsBean.getAccount())) {
                                            CacheUtil.put("current_activate_account_remain_day", accountsBean.getRemainDay());
                                        }
                                    }
                                }
                            }
                        }
                        // 未加入社区
                        else {
                            // With no joined accounts, the empty label shows and the current label
                            // reads R.string.no. All three current-account cache keys are deleted,
                            // so the cache holds no current account.
                            joinedAccount.setVisibility(View.VISIBLE);
                            llytJoinedAccount.setVisibility(View.GONE);
                            recyclerviewJoinedAccount.setVisibility(View.GONE);
                            tvCurrentTradingAccount.setText(R.string.no);
                            CacheUtil.delete("current_activate_account");
                            CacheUtil.delete("current_activate_account_remain_day");
                            CacheUtil.delete("current_activate_account_from");
                        }
                        // 欲加入社区
                        if(entity.getCandidates() != null && entity.getCandidates().size() > 0) {
                            // When candidates are present, they replace the list's rows; with
                            // none, only the visibility switches to the empty label.
                            unjoinedAccount.setVisibility(View.GONE);
                            recyclerviewUnjoinedAccount.setVisibility(View.VISIBLE);
                            candidatesBeanQuickAdapter.getData().clear();
                            candidatesBeanQuickAdapter.getData().addAll(entity.getCandidates());
                            candidatesBeanQuickAdapter.notifyDataSetChanged();
                        } else {
                            unjoinedAccount.setVisibility(View.VISIBLE);
                            recyclerviewUnjoinedAccount.setVisibility(View.GONE);
                        }
                        // 无源账户
                        double equity = 0;
                        // The total adds each equity that parses as a double, using
                        // DoubleOperationUtil.add; null or non-numeric values add nothing. It
                        // shows only when the list is non-empty. Example: equities "100.5", null
                        // and "20.25" give 120.75, shown as "120.75 USD"; a single "5" gives "5.00
                        // USD".
                        if(entity.getNoSourceAccount() != null && entity.getNoSourceAccount().size() > 0) {
                            tvTotalNetValue.setVisibility(View.VISIBLE);
                            for (Profile.NoSourceAccountBean noSourceAccountBean : entity.getNoSourceAccount()) {
                                if(noSourceAccountBean.getEquity() != null) {
                                    try {
                                        equity = DoubleOperationUtil.add(equity, Double.parseDouble(noSourceAccountBean.getEquity()));
                                    } catch (NumberFormatException e) {
                                        // A blank or non-numeric equity adds nothing; its row shows it as received.
                                    }
                                }
                            }
                            // The pattern always prints two decimals, rounding in DecimalFormat's
                            // default half-even mode. If formatting throws, the raw double is
                            // printed instead.
                            DecimalFormat df = new DecimalFormat("0.00");
                            try {
                                tvTotalNetValue.setText(getString(R.string.total_net_value_colon) + df.format(equity) + " USD");
                            } catch (Exception e) {
                                tvTotalNetValue.setText(getString(R.string.total_net_value_colon) + equity + " USD");
                            }
                        } else {
                            tvTotalNetValue.setVisibility(View.GONE);
                        }
                        // The rows are cleared even when the list is null, so a response without
                        // this list empties it.
                        noSourceAccountBeanQuickAdapter.getData().clear();
                        if(entity.getNoSourceAccount() != null) {
                            noSourceAccountBeanQuickAdapter.getData().addAll(entity.getNoSourceAccount());
                        }
                        noSourceAccountBeanQuickAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors are printed and passed with the activity to
                        // NetworkExceptionUtil.parseThrowable. onNext never runs, so the screen
                        // keeps its previous contents.
                        t.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Binds a joined-account row: logo, account, remaining days or the long-time text, and the
     * status shown on the leave button. It also registers which children report clicks to the
     * listener set in onCreateView.
     */
    class AccountsBeanQuickAdapter extends BaseQuickAdapter<Profile.AccountsBean, BaseViewHolder> {

        public AccountsBeanQuickAdapter(@LayoutRes int layoutResId, @Nullable List<Profile.AccountsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Profile.AccountsBean item) {
            ImageView ivAvatar = helper.getView(R.id.iv_avatar);
            ImageUtil.loadImg(_mActivity, item.getLogo(), ivAvatar);
            helper.setText(R.id.tv_account, item.getAccount());
            RadiusTextView tvRenewalFee = helper.getView(R.id.tv_renewal_fee);
            // An empty from shows R.string.long_time in place of remaining days and disables
            // renewal. This matches the early return in the renewal click handler.
            if(TextUtils.isEmpty(item.getFrom())) {
                helper.setText(R.id.tv_remain_day, R.string.long_time);
                tvRenewalFee.setEnabled(false);
            } else {
                helper.setText(R.id.tv_remain_day, item.getRemainDay());
                tvRenewalFee.setEnabled(true);
            }
            helper.setText(R.id.tv_exit_the_community, item.getStatus());
            helper.addOnClickListener(R.id.tv_account);
            helper.addOnClickListener(R.id.tv_dead_line_status);
            // The leave button reports clicks only when the status is not the literal compared
            // here, so rows with that status cannot reach disjoin from this list.
            if(!TextUtils.equals("等待退出", item.getStatus())) {
                helper.addOnClickListener(R.id.tv_exit_the_community);
            }
            helper.addOnClickListener(R.id.tv_renewal_fee);
        }
    }

    /**
     * Binds a candidate row: logo, account, and the status shown as the join button's text.
     */
    class CandidatesBeanQuickAdapter extends BaseQuickAdapter<Profile.CandidatesBean, BaseViewHolder> {

        public CandidatesBeanQuickAdapter(@LayoutRes int layoutResId, @Nullable List<Profile.CandidatesBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Profile.CandidatesBean item) {
            ImageView ivAvatar = helper.getView(R.id.iv_avatar);
            ImageUtil.loadImg(_mActivity, item.getLogo(), ivAvatar);
            helper.setText(R.id.tv_account, item.getAccount());
            helper.setText(R.id.tv_join_the_community, item.getStatus());
            // The join button reports clicks only when the status differs from the literal checked
            // here. Rows with that status show it but do nothing when tapped.
            if(!TextUtils.equals(item.getStatus(), "等待加入")) {
                helper.addOnClickListener(R.id.tv_join_the_community);
            }
        }
    }

    /**
     * Binds a row for an account without a source. Account, source name and profit appear as
     * received, and equity is shown with two decimals.
     */
    class NoSourceAccountBeanQuickAdapter extends BaseQuickAdapter<Profile.NoSourceAccountBean, BaseViewHolder> {

        public NoSourceAccountBeanQuickAdapter(@LayoutRes int layoutResId, @Nullable List<Profile.NoSourceAccountBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Profile.NoSourceAccountBean item) {
            helper.setText(R.id.tv_transaction_account, item.getAccount());
            helper.setText(R.id.tv_follow_account, item.getSourceName());
            helper.setText(R.id.tv_current_income_dollar, item.getProfit());
            // An equity that parses is shown with two decimals, for example "1234.5" as "1234.50".
            // A null equity, which makes parseDouble throw NullPointerException, or non-numeric
            // text is caught and shown unchanged.
            DecimalFormat df = new DecimalFormat("0.00");
            try {
                helper.setText(R.id.tv_net_value_dollar, df.format(Double.parseDouble(item.getEquity())));
            } catch (Exception e) {
                helper.setText(R.id.tv_net_value_dollar, item.getEquity());
            }
        }
    }

    /**
     * Asks the server to join the account with the trading password; from only chooses which
     * success dialog appears. The success field decides the outcome. "OK" posts RefreshDataEvent
     * and shows a success dialog whose confirm calls getData. "ERROR_HAVE_ORDER" shows the
     * have_order_forbidden_join toast. Any other value shows the wrong-password toast.
     */
    private void join(final String account, String password, String from) {
        String accessToken = CacheUtil.get("accessToken");
        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
        apiService.join(account, password, accessToken)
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
                        // Here the loading dialog closes immediately, not after the delay used in
                        // getData.
                        if(loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                    }
                })
                .subscribe(new Observer<JoinResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(JoinResult joinResult) {
                        if (TextUtils.equals("OK", joinResult.getSuccess())) {
                            // RefreshDataEvent goes to the activity-scoped bus. This class has no
                            // handler for it, so its own lists reload only when the success dialog
                            // is confirmed.
                            EventBusActivityScope.getDefault(_mActivity).post(new RefreshDataEvent());
                            // For from "outter", a checkRes of "EXIST" picks the second success
                            // text. Every other case, including any from other than "outter", uses
                            // the first.
                            if (TextUtils.equals("outter", from)) {
                                if ("EXIST".equals(joinResult.getCheckRes())) {
                                    // Single-button dialog: cancel and its divider line are
                                    // hidden, touching outside does not close it, and confirm
                                    // reloads the profile.
                                    new TDialog.Builder(getFragmentManager())
                                            .setLayoutRes(R.layout.dialog_general)
                                            .setScreenWidthAspect(_mActivity, 0.8f)
                                            .setGravity(Gravity.CENTER)
                                            .setTag("Dialog")
                                            .setDimAmount(0.6f)
                                            .setCancelableOutside(false)
                                            .addOnClickListener(R.id.tv_determine)
                                            .setOnBindViewListener(new OnBindViewListener() {
                                                @Override
                                                public void bindView(BindViewHolder viewHolder) {
                                                    viewHolder.setText(R.id.tv_title, R.string.join_the_community_success);
                                                    viewHolder.setText(R.id.tv_content, R.string.join_the_community_success_content2);
                                                    viewHolder.setVisibility(R.id.tv_cancel, View.GONE);
                                                    viewHolder.setVisibility(R.id.view_line, View.GONE);
                                                }
                                            })
                                            .setOnViewClickListener(new OnViewClickListener() {
                                                @Override
                                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                    switch (view.getId()) {
                                                        case R.id.tv_determine:
                                                            tDialog.dismiss();
                                                            getData();
                                                            break;
                                                    }
                                                }
                                            })
                                            .create()
                                            .show();
                                } else {
                                    new TDialog.Builder(getFragmentManager())
                                            .setLayoutRes(R.layout.dialog_general)
                                            .setScreenWidthAspect(_mActivity, 0.8f)
                                            .setGravity(Gravity.CENTER)
                                            .setTag("Dialog")
                                            .setDimAmount(0.6f)
                                            .setCancelableOutside(false)
                                            .addOnClickListener(R.id.tv_determine)
                                            .setOnBindViewListener(new OnBindViewListener() {
                                                @Override
                                                public void bindView(BindViewHolder viewHolder) {
                                                    viewHolder.setText(R.id.tv_title, R.string.join_the_community_success);
                                                    viewHolder.setText(R.id.tv_content, R.string.join_the_community_success_content);
                                                    viewHolder.setVisibility(R.id.tv_cancel, View.GONE);
                                                    viewHolder.setVisibility(R.id.view_line, View.GONE);
                                                }
                                            })
                                            .setOnViewClickListener(new OnViewClickListener() {
                                                @Override
                                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                    switch (view.getId()) {
                                                        case R.id.tv_determine:
                                                            tDialog.dismiss();
                                                            getData();
                                                            break;
                                                    }
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            } else {
                                new TDialog.Builder(getFragmentManager())
                                        .setLayoutRes(R.layout.dialog_general)
                                        .setScreenWidthAspect(_mActivity, 0.8f)
                                        .setGravity(Gravity.CENTER)
                                        .setTag("Dialog")
                                        .setDimAmount(0.6f)
                                        .setCancelableOutside(false)
                                        .addOnClickListener(R.id.tv_determine)
                                        .setOnBindViewListener(new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_title, R.string.join_the_community_success);
                                                viewHolder.setText(R.id.tv_content, R.string.join_the_community_success_content);
                                                viewHolder.setVisibility(R.id.tv_cancel, View.GONE);
                                                viewHolder.setVisibility(R.id.view_line, View.GONE);
                                            }
                                        })
                                        .setOnViewClickListener(new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.tv_determine:
                                                        tDialog.dismiss();
                                                        getData();
                                                        break;
                                                }
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        } else if (TextUtils.equals("ERROR_HAVE_ORDER", joinResult.getSuccess())) {
                            UIHelper.showToast(_mActivity, getString(R.string.have_order_forbidden_join));
                        } else {
                            UIHelper.showToast(_mActivity, getString(R.string.wrong_password));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks the server to take the account out of the community. An "OK" result posts
     * RefreshDataEvent and shows a dialog whose confirm reloads the profile; any other success
     * value shows a failure dialog that only closes.
     */
    private void disjoin(final String account) {
        String accessToken = CacheUtil.get("accessToken");
        ApiService apiService = RetrofitFactory.getRetrofit().create(ApiService.class);
        apiService.disjoin(account, accessToken)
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
                        if(loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                    }
                })
                .subscribe(new Observer<SingleSuccessResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(SingleSuccessResult entity) {
                        // As in join, the posted event does not reach this class, so the reload
                        // happens through getData when the dialog is confirmed.
                        if (TextUtils.equals("OK", entity.getSuccess())) {
                            EventBusActivityScope.getDefault(_mActivity).post(new RefreshDataEvent());
                            new TDialog.Builder(getFragmentManager())
                                    .setLayoutRes(R.layout.dialog_general)
                                    .setScreenWidthAspect(_mActivity, 0.8f)
                                    .setGravity(Gravity.CENTER)
                                    .setTag("Dialog")
                                    .setDimAmount(0.6f)
                                    .setCancelableOutside(false)
                                    .addOnClickListener(R.id.tv_determine)
                                    .setOnBindViewListener(new OnBindViewListener() {
                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            viewHolder.setText(R.id.tv_title, R.string.exiting_the_community_success);
                                            viewHolder.setText(R.id.tv_content, R.string.exiting_the_community_success_content);
                                            viewHolder.setVisibility(R.id.tv_cancel, View.GONE);
                                            viewHolder.setVisibility(R.id.view_line, View.GONE);
                                        }
                                    })
                                    .setOnViewClickListener(new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            switch (view.getId()) {
                                                case R.id.tv_determine:
                                                    tDialog.dismiss();
                                                    getData();
                                                    break;
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            // On failure the lists stay as they are and no reload follows.
                            new TDialog.Builder(getFragmentManager())
                                    .setLayoutRes(R.layout.dialog_general)
                                    .setScreenWidthAspect(_mActivity, 0.8f)
                                    .setGravity(Gravity.CENTER)
                                    .setTag("Dialog")
                                    .setDimAmount(0.6f)
                                    .setCancelableOutside(false)
                                    .addOnClickListener(R.id.tv_determine)
                                    .setOnBindViewListener(new OnBindViewListener() {
                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            viewHolder.setText(R.id.tv_title, R.string.exiting_fanghao_community_failed);
                                            viewHolder.setText(R.id.tv_content, R.string.exiting_fanghao_community_failed_content);
                                            viewHolder.setVisibility(R.id.tv_cancel, View.GONE);
                                            viewHolder.setVisibility(R.id.view_line, View.GONE);
                                        }
                                    })
                                    .setOnViewClickListener(new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            switch (view.getId()) {
                                                case R.id.tv_determine:
                                                    tDialog.dismiss();
                                                    break;
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Resets every view and adapter to the logged-out state: default avatar, unbound phone text,
     * bind label, no current account, empty lists with their empty labels, and hidden net-value
     * total and add-account entry. It changes neither the cache nor the refresh settings.
     */
    private void clearData() {
        // The logged-out avatar comes from Configs.DEFAULT_AVATAR2, without any phone appended.
        ImageUtil.loadImg(_mActivity, Configs.DEFAULT_AVATAR2, ivAvatar);
        tvPhoneNumber.setText(R.string.bind_phone_number_colon_unbound);
        tvBindPhoneNumber.setText(R.string.bind_phone_number);
        tvCurrentTradingAccount.setText(R.string.no);
        accountsBeanQuickAdapter.getData().clear();
        accountsBeanQuickAdapter.notifyDataSetChanged();
        joinedAccount.setVisibility(View.VISIBLE);
        llytJoinedAccount.setVisibility(View.GONE);
        recyclerviewJoinedAccount.setVisibility(View.GONE);
        candidatesBeanQuickAdapter.getData().clear();
        candidatesBeanQuickAdapter.notifyDataSetChanged();
        unjoinedAccount.setVisibility(View.VISIBLE);
        recyclerviewUnjoinedAccount.setVisibility(View.GONE);
        noSourceAccountBeanQuickAdapter.getData().clear();
        noSourceAccountBeanQuickAdapter.notifyDataSetChanged();
        tvTotalNetValue.setVisibility(View.GONE);
        tvAddAccount.setVisibility(View.GONE);
    }
}
