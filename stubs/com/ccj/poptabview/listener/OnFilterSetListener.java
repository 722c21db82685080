// Stand-in for PopsTabView (com.ccj.poptabview): how a filter pop-up hands its pick back to the
// PopTabView that opened it.
package com.ccj.poptabview.listener;

import com.ccj.poptabview.base.BaseFilterTabBean;

import java.util.List;

public interface OnFilterSetListener {

    void onFilterSet(List<BaseFilterTabBean> selected);
}
