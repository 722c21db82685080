// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a layout around one content
// view. Pulling the content down past the header's height starts a refresh and pulling it up past
// the footer's height (at the end of the content) starts a load-more; autoRefresh() and
// autoLoadMore() start them from code. finishRefresh/finishLoadMore end them.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private int[] mPrimaryColors;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    /**
     * Starts true here, but SmartRefreshLayout itself has over-scroll drag off by default. There,
     * a pull that would start neither a refresh nor a load-more does not move the content.
     */
    private boolean mEnableOverScrollDrag = true;
    private boolean mRefreshing;
    private boolean mLoading;
    // Current pull distance: positive shows the header, negative the footer.
    private int mOffset;
    private boolean mDragging;
    private boolean mPullDown;
    private float mDownY;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    private final Runnable mCollapse = new Runnable() {
        @Override
        public void run() {
            if (!mRefreshing && !mLoading && !mDragging) {
                animateTo(0);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    /** Lets the content be dragged (and spring back) where no refresh or load-more would start. */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... primaryColorIds) {
        mPrimaryColors = new int[primaryColorIds.length];
        for (int i = 0; i < primaryColorIds.length; i++) {
            mPrimaryColors[i] = ContextCompat.getColor(getContext(), primaryColorIds[i]);
        }
        if (mHeader != null) {
            mHeader.setPrimaryColors(mPrimaryColors);
        }
        if (mFooter != null) {
            mFooter.setPrimaryColors(mPrimaryColors);
        }
        return this;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** Starts a refresh as a pull would: shows the header and calls the refresh listener. */
    public boolean autoRefresh() {
        ensureHeaderFooter();
        if (!mEnableRefresh || mRefreshing || mLoading) {
            return false;
        }
        startRefresh();
        return true;
    }

    /** Starts a load-more as a pull would: shows the footer and calls the load-more listener. */
    public boolean autoLoadMore() {
        ensureHeaderFooter();
        if (!mEnableLoadMore || mRefreshing || mLoading) {
            return false;
        }
        startLoadMore();
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    public SmartRefreshLayout finishRefresh(boolean success) {
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.onStateChanged(success ? STATE_SUCCESS : STATE_FAILED);
            // This stub always waits a fixed 300 ms. In the library, the header's onFinish returns
            // how long the finished state stays before the header collapses, which is 500 ms for
            // ClassicsHeader unless changed.
            postDelayed(mCollapse, 300);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (mLoading) {
            mLoading = false;
            mFooter.onStateChanged(success ? STATE_SUCCESS : STATE_FAILED);
            postDelayed(mCollapse, 300);
        }
        return this;
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeader.getView().setVisibility(VISIBLE);
        mHeader.onStateChanged(STATE_LOADING);
        animateTo(mHeader.getView().getMeasuredHeight());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /**
     * This stub reaches this only from a pull past the footer or from autoLoadMore(). The library
     * also has auto load-more, on by default, which starts a load-more once the content is
     * scrolled to its end.
     */
    private void startLoadMore() {
        mLoading = true;
        mFooter.getView().setVisibility(VISIBLE);
        mFooter.onStateChanged(STATE_LOADING);
        animateTo(-mFooter.getView().getMeasuredHeight());
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private void ensureHeaderFooter() {
        if (mHeader == null) {
            mHeader = sHeaderCreater != null ? sHeaderCreater.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext());
            addView(mHeader.getView());
            if (mPrimaryColors != null) {
                mHeader.setPrimaryColors(mPrimaryColors);
            }
        }
        if (mFooter == null) {
            mFooter = sFooterCreater != null ? sFooterCreater.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext());
            addView(mFooter.getView());
            if (mPrimaryColors != null) {
                mFooter.setPrimaryColors(mPrimaryColors);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeaderFooter();
    }

    /**
     * Picks the first child that is not the created header or footer. The library also recognises
     * a header or footer given as an XML child and uses it in place of a created one.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((mHeader == null || child != mHeader.getView()) && (mFooter == null || child != mFooter.getView())) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View content = getContent();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            if (child == content) {
                int w = Math.max(0, width - getPaddingLeft() - getPaddingRight());
                int h = Math.max(0, height - getPaddingTop() - getPaddingBottom());
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            } else {
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = getContent();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + content.getMeasuredWidth(),
                    getPaddingTop() + content.getMeasuredHeight());
        }
        if (mHeader != null) {
            mHeader.getView().layout(0, -mHeader.getView().getMeasuredHeight(), width, 0);
        }
        if (mFooter != null) {
            mFooter.getView().layout(0, height, width, height + mFooter.getView().getMeasuredHeight());
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void animateTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private boolean refreshAllowed() {
        return mEnableRefresh;
    }

    private boolean loadMoreAllowed() {
        View content = getContent();
        return mEnableLoadMore && (mEnableLoadMoreWhenContentNotFull
                || (content != null && content.canScrollVertically(-1)));
    }

    private boolean canPull(float dy) {
        View content = getContent();
        if (mRefreshing || mLoading || content == null || mHeader == null) {
            return false;
        }
        if (dy > 0) {
            return !content.canScrollVertically(-1) && (refreshAllowed() || mEnableOverScrollDrag);
        }
        return !content.canScrollVertically(1) && (loadMoreAllowed() || mEnableOverScrollDrag);
    }

    private boolean startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (!mDragging && Math.abs(dy) > mTouchSlop && canPull(dy)) {
            mDragging = true;
            mPullDown = mOffset != 0 ? mOffset > 0 : dy > 0;
            mDownY = ev.getY() - mOffset * 2;
            removeCallbacks(mCollapse);
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mHeader.getView().setVisibility(refreshAllowed() ? VISIBLE : INVISIBLE);
            mFooter.getView().setVisibility(loadMoreAllowed() ? VISIBLE : INVISIBLE);
            mHeader.onStateChanged(STATE_PULLING);
            mFooter.onStateChanged(STATE_PULLING);
        }
        return mDragging;
    }

    /**
     * This stub only intercepts raw touches. The library also takes nested-scroll events from a
     * nested-scrolling child such as RecyclerView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev);
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfPulled(ev)) {
                    // Half the finger's travel, and never past the side the pull started on.
                    int offset = (int) ((ev.getY() - mDownY) / 2);
                    offset = mPullDown ? Math.max(0, offset) : Math.min(0, offset);
                    // The offset grows linearly here. The library damps the pull more the further
                    // it goes, so the offset approaches a maximum drag height instead of following
                    // the finger at a fixed rate.
                    setOffset(offset);
                    int headerHeight = mHeader.getView().getMeasuredHeight();
                    int footerHeight = mFooter.getView().getMeasuredHeight();
                    if (offset > 0) {
                        mHeader.onStateChanged(offset >= headerHeight ? STATE_RELEASE : STATE_PULLING);
                    } else {
                        mFooter.onStateChanged(-offset >= footerHeight ? STATE_RELEASE : STATE_PULLING);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset > 0 && mOffset >= mHeader.getView().getMeasuredHeight() && refreshAllowed()) {
                        startRefresh();
                    } else if (mOffset < 0 && -mOffset >= mFooter.getView().getMeasuredHeight() && loadMoreAllowed()) {
                        startLoadMore();
                    } else {
                        animateTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
