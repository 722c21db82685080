// Stand-in for PopsTabView (com.ccj.poptabview): makes the pop-up of one filter item. The pop-up
// lists the choices and reports a pick through the listener; PopTabView shows it under the tab and
// dismisses it after a pick.
package com.ccj.poptabview.loader;

import android.content.Context;
import android.widget.PopupWindow;

import com.ccj.poptabview.base.BaseFilterTabBean;
import com.ccj.poptabview.listener.OnFilterSetListener;

import java.util.List;

public interface PopEntityLoader {

    PopupWindow getPopEntity(Context context, List<BaseFilterTabBean> data, OnFilterSetListener listener,
                             int filterType, int singleOrMultiply);
}
