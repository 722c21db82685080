/*
 * Fetches the server list on first show, keeps the full result in allServers, and rebuilds the
 * adapter's visible rows from it with filter. filter runs both when a response arrives and after
 * each edit of the search field, so the shown rows reflect the latest data and the current text. A
 * tapped row is returned as a fragment result and the page is popped.
 */
package com.albenix.ai.module.mine;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aries.ui.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;
import com.wega.library.loadingDialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the platform servers, narrowed to those containing the search text. A tap hands the
 * server back to the fragment that started this one for a result (key "data") and closes.
 */
public class SearchPlatformServerFragment extends BaseChildFragment {

    private TitleBarView titleBar;
    private EditText etSearch;
    private RecyclerView recyclerView;
    /**
     * Its data list is cleared and refilled in place by filter, while allServers stays the
     * untouched source.
     */
    private QuickAdapter mAdapter;
    /**
     * Created on the first request and reused by later ones.
     */
    private LoadingDialog loadingDialog;
    /** Every server the last request returned, in server order. */
    private final List<String> allServers = new ArrayList<>();

    public static SearchPlatformServerFragment newInstance() {
        Bundle args = new Bundle();
        SearchPlatformServerFragment fragment = new SearchPlatformServerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_platform_server, container, false);
        // Set up once with the kept view, so the watcher is not added twice.
        etSearch = view.findViewById(R.id.et_search);
        // Before the response arrives allServers is empty, so typing at that point simply shows an
        // empty list.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // No list is passed, so the adapter creates its own; filter changes that list through
        // getData and then notifies.
        recyclerView.setAdapter(mAdapter = new QuickAdapter(R.layout.item_platform_server, null));
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem gives null for a position outside the current data, and such a tap is
                // ignored.
                String server = mAdapter.getItem(position);
                if (server == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("data", server);
                // The result is set before pop, so it is in place when the starting fragment comes
                // back to the top.
                setFragmentResult(RESULT_OK, bundle);
                // The keyboard opened for the search field is hidden before leaving, both on this
                // path and on the back button.
                hideSoftInput();
                pop();
            }
        });
        return view;
    }

    @Override
    public void initTitleBarNav(View rootView) {
        titleBar = rootView.findViewById(R.id.titleBar);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                pop();
            }
        });
    }

    @Override
    public void initView(View rootView) {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Loading waits for the first time the page is shown, and this is the only caller of
        // getData.
        getData();
    }

    private void getData() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        RetrofitFactory.getRetrofit().create(ApiService.class).serverSet()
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
                        loadingDialog.cancel();
                    }
                })
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<String> list) {
                        // Each response replaces the previous one entirely; a null list leaves no
                        // servers, and null entries are dropped so filter never lowercases a null.
                        allServers.clear();
                        if (list != null) {
                            for (String server : list) {
                                if (server != null) {
                                    allServers.add(server);
                                }
                            }
                        }
                        // Applying the current search text here keeps any text typed while loading
                        // in effect.
                        filter();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, allServers and the shown rows keep whatever they held before.
                        e.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shows the servers whose name contains the search text, ignoring case and surrounding spaces;
     * an empty search shows them all.
     */
    private void filter() {
        // Example: a search of " AbC " becomes abc, which matches abc-01 and XABC; Locale.ROOT
        // keeps the lowercasing free of locale-specific case rules.
        String key = etSearch.getText().toString().trim().toLowerCase(Locale.ROOT);
        // The visible list is rebuilt from scratch each time, then redrawn whole with
        // notifyDataSetChanged.
        mAdapter.getData().clear();
        for (String server : allServers) {
            if (key.isEmpty() || server.toLowerCase(Locale.ROOT).contains(key)) {
                mAdapter.getData().add(server);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {

    }

    /**
     * Binds one server name to an item_platform_server row; the row's text takes the tap.
     */
    class QuickAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_server, item);
            // Registers tv_server for child clicks, which is what makes onItemChildClick fire; a
            // tap elsewhere on the row does nothing.
            helper.addOnClickListener(R.id.tv_server);
        }
    }
}
