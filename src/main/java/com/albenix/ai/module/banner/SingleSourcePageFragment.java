/*
 * Shows a static single-source page. Its title bar pops the fragment, and its operation button
 * opens SignalSourceFragment for one fixed source id together with the account cached under
 * current_activate_account.
 */
package com.albenix.ai.module.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.module.common.SignalSourceFragment;
import com.albenix.ai.utils.CacheUtil;

public class SingleSourcePageFragment extends BaseChildFragment {

    private TitleBarView titleBar;
    private TextView tvOperation;

    public static SingleSourcePageFragment newInstance() {
        Bundle args = new Bundle();
        SingleSourcePageFragment fragment = new SingleSourcePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // The title bar is wired here in the inflating overload, while the operation button is
        // found later in initView(View) on the view returned here.
        View view = inflater.inflate(R.layout.fragment_single_source_page, container, false);

        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setLeftText(R.string.star_single_source_column);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        return view;
    }

    @Override
    public void initView(View view) {
        tvOperation = view.findViewById(R.id.tv_operation);
        tvOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is read on each tap, so it reflects the account active at that moment.
                // The cached value must be a String or null, or the assignment throws.
                String account = CacheUtil.get("current_activate_account");
                // The source id is a fixed literal, so every instance opens the same signal source
                // whatever account is cached.
                start(SignalSourceFragment.newInstance("5108765", account));
            }
        });
    }

    /**
     * No data is loaded; the page content comes only from the layout.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initTitleBarNav(View rootView) {

    }

}
