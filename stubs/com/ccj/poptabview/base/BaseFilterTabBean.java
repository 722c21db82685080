// Stand-in for PopsTabView (com.ccj.poptabview): one choice offered in a filter pop-up.
package com.ccj.poptabview.base;

public abstract class BaseFilterTabBean {

    /** The text the choice is shown with. */
    public abstract String getTab_name();

    public abstract void setTab_name(String tab_name);
}
