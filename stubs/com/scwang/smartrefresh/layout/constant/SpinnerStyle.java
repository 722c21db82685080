// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): how a header moves. Only
// Translate (the header slides in with the content) is used and supported.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /**
     * The library also has Scale, FixedBehind, FixedFront and MatchLayout.
     */
    Translate
}
