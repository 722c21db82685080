/*
 * Shows one asset account's summary figures and its closed-order history as a paged list.
 * newInstance puts the id and account into the arguments, and onLazyInitView checks them, leaving
 * the screen if either is missing, then starts getData 200 ms later. getData requests page 1 of 20
 * rows, fills the header views and replaces the list, while loadMore requests the page held in
 * offset and appends it. The pull-to-refresh and load-more listeners set up in initView call these
 * same two methods, which share offset, the adapter's rows and the refresh layout's state.
 */
package com.albenix.ai.module.assets;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.config.Configs;
import com.albenix.ai.model.AssetOrderHistory;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.utils.ImageUtil;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;
import com.albenix.ai.utils.UIHelper;
import com.library.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wega.library.loadingDialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HistoryOrderFragment extends BaseChildFragment {
    private SmartRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    private TitleBarView titleBar;
    private ImageView ivAvatar1;
    private TextView tvPlatformServerName;
    private RadiusTextView tvPlatformServer;
    private TextView tvNetWorth;

    private TextView tvBalance;
    private TextView tvTotalRevenue;
    private ImageView ivAvatar;
    private TextView tvName;

    private RadiusTextView tvStatus;
    private TextView tvComment;

    private TextView tvFanghaoIndex;

    private TextView tvExpectedIncome;
    private RecyclerView recyclerview;
    private StateView stateView;
    private QuickAdapter quickAdapter;
    /**
     * Page number the next loadMore request will ask for. It starts at 1, and getData sets it to 2
     * only when page 1 came back full.
     */
    private int offset = 1;
    /**
     * id and account are read from the arguments in onLazyInitView and passed unchanged to every
     * history request. Both must be non-empty or the fragment pops itself.
     */
    private String id;
    private String account;

    /**
     * Factory for this screen. The two values travel in the arguments Bundle under the keys "id"
     * and "account", which onLazyInitView reads back, so they are still there when the fragment is
     * recreated from its arguments.
     */
    public static HistoryOrderFragment newInstance(String id, String account) {
        Bundle args = new Bundle();
        HistoryOrderFragment fragment = new HistoryOrderFragment();
        args.putString("id", id);
        args.putString("account", account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_order, container, false);
    }

    /**
     * Runs the first load when the fragment is lazily shown rather than at creation. The loading
     * dialog is created here because getData's doOnSubscribe uses it without a null check.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        // Missing arguments, or an empty id or account, end in a data-error toast and pop() before
        // any request is made, so getData never runs with blank request parameters.
        Bundle arguments = getArguments();
        if (arguments == null) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
        id = arguments.getString("id");
        account = arguments.getString("account");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(account)) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
        // The first request is posted with a 200 ms delay instead of being called directly. Later
        // calls through refresh and load-more run at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 200);
    }

    /**
     * Binds the views and sets up the two gestures: pull-to-refresh reruns getData from page 1,
     * and load-more calls loadMore for the page in offset.
     */
    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
        // With this off, load-more does not fire while the list is too short to fill the view, so
        // a short first page does not trigger a second request on its own.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setLeftText(R.string.fanghao_community);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        ivAvatar1 = view.findViewById(R.id.iv_avatar1);
        tvPlatformServerName = view.findViewById(R.id.tv_platform_server_name);
        tvPlatformServer = view.findViewById(R.id.tv_platform_server);
        tvNetWorth = view.findViewById(R.id.tv_net_worth);

        tvBalance = view.findViewById(R.id.tv_balance);
        tvTotalRevenue = view.findViewById(R.id.tv_total_revenue);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvName = view.findViewById(R.id.tv_name);

        tvStatus = view.findViewById(R.id.tv_status);
        tvComment = view.findViewById(R.id.tv_comment);

        tvFanghaoIndex = view.findViewById(R.id.tv_fanghao_index);
        tvExpectedIncome = view.findViewById(R.id.tv_expected_income);
        recyclerview = view.findViewById(R.id.recyclerview);

        stateView = view.findViewById(R.id.state_view);
        // The empty state is shown from the start and is replaced by the list only when getData
        // receives at least one row.
        stateView.empty().setEmptyDrawable(R.mipmap.no_data).setEmptyText(R.string.no_history_order).show();
        recyclerview.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no rows. getData changes its list in place through getData(),
        // and loadMore appends through addData.
        quickAdapter = new QuickAdapter(R.layout.item_assets, null);
        recyclerview.setAdapter(quickAdapter);
    }


    private void getData() {
        // A refresh always asks for page 1; offset goes back to 1 only when that page replaces the
        // list, so after a failed refresh load-more still asks for the page after the rows shown.
        RetrofitFactory.getRetrofit().create(ApiService.class)
                .assetOrderHistory(account, id, 1, 20)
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
                        // doFinally runs after both success and error, so the refresh header is
                        // always closed and the dialog is cancelled after a 1200 ms delay. The
                        // isDetached and null checks skip the header once the fragment is gone.
                        if (!isDetached() && refreshLayout != null) {
                            refreshLayout.finishRefresh(true);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.cancelDelay(1200, null);
                        }
                    }
                })
                .subscribe(new Observer<AssetOrderHistory>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(AssetOrderHistory history) {
                        // Header and list are filled in one try block. An exception at any step,
                        // for example a gear value that Double.parseDouble cannot read, goes to
                        // onError, which shows the error state, and the list and offset are left
                        // as they were.
                        try {
                            //基础
                            String phone = CacheUtil.get("login_phone");
                            // The avatar URL is Configs.DEFAULT_AVATAR with the cached login phone
                            // appended.
                            String avatarUrl = Configs.DEFAULT_AVATAR + phone;
                            ImageUtil.loadImg(_mActivity, avatarUrl, ivAvatar1);
                            tvPlatformServerName.setText(history.getAccount());
                            tvPlatformServer.setText(getString(R.string.platform_server_colon) + history.getServer());
                            tvNetWorth.setText(getString(R.string.dollar) + history.getEquity());

                            //其他
                            tvBalance.setText(getString(R.string.dollar) + history.getBalance());
                            tvTotalRevenue.setText(getString(R.string.dollar) + history.getProfit());

                            ImageUtil.loadImg(_mActivity, history.getSource().getAvatar(), ivAvatar);
                            tvName.setText(history.getSource().getName());

                            // Keywords "1" and "2" pick the badge label and colour. Any other
                            // value leaves the badge with whatever text and colour it already had.
                            if (TextUtils.equals("1", history.getSource().getKeywords())) {
                                tvStatus.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                                tvStatus.setText(R.string.stable);
                            } else if (TextUtils.equals("2", history.getSource().getKeywords())) {
                                tvStatus.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color20cbbd));
                                tvStatus.setText(R.string.radical);
                            }
                            tvComment.setText(history.getSource().getComment());
                            tvFanghaoIndex.setText(history.getSource().getGear());
                            // A gear below zero is shown in colorff5542, and zero or above in
                            // color1b8aff. For example, "-1.2" turns red-named colorff5542 while
                            // "0" stays color1b8aff.
                            if (Double.parseDouble(history.getSource().getGear()) < 0) {
                                tvFanghaoIndex.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorff5542));
                            } else {
                                tvFanghaoIndex.setTextColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                            }
                            tvExpectedIncome.setText(history.getSource().getExpectedProfit());

                            // offset is reset before the size check. A full page of 20 leaves it
                            // at 2, and a shorter or empty page leaves it at 1.
                            offset = 1;
                            quickAdapter.getData().clear();
                            if (history.getSourceHistory() != null) {
                                quickAdapter.getData().addAll(history.getSourceHistory());
                            }
                            quickAdapter.notifyDataSetChanged();
                            if (history.getSourceHistory() != null && history.getSourceHistory().size() > 0) {
                                stateView.showContent();
                                // A page shorter than 20 rows means there are no more pages, so
                                // load-more is turned off. For example, 7 rows disables it, while
                                // 20 rows enables it and moves offset to 2 for the next loadMore.
                                if (history.getSourceHistory().size() < 20) {
                                    refreshLayout.setEnableLoadMore(false);
                                } else {
                                    refreshLayout.setEnableLoadMore(true);
                                    offset++;
                                }
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    // Used both for network failures and for exceptions thrown while filling views
                    // in onNext. It shows the error state and passes the throwable with the
                    // activity to NetworkExceptionUtil.parseThrowable.
                    @Override
                    public void onError(Throwable e) {
                        stateView.showError();
                        e.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks for the page in offset, 20 rows at a time, without the loading dialog that getData
     * shows. On each non-empty result offset moves one page on, so pages 2, 3 and 4 are requested
     * in order.
     */
    private void loadMore() {
        RetrofitFactory.getRetrofit().create(ApiService.class)
                .assetOrderHistory(account, id, offset, 20)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (!isDetached() && refreshLayout != null) {
                            refreshLayout.finishLoadMore(true);
                        }
                    }
                })
                .subscribe(new Observer<AssetOrderHistory>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(AssetOrderHistory history) {
                        try {
                            // An empty or missing page only ends the load-more gesture. offset
                            // stays where it was and load-more remains enabled, so the next pull
                            // asks for the same page again.
                            if (history.getSourceHistory() == null || history.getSourceHistory().size() <= 0) {
                                refreshLayout.finishLoadMore(true);
                                return;
                            }
                            quickAdapter.addData(history.getSourceHistory());
                            // offset advances only after rows were appended, for example from 2 to
                            // 3 after page 2 arrives.
                            offset++;
                            refreshLayout.finishLoadMore(true);
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    // finishLoadMore(false) marks the attempt as failed, and offset is not
                    // changed, so a retry asks for the same page. The rows already shown remain.
                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishLoadMore(false);
                        e.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void initTitleBarNav(View view) {
    }

    @Override
    public void initData() {
    }


    class QuickAdapter extends BaseQuickAdapter<AssetOrderHistory.SourceHistoryBean, BaseViewHolder> {

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<AssetOrderHistory.SourceHistoryBean> data) {
            super(layoutResId, data);
        }

        /**
         * Fills one order row from its bean. Each value is shown as the string the bean returns,
         * with a localized prefix or suffix added.
         */
        @Override
        protected void convert(BaseViewHolder helper, AssetOrderHistory.SourceHistoryBean item) {
            helper.setText(R.id.tv_symbol, item.getSymbol());
            // Type "0" is shown as buy. Any other type, including null, is shown as sell, followed
            // by the lots and the hand unit.
            if (TextUtils.equals("0", item.getType())) {
                helper.setText(R.id.tv_lots, getString(R.string.buy) + "  " + item.getLots() + getString(R.string.hand));
            } else {
                helper.setText(R.id.tv_lots, getString(R.string.sell) + "  " + item.getLots() + getString(R.string.hand));
            }
            helper.setText(R.id.tv_open_price, item.getOpenPrice());
            helper.setText(R.id.tv_close_price, item.getClosePrice());

            helper.setText(R.id.tv_open_time, getString(R.string.open) + item.getOpenTime());
            helper.setText(R.id.tv_stop_loss, getString(R.string.stop_loss) + item.getStopLoss());
            // Stop loss always uses colorff5542, whatever its value.
            helper.setTextColor(R.id.tv_stop_loss, ContextCompat.getColor(_mActivity, R.color.colorff5542));

            helper.setText(R.id.tv_take_profit, getString(R.string.stop_profit) + item.getTakeProfit());
            helper.setText(R.id.tv_close_time, getString(R.string.level) + item.getCloseTime());

            helper.setText(R.id.tv_profit, item.getTotal() + getString(R.string.usd));
            // The total is parsed as a double only to pick its colour: below zero uses
            // colorff5542, and zero or above uses color1b8aff. For example, "-3.5" shows in
            // colorff5542 and "12" in color1b8aff.
            if (Double.parseDouble(item.getTotal()) < 0) {
                helper.setTextColor(R.id.tv_profit, ContextCompat.getColor(_mActivity, R.color.colorff5542));
            } else {
                helper.setTextColor(R.id.tv_profit, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
            }
        }
    }
}
