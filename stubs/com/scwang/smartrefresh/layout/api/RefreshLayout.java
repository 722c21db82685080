// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): what a default header or
// footer creator may set on the layout it is made for.
package com.scwang.smartrefresh.layout.api;

/**
 * The library's interface has many more methods, such as finishRefresh, and uses a RefreshState
 * enum for states.
 */
public interface RefreshLayout {

    /** States handed to a header or footer through onStateChanged. */
    int STATE_NONE = 0;
    int STATE_PULLING = 1;
    int STATE_RELEASE = 2;
    int STATE_LOADING = 3;
    int STATE_SUCCESS = 4;
    int STATE_FAILED = 5;

    /** Colour resources: the first is the header/footer background, the second its text. */
    RefreshLayout setPrimaryColorsId(int... primaryColorIds);
}
