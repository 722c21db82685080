// Stand-in for TDialog (com.timmy.tdialog): called when a view registered with
// TDialog.Builder.addOnClickListener is clicked.
package com.timmy.tdialog.listener;

import android.view.View;

import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;

public interface OnViewClickListener {
    void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog);
}
