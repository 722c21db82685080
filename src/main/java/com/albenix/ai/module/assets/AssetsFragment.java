/*
 * Shows the signed-in account's assets screen: a header with account totals and, when a signal
 * source is followed, that source's details, above a list that switches between open position
 * orders and closed history orders. Each time the fragment becomes visible it checks the cached
 * login phone, token and active account. If all are present, getData fetches page 1 and fills the
 * header and the position list. The index, mAsset and offset fields tie the parts together: the
 * tab clicks rebuild the list from mAsset, loadmore appends later pages of the selected kind, and
 * clearData wipes everything on logout or missing login. Close-all and resume-all sit behind
 * confirmation dialogs and reload the data once the server answers.
 */
package com.albenix.ai.module.assets;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseMainFragment;
import com.albenix.ai.config.Configs;
import com.albenix.ai.event.LogoutEvent;
import com.albenix.ai.event.RefreshAvatarEvent;
import com.albenix.ai.event.SwitchTabEvent;
import com.albenix.ai.model.Asset;
import com.albenix.ai.model.AssetEntity;
import com.albenix.ai.model.ErrorResponse;
import com.albenix.ai.model.SingleStringResult;
import com.albenix.ai.module.common.SignalSourceFragment;
import com.albenix.ai.module.main.MainFragment;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.utils.ImageUtil;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;
import com.albenix.ai.utils.UIHelper;
import com.mario.baseadapter.VBaseAdapter;
import com.mario.baseadapter.holder.VBaseHolderHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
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

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

import org.greenrobot.eventbus.Subscribe;

/**
 * Must be hosted under a MainFragment parent, because the navigation clicks cast getParentFragment
 * to it. Header views are looked up once in initHeader, so every method that writes to them,
 * including clearData and the event handlers, assumes onCreateView has already run.
 */
