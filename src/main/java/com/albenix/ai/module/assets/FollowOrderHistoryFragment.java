/*
 * Shows one trading account's follow-order history: a header with the account's name, server,
 * equity, balance and profit, then one row per followed source. The fragment is built from an
 * "account" argument that newInstance puts in the bundle. initView builds the list, its header and
 * its empty view. onLazyInitView checks the argument and starts getData. getData fetches an
 * AssetHistory, fills the header fields that initHeader stored, and replaces the list rows, so it
 * needs initHeader to have run first.
 */
package com.albenix.ai.module.assets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.config.Configs;
import com.albenix.ai.model.AssetHistory;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.utils.ImageUtil;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;
import com.albenix.ai.utils.UIHelper;
import com.mario.baseadapter.VBaseAdapter;
import com.mario.baseadapter.holder.VBaseHolderHelper;
import com.mario.baseadapter.listener.OnItemChildClickListener;
import com.wega.library.loadingDialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class FollowOrderHistoryFragment extends BaseChildFragment {
    protected DelegateAdapter mDelegateAdapter;
    protected VirtualLayoutManager mVirtualLayoutManager;
    /**
     * Read from the arguments in onLazyInitView, then used for the request and passed on to
     * HistoryOrderFragment when a row is opened.
     */
    private String account;
    /**
     * Created once in onLazyInitView and then reused; the request shows it on subscribe and
     * cancels it when the stream ends.
     */
    private LoadingDialog loadingDialog;
    private TitleBarView titleBar;
    private RecyclerView recyclerview;
    /**
     * Row adapter wrapped with a header and an empty view; getTargetAdapter is what actually goes
     * into the DelegateAdapter.
     */
    private VBaseAdapter<AssetHistory.HistorySourcesBean> dataAdapter;
    /**
     * Header views below are written only in getData's onNext; they are null until initHeader has
     * run.
     */
    private ImageView ivAvatar1;
    private TextView tvPlatformServerName;
    private RadiusTextView tvPlatformServer;
    private TextView tvNetWorth;
    private TextView tvBalance;
    private TextView tvTotalRevenue;

    /**
     * The account is stored under the key "account", which is the same key onLazyInitView reads
     * back.
     */
    public static FollowOrderHistoryFragment newInstance(String account) {
        Bundle bundle = new Bundle();
        FollowOrderHistoryFragment fragment = new FollowOrderHistoryFragment();
        bundle.putString("account", account);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_order_history, container, false);
    }

    /**
     * A missing bundle and a null or empty account are handled the same way: show a toast, pop the
     * fragment, and send no request.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
        account = bundle.getString("account");
        if (TextUtils.isEmpty(account)) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        getData();
    }

    /**
     * Wires the title bar's back text to pop, sets the list's layout manager and row binding, then
     * calls initHeader so the header and empty view exist before any data arrives.
     */
    @Override
    public void initView(View view) {
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setLeftText(R.string.fanghao_community);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        recyclerview = view.findViewById(R.id.recyclerview);
        mVirtualLayoutManager = new VirtualLayoutManager(_mActivity);
        recyclerview.setLayoutManager(mVirtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(mVirtualLayoutManager, true);
        dataAdapter = new VBaseAdapter<AssetHistory.HistorySourcesBean>(R.layout.item_follow_order_history) {
            @Override
            protected void convert(VBaseHolderHelper helper, AssetHistory.HistorySourcesBean item, int position) {
                // Rows are recycled, so every branch below sets both the colour and the text of
                // the status view; otherwise a reused row could show an old label.
                ImageView ivAvatar = helper.getView(R.id.iv_avatar);
                RadiusTextView tvStatus = helper.getView(R.id.tv_status);
                ImageUtil.loadImg(_mActivity, item.getAvatar(), ivAvatar);
                helper.setText(R.id.tv_name, item.getName());
                // Only "1" and "2" set the status label. Any other keywords value blanks it as in a
                // new row.
                if (TextUtils.equals("1", item.getKeywords())) {// 1为稳健 2为激进
                    tvStatus.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                    tvStatus.setText(R.string.stable);
                } else if (TextUtils.equals("2", item.getKeywords())) {// 1为稳健 2为激进
                    tvStatus.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color20cbbd));
                    tvStatus.setText(R.string.radical);
                } else {
                    tvStatus.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                    tvStatus.setText("");
                }
                helper.setText(R.id.tv_comment, item.getComment());
                // The gear string is shown as it is, and then parsed to pick its colour.
                helper.setText(R.id.tv_fanghao_index, item.getGear());
                // Double.parseDouble needs a numeric string here. For example "-0.5" turns the
                // text red (colorff5542) and "0" or "3.2" keeps it blue.
                if (Double.parseDouble(item.getGear()) < 0) {
                    helper.setTextColor(R.id.tv_fanghao_index, ContextCompat.getColor(_mActivity, R.color.colorff5542));
                } else {
                    helper.setTextColor(R.id.tv_fanghao_index, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                }
                helper.setText(R.id.tv_expected_income, item.getExpectedProfit());
                helper.setText(R.id.tv_followers, item.getFollowerNum());
                // The unit string is appended to the raw value, so a money value of "500" is shown
                // as "500" followed by the usd string.
                helper.setText(R.id.tv_recommend_funds, item.getMoney() + getString(R.string.usd));
                helper.setText(R.id.tv_follow_the_proceeds, item.getProfit() + getString(R.string.usd));
                helper.setTextColor(R.id.tv_recommend_funds, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                // Same sign rule as the gear: a negative profit is red and zero or more is blue.
                if (Double.parseDouble(item.getProfit()) < 0) {
                    helper.setTextColor(R.id.tv_follow_the_proceeds, ContextCompat.getColor(_mActivity, R.color.colorff5542));
                } else {
                    helper.setTextColor(R.id.tv_follow_the_proceeds, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                }
                // 设置Item子view的点击事件
                helper.setItemChildClickListener(R.id.tv_historical_order);
            }
        };
        dataAdapter.addOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // Item子view的点击事件
                AssetHistory.HistorySourcesBean item = dataAdapter.getItem(position);
                // getItem can return null for a position with no data row, and that case is
                // reported as a data error.
                if (item == null) {
                    UIHelper.showToast(_mActivity, getString(R.string.data_error));
                    return;
                }
                // tv_historical_order is the only child view registered in convert, so other
                // clicks are ignored.
                if (view.getId() == R.id.tv_historical_order) {
                    start(HistoryOrderFragment.newInstance(item.getId(), account));
                }
            }
        });
        initHeader();
    }

    /**
     * The header uses MATCH_PARENT layout params and is added before the empty view. The empty
     * view's text is then looked up through the wrapper so the change reaches the view the wrapper
     * actually holds.
     */
    private void initHeader() {
        View headerView = View.inflate(_mActivity, R.layout.fragment_follow_order_history_header, null);
        ivAvatar1 = headerView.findViewById(R.id.iv_avatar1);
        tvPlatformServerName = headerView.findViewById(R.id.tv_platform_server_name);
        tvPlatformServer = headerView.findViewById(R.id.tv_platform_server);
        tvNetWorth = headerView.findViewById(R.id.tv_net_worth);
        tvBalance = headerView.findViewById(R.id.tv_balance);
        tvTotalRevenue = headerView.findViewById(R.id.tv_total_revenue);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dataAdapter.addHeaderView(headerView);
        View emptyView = View.inflate(_mActivity, R.layout.view_empty, null);
        dataAdapter.addEmptyView(emptyView, false);
        TextView emptyTextView = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
        emptyTextView.setText(R.string.no_follow_history);
        // The list gets its adapter only here, through the DelegateAdapter.
        mDelegateAdapter.addAdapter(dataAdapter.getTargetAdapter());
        recyclerview.setAdapter(mDelegateAdapter);
    }

    /**
     * Loads the history for the current account through the API. The call runs on the io scheduler
     * and the results are handled on the main thread.
     */
    private void getData() {
        RetrofitFactory.getRetrofit().create(ApiService.class)
                .assetHistory(account)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // doOnSubscribe comes after subscribeOn, so this callback runs on the thread
                    // that calls subscribe, which here is the fragment's call path, and that is
                    // where the dialog opens.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    // doFinally runs after either onError or onComplete, and also on disposal, so
                    // the dialog is cancelled on every way the request can end.
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog != null) {
                            loadingDialog.cancelDelay(1200, null);
                        }
                    }
                })
                .subscribe(new Observer<AssetHistory>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handing the Disposable to the base fragment lets it end the request when
                        // the fragment goes away; addDisposable is not shown.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(AssetHistory assetHistory) {
                        try {
                            // The header avatar URL is Configs.DEFAULT_AVATAR followed by the
                            // cached login phone, so it does not come from the response.
                            String phone = CacheUtil.get("login_phone");
                            String avatarUrl = Configs.DEFAULT_AVATAR + phone;
                            ImageUtil.loadImg(_mActivity, avatarUrl, ivAvatar1);
                            tvPlatformServerName.setText(assetHistory.getAccount());
                            tvPlatformServer.setText(getString(R.string.platform_server_colon) + assetHistory.getServer());
                            tvNetWorth.setText(getString(R.string.dollar) + assetHistory.getEquity());
                            tvBalance.setText(getString(R.string.dollar) + assetHistory.getBalance());
                            tvTotalRevenue.setText(getString(R.string.dollar) + assetHistory.getProfit());
                            // Clearing before adding makes a repeat load replace the rows rather
                            // than append to them. If the sources list is empty, the adapter is
                            // left with no rows.
                            dataAdapter.clearData();
                            dataAdapter.addItems(assetHistory.getHistorySources());
                            dataAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // Any exception while binding, such as a null field or a view that is
                            // not set up, goes through the same error path as a network failure.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Turns the throwable into feedback for the user; the toast or dialog
                        // comes from NetworkExceptionUtil.
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Left empty; the title bar is set up in initView instead.
     */
    @Override
    public void initTitleBarNav(View titleBar) {

    }

    /**
     * Left empty; data loading starts from onLazyInitView.
     */
    @Override
    public void initData() {

    }
}
