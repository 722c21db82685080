/*
 * Shows a pull-to-refresh list of signal sources under a banner header that also holds a sort-tab
 * filter. The view is built in onCreateView, where the banner and list adapters are stacked in a
 * DelegateAdapter. Each refresh asks ApiService.innersig for the cached account's list and
 * replaces the list adapter's contents. The refresh is triggered by a pull, a RefreshDataEvent on
 * the activity-scoped event bus, or the fragment becoming visible. Picking a sort tab stores its
 * label in mValue, so each later refresh re-sorts the new data the same way.
 */
package com.albenix.ai.module.program;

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
import com.albenix.ai.model.InnerSig;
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
 * 方案
 */
public class ProgramFragment extends BaseMainFragment implements View.OnClickListener, OnPopTabSetListener<MyFilterParamsBean> {


    private TitleBarView titleBar;
    private SmartRefreshLayout refreshLayout;
    /**
     * Account id read from CacheUtil under "current_activate_account" just before each refresh, so
     * every request uses the account active at that moment.
     */
    private String account;
    private RecyclerView recyclerview;
    private VBaseAdapter<InnerSig> dataAdapter;
    /**
     * Label of the last sort tab chosen; stays null until a tab is picked, and sortData ignores it
     * while empty.
     */
    private String mValue;
    private FilterGroup filterGroup;
    private SortUtil listSortUtil;
    /**
     * List captured from the list adapter the first time a sort tab is picked with data present;
     * sortData sorts this list.
     */
    private List<InnerSig> innerSigList;
    protected VirtualLayoutManager mVirtualLayoutManager;
    protected DelegateAdapter mDelegateAdapter;
    private VBaseAdapter<BannerBean> bannerAdapter;

    /**
     * Creates the fragment with an empty argument bundle; nothing is read back from it.
     */
    public static ProgramFragment newInstance() {

        Bundle args = new Bundle();
        ProgramFragment fragment = new ProgramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program, container, false);

        // Registration happens here and is undone in onDestroyView, so each created view has
        // exactly one matching unregister.
        EventBusActivityScope.getDefault(_mActivity).register(this);
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setTitleMainText(R.string.fanghao_community);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerview = view.findViewById(R.id.recyclerview);


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads the account before refreshing, so a pull picks up an account switch made
                // elsewhere.
                account = CacheUtil.get("current_activate_account");

