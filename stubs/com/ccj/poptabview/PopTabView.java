// Stand-in for PopsTabView (com.ccj.poptabview): a row of filter tabs. A click on a tab opens the
// pop-up its PopEntityLoader made (made once per tab, shown under it); a pick there dismisses it,
// goes through the ResultLoader, shows the value on the tab and reaches the OnPopTabSetListener.
package com.ccj.poptabview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccj.poptabview.base.BaseFilterTabBean;
import com.ccj.poptabview.listener.OnFilterSetListener;
import com.ccj.poptabview.listener.OnPopTabSetListener;
import com.ccj.poptabview.loader.PopEntityLoader;
import com.ccj.poptabview.loader.ResultLoader;

import java.util.List;

/**
 * Each added tab gets its pop-up from the PopEntityLoader on its first click; later clicks toggle
 * it, and a pick updates the tab text and notifies the listener.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PopTabView extends LinearLayout {

    private OnPopTabSetListener mOnPopTabSetListener;
    private PopEntityLoader mPopEntityLoader;
    private ResultLoader mResultLoader;

    public PopTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public PopTabView setOnPopTabSetListener(OnPopTabSetListener listener) {
        mOnPopTabSetListener = listener;
        return this;
    }

    public PopTabView setPopEntityLoader(PopEntityLoader loader) {
        mPopEntityLoader = loader;
        return this;
    }

    public PopEntityLoader getPopEntityLoader() {
        return mPopEntityLoader;
    }

    public PopTabView setResultLoader(ResultLoader loader) {
        mResultLoader = loader;
        return this;
    }

    /** Adds a tab titled title whose pop-up offers data. */
    public PopTabView addFilterItem(final String title, final List<BaseFilterTabBean> data, final int filterType,
                                    final int singleOrMultiply) {
        // The index passed to the listener is the child count before this tab was added.
        final int index = getChildCount();
        final TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setEllipsize(TextUtils.TruncateAt.END);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tab.setOnClickListener(new OnClickListener() {
            private PopupWindow mPopup;

            @Override
            public void onClick(View v) {
                if (mPopup == null) {
                    // The loader must be set before a tab's first click; the pop-up made then is
                    // kept for that tab.
                    mPopup = mPopEntityLoader.getPopEntity(getContext(), data, new OnFilterSetListener() {
                        @Override
                        public void onFilterSet(List<BaseFilterTabBean> selected) {
                            mPopup.dismiss();
                            Object params = null;
                            String value = null;
                            if (mResultLoader != null) {
                                params = mResultLoader.getResultParamsIds(selected, filterType);
                                value = mResultLoader.getResultShowValues(selected, filterType);
                            }
                            tab.setText(TextUtils.isEmpty(value) ? title : value);
                            if (mOnPopTabSetListener != null) {
                                mOnPopTabSetListener.onPopTabSet(index, title, params, value);
                            }
                        }
                    }, filterType, singleOrMultiply);
                }
                if (mPopup.isShowing()) {
                    mPopup.dismiss();
                } else {
                    mPopup.showAsDropDown(tab);
                }
            }
        });
        return this;
    }
}
