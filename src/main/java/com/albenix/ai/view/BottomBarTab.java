/*
 * Tab view built in code: a vertical, centered stack of a 24 dp icon over an 11 sp title.
 * setSelected is overridden, so the selected state and the tint of icon and text always change
 * together.
 */
package com.albenix.ai.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenix.ai.R;

/**
 * One tab of BottomBar: an icon over a title, both tinted when the tab is selected.
 */
public class BottomBarTab extends LinearLayout {

    private ImageView mIcon;
    private TextView mTitle;

    public BottomBarTab(Context context, @DrawableRes int icon, String title) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = dp(4);
        setPadding(0, padding, 0, padding);

        mIcon = new ImageView(context);
        mIcon.setImageResource(icon);
        int size = dp(24);
        addView(mIcon, new LayoutParams(size, size));

        mTitle = new TextView(context);
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(2);
        addView(mTitle, titleParams);

        // Applies the unselected tint at once. It must come after mIcon and mTitle exist, because
        // the override uses both.
        setSelected(false);
    }

    private int dp(float value) {
        // Converts dp to px with the display density and truncates: at density 2.75, dp(4) is 11
        // px and dp(24) is 66 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = ContextCompat.getColor(getContext(), selected ? R.color.color3187ff : R.color.color666666);
        // A single-color filter tints every opaque pixel of the icon, so the drawable's own colors
        // are replaced.
        mIcon.setColorFilter(color);
        mTitle.setTextColor(color);
    }
}
