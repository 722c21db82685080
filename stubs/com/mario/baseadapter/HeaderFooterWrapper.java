// Stand-in for the vlayout adapter helper com.mario.baseadapter: wraps a VBaseAdapter to put header
// views above its rows and an empty view in their place while it has none. Changes notified on the
// wrapped adapter are passed on to this one.
package com.mario.baseadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.mario.baseadapter.holder.VBaseHolderHelper;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterWrapper extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    // View types of header and empty rows, unique across every wrapper so that a DelegateAdapter
    // sharing view types between its adapters never mixes them up with each other or with layout
    // ids (those are 0x7f... and 0x01...; DelegateAdapter keeps negative types for itself).
    private static int sNextViewType = 0x10000000;

    private final VBaseAdapter<?> mInner;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<Integer> mHeaderTypes = new ArrayList<>();
    private View mEmptyView;
    private final int mEmptyType = sNextViewType++;
    private boolean mEmptyAlone;

    HeaderFooterWrapper(VBaseAdapter<?> inner) {
        mInner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    void addHeaderView(View header) {
        mHeaders.add(header);
        mHeaderTypes.add(sNextViewType++);
        notifyDataSetChanged();
    }

    void setEmptyView(View emptyView, boolean alone) {
        if (emptyView.getLayoutParams() == null) {
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mEmptyView = emptyView;
        mEmptyAlone = alone;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    private boolean showsEmpty() {
        return mEmptyView != null && mInner.getItemCount() == 0;
    }

    private int shownHeaders() {
        return showsEmpty() && mEmptyAlone ? 0 : mHeaders.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mInner.onCreateLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return shownHeaders() + (showsEmpty() ? 1 : mInner.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < shownHeaders()) {
            return mHeaderTypes.get(position);
        }
        return showsEmpty() ? mEmptyType : mInner.getItemViewType(position - shownHeaders());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == mEmptyType ? mEmptyView : null;
        int headerIndex = mHeaderTypes.indexOf(viewType);
        if (headerIndex >= 0) {
            view = mHeaders.get(headerIndex);
        }
        if (view == null) {
            return mInner.onCreateViewHolder(parent, viewType);
        }
        // A header or the empty view is one view with a type of its own, so RecyclerView keeps
        // reusing this one holder from its pool and asks for it only once.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VBaseHolderHelper) {
            mInner.onBindViewHolder((VBaseHolderHelper) holder, position - shownHeaders());
        }
    }
}
