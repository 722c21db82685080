/*
 * Shows a pull-to-refresh list of signal sources below a banner row that also holds a sort filter
 * tab. onCreateView stacks two adapters in one DelegateAdapter: a single banner-and-filter row,
 * then one row per OutterSig. Every load goes through refresh(), which fetches the list for the
 * account read from CacheUtil. A load starts on pull-to-refresh, on a RefreshDataEvent from the
 * activity-scoped bus, or 200 ms after the fragment becomes visible. A choice in the filter tab is
 * kept in mValue and applied again by sortData after each non-empty load, and taps on banner
 * images or rows open sibling fragments through the parent MainFragment.
 */
package com.albenix.ai.module.artificial;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.ccj.poptabview.PopTabView;
import com.ccj.poptabview.base.BaseFilterTabBean;
import com.ccj.poptabview.bean.FilterGroup;
import com.ccj.poptabview.listener.OnPopTabSetListener;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseMainFragment;
import com.albenix.ai.config.Configs;
import com.albenix.ai.event.RefreshDataEvent;
import com.albenix.ai.model.BannerBean;
import com.albenix.ai.model.OutterSig;
import com.albenix.ai.module.banner.CommunityOverviewFragment;
import com.albenix.ai.module.banner.CooperationPlatformFragment4;
import com.albenix.ai.module.banner.DataStatisticsFragment;
import com.albenix.ai.module.banner.SigStarFragment;
import com.albenix.ai.module.banner.SourceIncomeFragment;
import com.albenix.ai.module.common.SignalSourceFragment;
import com.albenix.ai.module.filter.MyFilterParamsBean;
import com.albenix.ai.module.filter.MyFilterTabBean;
import com.albenix.ai.module.filter.MyPopEntityLoaderImp;
import com.albenix.ai.module.filter.MyResultLoaderImp;
import com.albenix.ai.module.main.MainFragment;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.utils.GlideImageLoader;
import com.albenix.ai.utils.ImageUtil;
import com.albenix.ai.utils.RetrofitFactory;
import com.albenix.ai.utils.SortUtil;
import com.mario.baseadapter.VBaseAdapter;
import com.mario.baseadapter.holder.VBaseHolderHelper;
import com.mario.baseadapter.listener.OnItemChildClickListener;
import com.mario.baseadapter.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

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
 * Acts as the filter tab's listener, so a sort choice made in the PopTabView arrives in
 * onPopTabSet; the empty onClick adds no behaviour.
 */
public class ArtificialFragment extends BaseMainFragment implements View.OnClickListener, OnPopTabSetListener<MyFilterParamsBean> {
    private SmartRefreshLayout refreshLayout;
    private TitleBarView titleBar;
    private RecyclerView recyclerview;
    protected VirtualLayoutManager mVirtualLayoutManager;
    protected DelegateAdapter mDelegateAdapter;

    private VBaseAdapter<OutterSig> dataAdapter;
    private VBaseAdapter<BannerBean> bannerAdapter;
    /**
     * Built once in onCreateView and read only when the banner row is first bound, so it must
     * exist before the adapters bind.
     */
    private FilterGroup filterGroup;

    private String account;
    /**
     * Created lazily in onPopTabSet; sortData relies on it being non-null whenever mValue is
     * non-empty, which holds because mValue is only assigned after this is created.
     */
    private SortUtil listSortUtil;
    /**
     * List that sortData reorders, taken from the data adapter on the first filter choice made
     * while the adapter holds rows.
     */
    private List<OutterSig> outterSigs;
    /**
     * Label of the last chosen sort; stays null until a choice arrives while rows are present, and
     * sortData does nothing while it is empty.
     */
    private String mValue;

    /**
     * Passes an empty Bundle, so the fragment reads no arguments.
     */
    public static ArtificialFragment newInstance() {

        Bundle args = new Bundle();

        ArtificialFragment fragment = new ArtificialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artificial, container, false);
        // Registered on every view creation and paired with the unregister in onDestroyView;
        // without that pairing a recreated view would register the same subscriber twice, which
        // EventBus rejects with an exception.
        EventBusActivityScope.getDefault(_mActivity).register(this);
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setTitleMainText(R.string.fanghao_community);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerview = view.findViewById(R.id.recyclerview);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reads the account again on each pull, so a switch of active account takes effect
                // without recreating the view.
                account = CacheUtil.get("current_activate_account");

