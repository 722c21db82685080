/*
 * Shows a static cooperation-platform page from its own layout, titles the bar with the
 * cooperation_platform string, and pops itself off the back stack when the left text is tapped.
 */
package com.albenix.ai.module.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.base.BaseChildFragment;

public class CooperationPlatformFragment extends BaseChildFragment {

    private TitleBarView titleBar;

    /**
     * The arguments Bundle stays empty because the fragment takes no inputs; the page content
     * comes only from the layout.
     */
    public static CooperationPlatformFragment newInstance() {
        Bundle args = new Bundle();
        CooperationPlatformFragment fragment = new CooperationPlatformFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // 初始化标题栏
        View view = inflater.inflate(R.layout.fragment_cooperation_platform, container, false);
        titleBar = view.findViewById(R.id.titleBar);
        // Overrides whatever left text the layout gives the title bar.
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
     * The view is wired in the inflating overload above, so these hooks stay empty.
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
