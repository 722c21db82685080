/*
 * Shows one source's trading record: a header of profile figures, three chart pages in a
 * ViewPager, and a paged list of closed orders driven by pull-to-refresh and load-more. initData
 * reads id and account from the arguments and calls getData, which fills the header, replaces the
 * order list, creates the chart pager once and pushes series into its three pages. loadMore then
 * fetches the page held in offset and appends it, so offset, dataList and the adapter's list must
 * move together. The arrow buttons and page swipes share index to keep the chart title and page in
 * step, and id, account, index, offset and dataList are carried through the saved-instance Bundle.
 */
package com.albenix.ai.module.common;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.model.SourceHistory;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionRecordFragment extends BaseChildFragment implements View.OnClickListener {

    /**
     * Shows the empty state from initView onward; getData switches it to content only for a
     * non-empty first page, or to the error view through its onError.
     */
    private StateView stateView;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvRecommendFunds;
    private TextView tvFanghaoIndex;
    private TextView tvExpectedIncome;
    private TextView tvFollowers;
    private RecyclerView recyclerview;
    private TextView tvTitle;
    private ImageView ivLeft;
    /**
     * Has no adapter until the first successful getData creates one.
     */
    private ViewPager viewpager;
    private ImageView ivRight;
    private TextView tvTransactionRecord2;

    /**
     * Both strings go into the arguments. initData treats a missing or empty id as a data error
     * and pops, while account is passed to the request as it is.
     */
    public static TransactionRecordFragment newInstance(String id, String account) {

        Bundle args = new Bundle();
        TransactionRecordFragment fragment = new TransactionRecordFragment();
        args.putString("id", id);
        args.putString("account", account);
        fragment.setArguments(args);
        return fragment;
    }

    private LoadingDialog loadingDialog;
    private TitleBarView titleBar;
    private SmartRefreshLayout refreshLayout;
    private String id;
    private String account;
    /**
     * Current chart page, kept within 0..2 by onClick's wraparound and set directly by
     * onPageSelected.
     */
    private int index = 0;
    /**
     * Page number loadMore requests next. Example: a full first page of 20 leaves it at 2; a
     * non-empty page 2 then moves it to 3.
     */
    private int offset = 1;
    /**
     * Null until the first page arrives; after that it holds every order the adapter shows, in
     * page order.
     */
    private ArrayList<SourceHistory.HistoryOrdersBean> dataList;
    private QuickAdapter quickAdapter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_record, container, false);
        // Restores paging state early; onViewStateRestored reads the same keys again, so all three
        // methods must agree on the key names.
        if (savedInstanceState != null) {
            dataList = savedInstanceState.getParcelableArrayList("dataList");
            id = savedInstanceState.getString("id");
            account = savedInstanceState.getString("account");
            index = savedInstanceState.getInt("index");
            offset = savedInstanceState.getInt("offset");
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match those read in both initView and onViewStateRestored.
        outState.putParcelableArrayList("dataList", dataList);
        outState.putString("id", id);
        outState.putString("account", account);
        outState.putInt("index", index);
        outState.putInt("offset", offset);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // No Bundle means a fresh start, so the fields keep their defaults and whatever initData
        // reads.
        if (savedInstanceState == null) {
            return;
        }
        dataList = savedInstanceState.getParcelableArrayList("dataList");
        id = savedInstanceState.getString("id");
        account = savedInstanceState.getString("account");
        index = savedInstanceState.getInt("index");
        offset = savedInstanceState.getInt("offset");
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Pull-down reloads everything through getData; pull-up appends the next page through
        // loadMore.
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
        // Stops load-more from firing while the list is shorter than the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        titleBar = view.findViewById(R.id.titleBar);

        titleBar.setLeftText(R.string.source_transaction_record);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvName = view.findViewById(R.id.tv_name);
        tvRecommendFunds = view.findViewById(R.id.tv_recommend_funds);
        tvFanghaoIndex = view.findViewById(R.id.tv_fanghao_index);
        tvExpectedIncome = view.findViewById(R.id.tv_expected_income);
        tvFollowers = view.findViewById(R.id.tv_followers);
        recyclerview = view.findViewById(R.id.recyclerview);
        stateView = view.findViewById(R.id.state_view);
        tvTitle = view.findViewById(R.id.tv_title);
        ivLeft = view.findViewById(R.id.iv_left);
        viewpager = view.findViewById(R.id.view_pager);
        ivRight = view.findViewById(R.id.iv_right);
        tvTransactionRecord2 = view.findViewById(R.id.tv_transaction_record2);
        // The empty state shows at once, before any request. It stays up if the first page has no
        // orders, since getData only switches to content for a non-empty page.
        stateView.empty().include(R.id.state_button);
        stateView.empty().setEmptyDrawable(R.mipmap.no_data).
                setEmptyText(R.string.no_transaction_record).show();
        recyclerview.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        // Starts with no list; getData later clears and refills getData() in place rather than
        // swapping lists.
        quickAdapter = new QuickAdapter(R.layout.item_assets, null);
        recyclerview.setAdapter(quickAdapter);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // index follows the shown page, so the arrows step from wherever a swipe left it.
                // Each of the three positions sets its own chart title.
                index = position;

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
    }

    @Override
    public void initTitleBarNav(View view) {

    }

    /**
     * Order matters: getData casts adapter items 0, 1 and 2 to the change, week and month chart
     * types.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(ChartChangeFragment.newInstance());
        fragmentList.add(ChartWeekFragment.newInstance());
        fragmentList.add(ChartMonthFragment.newInstance());
        return fragmentList;
    }

    @Override
    public void initData() {
        // The dialog must exist before getData runs, because its doOnSubscribe calls loading on
        // it; later refreshes reuse this instance.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        final Bundle arguments = getArguments();
        if (arguments == null) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
        // Values from the arguments overwrite any id and account restored from a Bundle.
        id = arguments.getString("id");
        account = arguments.getString("account");
        // Without an id the request has no key, so the screen shows an error toast and closes
        // instead of fetching.
        if (TextUtils.isEmpty(id)) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
        getData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

    }

    @Override
    public void onClick(View v) {

        // The arrows wrap around the three chart pages: left from 0 goes to 2, right from 2 goes
        // to 0, and otherwise they move one step. setCurrentItem then triggers onPageSelected,
        // which sets index again and updates the title.
        switch (v.getId()) {
            case R.id.iv_left:
                if (index == 0) {
                    index = 2;
                } else {
                    --index;
                }
                viewpager.setCurrentItem(index, true);
                break;
            case R.id.iv_right:
                if (index == 2) {
                    index = 0;
                } else {
                    ++index;
                }
                viewpager.setCurrentItem(index, true);
                break;
            default:
                break;
        }
    }

    /**
     * doOnSubscribe sits below subscribeOn, so the loading dialog opens on the thread that
     * subscribes. doFinally ends the refresh animation and closes the dialog after a 1200 ms
     * delay, whether the request succeeds or fails.
     */
    private void getData() {
        // A refresh always restarts at page 1; offset goes back to 1 when that page arrives and
        // only advances past 1 when it comes back full.
        RetrofitFactory.getRetrofit().create(ApiService.class)
                .sourceHistory(id, account, 1, 20)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (!isDetached() && refreshLayout != null) {
                            refreshLayout.finishRefresh(true);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.cancelDelay(1200, null);
                        }
                    }
                })
                .subscribe(new Observer<SourceHistory>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(SourceHistory sourceHistory) {
                        try {
                            // Any exception below, such as a null date list or an unparsable date,
                            // is routed to onError. Header views already set keep their values
                            // while the error view is shown.
                            ImageUtil.loadImg(_mActivity, sourceHistory.getAvatar(), ivAvatar);
                            tvName.setText(sourceHistory.getName());
                            tvTransactionRecord2.setText(sourceHistory.getName() + getString(R.string.transaction_record2));
                            tvRecommendFunds.setText(getString(R.string.recommend_funds_colon) + sourceHistory.getMoney() + getString(R.string.usd));
                            tvFanghaoIndex.setText(sourceHistory.getGear());
                            tvExpectedIncome.setText(sourceHistory.getExpectedProfit());
                            tvFollowers.setText(sourceHistory.getFollowerNum());
                            offset = 1;
                            // Kept as a separate list for onSaveInstanceState. loadMore appends to
                            // it, and load-more is only enabled after this line has run on a full
                            // first page. A null list counts as an empty page.
                            dataList = sourceHistory.getHistoryOrders() == null ? new ArrayList<>() : new ArrayList<>(sourceHistory.getHistoryOrders());
                            // The adapter's list is refilled in place, so it holds the same orders
                            // as dataList but remains a distinct list.
                            quickAdapter.getData().clear();
                            quickAdapter.getData().addAll(dataList);
                            quickAdapter.notifyDataSetChanged();
                            // An empty page changes neither the state view nor the load-more
                            // switch. A full page of 20 enables load-more and moves offset to 2; a
                            // shorter page disables it, since no later page is expected.
                            if (sourceHistory.getHistoryOrders() != null && sourceHistory.getHistoryOrders().size() > 0) {
                                stateView.showContent();
                                if (sourceHistory.getHistoryOrders().size() < 20) {
                                    refreshLayout.setEnableLoadMore(false);
                                } else {
                                    refreshLayout.setEnableLoadMore(true);
                                    ++offset;
                                }
                            }

                            // The chart adapter is built only on the first success. An offscreen
                            // limit of 3 keeps all three chart pages alive, and later refreshes
                            // reuse them.
                            if (viewpager.getAdapter() == null) {

                                viewpager.setOffscreenPageLimit(3);

                                viewpager.setAdapter(new ChartFragmentAdapter(getChildFragmentManager(), getFragments()));

                            }

                            ChartFragmentAdapter chartFragmentAdapter = (ChartFragmentAdapter) viewpager.getAdapter();
                            if (chartFragmentAdapter == null) {
                                return;
                            }

                            // These casts rely on the order set in getFragments.
                            ChartChangeFragment changeFragment = (ChartChangeFragment) chartFragmentAdapter.getItem(0);
                            ChartWeekFragment weekFragment = (ChartWeekFragment) chartFragmentAdapter.getItem(1);
                            ChartMonthFragment monthFragment = (ChartMonthFragment) chartFragmentAdapter.getItem(2);

                            changeFragment.updateData(sourceHistory.getEquitys(), sourceHistory.getBalances(), sourceHistory.getDatetimes());

                            List<Double> monthlyPercents = sourceHistory.getMonthlyPercents();
                            List<String> datelist = new ArrayList<>();
                            List<String> monthlyDates = sourceHistory.getMonthlyDates();
                            // Each monthly date is parsed with an English day, month and zone
                            // pattern and reformatted with a Chinese-locale pattern holding the
                            // month number and a literal suffix, so datelist lines up one-for-one
                            // with monthlyPercents. A null monthlyDates or a string in any other
                            // shape throws and ends in onError.
                            for (String date : monthlyDates) {
                                Date parsedDate = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss z", Locale.ENGLISH).parse(date);
                                datelist.add(new SimpleDateFormat("M月", Locale.CHINESE).format(parsedDate));
                            }

                            monthFragment.updateData(monthlyPercents, datelist);
                            weekFragment.updateData(sourceHistory.getWeeklyPercents());
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Replaces the list area with the error view, then passes the failure to
                        // NetworkExceptionUtil for reporting.
                        stateView.error(e).show();
                        e.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests the page held in offset, 20 per page as in getData, without showing the loading
     * dialog.
     */
    private void loadMore() {
        RetrofitFactory.getRetrofit().create(ApiService.class)
                .sourceHistory(id, account, offset, 20)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // finishLoadMore runs here on every outcome, in addition to the explicit
                        // calls in onNext and onError.
                        if (!isDetached() && refreshLayout != null) {
                            refreshLayout.finishLoadMore(true);
                        }
                    }
                })
                .subscribe(new Observer<SourceHistory>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(SourceHistory sourceHistory) {
                        try {
                            // An empty or null page leaves offset and load-more unchanged, so the
                            // next pull asks for the same page. A short non-empty page does not
                            // disable load-more either; the pull after it simply gets this empty
                            // case.
                            if (sourceHistory.getHistoryOrders() == null || sourceHistory.getHistoryOrders().size() <= 0) {
                                refreshLayout.finishLoadMore(true);
                                return;
                            }
                            // Both lists receive the same orders, so dataList keeps matching what
                            // the adapter shows.
                            dataList.addAll(sourceHistory.getHistoryOrders());
                            quickAdapter.addData(sourceHistory.getHistoryOrders());
                            ++offset;
                            refreshLayout.finishLoadMore(true);
                        } catch (Exception e) {
                            // Routes to this observer's own onError, which ends load-more as
                            // failed without changing offset.
                            onError(e);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // offset is left unchanged, so the next pull retries the same page.
                        refreshLayout.finishLoadMore(false);
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Widens [min, max] outward to multiples of a step chosen from the span.
     */
    public double[] getDataRange(double min, double max) {
        double[] range = new double[2];
        double span = max - min;
        double sep;
        // The step grows with the span, from 0.01 below 0.1 up to 1000 at 10000 and over; a span
        // of 0 gets 0.01. Example: min 12, max 37 gives span 25 and step 5, and the result is [10,
        // 40].
        if (span >= 10000) {
            sep = 1000;
        } else if (span >= 1000) {
            sep = 100;
        } else if (span >= 100) {
            sep = 10;
        } else if (span >= 10) {
            sep = 5;
        } else if (span >= 1) {
            sep = 1;
        } else if (span >= 0.1) {
            sep = 0.1;
        } else {
            sep = 0.01;
        }

        // The lower end rounds down and the upper end rounds up, so the returned range always
        // covers [min, max].
        range[0] = findRange(min, "lower", sep);
        range[1] = findRange(max, "upper", sep);

        return range;
    }

    /**
     * Works on whole numbers: value is scaled by radix so the step becomes the integer limit,
     * rounded in the requested direction, moved one unit at a time until it is a multiple of
     * limit, then scaled back. Example: 0.456 upper with step 0.1 gives limit 1, radix 10,
     * ceil(4.56) = 5, result 0.5.
     */
    private double findRange(double value, String type, double sep) {
        double num = value;
        int radix = 1;
        double limit = sep;
        // scale fractional steps up to whole numbers
        while (limit < 1) {
            limit *= 10;
            radix *= 10;
        }
        // Any type other than "upper" rounds down.
        if (TextUtils.equals(type, "upper")) {
            num = Math.ceil(num * radix);
        } else {
            num = Math.floor(num * radix);
        }
        // Java's % keeps the sign of the dividend, so negative values step correctly too: lower
        // for -12 with limit 5 goes -13, -14, -15 and stops there.
        while (num % limit != 0) {
            if (TextUtils.equals(type, "upper")) {
                num++;
            } else {
                num--;
            }
        }
        return num / radix;
    }

    /**
     * Binds one history order to each row of item_assets.
     */
    class QuickAdapter extends BaseQuickAdapter<SourceHistory.HistoryOrdersBean, BaseViewHolder> {

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<SourceHistory.HistoryOrdersBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SourceHistory.HistoryOrdersBean item) {

            // A type of "0" is labelled buy and any other value sell, each followed by the lot
            // count and the hand label.
            helper.setText(R.id.tv_symbol, item.getSymbol()).
                    setText(R.id.tv_lots, TextUtils.equals("0", item.getType()) ?
                            getString(R.string.buy)+"  "+item.getLots() + getString(R.string.hand) :
                            getString(R.string.sell)+"  "+item.getLots() + getString(R.string.hand)).
                    setText(R.id.tv_open_price, item.getOpenPrice()).
                    setText(R.id.tv_close_price, item.getClosePrice()).
                    setText(R.id.tv_open_time, getString(R.string.open) + item.getOpenTime()).
                    setText(R.id.tv_stop_loss, getString(R.string.stop_loss) + item.getStopLoss()).
                    setText(R.id.tv_take_profit, getString(R.string.stop_profit) + item.getTakeProfit()).
                    setText(R.id.tv_close_time, getString(R.string.level) + item.getCloseTime());
            // total must be numeric text. It is parsed only to pick the colour, negative values
            // getting colorff5542 and zero or positive values color1b8aff, while the raw string is
            // what gets displayed. Null or non-numeric text throws during binding.
            if (Double.parseDouble(item.getTotal()) < 0) {
                helper.setTextColor(R.id.tv_profit, ContextCompat.getColor(_mActivity, R.color.colorff5542));
            } else {
                helper.setTextColor(R.id.tv_profit, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
            }
            helper.setText(R.id.tv_profit, item.getTotal() + getString(R.string.usd));
        }
    }
}
