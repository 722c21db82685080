// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a view shown above the
// content while it is pulled down or refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The library's header also has onStartAnimator, onFinish and other callbacks, and receives
 * RefreshState values rather than ints.
 */
public interface RefreshHeader {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** One of the RefreshLayout.STATE_ constants. */
    void onStateChanged(int state);
}
