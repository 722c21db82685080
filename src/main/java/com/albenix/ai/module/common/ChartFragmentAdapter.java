/*
 * Exposes a caller-supplied fragment list to a ViewPager through FragmentPagerAdapter, one page
 * per entry.
 */
package com.albenix.ai.module.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages the chart fragments in list order. getItem hands back the same instances, so callers can
 * reach a page to push data into it.
 */
public class ChartFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied, so later changes to the caller's list change what the adapter
     * reports.
     */
    private List<Fragment> mFragments;

    public ChartFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager never calls getItem, which indexes the list
        // without a null check.
        return mFragments == null ? 0 : mFragments.size();
    }
}
