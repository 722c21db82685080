/*
 * Inflates a static page from the fragment_cooperation_platform2 layout, sets the title bar's left
 * text to the cooperation_platform string, and pops the fragment when that text is tapped.
 */
package com.albenix.ai.module.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.base.BaseChildFragment;

public class CooperationPlatformFragment2 extends BaseChildFragment {

    private TitleBarView titleBar;

    /**
     * No arguments are stored, so the layout alone decides what this page shows.
     */
    public static CooperationPlatformFragment2 newInstance() {
        Bundle args = new Bundle();
        CooperationPlatformFragment2 fragment = new CooperationPlatformFragment2();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // 初始化标题栏
        View view = inflater.inflate(R.layout.fragment_cooperation_platform2, container, false);
        titleBar = view.findViewById(R.id.titleBar);
        // Uses the same title string as the other cooperation pages; only the inflated layout
        // differs.
        titleBar.setLeftText(R.string.cooperation_platform);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        return view;
    }

    /**
     * Nothing is left to do in these hooks because the inflating overload already found and wired
     * the title bar.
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
