/*
 * Horizontal tab bar: each added BottomBarTab gets an equal share of the width and a click
 * listener bound to its index. The selection lives in mCurrentPosition, which starts at 0. Taps
 * and setCurrentItem both go through select, which moves the highlight and notifies the listener.
 * State restore moves only the highlight.
 */
package com.albenix.ai.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of BottomBarTabs with one selected tab. Tapping another tab or calling setCurrentItem
 * reports the change; tapping the selected tab reports a reselect.
 */
public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    private int mCurrentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        // The index is fixed when the tab is added; tabs are never removed, so it stays valid.
        final int position = mTabs.size();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == mCurrentPosition) {
                    if (mListener != null) {
                        mListener.onTabReselected(position);
                    }
                } else {
                    select(position);
                }
            }
        });
        // The first tab added (position 0) starts highlighted; all later ones start plain.
        tab.setSelected(position == mCurrentPosition);
        mTabs.add(tab);
        // Width 0 with weight 1 splits the bar evenly: four tabs get a quarter each.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    /**
     * There is a single listener: a later call replaces the earlier one, and null stops the
     * reports.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Selects the tab at position and reports it like a tap; the current tab or a position
     * outside the tabs changes nothing.
     */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= mTabs.size() || position == mCurrentPosition) {
            return;
        }
        select(position);
    }

    public int getCurrentItemPosition() {
        return mCurrentPosition;
    }

    /**
     * Both callers pass a valid index that differs from the current one. The listener hears
     * onTabSelected(new, old) first, then onTabUnselected(old). Moving from 0 to 2 reports
     * onTabSelected(2, 0), then onTabUnselected(0).
     */
    private void select(int position) {
        int prePosition = mCurrentPosition;
        mCurrentPosition = position;
        mTabs.get(prePosition).setSelected(false);
        mTabs.get(position).setSelected(true);
        if (mListener != null) {
            mListener.onTabSelected(position, prePosition);
            mListener.onTabUnselected(prePosition);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // Android saves view state only for views with an id, so the bar needs one for this to
        // run. The keys must match those read in onRestoreInstanceState.
        state.putParcelable("super", super.onSaveInstanceState());
        state.putInt("position", mCurrentPosition);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        // The fragments restore themselves, so only the highlight follows, without a report.
        int position = bundle.getInt("position");
        // Tabs must be added before state is restored; otherwise the saved index fails this bounds
        // check and the highlight stays where it is. With four tabs and a saved 2, tab 0 goes
        // plain and tab 2 lights up, with no listener call.
        if (position >= 0 && position < mTabs.size() && position != mCurrentPosition) {
            mTabs.get(mCurrentPosition).setSelected(false);
            mTabs.get(position).setSelected(true);
            mCurrentPosition = position;
        }
    }

    /**
     * onTabReselected fires when the already selected tab is tapped again.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
