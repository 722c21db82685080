/*
 * Immutable: the label is fixed in the constructor, and MyResultLoaderImp builds one per pick.
 */
package com.albenix.ai.module.filter;

/**
 * What the sort pop-up's pick comes down to: the label of the chosen sort, or null for none.
 */
public class MyFilterParamsBean {

    private final String tabName;

    public MyFilterParamsBean(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }
}
