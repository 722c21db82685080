// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): makes the header of each
// layout that has none.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

public interface DefaultRefreshHeaderCreater {

    @NonNull
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
