/*
 * Answers the pop-up library's request for a window. Rows are built as plain TextViews inside a
 * vertical LinearLayout, which is wrapped in a ScrollView and placed in a full-width PopupWindow.
 * Each row's click handler recolours all rows and reports its own bean to the listener. filterType
 * and singleOrMultiply are ignored.
 */
package com.albenix.ai.module.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albenix.ai.R;
import com.ccj.poptabview.base.BaseFilterTabBean;
import com.ccj.poptabview.listener.OnFilterSetListener;
import com.ccj.poptabview.loader.PopEntityLoader;

import java.util.Collections;
import java.util.List;

/**
 * Builds the sort pop-up: a scrolling list with one row per label. Tapping a row marks it in the
 * accent colour and reports it as the only pick. Only single choice is offered, which is all the
 * sort filter asks for.
 */
public class MyPopEntityLoaderImp implements PopEntityLoader {

    @Override
    public PopupWindow getPopEntity(final Context context, final List<BaseFilterTabBean> data,
                                    final OnFilterSetListener listener, int filterType, int singleOrMultiply) {
        final LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Twelve density-independent pixels converted to pixels for the current screen: at density
        // 2.0 that is 24 pixels on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (final BaseFilterTabBean tab : data) {
            TextView row = new TextView(context);
            row.setText(tab.getTab_name());
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(ContextCompat.getColor(context, R.color.black));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row is recoloured on each tap, so the previous pick goes back to black
                    // and only the tapped view gets the accent colour.
                    for (int i = 0; i < list.getChildCount(); i++) {
                        ((TextView) list.getChildAt(i)).setTextColor(ContextCompat.getColor(context,
                                list.getChildAt(i) == v ? R.color.color3187ff : R.color.black));
                    }
                    // Reported on every tap, including a repeat tap on the row already picked; the
                    // window is not closed here.
                    listener.onFilterSet(Collections.singletonList(tab));
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView content = new ScrollView(context);
        content.addView(list);
        // The last argument makes the window focusable, so it takes touches and key events while
        // open.
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.white)));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }
}