public class AssetsFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Gives the fragment an empty arguments Bundle; nothing in this class reads an argument, and
     * all state comes from CacheUtil when it is needed.
     */
    public static AssetsFragment newInstance() {
        Bundle args = new Bundle();
        AssetsFragment fragment = new AssetsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Created lazily in onSupportVisible and shared by every request. The doOnSubscribe callbacks
     * call loading on it without a null check, so no request may start before the first
     * onSupportVisible.
     */
    private LoadingDialog loadingDialog;

    private TitleBarView titleBar;

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerview;
    /**
     * One adapter serves both tabs. Its item layout is swapped with setLayout, and each
     * AssetEntity carries a flag that convert reads to decide which fields to bind.
     */
    private VBaseAdapter<AssetEntity> dataAdapter;
    protected VirtualLayoutManager mVirtualLayoutManager;
    protected DelegateAdapter mDelegateAdapter;

    /**
     * Holds the signed-in user's avatar, loaded from DEFAULT_AVATAR plus the login phone; ivAvatar
     * below shows the followed source's avatar instead.
     */
    private ImageView ivAvatar1;
    private TextView tvPlatformServerName;
    private RadiusTextView tvPlatformServer;
    private TextView tvNetWorth;
    private TextView tvBalance;
    private TextView tvTotalRevenue;
    private TextView tvViewTheHistoryOfTheOrder;
    private LinearLayout llytNoSignal;
    private RadiusTextView tvGoToSelectTheSource;
    private LinearLayout llytFollowing;
    private ImageView ivAvatar;
    private TextView tvName;
    private RadiusTextView tvStatus;
    private TextView tvFanghaoIndex;
    private ImageView ivQuestion;
    private TextView tvComment;
    private TextView tvBalance2;
    private TextView tvFloatingProfitAndLoss;
    private TextView tvExpectIncome;
    private TextView tvFollowers;
    private RadiusTextView tvGoToSet;
    private TextView tvYourFollowProportion;
    private TextView tvYourRiskProportion;
    private TextView tvStartFollowTime;
    private TextView tvHistoricalSingleProfitAndLoss;
    private TextView tvHoldingASingleFloatingProfitAndLoss;

    private TextView tvPositionOrder;
    private TextView tvHistoricalOrder;
    private View viewPositionOrder;
    private View viewHistoricalOrder;
    private RadiusTextView tvOneButtonClosing;
    private RadiusTextView tvOneButtonResume;


    /**
     * Changed only after a tab actually fills the list, and reset to 0 by getData. loadmore reads
     * it to choose between open orders and history orders, and clearData reads it to pick the
     * empty text.
     */
    private int index = 0; // 0 仓位订单 1 历史订单
    /**
     * Latest successful response from getData; it is null before the first success and after
     * clearData. The tab switch, settings, close and resume handlers read it.
     */
    private Asset mAsset;

    /**
     * Page number the next loadmore request asks for. getData sets it to 1, opening the history
     * tab with a full page of 20 sets it to 2, and each further full page adds one. After pages 1
     * and 2 both return 20 rows, the next request asks for page 3.
     */
    private int offset = 1; // 加载更多用

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_assets_list, container, false);
        // Registered here and unregistered in onDestroyView, so the logout and avatar subscribers
        // fire only while this view hierarchy exists and the header fields they write are bound.
        EventBusActivityScope.getDefault(_mActivity).register(this);
        initView(rootView);
        return rootView;
    }

    /**
     * Builds the pull-to-refresh list and its adapter, then hands header and click wiring to
     * initHeader, which needs dataAdapter and recyclerview to be set already.
     */
    public void initView(View rootView) {
        titleBar = rootView.findViewById(R.id.titleBar);
        titleBar.setTitleMainText(R.string.assets);
        smartRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Pull-to-refresh reloads everything through getData, which also resets the list to the
        // position tab whatever tab was showing.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
        // Load-more appends the next page through loadmore. It fires only while enabled: getData
        // and the position tab switch it off, and the history tab or a full page switches it on.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadmore();
            }
        });
        recyclerview = rootView.findViewById(R.id.recyclerview);
        //创建VirtualLayoutManager
        mVirtualLayoutManager = new VirtualLayoutManager(_mActivity);
        recyclerview.setLayoutManager(mVirtualLayoutManager);

        //创建对应的Adapter
        mDelegateAdapter = new DelegateAdapter(mVirtualLayoutManager, true);

        // convert binds one AssetEntity per row. data.isPosition, taken from the last constructor
        // argument wherever entities are built, selects the open-position or closed-order binding.
        dataAdapter = new VBaseAdapter<AssetEntity>() {
            @Override
            protected void convert(VBaseHolderHelper holderHelper, AssetEntity data, int position) {
                if (data.isPosition()) { // 仓位订单
                    // If mAsset or its source is null, the getSource().getFrom() lookup throws,
                    // and the catch still writes the symbol. The row therefore shows the symbol in
                    // every case.
                    try {
                        if (TextUtils.equals("outter", mAsset.getSource().getFrom())) {
                            holderHelper.setText(R.id.tv_symbol, data.getSymbol());
                        } else {
                            holderHelper.setText(R.id.tv_symbol, data.getSymbol());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holderHelper.setText(R.id.tv_symbol, data.getSymbol());
                    }
                    // Only a type of exactly "0" gets the buy label; any other value, null
                    // included, gets the sell label. For type "0" and lots "0.5" the text is the
                    // buy string, two spaces, 0.5, then the hand string.
                    if (TextUtils.equals("0", data.getType())) {
                        holderHelper.setText(R.id.tv_lots, getString(R.string.buy) + "  " + data.getLots() + getString(R.string.hand));
                    } else {
                        holderHelper.setText(R.id.tv_lots, getString(R.string.sell) + "  " + data.getLots() + getString(R.string.hand));
                    }
                    holderHelper.setText(R.id.tv_open_time, data.getOpenTime());
                    // getTotal must hold a decimal string, because Double.parseDouble rejects
                    // anything else. A negative total such as "-12.5" gets colorff5542, and zero
                    // or above, such as "0" or "3.2", gets color1b8aff.
                    if (Double.parseDouble(data.getTotal()) < 0) {
                        holderHelper.setTextColor(R.id.tv_profit, ContextCompat.getColor(_mActivity, R.color.colorff5542));
                    } else {
                        holderHelper.setTextColor(R.id.tv_profit, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                    }
                    holderHelper.setText(R.id.tv_profit, data.getTotal() + getString(R.string.usd));
                } else { // 历史订单
                    // Closed orders reuse the symbol and lots text. Open and close prices are set
                    // bare, while open time, stop loss, take profit and close time are each
                    // appended directly after their label string with no space.
                    holderHelper.setText(R.id.tv_symbol, data.getSymbol());
                    if (TextUtils.equals("0", data.getType())) {
                        holderHelper.setText(R.id.tv_lots, getString(R.string.buy) + "  " + data.getLots() + getString(R.string.hand));
                    } else {
                        holderHelper.setText(R.id.tv_lots, getString(R.string.sell) + "  " + data.getLots() + getString(R.string.hand));
                    }
                    holderHelper.setText(R.id.tv_open_price, data.getOpenPrice());
                    holderHelper.setText(R.id.tv_close_price, data.getClosePrice());
                    holderHelper.setText(R.id.tv_open_time, getString(R.string.open) + data.getOpenTime());
                    holderHelper.setText(R.id.tv_stop_loss, getString(R.string.stop_loss) + data.getStopLoss());
                    holderHelper.setText(R.id.tv_take_profit, getString(R.string.stop_profit) + data.getTakeProfit());
                    holderHelper.setText(R.id.tv_close_time, getString(R.string.level) + data.getCloseTime());
                    // Same sign rule as the position branch: a negative total takes colorff5542,
                    // and zero or positive takes color1b8aff.
                    if (Double.parseDouble(data.getTotal()) < 0) {
                        holderHelper.setTextColor(R.id.tv_profit, ContextCompat.getColor(_mActivity, R.color.colorff5542));
                    } else {
                        holderHelper.setTextColor(R.id.tv_profit, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                    }
                    holderHelper.setText(R.id.tv_profit, data.getTotal() + getString(R.string.usd));
                }
            }
        };
        // Called last because initHeader adds the header and empty view to dataAdapter and
        // attaches the adapter chain to recyclerview.
        initHeader();
    }


    /**
     *
     * 添加头部
     * */
    private void initHeader() {
        // Looks up every header view once and keeps it in a field. Later updates from getData,
        // clearData and the tab clicks write only through these references.
        View headerView = View.inflate(_mActivity, R.layout.fragment_assets_header, null);
        tvPlatformServerName = headerView.findViewById(R.id.tv_platform_server_name);
        tvPlatformServer = headerView.findViewById(R.id.tv_platform_server);
        tvNetWorth = headerView.findViewById(R.id.tv_net_worth);
        tvBalance = headerView.findViewById(R.id.tv_balance);
        tvTotalRevenue = headerView.findViewById(R.id.tv_total_revenue);
        tvViewTheHistoryOfTheOrder = headerView.findViewById(R.id.tv_view_the_history_of_the_order);
        llytNoSignal = headerView.findViewById(R.id.llyt_no_signal);
        tvGoToSelectTheSource = headerView.findViewById(R.id.tv_go_to_select_the_source);
        llytFollowing = headerView.findViewById(R.id.llyt_following);
        ivAvatar1 = headerView.findViewById(R.id.iv_avatar1);
        ivAvatar = headerView.findViewById(R.id.iv_avatar);
        tvName = headerView.findViewById(R.id.tv_name);
        tvStatus = headerView.findViewById(R.id.tv_status);
        tvFanghaoIndex = headerView.findViewById(R.id.tv_fanghao_index);
        ivQuestion = headerView.findViewById(R.id.iv_question);
        tvComment = headerView.findViewById(R.id.tv_comment);
        tvGoToSet = headerView.findViewById(R.id.tv_go_to_set);
        tvBalance2 = headerView.findViewById(R.id.tv_balance2);
        tvFloatingProfitAndLoss = headerView.findViewById(R.id.tv_floating_profit_and_loss);
        tvExpectIncome = headerView.findViewById(R.id.tv_expect_income);
        tvFollowers = headerView.findViewById(R.id.tv_followers);
        tvYourFollowProportion = headerView.findViewById(R.id.tv_your_follow_proportion);
        tvYourRiskProportion = headerView.findViewById(R.id.tv_your_risk_proportion);
        tvStartFollowTime = headerView.findViewById(R.id.tv_start_follow_time);
        tvHistoricalSingleProfitAndLoss = headerView.findViewById(R.id.tv_historical_single_profit_and_loss);
        tvHoldingASingleFloatingProfitAndLoss = headerView.findViewById(R.id.tv_holding_a_single_floating_profit_and_loss);

        tvOneButtonClosing = headerView.findViewById(R.id.tv_one_button_closing);
        tvOneButtonResume = headerView.findViewById(R.id.tv_one_button_resume);

        tvPositionOrder = headerView.findViewById(R.id.tv_position_order);
        tvHistoricalOrder = headerView.findViewById(R.id.tv_historical_order);
        viewPositionOrder = headerView.findViewById(R.id.view_position_order);
        viewHistoricalOrder = headerView.findViewById(R.id.view_historical_order);


        // Inflating with a null parent leaves the header without layout params, so they are set
        // here to span the list's full width and wrap the header's height.
        headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // As a header row of dataAdapter, the account summary and the tab buttons scroll together
        // with the order rows.
        dataAdapter.addHeaderView(headerView);

        // The empty view's tv_content text is rewritten by the tab clicks, getData, loadmore and
        // clearData to say which kind of list is empty.
        View emptyView = View.inflate(_mActivity, R.layout.view_empty, null);
        dataAdapter.addEmptyView(emptyView, false);
        // mDelegateAdapter receives dataAdapter's target adapter rather than dataAdapter itself.
        // recyclerview gets its adapter only once that chain is complete.
        mDelegateAdapter.addAdapter(dataAdapter.getTargetAdapter());
        recyclerview.setAdapter(mDelegateAdapter);

        // All clickable header views share this fragment's onClick, which tells them apart by view
        // id.
        tvViewTheHistoryOfTheOrder.setOnClickListener(this);
        tvGoToSelectTheSource.setOnClickListener(this);
        tvGoToSet.setOnClickListener(this);
        ivQuestion.setOnClickListener(this);
        tvOneButtonClosing.setOnClickListener(this);
        tvOneButtonResume.setOnClickListener(this);
        tvPositionOrder.setOnClickListener(this);
        tvHistoricalOrder.setOnClickListener(this);


        // Zero placeholders shown until the first successful getData replaces them.
        tvHistoricalSingleProfitAndLoss.setText("0 " + getString(R.string.usd));
        tvHoldingASingleFloatingProfitAndLoss.setText("0 " + getString(R.string.usd));


        // The user avatar URL is DEFAULT_AVATAR with the cached login phone appended. The same
        // rule is applied again on the avatar event and on each successful getData.
        String loginPhone = CacheUtil.get("login_phone");
        String avatar = Configs.DEFAULT_AVATAR + loginPhone;
        ImageUtil.loadImg(_mActivity, avatar, ivAvatar1);
    }

    /**
     * Paired with the register call in onCreateView. Without it the activity-scoped bus would keep
     * delivering events to this fragment after its views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }

    /**
     * A logout posted anywhere in the activity wipes the header and list through clearData, even
     * while this tab is hidden.
     */
    @Subscribe
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        clearData();
    }

    /**
     * Reloads only the user avatar from the cached phone, so a change made elsewhere shows without
     * a full getData.
     */
    @Subscribe
    public void onRefreshAvatarEvent(RefreshAvatarEvent refreshAvatarEvent) {
        String loginPhone = CacheUtil.get("login_phone");
        String avatar = Configs.DEFAULT_AVATAR + loginPhone;
        ImageUtil.loadImg(_mActivity, avatar, ivAvatar1);
    }

    /**
     * Runs whenever the fragment becomes visible to the user, so the data reloads each time the
     * user returns to this tab.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The loading dialog is created here only once. Every later request, pull-to-refresh
        // included, then finds it set.
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        String loginPhone = CacheUtil.get("login_phone");
        String accessToken = CacheUtil.get("accessToken");
        String currentActivateAccount = CacheUtil.get("current_activate_account");
        // All three cached values are needed: getData sends the active account, and closeAll and
        // resumeAll also send the phone and token. If any is empty, the screen is cleared and
        // refresh, load-more and over-scroll are switched off, so no gesture can start a request.
        if(TextUtils.isEmpty(loginPhone) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(currentActivateAccount)) {
            clearData();
            smartRefreshLayout.setEnableOverScrollDrag(false);
            smartRefreshLayout.setEnableRefresh(false);
            smartRefreshLayout.setEnableLoadMore(false);
            return;
        }
        // Load-more is left as it is here; getData switches it off again when its response
        // arrives.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        getData();
    }

    @Override
    public void onClick(View v) {
        // Read once per click. The history page, the settings page and the close-all check all use
        // this value.
        String currentActivateAccount = CacheUtil.get("current_activate_account");
        switch (v.getId()) {
            // Both navigation cases cast getParentFragment to MainFragment, so this fragment must
            // be hosted by one.
            case R.id.tv_view_the_history_of_the_order: // 查看历史跟单
                ((MainFragment) getParentFragment()).startBrotherFragment(FollowOrderHistoryFragment.newInstance(currentActivateAccount));
                break;
            case R.id.tv_go_to_select_the_source: // 去选择信号源
                // Does not navigate itself. It only posts a SwitchTabEvent with MainFragment.FIRST
                // on the activity-scoped bus.
                EventBusActivityScope.getDefault(_mActivity).post(new SwitchTabEvent(MainFragment.FIRST));
                break;
            // Passes the followed source's id, so mAsset and its source must both be non-null when
            // this is clicked.
            case R.id.tv_go_to_set: // 跳转跟单设置
                ((MainFragment) getParentFragment()).startBrotherFragment(SignalSourceFragment.newInstance(mAsset.getSource().getId(), currentActivateAccount));
                break;
            case R.id.iv_question: // 方好指数问号
                // Information dialog: 80% of the screen width, centred, dimmed by 0.6 and
                // dismissable by tapping outside. Only tv_determine is wired, and it just closes
                // the dialog.
                new TDialog.Builder(getFragmentManager())
                        .setLayoutRes(R.layout.dialog_general)
                        .setScreenWidthAspect(_mActivity, 0.8f)
                        .setGravity(Gravity.CENTER)
                        .setTag("Dialog")
                        .setDimAmount(0.6f)
                        .setCancelableOutside(true)
                        .addOnClickListener(R.id.tv_determine)
                        .setOnBindViewListener(new OnBindViewListener() {
                            @Override
                            public void bindView(BindViewHolder bindViewHolder) {
                                bindViewHolder.setText(R.id.tv_title, R.string.what_is_fanghao_index);
                                bindViewHolder.setText(R.id.tv_content, R.string.what_is_fanghao_index_content);
                                // The cancel button and its divider are hidden, so the shared
                                // dialog_general layout shows a single confirm button.
                                bindViewHolder.setVisibility(R.id.tv_cancel, View.GONE);
                                bindViewHolder.setVisibility(R.id.view_line, View.GONE);
                            }
                        })
                        .setOnViewClickListener(new OnViewClickListener() {
                            @Override
                            public void onViewClick(BindViewHolder bindViewHolder, View view, TDialog tDialog) {
                                switch (view.getId()) {
                                    case R.id.tv_determine:
                                        tDialog.dismiss();
                                        break;
                                }
                            }
                        })
                        .create()
                        .show();


                break;
            case R.id.tv_one_button_closing: // 一键平仓

                // Each check shows a toast and returns on failure, in this order: active account,
                // loaded asset, non-empty order list, at least one followed order, then remaining
                // days. The confirmation appears only when all of them pass.
                if (TextUtils.isEmpty(currentActivateAccount)) {
                    UIHelper.showToast(_mActivity, getString(R.string.no_follow_order));
                    return;
                }

                if(mAsset == null) {
                    UIHelper.showToast(_mActivity, getString(R.string.no_follow_order));
                    return;
                }

                if(mAsset.getOrders() == null || mAsset.getOrders().size() <= 0) {
                    UIHelper.showToast(_mActivity, getString(R.string.no_follow_order));
                    return;
                }

                // An order counts as followed when getMagicNumber parses to a positive integer.
                // With magic numbers "0" then "8", the loop stops at the second with the flag set.
                // A value that fails to parse throws out of the loop into the catch, so later
                // orders are not checked and the flag keeps what it had.
                boolean hasFollowOrder = false;
                try {
                    for (Asset.OrdersBean ordersBean : mAsset.getOrders()) {
                        if (Integer.parseInt(ordersBean.getMagicNumber()) > 0) {
                            hasFollowOrder = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!hasFollowOrder) {
                    UIHelper.showToast(_mActivity, getString(R.string.no_follow_order));
                    return;
                }

                // The two-argument get is cast to String. Only the exact string "0" blocks the
                // action; any other value lets it through.
                String remainDay = (String) CacheUtil.get("current_activate_account_remain_day", "");
                if (TextUtils.equals("0", remainDay)) {
                    UIHelper.showToast(_mActivity, getString(R.string.out_of_remain_day));
                    return;
                }

                // Same dialog shape as the information dialog, but with both cancel and confirm
                // wired. Only confirm calls closeAll, after dismissing.
                new TDialog.Builder(getFragmentManager())
                        .setLayoutRes(R.layout.dialog_general)
                        .setScreenWidthAspect(_mActivity, 0.8f)
                        .setGravity(Gravity.CENTER)
                        .setTag("Dialog")
                        .setDimAmount(0.6f)
                        .setCancelableOutside(true)
                        .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                        .setOnBindViewListener(new OnBindViewListener() {
                            @Override
                            public void bindView(BindViewHolder bindViewHolder) {
                                // Replaces the title's layout params with full width and 30 px top
                                // and bottom margins, and centres its text. tv_content is hidden,
                                // so the title is the only message.
                                TextView textView = bindViewHolder.getView(R.id.tv_title);
                                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                linearLayoutParams.setMargins(0, 30, 0, 30);
                                textView.setLayoutParams(linearLayoutParams);
                                textView.setGravity(Gravity.CENTER);
                                bindViewHolder.setText(R.id.tv_title, R.string.you_are_sure_to_close_the_position_with_one_click);
                                bindViewHolder.setVisibility(R.id.tv_content, View.GONE);

                            }
                        })
                        .setOnViewClickListener(new OnViewClickListener() {
                            @Override
                            public void onViewClick(BindViewHolder bindViewHolder, View view, TDialog tDialog) {
                                switch (view.getId()) {
                                    case R.id.tv_cancel:
                                        tDialog.dismiss();
                                        break;
                                    case R.id.tv_determine:
                                        // Dismissed first; closeAll then sends the request and
                                        // reloads the screen when the server replies.
                                        tDialog.dismiss();
                                        closeAll();
                                        break;
                                }
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.tv_one_button_resume: // 一键恢复

                // Resume checks the token instead of the active account, then the loaded asset,
                // its followed source, remaining days and the isSL flag, in that order. Each
                // failure shows a toast and returns.
                String accessToken = CacheUtil.get("accessToken");

                if (TextUtils.isEmpty(accessToken)) {
                    UIHelper.showToast(_mActivity, getString(R.string.no_follow_order));
                    return;
                }

                if(mAsset == null) {
                    UIHelper.showToast(_mActivity, getString(R.string.no_follow_order));
                    return;
                }

                if(mAsset.getSource() == null) {
                    UIHelper.showToast(_mActivity, getString(R.string.no_follow_order));
                    return;
                }

                String remainDay1 = (String) CacheUtil.get("current_activate_account_remain_day", "");
                if (TextUtils.equals("0", remainDay1)) {
                    UIHelper.showToast(_mActivity, getString(R.string.out_of_remain_day));
                    return;
                }

                if(mAsset.isSL()) {
                    UIHelper.showToast(_mActivity, getString(R.string.is_sl));
                    return;
                }

                // Unlike the close-all dialog, this one cannot be dismissed by tapping outside;
                // the user must choose cancel or confirm.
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
                            public void bindView(BindViewHolder bindViewHolder) {
                                TextView textView = bindViewHolder.getView(R.id.tv_title);
                                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                linearLayoutParams.setMargins(0, 30, 0, 30);
                                textView.setLayoutParams(linearLayoutParams);
                                textView.setGravity(Gravity.CENTER);
                                bindViewHolder.setText(R.id.tv_title, R.string.are_you_sure_resume);
                                bindViewHolder.setVisibility(R.id.tv_content, View.GONE);

                            }
                        })
                        .setOnViewClickListener(new OnViewClickListener() {
                            @Override
                            public void onViewClick(BindViewHolder bindViewHolder, View view, TDialog tDialog) {
                                switch (view.getId()) {
                                    case R.id.tv_cancel:
                                        tDialog.dismiss();
                                        break;
                                    case R.id.tv_determine:
                                        tDialog.dismiss();
                                        resumeAll();
                                        break;
                                }
                            }
                        })
                        .create()
                        .show();

                break;
            case R.id.tv_position_order: // 仓位订单

                // Load-more is switched off on this tab. The position list comes only from mAsset
                // as getData received it.
                smartRefreshLayout.setEnableLoadMore(false);
                // Tab highlight: the selected label and its underline get color3187ff, the other
                // label turns black and its underline white.
                tvPositionOrder.setTextColor(ContextCompat.getColor(_mActivity, R.color.color3187ff));
                tvHistoricalOrder.setTextColor(ContextCompat.getColor(_mActivity, R.color.black));
                viewPositionOrder.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color3187ff));
                viewHistoricalOrder.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white));
                // With no data the tab still looks selected, but only the empty text changes;
                // index and the current rows stay as they were.
                if(mAsset == null) {
                    TextView emptyView = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                    emptyView.setText(R.string.no_position_order);
                    return;
                }
                index = 0;
                List<Asset.OrdersBean> orders = mAsset.getOrders();
                List<AssetEntity> entities = new ArrayList<>();
                // The item layout is switched before the new items are added, so convert's
                // position branch binds against item_position_order.
                dataAdapter.setLayout(R.layout.item_position_order);
                AssetEntity assetEntity;
                for (Asset.OrdersBean ordersBean : orders) {
                    assetEntity = new AssetEntity(ordersBean.getSymbol(), ordersBean.getType(), ordersBean.getLots(), ordersBean.getStopLoss(),
                            ordersBean.getTakeProfit(), ordersBean.getOpenPrice(), ordersBean.getOpenTime(), ordersBean.getClosePrice(),
                            ordersBean.getCloseTime(), ordersBean.getProfit(), ordersBean.getTotal(), true);
                    entities.add(assetEntity);
                }
                // This only sets the message. The rows are replaced just below either way.
                if(entities.size() <= 0) {
                    TextView emptyView = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                    emptyView.setText(R.string.no_position_order);
                }
                // Clear, add and notify replace the whole list, whereas loadmore only appends.
                dataAdapter.clearData();
                dataAdapter.addItems(entities);
                dataAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_historical_order: // 历史订单
                tvPositionOrder.setTextColor(ContextCompat.getColor(_mActivity, R.color.black));
                tvHistoricalOrder.setTextColor(ContextCompat.getColor(_mActivity, R.color.color3187ff));
                viewPositionOrder.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white));
                viewHistoricalOrder.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color3187ff));
                if(mAsset == null) {
                    TextView emptyView = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                    emptyView.setText(R.string.no_history_order);
                    return;
                }
                // index becomes 1 before the list is rebuilt, so a later loadmore requests history
                // rows.
                index = 1;
                List<Asset.HistoryOrdersBean> historyOrders = mAsset.getHistoryOrders();
                List<AssetEntity> historyEntities = new ArrayList<>();
                dataAdapter.setLayout(R.layout.item_assets);
                // Reuses the assetEntity variable declared in the position case, which shares this
                // switch's scope. The false flag routes each row to convert's history branch.
                for (Asset.HistoryOrdersBean ordersBean : historyOrders) {
                    assetEntity = new AssetEntity(ordersBean.getSymbol(), ordersBean.getType(), ordersBean.getLots(), ordersBean.getStopLoss(),
                            ordersBean.getTakeProfit(), ordersBean.getOpenPrice(), ordersBean.getOpenTime(), ordersBean.getClosePrice(),
                            ordersBean.getCloseTime(), ordersBean.getProfit(), ordersBean.getTotal(), false);
                    historyEntities.add(assetEntity);
                }
                if(historyEntities.size() <= 0) {
                    TextView emptyView = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                    emptyView.setText(R.string.no_history_order);
                }
                // 20 matches the page size getData requests. A full first page of history means
                // more may exist, so loading more is enabled and offset points at the page after
                // the one shown.
                if(historyEntities.size() < 20) {
                    smartRefreshLayout.setEnableLoadMore(false);
                } else {
                    smartRefreshLayout.setEnableLoadMore(true);
                    offset = 2;
                }
                dataAdapter.clearData();
                dataAdapter.addItems(historyEntities);
                dataAdapter.notifyDataSetChanged();
                break;
        }
    }


    /*
     *
     *
     * 网络请求
     *
     *
     * */

    private void getData() {
        // Every full reload starts again from page 1, so a later load-more asks for page 2 onward.
        // The request below always fetches page 1 with a page size of 20; offset goes back to 1
        // when it arrives, so a failed reload leaves load-more where it was.
        final String currentActivateAccount = CacheUtil.get("current_activate_account");
        // Requests page 1 with 20 rows for the active account. On success it redraws the header,
        // rebuilds the position list and selects the position tab, whatever tab was showing
        // before.
        RetrofitFactory.getRetrofit().create(ApiService.class).asset(currentActivateAccount, 1, 20)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shows the loading dialog when the request is subscribed, before any
                        // network work. This relies on onSupportVisible having created
                        // loadingDialog.
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs after success, error or disposal, so the dialog is closed
                        // through cancelDelay with 200L and the refresh spinner stopped on every
                        // outcome. The isDetached and null checks keep it from touching a fragment
                        // that is no longer attached.
                        if(loadingDialog != null) {
                            loadingDialog.cancelDelay(200L, null);
                        }
                        if(!isDetached() && smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh(true);
                        }
                    }
                })
                .subscribe(new Observer<Asset>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is passed to the base class's addDisposable, as it is
                        // for every request in this class.
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Asset asset) {
                        // The user avatar is reloaded on each success, replacing the default
                        // avatar that clearData may have set.
                        String loginPhone = CacheUtil.get("login_phone");
                        String avatar = Configs.DEFAULT_AVATAR + loginPhone;
                        ImageUtil.loadImg(_mActivity, avatar, ivAvatar1);

                        // mAsset is replaced before any view is touched, so from here on the tab
                        // clicks and the close and resume checks see the new data.
                        mAsset = asset;
                        tvPlatformServerName.setText(currentActivateAccount);
                        tvPlatformServer.setText(getString(R.string.platform_server_colon) + asset.getServer());
                        tvNetWorth.setText(getString(R.string.dollar) + asset.getEquity());
                        tvBalance.setText(getString(R.string.dollar) + asset.getBalance());
                        tvTotalRevenue.setText(getString(R.string.dollar) + asset.getProfit());
                        tvViewTheHistoryOfTheOrder.setVisibility(View.VISIBLE);
                        // A non-null source switches the header to the following panel. A null
                        // source shows the no-signal panel and leaves the source fields with
                        // whatever they last showed.
                        if (asset.getSource() != null) { // 正在跟单
                            llytFollowing.setVisibility(View.VISIBLE);
                            llytNoSignal.setVisibility(View.GONE);

                            ImageUtil.loadImg(_mActivity, asset.getSource().getAvatar(), ivAvatar);
                            tvName.setText(asset.getSource().getName());
                            // Only "1" and "2" are mapped. Any other keyword blanks the status chip
                            // as the layout has it.
                            if (TextUtils.equals("1", asset.getSource().getKeywords())) {
                                tvStatus.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                                tvStatus.setText(R.string.stable);
                            } else if (TextUtils.equals("2", asset.getSource().getKeywords())) {
                                tvStatus.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color20cbbd));
                                tvStatus.setText(R.string.radical);
                            } else {
                                tvStatus.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                                tvStatus.setText("");
                            }
                            // The source's gear, balance and profit must be decimal strings for
                            // the sign checks below. A negative value takes colorff5542 and zero
                            // or above takes color4287ff, so "-0.3" gets the first colour and "0"
                            // the second.
                            tvFanghaoIndex.setText(asset.getSource().getGear());
                            if (Double.parseDouble(asset.getSource().getGear()) < 0) {
                                tvFanghaoIndex.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorff5542));
                            } else {
                                tvFanghaoIndex.setTextColor(ContextCompat.getColor(_mActivity, R.color.color4287ff));
                            }
                            tvComment.setText(asset.getSource().getComment());
                            tvBalance2.setText(asset.getSource().getBalance() + getString(R.string.usd));
                            if (Double.parseDouble(asset.getSource().getBalance()) < 0) {
                                tvBalance2.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorff5542));
                            } else {
                                tvBalance2.setTextColor(ContextCompat.getColor(_mActivity, R.color.color4287ff));
                            }
                            tvFloatingProfitAndLoss.setText(asset.getSource().getProfit() + getString(R.string.usd));
                            if (Double.parseDouble(asset.getSource().getProfit()) < 0) {
                                tvFloatingProfitAndLoss.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorff5542));
                            } else {
                                tvFloatingProfitAndLoss.setTextColor(ContextCompat.getColor(_mActivity, R.color.color4287ff));
                            }
                            // Expected profit and follower count are shown as returned, with no
                            // unit and no sign colouring.
                            tvExpectIncome.setText(asset.getSource().getExpectedProfit());
                            tvFollowers.setText(asset.getSource().getFollowerNum());
                        } else { // 未跟单
                            llytFollowing.setVisibility(View.GONE);
                            llytNoSignal.setVisibility(View.VISIBLE);
                        }
                        // These account-level fields are written whether or not a source is
                        // followed.
                        tvYourFollowProportion.setText(asset.getFactor());
                        tvYourRiskProportion.setText(asset.getRisk() + getString(R.string.percentage));
                        tvStartFollowTime.setText(asset.getStartAt());
                        tvHistoricalSingleProfitAndLoss.setText(asset.getHistoryProfit() + getString(R.string.usd));
                        if (Double.parseDouble(asset.getHistoryProfit()) < 0) {
                            tvHistoricalSingleProfitAndLoss.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorff5542));
                        } else {
                            tvHistoricalSingleProfitAndLoss.setTextColor(ContextCompat.getColor(_mActivity, R.color.color4287ff));
                        }
                        // The text is set in every case, but the colour changes only when
                        // getAccountProfit is non-null; otherwise the previous colour stays.
                        tvHoldingASingleFloatingProfitAndLoss.setText(asset.getAccountProfit() + getString(R.string.usd));
                        if(asset.getAccountProfit() != null) {
                            if (Double.parseDouble(asset.getAccountProfit()) < 0) {
                                tvHoldingASingleFloatingProfitAndLoss.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorff5542));
                            } else {
                                tvHoldingASingleFloatingProfitAndLoss.setTextColor(ContextCompat.getColor(_mActivity, R.color.color4287ff));
                            }
                        }
                        // Only open orders are used here; history orders stay in mAsset until the
                        // history tab reads them. getOrders must be non-null, because the loop
                        // iterates it directly.
                        List<Asset.OrdersBean> orders = asset.getOrders();
                        List<AssetEntity> entities = new ArrayList<>();
                        AssetEntity assetEntity;
                        for (Asset.OrdersBean ordersBean : orders) {
                            assetEntity = new AssetEntity(ordersBean.getSymbol(), ordersBean.getType(), ordersBean.getLots(), ordersBean.getStopLoss(),
                                    ordersBean.getTakeProfit(), ordersBean.getOpenPrice(), ordersBean.getOpenTime(), ordersBean.getClosePrice(),
                                    ordersBean.getCloseTime(), ordersBean.getProfit(), ordersBean.getTotal(), true);
                            entities.add(assetEntity);
                        }
                        if(entities.size() <= 0) {
                            TextView emptyView = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                            emptyView.setText(R.string.no_position_order);
                        }
                        // Resets paging for the position tab: load-more is switched off and offset
                        // goes back to 1 until the history tab reopens paging.
                        smartRefreshLayout.setEnableLoadMore(false);
                        offset = 1;
                        dataAdapter.setLayout(R.layout.item_position_order);
                        dataAdapter.clearData();
                        dataAdapter.addItems(entities);
                        dataAdapter.notifyDataSetChanged();
                        // The tab highlight is forced back to positions to match index 0 and the
                        // layout set above.
                        index = 0;
                        tvPositionOrder.setTextColor(ContextCompat.getColor(_mActivity, R.color.color3187ff));
                        tvHistoricalOrder.setTextColor(ContextCompat.getColor(_mActivity, R.color.black));
                        viewPositionOrder.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color3187ff));
                        viewHistoricalOrder.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged and passed to NetworkExceptionUtil with the activity.
                        // No view state changes, so the previous data stays on screen.
                        e.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests page offset with 20 rows and appends whichever list matches index, without touching
     * the header or mAsset.
     */
    private void loadmore() {
        String currentActivateAccount = CacheUtil.get("current_activate_account");
        RetrofitFactory.getRetrofit().create(ApiService.class).asset(currentActivateAccount, offset, 20)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Same loading-dialog precondition as getData, but here doFinally closes
                        // the dialog with cancel instead of a delayed cancel.
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // finishLoadMore stops the footer spinner on every outcome, guarded in the
                        // same way as the refresh case in getData.
                        if(loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        if(!isDetached() && smartRefreshLayout != null) {
                            smartRefreshLayout.finishLoadMore(true);
                        }
                    }
                })
                .subscribe(new Observer<Asset>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Asset asset) {
                        // Both lists are read from the page, but only the one chosen by index
                        // becomes rows; the other is ignored.
                        List<Asset.HistoryOrdersBean> historyOrders = asset.getHistoryOrders();
                        List<Asset.OrdersBean> orders = asset.getOrders();
                        List<AssetEntity> entities = new ArrayList<>();
                        AssetEntity assetEntity;
                        if(index == 0) { // 仓位订单
                            for (Asset.OrdersBean ordersBean : orders) {
                                assetEntity = new AssetEntity(ordersBean.getSymbol(), ordersBean.getType(), ordersBean.getLots(), ordersBean.getStopLoss(),
                                        ordersBean.getTakeProfit(), ordersBean.getOpenPrice(), ordersBean.getOpenTime(), ordersBean.getClosePrice(),
                                        ordersBean.getCloseTime(), ordersBean.getProfit(), ordersBean.getTotal(), true);
                                entities.add(assetEntity);
                            }
                        } else { // 历史订单
                            for (Asset.HistoryOrdersBean ordersBean : historyOrders) {
                                assetEntity = new AssetEntity(ordersBean.getSymbol(), ordersBean.getType(), ordersBean.getLots(), ordersBean.getStopLoss(),
                                        ordersBean.getTakeProfit(), ordersBean.getOpenPrice(), ordersBean.getOpenTime(), ordersBean.getClosePrice(),
                                        ordersBean.getCloseTime(), ordersBean.getProfit(), ordersBean.getTotal(), false);
                                entities.add(assetEntity);
                            }
                        }
                        if(entities.size() <= 0) {
                            TextView emptyView = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                            emptyView.setText(R.string.no_position_order);
                        }
                        // A page shorter than 20 ends paging, while a full page keeps load-more on
                        // and advances offset. Example: offset 2 returns 20 rows, so offset
                        // becomes 3; the next page returns 8 rows, so load-more turns off and
                        // offset stays 3.
                        if(entities.size() < 20) {
                            smartRefreshLayout.setEnableLoadMore(false);
                        } else {
                            smartRefreshLayout.setEnableLoadMore(true);
                            offset++;
                        }
                        // Appends to the rows already shown, unlike getData and the tab clicks,
                        // which replace them.
                        dataAdapter.addItems(entities);
                        dataAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Resets the header to its signed-out look, empties the list and drops mAsset. The empty text
     * follows the tab that index points to, and index itself is left unchanged.
     */
    private void clearData() {
        tvViewTheHistoryOfTheOrder.setVisibility(View.GONE);
        // DEFAULT_AVATAR2 is loaded as is, with no phone appended.
        ImageUtil.loadImg(_mActivity, Configs.DEFAULT_AVATAR2, ivAvatar1);
        tvPlatformServerName.setText("");
        tvPlatformServer.setText(R.string.platform_server_colon);
        tvNetWorth.setText(getString(R.string.dollar));
        tvBalance.setText(getString(R.string.dollar));
        tvTotalRevenue.setText(getString(R.string.dollar));
        tvHistoricalSingleProfitAndLoss.setText("0 USD");
        tvHistoricalSingleProfitAndLoss.setTextColor(ContextCompat.getColor(_mActivity, R.color.color4287ff));
        tvHoldingASingleFloatingProfitAndLoss.setText("0 USD");
        tvHoldingASingleFloatingProfitAndLoss.setTextColor(ContextCompat.getColor(_mActivity, R.color.color4287ff));
        llytNoSignal.setVisibility(View.VISIBLE);
        llytFollowing.setVisibility(View.GONE);

        // index 0 gives the no-position text; any other value gives the no-history text.
        TextView emptyView = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
        if(index == 0) {
            emptyView.setText(R.string.no_position_order);
        } else {
            emptyView.setText(R.string.no_history_order);
        }

        dataAdapter.clearData();
        dataAdapter.notifyDataSetChanged();

        // Nulling mAsset last makes the tab, close and resume handlers take their no-data paths
        // until getData succeeds again.
        mAsset = null;
    }


    /**
     * Sends the cached phone, active account and token to the close-all endpoint. The reply body
     * is not inspected, and any reply triggers a full getData reload.
     */
    private void closeAll() {
        String loginPhone = CacheUtil.get("login_phone");
        String token = CacheUtil.get("accessToken");
        String account = CacheUtil.get("current_activate_account");
        RetrofitFactory.getRetrofit().create(ApiService.class).closeAll(loginPhone, account, token)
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
                        // Only the loading dialog is closed here; this request was started from a
                        // dialog, so no refresh or load-more spinner is running.
                        if(loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                    }
                })
                .subscribe(new Observer<SingleStringResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    // The reply is ignored; getData refreshes the totals and the position list.
                    @Override
                    public void onNext(SingleStringResult singleStringResult) {
                        getData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same request shape as closeAll, but the reply's result field decides which toast appears
     * before the reload.
     */
    private void resumeAll() {
        String loginPhone = CacheUtil.get("login_phone");
        String account = CacheUtil.get("current_activate_account");
        String accessToken = CacheUtil.get("accessToken");
        RetrofitFactory.getRetrofit().create(ApiService.class).resumeAll(loginPhone, account, accessToken)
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
                .subscribe(new Observer<ErrorResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(ErrorResponse errorResponse) {
                        // NO_ORDER gets its own message. ERROR shows the socket_time_out text
                        // whatever getMsg holds. Any other result, null included, shows the
                        // success message.
                        if("NO_ORDER".equals(errorResponse.getResult())) {
                            UIHelper.showToast(_mActivity, getString(R.string.no_resume_order));
                        } else if("ERROR".equals(errorResponse.getResult())) {
                            try {
                                if("TIME_OUT".equals(errorResponse.getMsg())) {
                                    UIHelper.showToast(_mActivity, getString(R.string.socket_time_out));
                                } else {
                                    UIHelper.showToast(_mActivity, getString(R.string.socket_time_out));
                                }
                            } catch (Exception e) {
                                UIHelper.showToast(_mActivity, getString(R.string.socket_time_out));
                            }
                        } else {
                            UIHelper.showToast(_mActivity, getString(R.string.resume_success));
                        }
                        // Reloads after every reply, including NO_ORDER and ERROR, so the header
                        // and list show what the server now reports.
                        getData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