                refresh();
            }
        });

        // Load-more is turned off because refresh() asks for the whole list by account, with no
        // page argument.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        mVirtualLayoutManager = new VirtualLayoutManager(_mActivity);
        recyclerview.setLayoutManager(mVirtualLayoutManager);

        mDelegateAdapter = new DelegateAdapter(mVirtualLayoutManager, true);

        // Must run before the banner adapter binds, because its convert reads filterGroup when it
        // configures the PopTabView.
        filterGroup = getMyData(getString(R.string.source_sequencing), 1, 1);

        // SingleLayoutHelper makes this adapter a single full-width row above the data rows.
        bannerAdapter = new VBaseAdapter<BannerBean>(R.layout.header_banner, new SingleLayoutHelper()) {
            @Override
            protected void convert(VBaseHolderHelper helper, BannerBean item, int position) {
                Banner banner = helper.getView(R.id.banner);
                banner.
                        //设置图片集合
                                        setImages(item.getPicUrl()).
                        //设置图片加载器
                                        setImageLoader(new GlideImageLoader()).
                        //设置轮播时间
                                        setDelayTime(4000).
                        //开始调用的方法，启动轮播图。
                                        start();
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Positions 0 to 4 match the five image URLs added below, in the same
                        // order; any other position does nothing. Each case casts the parent to
                        // MainFragment, so this fragment must be hosted by one or the cast throws
                        // ClassCastException.
                        switch (position) {
                            case 0:
                                ((MainFragment) getParentFragment()).startBrotherFragment(DataStatisticsFragment.newInstance());
                                break;
                            case 1:
                                ((MainFragment) getParentFragment()).startBrotherFragment(CommunityOverviewFragment.newInstance());
                                break;
                            case 2:
                                ((MainFragment) getParentFragment()).startBrotherFragment(SourceIncomeFragment.newInstance());
                                break;
                            case 3:
                                ((MainFragment) getParentFragment()).startBrotherFragment(SigStarFragment.newInstance());
                                break;
                            case 4:
                                ((MainFragment) getParentFragment()).startBrotherFragment(CooperationPlatformFragment4.newInstance());
                                break;
                        }
                    }
                });

                PopTabView popTabView = helper.getView(R.id.expandpop);
                // The entity loader is set only inside this block, so a null loader means the view
                // was never configured; the check keeps a rebind of the row from adding the filter
                // item a second time.
                if (popTabView.getPopEntityLoader() == null) {
                    popTabView.setOnPopTabSetListener(ArtificialFragment.this)
                            .setPopEntityLoader(new MyPopEntityLoaderImp())
                            .setResultLoader(new MyResultLoaderImp())
                            .addFilterItem(filterGroup.getTab_group_name(),
                                    filterGroup.getFilter_tab(),
                                    filterGroup.getTab_group_type(),
                                    filterGroup.getSingle_or_mutiply());
                }

            }
        };

        dataAdapter = new VBaseAdapter<OutterSig>(R.layout.item_program) {
            @Override
            protected void convert(VBaseHolderHelper helper, OutterSig item, int position) {
                ImageView ivAvatar = helper.getView(R.id.iv_avatar);
                ImageUtil.loadImg(_mActivity, item.getAvatar(), ivAvatar);
                RadiusTextView tvStatus = helper.getView(R.id.tv_status);
                RadiusTextView tvOperation = helper.getView(R.id.tv_operation);
                helper.setText(R.id.tv_name, item.getName());
                //稳健 1  激进 2
                if (TextUtils.equals("1", item.getKeywords())) {
                    tvStatus.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                    tvStatus.setText(R.string.stable);
                } else if (TextUtils.equals("2", item.getKeywords())) {
                    tvStatus.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color20cbbd));
                    tvStatus.setText(R.string.radical);
                } else {
                    // TextUtils.equals accepts null, so a null or unknown keyword reaches this
                    // branch, keeping the first colour with empty text.
                    tvStatus.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                    tvStatus.setText("");
                }
                helper.setText(R.id.tv_comment, item.getComment());
                // Appending "" turns the numeric gear into text; a negative value is coloured with
                // colorff5542, and zero or above with color1b8aff.
                helper.setText(R.id.tv_fanghao_index, item.getGear() + "");
                if (item.getGear() < 0) {
                    helper.setTextColor(R.id.tv_fanghao_index, ContextCompat.getColor(_mActivity, R.color.colorff5542));
                } else {
                    helper.setTextColor(R.id.tv_fanghao_index, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                }
                helper.setText(R.id.tv_expected_income, item.getExpectedProfit());
                helper.setText(R.id.tv_followers, item.getFollowerNum());
                // The normal and pressed colours are both set, so the button keeps one colour
                // while pressed; red marks a followed source, and blue marks one not yet followed.
                if (item.isFollowed()) {
                    tvOperation.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.colorff5542));
                    tvOperation.getDelegate().setBackgroundPressedColor(ContextCompat.getColor(_mActivity, R.color.colorff5542));
                    helper.setText(R.id.tv_operation, R.string.go_cancel);
                } else {
                    tvOperation.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                    tvOperation.getDelegate().setBackgroundPressedColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                    helper.setText(R.id.tv_operation, R.string.follow);
                }
                // Registers the operation button so its taps go to the child-click listener below
                // instead of the row click.
                helper.setItemChildClickListener(R.id.tv_operation);
                // Same sign rule as the gear: a profit below zero gets colorff5542, and zero or
                // above gets color1b8aff.
                helper.setText(R.id.tv_floating_profit_and_loss_usd, item.getProfit() + "");
                if (item.getProfit() < 0) {
                    helper.setTextColor(R.id.tv_floating_profit_and_loss_usd, ContextCompat.getColor(_mActivity, R.color.colorff5542));
                } else {
                    helper.setTextColor(R.id.tv_floating_profit_and_loss_usd, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                }
                // The value is shown with a percent sign appended; for example a value of 12.5
                // becomes "12.5%".
                helper.setText(R.id.tv_total_profitability, item.getTotalPercent() + "%");
                helper.setText(R.id.tv_average_daily_hand, item.getAvgLots()+"");
            }
        };

        // The account is read from CacheUtil at tap time rather than taken from the field, so the
        // opened page gets the account active at that moment.
        dataAdapter.addOnItemClickListener(new OnItemClickListener<OutterSig>() {
            @Override
            public void onItemClick(View view, int position, OutterSig item) {
                String accountName = CacheUtil.get("current_activate_account");
                ((MainFragment) getParentFragment()).startBrotherFragment(SignalSourceFragment.newInstance(item.getId(), accountName));
            }
        });

        // Only the operation button is handled here; it opens the same signal source page as a row
        // tap, whatever the follow state shows.
        dataAdapter.addOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                OutterSig item = dataAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_operation:
                        String accountName = CacheUtil.get("current_activate_account");
                        ((MainFragment) getParentFragment()).startBrotherFragment(SignalSourceFragment.newInstance(item.getId(), accountName));
                        break;
                }
            }
        });
        // One BannerBean carries all five URLs, so the banner adapter has exactly one item and one
        // row.
        List<BannerBean> bannerBeans = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        urls.add(Configs.URL_BANNER1);
        urls.add(Configs.URL_BANNER2);
        urls.add(Configs.URL_BANNER3);
        urls.add(Configs.URL_BANNER5);
        urls.add(Configs.URL_BANNER6);
        bannerBeans.add(new BannerBean(urls));
        bannerAdapter.addItems(bannerBeans);

        // Adding order sets display order: the banner and filter row sits above the signal rows.
        mDelegateAdapter.addAdapter(bannerAdapter);
        mDelegateAdapter.addAdapter(dataAdapter);
        recyclerview.setAdapter(mDelegateAdapter);
        return view;
    }

    /**
     * Name, type and single-or-multiple flag are copied straight into the group (1 and 1 from
     * onCreateView). The tabs always come from the arr_source_sequencing array, one
     * MyFilterTabBean per entry in array order; an empty array gives a group with no tabs.
     */
    public FilterGroup getMyData(String grouName, int tabgroupType, int multiplyOrSinge) {
        FilterGroup group = new FilterGroup();
        group.setTab_group_name(grouName);
        group.setTab_group_type(tabgroupType);
        group.setSingle_or_mutiply(multiplyOrSinge);
        List<BaseFilterTabBean> tabs = new ArrayList<>();

        String[] arr = getResources().getStringArray(R.array.arr_source_sequencing);
        for (int i = 0; i < arr.length; i++) {
            MyFilterTabBean tab = new MyFilterTabBean();
            tab.setTab_name(arr[i]);
            tabs.add(tab);
        }

        group.setFilter_tab(tabs);
        return group;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters on view destruction, matching the register in onCreateView, so events stop
        // reaching a fragment whose views are gone.
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }

    @Subscribe
    public void onRefreshDataEvent(RefreshDataEvent event) {
        // Sets the account first because refresh() sends whatever the account field holds.
        account = CacheUtil.get("current_activate_account");
        refresh();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        account = CacheUtil.get("current_activate_account");
        // The Handler is created on the main thread, so refresh() starts there 200 ms after the
        // fragment becomes visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 200);
    }

    /**
     * Callers set account first. The network call runs on the io scheduler and results are
     * delivered on the main thread, because observeOn comes before doFinally and the observer.
     */
    private void refresh() {
        RetrofitFactory.getRetrofit().
                create(ApiService.class).
                outtersig(account).
                subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
            }
        }).observeOn(AndroidSchedulers.mainThread()).
                doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs after termination or disposal; the null and isDetached
                        // checks skip the spinner call when the view is gone.
                        if (!isDetached() && refreshLayout != null) {
                            refreshLayout.finishRefresh(true);
                        }
                    }
                }).
                subscribe(new Observer<List<OutterSig>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the base fragment through addDisposable.
                        ArtificialFragment.super.addDisposable(d);
                    }

                    @Override
                    public void onNext(List<OutterSig> data) {

                        try {
                            // A non-empty result replaces the rows; null or an empty list clears
                            // the rows, so an account with no signal sources shows an empty list.
                            if (data != null && data.size() > 0) {
                                dataAdapter.clearData();
                                dataAdapter.addItems(data);
                                dataAdapter.notifyDataSetChanged();
                                // Applies the last sort choice again so the chosen order survives
                                // each reload; with no choice yet, mValue is null and sortData
                                // returns at once.
                                sortData(mValue);
                                refreshLayout.finishRefresh(true);
                            } else {
                                dataAdapter.clearData();
                                dataAdapter.notifyDataSetChanged();
                                refreshLayout.finishRefresh();
                            }
                        } catch (Exception e) {
                            // An exception while updating the adapter goes to onError, which ends
                            // the spinner with a failed state.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends the refresh marked as failed; the later doFinally also calls
                        // finishRefresh.
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPopTabSet(int tabIndex, String tabName, MyFilterParamsBean entry, String mValue) {
        // On the first choice made with data, the list is taken from the adapter; if the adapter
        // is still empty, the choice is dropped without saving mValue, so later loads do not apply
        // it.
        if (outterSigs == null || outterSigs.size() <= 0) {
            outterSigs = dataAdapter.getAllData();
            if (outterSigs == null || outterSigs.size() <= 0) {
                return;
            }
        }
        // The sorter is created on first use, before mValue is stored, which keeps sortData from
        // reaching a null sorter.
        if (listSortUtil == null) {
            listSortUtil = new SortUtil<OutterSig>();
        }
        this.mValue = mValue;
        sortData(mValue);
    }

    /**
     * An empty label returns without sorting.
     */
    private void sortData(String mValue) {
        if (TextUtils.isEmpty(mValue)) {
            return;
        }
        // Labels come in pairs per property (profit, gear, totalPercent, avgLots): the first of
        // each pair passes false and the second passes true as the order flag. The list is sorted
        // in place, then the adapter is notified. A label not listed here leaves the order
        // unchanged.
        switch (mValue) {
            case "信号源浮盈亏值 高->低":
                listSortUtil.anyProperSort(outterSigs, "profit", false);
                dataAdapter.notifyDataSetChanged();
                break;
            case "信号源浮盈亏值 低->高":
                listSortUtil.anyProperSort(outterSigs, "profit", true);
                dataAdapter.notifyDataSetChanged();
                break;
            case "方浩指数 高->低":
                listSortUtil.anyProperSort(outterSigs, "gear", false);
                dataAdapter.notifyDataSetChanged();
                break;
            case "方浩指数 低->高":
                listSortUtil.anyProperSort(outterSigs, "gear", true);
                dataAdapter.notifyDataSetChanged();
                break;
            case "信号源盈利率 高->低":
                listSortUtil.anyProperSort(outterSigs, "totalPercent", false);
                dataAdapter.notifyDataSetChanged();
                break;
            case "信号源盈利率 低->高":
                listSortUtil.anyProperSort(outterSigs, "totalPercent", true);
                dataAdapter.notifyDataSetChanged();
                break;
            case "信号源日均手数 高->低":
                listSortUtil.anyProperSort(outterSigs, "avgLots", false);
                dataAdapter.notifyDataSetChanged();
                break;
            case "信号源日均手数 低->高":
                listSortUtil.anyProperSort(outterSigs, "avgLots", true);
                dataAdapter.notifyDataSetChanged();
                break;
        }
    }
}
