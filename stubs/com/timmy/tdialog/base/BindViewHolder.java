// Stand-in for TDialog (com.timmy.tdialog): gives access to the views of a dialog's layout.
package com.timmy.tdialog.base;

import android.view.View;
import android.widget.TextView;

/**
 * Looks each view up with findViewById on every call. The library's holder extends
 * RecyclerView.ViewHolder and caches the views it finds.
 */
public class BindViewHolder {

    private final View rootView;

    public BindViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public <V extends View> V getView(int viewId) {
        return rootView.findViewById(viewId);
    }

    public BindViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public BindViewHolder setText(int viewId, int stringRes) {
        TextView textView = getView(viewId);
        textView.setText(stringRes);
        return this;
    }

    public BindViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }
}