                refresh();
            }
        });
        // Only pull-to-refresh is used; the whole list arrives in one response, so loading more is
        // turned off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mVirtualLayoutManager = new VirtualLayoutManager(_mActivity);
        recyclerview.setLayoutManager(mVirtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(mVirtualLayoutManager, true);
        // Built before the banner adapter, because its convert method reads filterGroup when it
        // adds the filter tab.
        filterGroup = getMyData(getString(R.string.source_sequencing), 1, 1);
        //banner
        bannerAdapter = new VBaseAdapter<BannerBean>(R.layout.header_banner, new SingleLayoutHelper()) {
            @Override
            protected void convert(VBaseHolderHelper helper, BannerBean bean, int position) {
                Banner banner = helper.getView(R.id.banner);
                banner.setImages(bean.getPicUrl());
                banner.setImageLoader(new GlideImageLoader());
                // Each slide stays for 3000 + 1000 = 4000 ms.
                banner.setDelayTime(3000 + 1000);
                banner.start();
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int i) {
                        // Slide positions follow the order of the URLs added below: 0 through 4
                        // each open one detail fragment through the parent MainFragment. Any other
                        // index does nothing.
                        switch (i) {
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
                // convert can run again when the header is rebound, so the listener, loaders and
                // filter item are set only while the view has no entity loader yet. This keeps the
                // tab from being configured more than once on the same view.
                if (popTabView.getPopEntityLoader() == null) {
                    popTabView.setOnPopTabSetListener(ProgramFragment.this).setPopEntityLoader(new MyPopEntityLoaderImp())
                            .setResultLoader(new MyResultLoaderImp())
                            .addFilterItem(filterGroup.getTab_group_name(), filterGroup.getFilter_tab(), filterGroup.getTab_group_type(), filterGroup.getSingle_or_mutiply());
                }
            }
        };
        // list
        dataAdapter = new VBaseAdapter<InnerSig>(R.layout.item_program) {
            @Override
            protected void convert(VBaseHolderHelper helper, InnerSig t, int position) {
                ImageView img = helper.getView(R.id.iv_avatar);
                ImageUtil.loadImg(_mActivity, t.getAvatar(), img);
                RadiusTextView statusView = helper.getView(R.id.tv_status);
                RadiusTextView operationView = helper.getView(R.id.tv_operation);
                helper.setText(R.id.tv_name, t.getName());
                // The keywords value picks the status badge: "1" gives the stable text, "2" the
                // radical text with the color20cbbd background, and any other value an empty badge
                // on the color1b8aff background.
                if (TextUtils.equals("1", t.getKeywords())) {
                    statusView.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                    statusView.setText(R.string.stable);

                } else if (TextUtils.equals("2", t.getKeywords())) {

                    statusView.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color20cbbd));
                    statusView.setText(R.string.radical);

                } else {
                    statusView.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                    statusView.setText("");
                }
                helper.setText(R.id.tv_comment, t.getComment());

                helper.setText(R.id.tv_fanghao_index, t.getGear() + "");
                // Negative index values get the colorff5542 text color; zero and positive values
                // get color1b8aff.
                if (t.getGear()<0.00) {
                    helper.setTextColor(R.id.tv_fanghao_index, ContextCompat.getColor(_mActivity, R.color.colorff5542));
                } else {
                    helper.setTextColor(R.id.tv_fanghao_index, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                }

                helper.setText(R.id.tv_expected_income, t.getExpectedProfit());

                helper.setText(R.id.tv_followers, t.getFollowerNum());
                // Follow state sets the operation button: followed rows show the cancel text on
                // colorff5542, the others show the follow text on color1b8aff. The pressed color
                // matches the normal one in both cases.
                if (t.isFollowed()) {
                    operationView.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.colorff5542));
                    operationView.getDelegate().setBackgroundPressedColor(ContextCompat.getColor(_mActivity, R.color.colorff5542));
                    helper.setText(R.id.tv_operation, R.string.go_cancel);

                } else {
                    operationView.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                    operationView.getDelegate().setBackgroundPressedColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                    helper.setText(R.id.tv_operation, R.string.follow);


                }
                helper.setText(R.id.tv_floating_profit_and_loss_usd, t.getProfit() + "");
                // Same sign rule as the index: only values below zero turn colorff5542.
                if (t.getProfit() < 0.00) {
                    helper.setTextColor(R.id.tv_floating_profit_and_loss_usd, ContextCompat.getColor(_mActivity, R.color.colorff5542));
                } else {
                    helper.setTextColor(R.id.tv_floating_profit_and_loss_usd, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                }
                helper.setText(R.id.tv_total_profitability, t.getTotalPercent() + "%");
                helper.setText(R.id.tv_average_daily_hand, t.getAvgLots() + "");

                // Registers tv_operation so taps on it reach the item-child listener below instead
                // of only the row click.
                helper.setItemChildClickListener(R.id.tv_operation);
            }
        };
        //set adapter click
        dataAdapter.addOnItemClickListener(new OnItemClickListener<InnerSig>() {
            @Override
            public void onItemClick(View view, int position, InnerSig t) {
                // The account is read at tap time rather than taken from the field, so the opened
                // detail uses the current cached value.
                String account = CacheUtil.get("current_activate_account");
                ((MainFragment) getParentFragment()).startBrotherFragment(SignalSourceFragment.newInstance(t.getId(), account));

            }
        });

        //设置点击事件
        dataAdapter.addOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // The button does the same as tapping the row: it opens the detail screen for this
                // item's id.
                InnerSig data = dataAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_operation:
                        String account = CacheUtil.get("current_activate_account");
                        ((MainFragment) getParentFragment()).startBrotherFragment(SignalSourceFragment.newInstance(data.getId(), account));
                        break;
                }
            }
        });
        // The five banner URLs go into one BannerBean, so the header adapter holds one item that
        // carries every slide. Their order sets the slide indices handled in the click switch.
        List<BannerBean> bannerBeans = new ArrayList<>();
        ArrayList<String> bannerArray = new ArrayList<>();
        bannerArray.add(Configs.URL_BANNER1);
        bannerArray.add(Configs.URL_BANNER2);
        bannerArray.add(Configs.URL_BANNER3);
        bannerArray.add(Configs.URL_BANNER5);
        bannerArray.add(Configs.URL_BANNER6);
        BannerBean bannerBean = new BannerBean(bannerArray);
        bannerBeans.add(bannerBean);
        bannerAdapter.addItems(bannerBeans);
        // Adapter order sets screen order: banner header first, then the signal list.
        mDelegateAdapter.addAdapter(bannerAdapter);
        mDelegateAdapter.addAdapter(dataAdapter);
        recyclerview.setAdapter(mDelegateAdapter);
        return view;
    }


    @Override
    public void onClick(View v) {
    }


    /**
     * Builds the filter group for the sort tab. The name, type and single-or-multiple flag come
     * from the arguments, and each tab entry is one string from the arr_source_sequencing array
     * resource. Called from onCreateView with type 1 and flag 1.
     */
    public FilterGroup getMyData(String tabGrepName, int type, int SingleOrMuliply) {
        FilterGroup filterGroup = new FilterGroup();
        filterGroup.setTab_group_name(tabGrepName);
        filterGroup.setTab_group_type(type);
        filterGroup.setSingle_or_mutiply(SingleOrMuliply);
        List<BaseFilterTabBean> filterTabBeen = new ArrayList<>();
        String[] tabNames = getResources().getStringArray(R.array.arr_source_sequencing);
        for (int i = 0; i < tabNames.length; i++) {
            MyFilterTabBean tabBean = new MyFilterTabBean();
            tabBean.setTab_name(tabNames[i]);
            filterTabBeen.add(tabBean);
        }

        filterGroup.setFilter_tab(filterTabBeen);
        return filterGroup;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView, so events stop arriving once the view is gone
        // while the fragment itself may live on.
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }

    @Subscribe
    public void onRefreshDataEvent(RefreshDataEvent event) {
        // An event posted anywhere in the same activity scope reloads the account and reruns the
        // request.
        this.account = CacheUtil.get("current_activate_account");

        refresh();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        this.account = CacheUtil.get("current_activate_account");
        // Each time the fragment becomes visible it refreshes after a 200 ms delay. The Handler is
        // created on the calling thread, so refresh runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 200);
    }

    private void refresh() {
        // Runs the request on the io scheduler and delivers results on the main thread, where the
        // adapter and refresh layout are touched.
        RetrofitFactory.getRetrofit().create(ApiService.class)
                .innersig(account)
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
                            refreshLayout.finishRefresh(true);
                        }
                    }
                }).subscribe(new Observer<List<InnerSig>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription goes to addDisposable so the base fragment can manage it.
                addDisposable(d);
            }

            @Override
            public void onNext(List<InnerSig> data) {
                try {
                    // A null or empty response clears the list instead of keeping stale rows.
                    if (data == null || data.size() <= 0) {
                        dataAdapter.clearData();
                        dataAdapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh();
                    } else {
                        // Replaces rather than appends, then reapplies the stored sort label, so a
                        // chosen order survives each refresh. With no tab picked yet, sortData
                        // returns at once.
                        dataAdapter.clearData();
                        dataAdapter.addItems(data);
                        dataAdapter.notifyDataSetChanged();
                        sortData(mValue);
                        refreshLayout.finishRefresh(true);

                    }

                } catch (Exception e) {
                    // Errors thrown while updating the adapter are routed to onError, which ends
                    // the refresh as failed.
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onPopTabSet(int tabIndex, String tabName, MyFilterParamsBean myPopFilterParams, String value) {
        // innerSigList is taken from the adapter only when it is unset or empty. If the adapter
        // has no data either, the method returns before storing the label, so a tab picked before
        // the first load is not remembered.
        if (innerSigList == null || innerSigList.size() <= 0) {
            innerSigList = dataAdapter.getAllData();
            if (innerSigList == null || innerSigList.size() <= 0) {
                return;
            }
        }
        if (listSortUtil == null) {
            // The sorter is created lazily here, and mValue is set only after it, so sortData
            // never reaches the sorter while it is null.
            listSortUtil = new SortUtil<InnerSig>();
        }
        this.mValue = value;
        sortData(mValue);

    }

    private void sortData(String value) {
        // A null or empty label means no sort has been chosen, and the list keeps the server
        // order.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Each known label maps to one InnerSig property: profit, gear, totalPercent or avgLots.
        // The two labels for a property differ only in the boolean passed to anyProperSort. After
        // the sort the adapter is notified so the rows redraw. An unknown label leaves the list
        // unchanged.
        switch (value) {
            case "信号源浮盈亏值 高->低":
                listSortUtil.anyProperSort(innerSigList, "profit", false);
                dataAdapter.notifyDataSetChanged();
                break;
            case "信号源浮盈亏值 低->高":
                listSortUtil.anyProperSort(innerSigList, "profit", true);
                dataAdapter.notifyDataSetChanged();

                break;
            case "方浩指数 高->低":
                listSortUtil.anyProperSort(innerSigList, "gear", false);
                dataAdapter.notifyDataSetChanged();

                break;
            case "方浩指数 低->高":
                listSortUtil.anyProperSort(innerSigList, "gear", true);
                dataAdapter.notifyDataSetChanged();

                break;
            case "信号源盈利率 高->低":
                listSortUtil.anyProperSort(innerSigList, "totalPercent", false);
                dataAdapter.notifyDataSetChanged();

                break;
            case "信号源盈利率 低->高":
                listSortUtil.anyProperSort(innerSigList, "totalPercent", true);
                dataAdapter.notifyDataSetChanged();
                break;
            case "信号源日均手数 高->低":
                listSortUtil.anyProperSort(innerSigList, "avgLots", false);
                dataAdapter.notifyDataSetChanged();
                break;
            case "信号源日均手数 低->高":
                listSortUtil.anyProperSort(innerSigList, "avgLots", true);
                dataAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
