/*
 * Shows a page whose title bar left text pops back to the previous fragment and whose operation
 * view opens SignalSourceFragment with a fixed id string and the account cached under
 * "current_activate_account". The inflater overload of initView builds the layout and title bar,
 * and the View overload wires the operation view.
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

public class SingleSourcePageFragment2 extends BaseChildFragment {
    /**
     * The arguments bundle is empty, so this fragment carries no parameters.
     */
    public static SingleSourcePageFragment2 newInstance() {
        Bundle args = new Bundle();
        SingleSourcePageFragment2 fragment = new SingleSourcePageFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    private TitleBarView titleBar;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_source_page2, container, false);
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setLeftText(R.string.star_single_source_column); //设置左标题
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        return view;
    }
    private TextView tvOperation;
    @Override
    public void initView(View view) {
        tvOperation = view.findViewById(R.id.tv_operation);
        tvOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is read when the click happens rather than when the view is built,
                // so a cached account that changes before the click is the one passed on.
                String currentActivateAccount = CacheUtil.get("current_activate_account");
                // The first argument is a fixed string passed through unchanged, and the second is
                // whatever CacheUtil returned for the key.
                start(SignalSourceFragment.newInstance("77009699",currentActivateAccount));
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBarNav(View mView) {

    }
}
