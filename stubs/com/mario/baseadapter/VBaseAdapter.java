// Stand-in for the vlayout adapter helper com.mario.baseadapter: a vlayout DelegateAdapter.Adapter
// over a live list of items. Each row is inflated from the current layout (setLayout; the layout id
// is the view type, so rows of an older layout are not reused) and handed to convert. Header views
// and an empty view go into a HeaderFooterWrapper, which getTargetAdapter() then returns.
package com.mario.baseadapter;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mario.baseadapter.holder.VBaseHolderHelper;
import com.mario.baseadapter.listener.OnItemChildClickListener;
import com.mario.baseadapter.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class VBaseAdapter<T> extends DelegateAdapter.Adapter<VBaseHolderHelper> {

    private final List<T> mData = new ArrayList<>();
    private final LayoutHelper mLayoutHelper;
    private int mLayoutId;
    private HeaderFooterWrapper mWrapper;
    private final List<OnItemClickListener<T>> mItemClickListeners = new ArrayList<>();
    private final List<OnItemChildClickListener> mItemChildClickListeners = new ArrayList<>();

    /** The layout is set later with setLayout. */
    public VBaseAdapter() {
        this(0);
    }

    public VBaseAdapter(@LayoutRes int layoutId) {
        this(layoutId, new LinearLayoutHelper());
    }

    public VBaseAdapter(@LayoutRes int layoutId, LayoutHelper layoutHelper) {
        mLayoutId = layoutId;
        mLayoutHelper = layoutHelper;
    }

    protected abstract void convert(VBaseHolderHelper helper, T item, int position);

    /** Rows bound from now on are inflated from this layout. */
    public void setLayout(@LayoutRes int layoutId) {
        mLayoutId = layoutId;
    }

    public void addItems(List<T> items) {
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** The live list the adapter shows: sorting it in place reorders the rows on the next notify. */
    public List<T> getAllData() {
        return mData;
    }

    public void addHeaderView(View header) {
        getHeaderFooterWrapper().addHeaderView(header);
    }

    /**
     * The view shown in place of the rows while there are none. With alone false it shows below
     * the header views; with alone true the header views are hidden too.
     */
    public void addEmptyView(View emptyView, boolean alone) {
        getHeaderFooterWrapper().setEmptyView(emptyView, alone);
    }

    public HeaderFooterWrapper getHeaderFooterWrapper() {
        if (mWrapper == null) {
            mWrapper = new HeaderFooterWrapper(this);
        }
        return mWrapper;
    }

    /** The adapter to add to the DelegateAdapter: the wrapper once there is one, else this one. */
    public DelegateAdapter.Adapter getTargetAdapter() {
        return mWrapper != null ? mWrapper : this;
    }

    public void addOnItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListeners.add(listener);
    }

    public void addOnItemChildClickListener(OnItemChildClickListener listener) {
        mItemChildClickListeners.add(listener);
    }

    public void dispatchItemChildClick(View view, int position) {
        for (OnItemChildClickListener listener : mItemChildClickListeners) {
            listener.onItemChildClick(view, position);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mLayoutId;
    }

    @Override
    public VBaseHolderHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VBaseHolderHelper(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(VBaseHolderHelper holder, final int position) {
        final T item = mData.get(position);
        holder.bind(this, position);
        if (!mItemClickListeners.isEmpty()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnItemClickListener<T> listener : mItemClickListeners) {
                        listener.onItemClick(v, position, item);
                    }
                }
            });
        }
        convert(holder, item, position);
    }
}
