/*
 * Fetches the week-star record through weekStar() and fills a header of three texts built from the
 * star's name, plus two lists: question-and-answer pairs and history sources. onNext stores the
 * name in a field because the Q&A adapter's convert reads it to prefix each answer. Both adapters
 * are created empty in initView and refilled in place when data arrives. The request starts in
 * onLazyInitView.
 */
package com.albenix.ai.module.banner;

import android.os.Bundle;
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

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.model.WeekStar;
import com.albenix.ai.utils.ImageUtil;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WeekStarFragment extends BaseChildFragment {
    /**
     * The arguments bundle is empty, so this fragment carries no parameters.
     */
    public static WeekStarFragment newInstance() {
        Bundle args = new Bundle();
        WeekStarFragment fragment = new WeekStarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TitleBarView titleBar;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_week_star, container, false);
    }

    private TextView tvName;
    private TextView tvNameContent;
    private TextView tvNameFollow;
    private RecyclerView recyclerview;
    private RecyclerView recyclerview2;

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // onNext writes into views and adapters that initView creates, so those must exist before
        // the response arrives.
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
        tvName = view.findViewById(R.id.tv_name);
        tvNameContent = view.findViewById(R.id.tv_name_content);
        recyclerview = view.findViewById(R.id.recyclerview);
        tvNameFollow = view.findViewById(R.id.tv_name_follow);
        recyclerview2 = view.findViewById(R.id.recyclerview2);

        // The two lists are independent, each with its own layout manager, animator and empty
        // adapter, and both are filled only by onNext.
        recyclerview.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        quickAdapter = new QuickAdapter(R.layout.item_week_star_content, null);
        recyclerview.setAdapter(quickAdapter);

        recyclerview2.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerview2.setItemAnimator(new DefaultItemAnimator());
        quickAdapter2 = new QuickAdapter2(R.layout.item_week_star_follow, null);
        recyclerview2.setAdapter(quickAdapter2);
    }

    private QuickAdapter quickAdapter;
    private QuickAdapter2 quickAdapter2;
    /**
     * Holds the star's name for QuickAdapter.convert to read. It stays null until the first
     * response.
     */
    private String name;
    private void getData() {
        // weekStar() is subscribed on the io scheduler and observed on the main thread, so onNext
        // can update views. The doOnSubscribe and doFinally hooks do nothing.
        RetrofitFactory.getRetrofit().create(ApiService.class).weekStar()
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
        }).subscribe(new Observer<WeekStar>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull WeekStar data) {
                try {
                        // The name field is assigned before either adapter is notified, so every
                        // Q&A row bound after this refresh uses the new name.
                        name = data.getName();
                        // The name appears in three header texts: once wrapped in 【】, and once in
                        // front of each of two string resources.
                        tvName.setText("【" + data.getName() + "】");
                        tvNameContent.setText(data.getName() + getString(R.string.interview_content));
                        tvNameFollow.setText(data.getName() + getString(R.string.sources_that_followed_last_week));
                        // Each adapter's list is cleared and refilled in place, then fully
                        // refreshed.
                        quickAdapter.getData().clear();
                        quickAdapter.getData().addAll(data.getQAndA());
                        quickAdapter.notifyDataSetChanged();
                        quickAdapter2.getData().clear();
                        quickAdapter2.getData().addAll(data.getHistorySources());
                        quickAdapter2.notifyDataSetChanged();
                } catch (Exception e) {
                    // Any exception while filling views, such as a null list making addAll throw,
                    // is passed to onError and handled like a failed request.
                    onError(e);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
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

    class QuickAdapter extends BaseQuickAdapter<WeekStar.QAndABean, BaseViewHolder> {
        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<WeekStar.QAndABean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WeekStar.QAndABean item) {
            // The question line joins a fixed prefix, built from two string resources, with the
            // question in color666666 into one styled text.
            helper.setText(R.id.tv_q, new SimplifySpanBuild(getString(R.string.fanghao_news_department) + getString(R.string.colon))
                    .append(new SpecialTextUnit(item.getQuestion(), ContextCompat.getColor(_mActivity, R.color.color666666)))
                    .build());
            // The answer prefix comes from the fragment's name field rather than from the item, so
            // it depends on onNext having set that field first.
            helper.setText(R.id.tv_a, new SimplifySpanBuild(name + getString(R.string.colon))
                    .append(new SpecialTextUnit(item.getAnswer(), ContextCompat.getColor(_mActivity, R.color.color666666)))
                    .build());
        }
    }

    class QuickAdapter2 extends BaseQuickAdapter<WeekStar.HistorySourcesBean, BaseViewHolder> {

        public QuickAdapter2(@LayoutRes int layoutResId, @Nullable List<WeekStar.HistorySourcesBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WeekStar.HistorySourcesBean item) {
            ImageView iv_avatar = helper.getView(R.id.iv_avatar);
            RadiusTextView tv_status = helper.getView(R.id.tv_status);
            // The avatar is loaded through ImageUtil with the activity as context.
            ImageUtil.loadImg(_mActivity, item.getAvatar(), iv_avatar);
            helper.setText(R.id.tv_name, item.getName());
            // A keywords value of "1" shows the stable tag in color1b8aff, and "2" shows the
            // radical tag in color20cbbd. Any other value gives the blank tag of a new row, so a
            // reused row keeps nothing of its last item.
            if (TextUtils.equals("1", item.getKeywords())){
                tv_status.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                tv_status.setText(R.string.stable);
            }else if(TextUtils.equals("2", item.getKeywords())){
                tv_status.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color20cbbd));
                tv_status.setText(R.string.radical);
            }else{
                tv_status.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                tv_status.setText("");
            }
            helper.setText(R.id.tv_comment,item.getComment());
            // Gear must be a numeric string because it is parsed to pick a colour. Below zero
            // gives colorff5542, and zero or above gives color1b8aff, so "-0.5" shows in
            // colorff5542 and "0" in color1b8aff.
            helper.setText(R.id.tv_fanghao_index,item.getGear());
            if (Double.parseDouble(item.getGear()) < 0) {
                helper.setTextColor(R.id.tv_fanghao_index, ContextCompat.getColor(_mActivity, R.color.colorff5542));
            } else {
                helper.setTextColor(R.id.tv_fanghao_index, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
            }
            helper.setText(R.id.tv_expected_income,item.getExpectedProfit());
            helper.setText(R.id.tv_followers,item.getFollowerNum());
            // Both money values are followed by the usd string resource. The recommended funds
            // colour is fixed, while the follow proceeds colour depends on the sign.
            helper.setText(R.id.tv_recommend_funds,item.getMoney() + getString(R.string.usd));
            helper.setTextColor(R.id.tv_recommend_funds, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
            helper.setText(R.id.tv_follow_the_proceeds,item.getProfit() + getString(R.string.usd));
            // Profit follows the same sign rule as gear and likewise has to parse as a number.
            if (Double.parseDouble(item.getProfit()) < 0) {
                helper.setTextColor(R.id.tv_follow_the_proceeds, ContextCompat.getColor(_mActivity, R.color.colorff5542));
            } else {
                helper.setTextColor(R.id.tv_follow_the_proceeds, ContextCompat.getColor(_mActivity, R.color.color1b8aff));
            }
        }
    }
}
