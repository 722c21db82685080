// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a plain text footer that
// names the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Shows only text here; the library's footer also shows an arrow and a progress icon.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {

    // Indexed by RefreshLayout.STATE_*.
    private static final String[] TEXTS = {"上拉加载更多", "上拉加载更多", "松开加载", "加载中…", "加载完成", "加载失败"};

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setText(TEXTS[0]);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            setTextColor(colors[1]);
        }
    }

    @Override
    public void onStateChanged(int state) {
        setText(TEXTS[state]);
    }
}
