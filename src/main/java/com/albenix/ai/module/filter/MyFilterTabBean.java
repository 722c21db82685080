/*
 * Keeps the label in its own field and overrides the base bean's accessors, so getTab_name returns
 * what setTab_name stored.
 */
package com.albenix.ai.module.filter;

import com.ccj.poptabview.base.BaseFilterTabBean;

/**
 * One choice of the sort pop-up: its label, e.g. one entry of arr_source_sequencing.
 */
public class MyFilterTabBean extends BaseFilterTabBean {

    private String tab_name;

    @Override
    public String getTab_name() {
        return tab_name;
    }

    @Override
    public void setTab_name(String tab_name) {
        this.tab_name = tab_name;
    }
}
