// Stand-in for PopsTabView (com.ccj.poptabview): told of each pick in a PopTabView's pop-up, with
// the filter item's index and title, and the params and show value its ResultLoader made of the pick.
package com.ccj.poptabview.listener;

public interface OnPopTabSetListener<T> {

    void onPopTabSet(int index, String lable, T params, String value);
}
