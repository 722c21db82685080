/*
 * Lists platform statistics fetched from the server, one row per platform with its logo, name,
 * follower count and fund balance. initView wires the title bar and an empty RecyclerView backed
 * by QuickAdapter. onLazyInitView then calls getData, which requests the list on an IO thread and
 * replaces the adapter's rows on the main thread. Request failures and exceptions thrown while
 * filling the rows both end in onError, which prints the stack trace and passes the throwable to
 * NetworkExceptionUtil.
 */
package com.albenix.ai.module.banner;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aries.ui.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.model.PlatformInfo;
import com.albenix.ai.utils.ImageUtil;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DataStatisticsFragment extends BaseChildFragment {

    private TitleBarView titleBar;
    private RecyclerView recyclerview;
    /**
     * Holds the last non-empty list received; an empty or null response clears the rows but leaves
     * this field unchanged.
     */
    private List<PlatformInfo> dataList;
    private QuickAdapter mAdapter;

    public static DataStatisticsFragment newInstance() {
        Bundle args = new Bundle();
        DataStatisticsFragment fragment = new DataStatisticsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_data_statistics, container, false);
    }

    /**
     * The request is made on lazy initialisation rather than in initData. mAdapter must already
     * have been set by initView, because onNext uses it.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getData();
    }

    @Override
    public void initView(View view) {
        // 初始化标题栏
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        // 初始化列表
        recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        // With null data the adapter starts with an empty list, which getData later clears and
        // refills in place.
        recyclerview.setAdapter(mAdapter = new QuickAdapter(R.layout.item_data_statistics, null));
    }

    private void getData() {
        // The request runs on Schedulers.io(), and observeOn moves the callbacks back to the main
        // thread, so the adapter is only touched on the UI thread.
        RetrofitFactory.getRetrofit().create(ApiService.class).platformInfo()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                })
                .subscribe(new Observer<List<PlatformInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is registered through addDisposable from
                        // BaseChildFragment rather than kept in this class.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<PlatformInfo> list) {
                        try {
                            // A null or empty response clears the list, so rows from an earlier
                            // load do not stay on screen.
                            if (list == null || list.size() <= 0) {
                                mAdapter.getData().clear();
                                mAdapter.notifyDataSetChanged();
                                return;
                            }

                            dataList = list;
                            // Rows are replaced, not appended: clear, then addAll, then one
                            // notifyDataSetChanged redraws the whole list.
                            mAdapter.getData().clear();
                            mAdapter.getData().addAll(dataList);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // Exceptions while filling the list go to onError, like a failed request.
                            // The rows stay as far as they got.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Handles both failed requests and exceptions rerouted from onNext;
                        // nothing on screen is reset here.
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
    public void initTitleBarNav(View rootView) {

    }

    class QuickAdapter extends BaseQuickAdapter<PlatformInfo, BaseViewHolder> {

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<PlatformInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PlatformInfo item) {
            ImageView view = helper.getView(R.id.iv_avatar);
            ImageUtil.loadImg(_mActivity, item.getLogo(), view);
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_followers, item.getNumber() + getString(R.string.people));
            helper.setText(R.id.tv_amount_of_funds, item.getBalance() + getString(R.string.usd));
        }
    }
}
