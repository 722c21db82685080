// Stand-in for PopsTabView (com.ccj.poptabview): turns a pick into what OnPopTabSetListener gets:
// params of the listener's type and the value to show on the tab.
package com.ccj.poptabview.loader;

import com.ccj.poptabview.base.BaseFilterTabBean;

import java.util.List;

public interface ResultLoader<T> {

    T getResultParamsIds(List<BaseFilterTabBean> selected, int filterType);

    String getResultShowValues(List<BaseFilterTabBean> selected, int filterType);
}
