/*
 * Both results come from one method: getResultParamsIds wraps the show value, so the params bean
 * and the show text always hold the same label.
 */
package com.albenix.ai.module.filter;

import com.ccj.poptabview.base.BaseFilterTabBean;
import com.ccj.poptabview.loader.ResultLoader;

import java.util.List;

/**
 * Turns a pick of the sort pop-up into the listener's arguments. The show value is the chosen
 * label unchanged, because sortData in ProgramFragment and ArtificialFragment compares it with the
 * sort labels exactly.
 */
public class MyResultLoaderImp implements ResultLoader<MyFilterParamsBean> {

    @Override
    public MyFilterParamsBean getResultParamsIds(List<BaseFilterTabBean> selected, int filterType) {
        return new MyFilterParamsBean(getResultShowValues(selected, filterType));
    }

    @Override
    public String getResultShowValues(List<BaseFilterTabBean> selected, int filterType) {
        // The pop-up is single choice, so only the first pick counts.
        if (selected == null || selected.isEmpty()) {
            // Nothing picked gives a null show value, and so a params bean holding a null label.
            return null;
        }
        return selected.get(0).getTab_name();
    }
}
