// Stand-in for the vlayout adapter helper com.mario.baseadapter: the row holder of VBaseAdapter,
// with setters on the row's child views.
package com.mario.baseadapter.holder;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.mario.baseadapter.VBaseAdapter;

public class VBaseHolderHelper extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private VBaseAdapter<?> mAdapter;
    private int mPosition;

    public VBaseHolderHelper(View itemView) {
        super(itemView);
    }

    /** Called by VBaseAdapter on each bind with the item's index in its data. */
    public void bind(VBaseAdapter<?> adapter, int position) {
        mAdapter = adapter;
        mPosition = position;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public VBaseHolderHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public VBaseHolderHelper setText(int viewId, @StringRes int strId) {
        TextView view = getView(viewId);
        view.setText(strId);
        return this;
    }

    public VBaseHolderHelper setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /** Clicks on this child go to the adapter's OnItemChildClickListeners with the item's index. */
    public VBaseHolderHelper setItemChildClickListener(int viewId) {
        getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    mAdapter.dispatchItemChildClick(v, mPosition);
                }
            }
        });
        return this;
    }
}
