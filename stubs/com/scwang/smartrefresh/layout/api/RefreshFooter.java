// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a view shown below the
// content while it is pulled up or loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The library's footer also has onStartAnimator, onFinish and other callbacks, and receives
 * RefreshState values rather than ints.
 */
public interface RefreshFooter {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** One of the RefreshLayout.STATE_ constants. */
    void onStateChanged(int state);
}
