/*
 * Loads a ranking from the rank() API call and shows one of its three lists (weekly, monthly or
 * total) in a RecyclerView, with a radio group choosing the list. The request starts in
 * onLazyInitView, and onNext stores the whole Rank in mRank and fills the adapter with the weekly
 * list. Later tab changes rebuild dataList from the stored mRank without another request. Every
 * list's beans are copied field by field into SourceIncome so that one adapter, QuickAdapter, can
 * render all three lists. That adapter marks the top three rows with medal images and numbers the
 * rest.
 */
package com.albenix.ai.module.banner;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.model.Rank;
import com.albenix.ai.model.SourceIncome;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SourceIncomeFragment extends BaseChildFragment {
    /**
     * The arguments bundle is empty, so this fragment carries no parameters.
     */
    public static SourceIncomeFragment newInstance() {
        Bundle args = new Bundle();
        SourceIncomeFragment fragment = new SourceIncomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_source_income, container, false);
    }

    private TitleBarView titleBar;
    private RecyclerView recyclerview;
    private RadioGroup rgList;

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // getData's onNext writes into mAdapter, which is created in initView, so the data path
        // relies on that adapter existing by the time a response arrives.
        super.onLazyInitView(savedInstanceState);
        getData();
    }

    @Override
    public void initView(View view) {

        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        recyclerview = view.findViewById(R.id.recyclerview);
        rgList = view.findViewById(R.id.rg_list);
        recyclerview.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no list. Every later update clears and refills getData() in
        // place and then calls notifyDataSetChanged, instead of replacing the adapter.
        mAdapter = new QuickAdapter(R.layout.item_source_income, null);
        recyclerview.setAdapter(mAdapter);

        rgList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkId) {
                // ranking not loaded yet
                if (mRank == null) {
                    return;
                }
                // onNext assigns mRank and then creates dataList, so a non-null mRank here means
                // dataList exists. Clearing it first keeps rows from the previous tab out of the
                // new list.
                dataList.clear();
                // The checked id is read from the group again rather than taken from checkId. If
                // it matches none of the three buttons, dataList is cleared but the adapter keeps
                // its old rows.
                if (radioGroup.getCheckedRadioButtonId() == R.id.btn_week_list) {
                    // Each of the three branches copies the same five fields: account, gear, name,
                    // profit and rate.
                    for(Rank.WeeklyListBean item:mRank.getWeeklyList()){
                        SourceIncome sourceIncome = new SourceIncome();
                        sourceIncome.setAccount(item.getAccount());
                        sourceIncome.setGear(item.getGear());
                        sourceIncome.setName(item.getName());
                        sourceIncome.setProfit(item.getProfit());
                        sourceIncome.setRate(item.getRate());
                        dataList.add(sourceIncome);
                    }
                    // The adapter's own list is refilled and then fully refreshed, which also
                    // recomputes the rank styling of every row for the new order.
                    mAdapter.getData().clear();
                    mAdapter.getData().addAll(dataList);
                    mAdapter.notifyDataSetChanged();
                }else if (radioGroup.getCheckedRadioButtonId() == R.id.btn_month_list){
                    for(Rank.MonthlyListBean item:mRank.getMonthlyList()){
                        SourceIncome sourceIncome = new SourceIncome();
                        sourceIncome.setAccount(item.getAccount());
                        sourceIncome.setGear(item.getGear());
                        sourceIncome.setName(item.getName());
                        sourceIncome.setProfit(item.getProfit());
                        sourceIncome.setRate(item.getRate());
                        dataList.add(sourceIncome);
                    }
                    mAdapter.getData().clear();
                    mAdapter.getData().addAll(dataList);
                    mAdapter.notifyDataSetChanged();
                }
                else if (radioGroup.getCheckedRadioButtonId() == R.id.btn_total_list){
                    for(Rank.TotalListBean item:mRank.getTotalList()){
                        SourceIncome sourceIncome = new SourceIncome();
                        sourceIncome.setAccount(item.getAccount());
                        sourceIncome.setGear(item.getGear());
                        sourceIncome.setName(item.getName());
                        sourceIncome.setProfit(item.getProfit());
                        sourceIncome.setRate(item.getRate());
                        dataList.add(sourceIncome);
                    }
                    mAdapter.getData().clear();
                    mAdapter.getData().addAll(dataList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private Rank mRank;
    private List<SourceIncome> dataList;
    private QuickAdapter mAdapter;
    /**
     * rank() is subscribed on the io scheduler and observed on the main thread, so onNext and
     * onError can update views. The doOnSubscribe and doFinally hooks do nothing.
     */
    private void getData() {
        RetrofitFactory.getRetrofit().create(ApiService.class).rank()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                }).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                //run on main thread
            }
        }).subscribe(new Observer<Rank>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Hands the subscription to the fragment through addDisposable as soon as it
                // starts.
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull Rank data) {
                try {
                    // mRank is kept so the radio listener can switch lists later. The first rows
                    // shown come from the weekly list whatever tab is checked.
                    mRank = data;
                    dataList = new ArrayList<>();
                    for(Rank.WeeklyListBean item:data.getWeeklyList()){
                        SourceIncome sourceIncome = new SourceIncome();
                        sourceIncome.setAccount(item.getAccount());
                        sourceIncome.setGear(item.getGear());
                        sourceIncome.setName(item.getName());
                        sourceIncome.setProfit(item.getProfit());
                        sourceIncome.setRate(item.getRate());
                        dataList.add(sourceIncome);
                    }
                    mAdapter.getData().clear();
                    mAdapter.getData().addAll(dataList);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Any exception while building rows, such as a null list in the response
                    // making the loop throw, goes through the same onError handling as a failed
                    // request.
                    onError(e);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
                // The error is printed and then passed, together with the activity, to
                // NetworkExceptionUtil.
                NetworkExceptionUtil.parseThrowable(_mActivity, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBarNav(View mView) {

    }

    /**
     * An inner (non-static) class, so convert can use the fragment's _mActivity to resolve
     * colours.
     */
    class QuickAdapter extends BaseQuickAdapter<SourceIncome, BaseViewHolder> {
        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<SourceIncome> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SourceIncome item) {
            // Backgrounds alternate by position parity: positions 0, 2 and 4 get colorfeeced, and
            // positions 1, 3 and 5 get colorfde6e7.
            if (helper.getAdapterPosition()%2 == 0) {
                helper.setBackgroundColor(R.id.item, ContextCompat.getColor(_mActivity, R.color.colorfeeced));
            }else{
                helper.setBackgroundColor(R.id.item, ContextCompat.getColor(_mActivity, R.color.colorfde6e7));
            }
            TextView tv_ranking = helper.getView(R.id.tv_ranking);
            ImageView iv_ranking = helper.getView(R.id.iv_ranking);
            // The rank number colour is the same on every row. Only its visibility and its text
            // depend on position.
            tv_ranking.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorf32225));
            // Positions 0 to 2 show a medal image instead of the number and colour all four value
            // texts colorf32225. Every branch sets both views' visibility and all four colours, so
            // a recycled row never keeps the styling of its previous position.
            if (helper.getAdapterPosition() == 0) {
                tv_ranking.setVisibility(View.GONE);
                iv_ranking.setVisibility(View.VISIBLE);
                iv_ranking.setImageResource(R.mipmap.rank_one);
                helper.setTextColor(R.id.tv_source_name, ContextCompat.getColor(_mActivity, R.color.colorf32225));
                helper.setTextColor(R.id.tv_rate_of_return_percent, ContextCompat.getColor(_mActivity, R.color.colorf32225));
                helper.setTextColor(R.id.tv_income_dollar, ContextCompat.getColor(_mActivity, R.color.colorf32225));
                helper.setTextColor(R.id.tv_fanghao_index, ContextCompat.getColor(_mActivity, R.color.colorf32225));
            }else if (helper.getAdapterPosition() == 1) {
                iv_ranking.setVisibility(View.VISIBLE);
                iv_ranking.setImageResource(R.mipmap.rank_two);
                tv_ranking.setVisibility(View.GONE);
                helper.setTextColor(R.id.tv_source_name, ContextCompat.getColor(_mActivity, R.color.colorf32225));
                helper.setTextColor(R.id.tv_rate_of_return_percent, ContextCompat.getColor(_mActivity, R.color.colorf32225));
                helper.setTextColor(R.id.tv_income_dollar, ContextCompat.getColor(_mActivity, R.color.colorf32225));
                helper.setTextColor(R.id.tv_fanghao_index, ContextCompat.getColor(_mActivity, R.color.colorf32225));
            }else if (helper.getAdapterPosition() == 2) {
                iv_ranking.setVisibility(View.VISIBLE);
                iv_ranking.setImageResource(R.mipmap.rank_three);
                tv_ranking.setVisibility(View.GONE);
                helper.setTextColor(R.id.tv_source_name, ContextCompat.getColor(_mActivity, R.color.colorf32225));
                helper.setTextColor(R.id.tv_rate_of_return_percent, ContextCompat.getColor(_mActivity, R.color.colorf32225));
                helper.setTextColor(R.id.tv_income_dollar, ContextCompat.getColor(_mActivity, R.color.colorf32225));
                helper.setTextColor(R.id.tv_fanghao_index, ContextCompat.getColor(_mActivity, R.color.colorf32225));
            }else {
                tv_ranking.setVisibility(View.VISIBLE);
                iv_ranking.setVisibility(View.GONE);
                // The displayed rank is position plus one, so position 3 shows "4", continuing
                // after the three medals.
                tv_ranking.setText((helper.getAdapterPosition() + 1) + "");
                helper.setTextColor(R.id.tv_source_name, ContextCompat.getColor(_mActivity, R.color.color8c6a5e));
                helper.setTextColor(R.id.tv_rate_of_return_percent, ContextCompat.getColor(_mActivity, R.color.color8c6a5e));
                helper.setTextColor(R.id.tv_income_dollar, ContextCompat.getColor(_mActivity, R.color.color8c6a5e));
                helper.setTextColor(R.id.tv_fanghao_index, ContextCompat.getColor(_mActivity, R.color.color8c6a5e));

            }
            String name = item.getName();
            // Names longer than four characters are cut to the first four plus "...". For example,
            // "Alphabet" becomes "Alph...", and names of four characters or fewer are shown whole.
            if(name.length() > 4) {
                name = name.substring(0, 4) + "...";
            }
            helper.setText(R.id.tv_source_name,name);
            // Rate, profit and gear are shown exactly as the model returns them, with no
            // formatting in this method.
            helper.setText(R.id.tv_rate_of_return_percent,item.getRate());
            helper.setText(R.id.tv_income_dollar,item.getProfit());
            helper.setText(R.id.tv_fanghao_index,item.getGear());
        }
    }
}
