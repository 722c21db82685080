/*
 * Shows a static community overview page from its layout; its only behavior is the title bar's
 * left text, which pops this fragment off the back stack.
 */
package com.albenix.ai.module.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.base.BaseChildFragment;

public class CommunityOverviewFragment extends BaseChildFragment {

    private TitleBarView titleBar;

    /**
     * Builds the fragment with an empty arguments Bundle, so no values are passed in and every
     * instance shows the same page.
     */
    public static CommunityOverviewFragment newInstance() {
        Bundle args = new Bundle();
        CommunityOverviewFragment fragment = new CommunityOverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CommunityOverviewFragment() {
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // 初始化标题栏
        View view = inflater.inflate(R.layout.fragment_community_overview, container, false);
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        return view;
    }

    /**
     * All setup happens in the inflating overload above, so this hook and the two below have
     * nothing left to do.
     */
    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBarNav(View rootView) {

    }
}
