/*
 * Shows one trading source's profile and orders: a header with avatar, name, funds, income and
 * follower count, a three-page chart pager, and two tabs that switch a list between open positions
 * and history orders. initData checks the "id" argument and, 200 ms later, getData requests page 1
 * (20 rows) of sourceHistory. The response fills the header, feeds the three chart fragments, is
 * kept in mSourceHistory and resets the list to the positions tab. Tab clicks rebuild the list
 * from that kept response without a request, pull-to-refresh calls getData again, and load-more
 * calls loadMore, which fetches page offset and appends to whichever list index selects.
 * getDataRange and findRange widen a numeric span outward to step-aligned ends.
 */
package com.albenix.ai.module.common;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.model.SourceHistory;
import com.albenix.ai.model.SourceHistoryEntity;
import com.albenix.ai.utils.DoubleOperationUtil;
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
import com.wega.library.loadingDialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener itself so initHeader can register one handler for both chart arrows
 * and both tabs; onClick tells them apart by view id.
 */
public class TransactionRecordFragment2 extends BaseChildFragment implements View.OnClickListener {

    private ImageView ivAvatar;

    private TextView tvName;

    private TextView tvRecommendFunds;

    private TextView tvFanghaoIndex;

    private TextView tvExpectedIncome;

    private TextView tvFollowers;

    private ImageView ivLeft;

    private TextView tvTitle;

    private ViewPager viewpager;

    private ImageView ivRight;

    private TextView tvPositionOrder;

    private TextView tvHistoricalOrder;

    private View viewPositionOrder;

    private View viewHistoricalOrder;

    private RecyclerView recyclerview;

    private TitleBarView titleBar;

    /**
     * Source id from the arguments; initData pops the fragment when it is missing or empty, so
     * every request is sent with a non-empty id.
     */
    private String id;

    private ArrayList<SourceHistoryEntity> dataList;

    /**
     * Read by loadMore to pick which list to append: 0 appends open positions, any other value
     * appends history orders. Only the list tabs write it; the chart pager keeps its own page.
     */
    private int index = 0;
    /**
     * Page number loadMore requests next. getData resets it to 1, the history tab sets it to 2
     * when its first page is full, and each full page loaded by loadMore adds one.
     */
    private int offset = 1;

    /**
     * Made in initData and shown only by getData; loadMore uses the refresh footer instead.
     */
    private LoadingDialog loadingDialog;
    private SmartRefreshLayout refreshLayout;
    /**
     * Sent with id on every sourceHistory request; unlike id it is not checked, so it may be null.
     */
    private String account;
    /**
     * Last page-1 response from getData, null until one succeeds. Both tabs rebuild their rows
     * from it, so a tab switch always shows first-page data, never pages added by loadMore.
     */
    private SourceHistory mSourceHistory;

    /**
     * Stores id and account under the keys initData reads back; a fragment made without these
     * arguments shows a data error and pops in initData.
     */
    public static TransactionRecordFragment2 newInstance(String id, String account) {
        Bundle args = new Bundle();
        TransactionRecordFragment2 fragment = new TransactionRecordFragment2();
        args.putString("id", id);
        args.putString("account", account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_record_list, container, false);
    }

    @Override
    public void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Pull-to-refresh reloads page 1 through getData, which also puts the list back on the
        // positions tab; load-more pages through loadMore.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        // Load-more does not fire while the rows do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        titleBar = rootView.findViewById(R.id.titleBar);
        titleBar.setLeftText(R.string.source_transaction_record);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        recyclerview = rootView.findViewById(R.id.recyclerview);
        // The vlayout manager and DelegateAdapter host the single wrapped dataAdapter set up in
        // initHeader.
        mVirtualLayoutManager = new VirtualLayoutManager(_mActivity);

        recyclerview.setLayoutManager(mVirtualLayoutManager);

        mDelegateAdapter = new DelegateAdapter(mVirtualLayoutManager, true);

        // One adapter serves both tabs: item.isPosition() picks which fields convert binds, and
        // setLayout in onClick and getData picks the row layout, so the flag and the layout are
        // switched together.
        dataAdapter = new VBaseAdapter<SourceHistoryEntity>() {
            @Override
            protected void convert(VBaseHolderHelper helper, SourceHistoryEntity item, int position) {
                if (item.isPosition()) {
                    helper.setText(R.id.tv_symbol, item.getSymbol());
                    // Type "0" is shown as buy; any other value, null included, is shown as sell.
                    if (TextUtils.equals("0", item.getType())) {
                        helper.setText(R.id.tv_lots, getString(R.string.buy) + "  " + item.getLots() + getString(R.string.hand));
                    } else {
                        helper.setText(R.id.tv_lots, getString(R.string.sell) + "  " + item.getLots() + getString(R.string.hand));
                    }
                    helper.setText(R.id.tv_open_price, item.getOpenPrice());
                    helper.setText(R.id.tv_open_time, getString(R.string.open) + item.getOpenTime());

                    // The shown profit is commission + swap + profit. For commission "-1.5", swap
                    // "0.2" and profit "10" the total is 8.7, shown as "8.70" plus the usd string
                    // in color1b8aff; any negative total uses colorff5542. Double.parseDouble sits
                    // outside the try, so a null or non-numeric field throws out of convert.
                    double profit = 0d;

                    profit = DoubleOperationUtil.add(profit, Double.parseDouble(item.getCommission()));
                    profit = DoubleOperationUtil.add(profit, Double.parseDouble(item.getSwap()));
                    profit = DoubleOperationUtil.add(profit, Double.parseDouble(item.getProfit()));
                    if (profit < 0) {
                        helper.setTextColor(R.id.tv_profit, ContextCompat.getColor(_mActivity, R.color.colorff5542));
                    } else {
                        helper.setTextColor(R.id.tv_profit, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                    }
                    // The "0.00" pattern always prints two decimals; if formatting throws, the raw
                    // double is printed instead.
                    DecimalFormat df = new DecimalFormat("0.00");
                    try {
                        helper.setText(R.id.tv_profit, df.format(profit) + getString(R.string.usd));
                    } catch (Exception e) {
                        helper.setText(R.id.tv_profit, profit + getString(R.string.usd));
                    }
                } else {
                    // History rows also bind close price, stop loss, take profit and close time;
                    // the profit total and its colors follow the same rule as open positions.
                    helper.setText(R.id.tv_symbol, item.getSymbol());
                    if (TextUtils.equals("0", item.getType())) {
                        helper.setText(R.id.tv_lots, getString(R.string.buy) + "  " + item.getLots() + getString(R.string.hand));
                    } else {
                        helper.setText(R.id.tv_lots, getString(R.string.sell) + "  " + item.getLots() + getString(R.string.hand));
                    }
                    helper.setText(R.id.tv_open_price, item.getOpenPrice());
                    helper.setText(R.id.tv_close_price, item.getClosePrice());
                    helper.setText(R.id.tv_open_time, getString(R.string.open) + item.getOpenTime());
                    helper.setText(R.id.tv_stop_loss, getString(R.string.stop_loss) + item.getStopLoss());
                    helper.setText(R.id.tv_take_profit, getString(R.string.stop_profit) + item.getTakeProfit());
                    helper.setText(R.id.tv_close_time, getString(R.string.level) + item.getCloseTime());

                    double profit = 0d;

                    profit = DoubleOperationUtil.add(profit, Double.parseDouble(item.getCommission()));
                    profit = DoubleOperationUtil.add(profit, Double.parseDouble(item.getSwap()));
                    profit = DoubleOperationUtil.add(profit, Double.parseDouble(item.getProfit()));

                    if (profit < 0) {
                        helper.setTextColor(R.id.tv_profit, ContextCompat.getColor(_mActivity, R.color.colorff5542));
                    } else {
                        helper.setTextColor(R.id.tv_profit, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                    }
                    DecimalFormat df = new DecimalFormat("0.00");
                    try {
                        helper.setText(R.id.tv_profit, df.format(profit) + getString(R.string.usd));
                    } catch (Exception e) {
                        helper.setText(R.id.tv_profit, profit + getString(R.string.usd));
                    }
                }
            }
        };
        // initHeader adds the header and empty view to dataAdapter, so it has to run after the
        // adapter is built above.
        initHeader();
    }

    /**
     * The header is added to dataAdapter as a header view, so it scrolls with the order rows; the
     * wrapped adapter is only attached to the RecyclerView once header and empty view are in
     * place.
     */
    private void initHeader() {
        View headerView = View.inflate(_mActivity, R.layout.fragment_transaction_record_header, null);
        ivAvatar = headerView.findViewById(R.id.iv_avatar);
        tvName = headerView.findViewById(R.id.tv_name);
        tvRecommendFunds = headerView.findViewById(R.id.tv_recommend_funds);
        tvFanghaoIndex = headerView.findViewById(R.id.tv_fanghao_index);
        tvExpectedIncome = headerView.findViewById(R.id.tv_expected_income);
        tvFollowers = headerView.findViewById(R.id.tv_followers);
        tvTitle = headerView.findViewById(R.id.tv_title);
        ivLeft = headerView.findViewById(R.id.iv_left);
        viewpager = headerView.findViewById(R.id.view_pager);
        ivRight = headerView.findViewById(R.id.iv_right);
        tvPositionOrder = headerView.findViewById(R.id.tv_position_order);
        tvHistoricalOrder = headerView.findViewById(R.id.tv_historical_order);
        viewPositionOrder = headerView.findViewById(R.id.view_position_order);
        viewHistoricalOrder = headerView.findViewById(R.id.view_historical_order);

        // View.inflate with a null parent leaves the header without layout params, so full width
        // and content height are set here before it goes into the list.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        dataAdapter.addHeaderView(headerView);
        View emptyView = View.inflate(_mActivity, R.layout.view_empty, null);
        // The empty view's tv_content is the text every no-order message in this class rewrites.
        dataAdapter.addEmptyView(emptyView, false);
        mDelegateAdapter.addAdapter(dataAdapter.getTargetAdapter());
        recyclerview.setAdapter(mDelegateAdapter);

        // Titles follow the chart order in getFragments: 0 change, 1 weekly, 2 monthly. They are
        // set only when the page changes, so the first title is whatever the layout holds.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tvTitle.setText(R.string.change_in_profit_and_loss);
                } else if (1 == position) {
                    tvTitle.setText(R.string.weekly_profit_rate);
                } else if (2 == position) {
                    tvTitle.setText(R.string.monthly_profit_rate);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvPositionOrder.setOnClickListener(this);
        tvHistoricalOrder.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    /**
     * The order here is what getData relies on when it casts adapter items 0, 1 and 2 to the
     * change, week and month fragments; reordering makes those casts throw.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(ChartChangeFragment.newInstance());
        fragmentList.add(ChartWeekFragment.newInstance());
        fragmentList.add(ChartMonthFragment.newInstance());
        return fragmentList;
    }

    @Override
    public void initTitleBarNav(View rootView) {

    }

    protected DelegateAdapter mDelegateAdapter;
    protected VirtualLayoutManager mVirtualLayoutManager;
    private VBaseAdapter<SourceHistoryEntity> dataAdapter;

    @Override
    public void initData() {
        // Created before getData is scheduled because getData's doOnSubscribe calls loading on it
        // without a null check.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        // Missing arguments or an empty id end the screen at once, before any request is made.
        Bundle arguments = getArguments();
        if (arguments == null) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
        id = arguments.getString("id");
        account = arguments.getString("account");
        if (TextUtils.isEmpty(id)) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }

        // new Handler() binds to the calling thread's looper, so getData runs 200 ms later on that
        // thread rather than inside initData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Previous chart with wrap-around: adding 2 mod 3 steps back one, so page 0 goes
                // to 2 and page 2 to 1.
                viewpager.setCurrentItem((viewpager.getCurrentItem() + 2) % 3, true);
                break;
            case R.id.iv_right:
                // Next chart with wrap-around: page 2 goes to 0.
                viewpager.setCurrentItem((viewpager.getCurrentItem() + 1) % 3, true);
                break;
            case R.id.tv_historical_order:
                tvPositionOrder.setTextColor(ContextCompat.getColor(_mActivity, R.color.black));
                tvHistoricalOrder.setTextColor(ContextCompat.getColor(_mActivity, R.color.color3187ff));
                viewPositionOrder.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white));
                viewHistoricalOrder.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color3187ff));
                // With no stored response only the tab colors and empty-view text change; index,
                // offset, row layout and rows stay as they were.
                if (mSourceHistory == null) {
                    TextView tvContent = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                    tvContent.setText(R.string.no_history_order);
                    return;
                }
                // Makes later loadMore calls append history orders instead of positions.
                index = 1;
                List<SourceHistory.HistoryOrdersBean> historyOrders = mSourceHistory.getHistoryOrders();
                List<SourceHistoryEntity> historyEntities = new ArrayList<>();
                dataAdapter.setLayout(R.layout.item_assets);
                for (SourceHistory.HistoryOrdersBean item : historyOrders) {
                    // The last argument false marks each entity as a history row for convert.
                    SourceHistoryEntity sourceHistoryEntity = new SourceHistoryEntity(item.getSymbol(), item.getType(), item.getLots(), item.getStopLoss(), item.getTakeProfit(), item.getOpenPrice(), item.getOpenTime(), item.getClosePrice(), item.getCloseTime(), item.getCommission(), item.getSwap(), item.getProfit(), item.getTotal(), false);
                    historyEntities.add(sourceHistoryEntity);
                }

                if (historyEntities.size() <= 0) {
                    TextView tvContent = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                    tvContent.setText(R.string.no_history_order);
                }
                // A page of fewer than 20 rows is taken as the last page, so load-more is turned
                // off; otherwise load-more asks for the page after the one shown.
                if (historyEntities.size() < 20) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    offset = 2;
                }

                // Replaces whatever rows the other tab showed with the stored first page of
                // history.
                dataAdapter.clearData();
                dataAdapter.addItems(historyEntities);
                dataAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_position_order:
                // Load-more is turned off before the null check, so it stays off even when nothing
                // is shown; offset is left untouched.
                refreshLayout.setEnableLoadMore(false);
                tvPositionOrder.setTextColor(ContextCompat.getColor(_mActivity, R.color.color3187ff));
                tvHistoricalOrder.setTextColor(ContextCompat.getColor(_mActivity, R.color.black));
                viewPositionOrder.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color3187ff));
                viewHistoricalOrder.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white));
                if (mSourceHistory == null) {
                    TextView tvContent = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                    tvContent.setText(R.string.no_position_order);
                    return;
                }
                index = 0;
                // Positions are rebuilt from the stored page-1 response; no request is made.
                SourceHistory finalData = mSourceHistory;
                List<SourceHistory.OrdersBean> orders = finalData.getOrders();
                List<SourceHistoryEntity> listData = new ArrayList<>();
                dataAdapter.setLayout(R.layout.item_assets2);
                // The history rows go; the positions come back only where getData shows them too.
                dataAdapter.clearData();
                for (SourceHistory.OrdersBean item : orders) {
                    SourceHistoryEntity sourceHistoryEntity = new SourceHistoryEntity(item.getSymbol(), item.getType(), item.getLots(), item.getStopLoss(), item.getTakeProfit(), item.getOpenPrice(), item.getOpenTime(), item.getClosePrice(), item.getCloseTime(), item.getCommission(), item.getSwap(), item.getProfit(), item.getTotal(), true);
                    listData.add(sourceHistoryEntity);
                }
                if (!TextUtils.equals(finalData.getProfit(), "0.00")) {
                    if (TextUtils.equals("outter", finalData.getAccountFrom())) {
                        dataAdapter.clearData();
                        dataAdapter.addItems(listData);
                        dataAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero profit with any other accountFrom leaves the list empty with
                        // no_position_order2; a profit of exactly "0.00" leaves it empty with
                        // no_position_order.
                        TextView tvContent = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                        tvContent.setText(R.string.no_position_order2);
                    }
                } else {
                    TextView tvContent = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                    tvContent.setText(R.string.no_position_order);
                }
                break;
        }
    }

    private void getData() {
        // Always asks for page 1 with 20 rows, whatever offset holds. doOnSubscribe sits below
        // subscribeOn, so it runs on the thread that calls subscribe and shows the dialog before
        // the request starts.
        RetrofitFactory.getRetrofit().create(ApiService.class).sourceHistory(id, account, 1, 20).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                loadingDialog.loading(getString(R.string.requesting));
            }
        }).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                // Runs after success, error or disposal; the guard skips finishing the refresh
                // once the fragment is detached, and the dialog is closed 1200 ms later.
                if (!isDetached() && refreshLayout != null) {
                    refreshLayout.finishRefresh(true);
                }
                if (loadingDialog != null) {
                    loadingDialog.cancelDelay(1200, null);
                }
            }
        }).subscribe(new Observer<SourceHistory>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is handed to the base class's addDisposable.
                addDisposable(d);
            }

            @Override
            public void onNext(SourceHistory data) {
                try {
                    // Stored before the views are filled; any exception below goes to onError, and
                    // the header and list keep whatever had already been set.
                    mSourceHistory = data;
                    ImageUtil.loadImg(_mActivity, data.getAvatar(), ivAvatar);
                    tvName.setText(data.getName());
                    tvRecommendFunds.setText(getString(R.string.recommend_funds_colon) + data.getMoney() + getString(R.string.usd));
                    tvFanghaoIndex.setText(data.getGear());
                    tvExpectedIncome.setText(data.getProfit());
                    tvFollowers.setText(data.getFollowerNum());
                    // The true flag marks each entity as an open position for convert.
                    List<SourceHistory.OrdersBean> orders = data.getOrders();
                    List<SourceHistoryEntity> listData = new ArrayList<>();
                    for (SourceHistory.OrdersBean item : orders) {
                        SourceHistoryEntity sourceHistoryEntity = new SourceHistoryEntity(item.getSymbol(), item.getType(), item.getLots(), item.getStopLoss(), item.getTakeProfit(), item.getOpenPrice(), item.getOpenTime(), item.getClosePrice(), item.getCloseTime(), item.getCommission(), item.getSwap(), item.getProfit(), item.getTotal(), true);
                        listData.add(sourceHistoryEntity);
                    }
                    // This message may be overwritten just below, since the show rule sets its own
                    // empty-view text.
                    if (listData.size() <= 0) {
                        TextView tvContent = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                        tvContent.setText(R.string.no_position_order);
                    }

                    // Open positions are shown only when profit is not "0.00" and accountFrom is
                    // exactly "outter". The list is cleared first, so in every other case it stays
                    // empty (whichever tab filled it) and only the empty-view message changes.
                    dataAdapter.clearData();
                    if (!TextUtils.equals(data.getProfit(), "0.00")) {
                        if (TextUtils.equals("outter", data.getAccountFrom())) {
                            dataAdapter.setLayout(R.layout.item_assets2);
                            dataAdapter.addItems(listData);
                            dataAdapter.notifyDataSetChanged();
                        } else {
                            TextView tvContent = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                            tvContent.setText(R.string.no_position_order2);
                        }
                    } else {
                        TextView tvContent = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                        tvContent.setText(R.string.no_position_order);
                    }
                    // A refresh always returns to the open-positions tab with load-more off,
                    // whatever tab was active before. A failed refresh keeps the tab and its paging.
                    refreshLayout.setEnableLoadMore(false);
                    offset = 1;
                    index = 0;
                    tvPositionOrder.setTextColor(ContextCompat.getColor(_mActivity, R.color.color3187ff));
                    tvHistoricalOrder.setTextColor(ContextCompat.getColor(_mActivity, R.color.black));
                    viewPositionOrder.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color3187ff));
                    viewHistoricalOrder.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white));

                    // The pager adapter is made once, on the first successful response; later
                    // refreshes reuse the same three chart fragments and only push new data. A
                    // limit of 3 keeps all pages alive.
                    if (viewpager.getAdapter() == null) {
                        viewpager.setOffscreenPageLimit(3);
                        viewpager.setAdapter(new ChartFragmentAdapter(getChildFragmentManager(), getFragments()));
                    }
                    ChartFragmentAdapter adapter = (ChartFragmentAdapter) viewpager.getAdapter();
                    if (adapter == null) {
                        return;
                    }
                    // These casts rely on the order in getFragments.
                    ChartChangeFragment chartChangeFragment = (ChartChangeFragment) adapter.getItem(0);
                    ChartWeekFragment weekFragment = (ChartWeekFragment) adapter.getItem(1);
                    ChartMonthFragment monthFragment = (ChartMonthFragment) adapter.getItem(2);
                    // The change chart gets the equity, balance and time lists straight from the
                    // response.
                    chartChangeFragment.updateData(data.getEquitys(), data.getBalances(), data.getDatetimes());
                    List<Double> monthlyPercents = data.getMonthlyPercents();
                    List<String> monthlyDates = data.getMonthlyDates();
                    ArrayList<String> monthLabels = new ArrayList<>();
                    // Each monthly date is parsed with an English-locale pattern of weekday, day,
                    // month name, year, time and zone, and relabeled as the month number followed
                    // by 月, so a March entry gives "3月". Labels pair with monthlyPercents by
                    // position. A ParseException goes to onError after the change chart was
                    // already updated, so the week and month charts keep their old data.
                    for (String item : monthlyDates) {
                        Date date = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss z", Locale.ENGLISH).parse(item);
                        monthLabels.add(new SimpleDateFormat("M月", Locale.CHINESE).format(date));
                    }

                    monthFragment.updateData(monthlyPercents, monthLabels);
                    weekFragment.updateData(data.getWeeklyPercents());
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Handles both network failures and exceptions thrown in onNext; the refresh state
                // itself is finished in doFinally.
                e.printStackTrace();
                NetworkExceptionUtil.parseThrowable(_mActivity, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void loadMore() {
        // Asks for page offset with 20 rows; unlike getData it shows no loading dialog, only the
        // load-more footer.
        RetrofitFactory.getRetrofit().create(ApiService.class).sourceHistory(id, account, offset, 20).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                if (!isDetached() && refreshLayout != null) {
                    refreshLayout.finishLoadMore(true);
                }
            }
        }).subscribe(new Observer<SourceHistory>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(SourceHistory data) {
                try {
                    // Both lists are read from each page; index alone decides which one is
                    // appended.
                    List<SourceHistory.HistoryOrdersBean> historyOrders = data.getHistoryOrders();
                    List<SourceHistory.OrdersBean> orders = data.getOrders();
                    List<SourceHistoryEntity> listData = new ArrayList<>();
                    if (index == 0) {
                        for (SourceHistory.OrdersBean item : orders) {
                            SourceHistoryEntity sourceHistoryEntity = new SourceHistoryEntity(item.getSymbol(), item.getType(), item.getLots(), item.getStopLoss(), item.getTakeProfit(), item.getOpenPrice(), item.getOpenTime(), item.getClosePrice(), item.getCloseTime(), item.getCommission(), item.getSwap(), item.getProfit(), item.getTotal(), true);
                            listData.add(sourceHistoryEntity);
                        }
                    } else {
                        for (SourceHistory.HistoryOrdersBean item : historyOrders) {
                            SourceHistoryEntity sourceHistoryEntity = new SourceHistoryEntity(item.getSymbol(), item.getType(), item.getLots(), item.getStopLoss(), item.getTakeProfit(), item.getOpenPrice(), item.getOpenTime(), item.getClosePrice(), item.getCloseTime(), item.getCommission(), item.getSwap(), item.getProfit(), item.getTotal(), false);
                            listData.add(sourceHistoryEntity);
                        }
                    }
                    // An empty page sets the no_position_order text, but rows already shown stay,
                    // since nothing is cleared here.
                    if (listData.size() <= 0) {
                        TextView tvContent = dataAdapter.getHeaderFooterWrapper().getEmptyView().findViewById(R.id.tv_content);
                        tvContent.setText(R.string.no_position_order);
                    }
                    // Same 20-row rule as the history tab. Starting from offset 2, full pages 2
                    // and 3 raise offset to 4; a page 4 with 7 rows then turns load-more off and
                    // offset stays at 4.
                    if (listData.size() < 20) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                        offset++;
                    }
                    // Rows are appended after the existing ones without any duplicate check.
                    dataAdapter.addItems(listData);
                    dataAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Ends the load-more footer as failed before the error is reported.
                refreshLayout.finishLoadMore(false);
                NetworkExceptionUtil.parseThrowable(_mActivity, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Picks a step from the span max - min and widens both ends outward to multiples of it. For
     * min 3.2 and max 47.9 the span 44.7 picks step 5; the lower end floors to 0 and the upper
     * ceils to 50, giving {0, 50}.
     */
    public double[] getDataRange(double min, double max) {
        double step = 10; // 默认步长为10
        if (max - min >= 10000) {
            step = 1000;
        } else if (max - min >= 1000) {
            step = 100;
        } else if (max - min >= 100) {
            step = 10;
        } else if (max - min >= 10) {
            step = 5;
        } else if (max - min >= 1) {
            step = 1;
        } else if (max - min >= 0.1) {
            step = 0.1;
        } else {
            step = 0.01;
        }

        // Only the exact string "upper" rounds up; any other bound string rounds down.
        double lower = findRange(min, "lower", step);
        double upper = findRange(max, "upper", step);

        return new double[]{lower, upper};
    }

    /**
     * Fractional steps are scaled up to a whole number first so the modulo test runs on whole
     * values. Step 0.1 becomes 1 with scaleFactor 10: min 0.23 gives floor(2.3) = 2, already a
     * multiple, and returns 0.2; max 0.71 gives ceil(7.1) = 8 and returns 0.8.
     */
    private double findRange(double value, String bound, double step) {
        int scaleFactor = 1;
        while (step < 1) {
            step *= 10;
            scaleFactor *= 10;
        }
        double scaledValue = bound.equals("upper") ? Math.ceil(value * scaleFactor) : Math.floor(value * scaleFactor);
        // Moves one scaled unit at a time outward until the value divides by step, at most step -
        // 1 moves. Negative values work the same way: -3.2 with step 5 floors to -4, then steps to
        // -5.
        while (scaledValue % step != 0) {
            scaledValue = bound.equals("upper") ? scaledValue + 1 : scaledValue - 1;
        }
        return scaledValue / scaleFactor;
    }

}
