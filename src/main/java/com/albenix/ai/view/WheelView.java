/*
 * Scroll picker drawn on a canvas rather than built from child views. mOffset, the scroll distance
 * from item 0, is its only position state. Drags change it directly, while flings and snaps drive
 * it through an OverScroller read in computeScroll. Drawing and getSelectedText derive everything
 * from it. Every gesture ends in snap, which moves mOffset to the nearest multiple of mItemHeight.
 */
package com.albenix.ai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker of strings. The item in the middle band is the selected one; a drag or fling
 * scrolls the list and it always comes to rest on an item.
 */
public class WheelView extends View {

    /**
     * The view asks for this many item heights, so two items show above the middle one and two
     * below.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> mData = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    /**
     * Item height is 2.2 times the 18 sp text size: at scaled density 3 that is 54 px of text and
     * 118 px per item.
     */
    private final int mItemHeight;
    private final float mTextSize;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    /**
     * Obtained on the first touch and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    /** Distance in px from item 0 to the item in the middle band. */
    private int mOffset;
    /**
     * Y of the previous touch event, so each MOVE applies only the distance since the last one.
     */
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mItemHeight = (int) (mTextSize * 2.2f);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * The data is copied into mData, so later changes to the caller's list do not show. The
     * selection goes back to the first item and any running fling stops.
     */
    public void setData(ArrayList<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mScroller.forceFinished(true);
        mOffset = 0;
        invalidate();
    }

    /**
     * Moves the given index into the middle band; an index outside the data is clamped.
     */
    public void setDefault(int index) {
        // Works in px: index 3 gives an offset of 3 × mItemHeight. Call it after setData, which
        // resets the offset to 0.
        mScroller.forceFinished(true);
        mOffset = clamp(index * mItemHeight);
        invalidate();
    }

    /**
     * The item in the middle band, or "" when there is no data.
     */
    public String getSelectedText() {
        if (mData.isEmpty()) {
            return "";
        }
        return mData.get(getSelectedIndex());
    }

    private int getSelectedIndex() {
        // The nearest item wins: an offset of 1.4 items selects item 1, and 1.5 items selects item
        // 2.
        int index = Math.round((float) mOffset / mItemHeight);
        // Clamping keeps a mid-scroll offset in range. With empty data it yields 0, which callers
        // guard against.
        return Math.max(0, Math.min(mData.size() - 1, index));
    }

    private int maxOffset() {
        // The offset that centers the last item; 0 for zero or one item.
        return Math.max(0, (mData.size() - 1) * mItemHeight);
    }

    private int clamp(int offset) {
        return Math.max(0, Math.min(maxOffset(), offset));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The preferred height is five items plus padding; resolveSize honors an exact or smaller
        // limit from the parent.
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two lines bound the middle band, one item high and centered in the view.
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        int selected = getSelectedIndex();
        for (int i = 0; i < mData.size(); i++) {
            // Item i lies i item heights below item 0, shifted up by mOffset. At mOffset = 2 ×
            // mItemHeight, item 2 is centered.
            float itemCenter = centerY + i * mItemHeight - mOffset;
            // Items more than one item height beyond the view edges are skipped; nearer ones are
            // drawn even when partly cut off.
            if (itemCenter < -mItemHeight || itemCenter > getHeight() + mItemHeight) {
                continue;
            }
            // Items shrink and fade with their distance from the middle band.
            float distance = Math.min(1f, Math.abs(itemCenter - centerY) / (getHeight() / 2f + 1));
            // At the view edge distance reaches 1, so the text drops to 75% of its size and its
            // alpha to 0.4 × 255, about 102.
            mTextPaint.setTextSize(mTextSize * (1f - 0.25f * distance));
            mTextPaint.setColor(i == selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // setAlpha must follow setColor, because setColor also replaces the paint's alpha.
            mTextPaint.setAlpha((int) (255 * (1f - 0.6f * distance)));
            // ascent is negative and descent positive, so subtracting their average puts the
            // vertical middle of the glyphs on itemCenter.
            float baseline = itemCenter - (mTextPaint.getFontMetrics().ascent + mTextPaint.getFontMetrics().descent) / 2f;
            canvas.drawText(mData.get(i), centerX, baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            // With no data, touches are not consumed and go on to the views below.
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch catches a running fling or snap, so the wheel stops under the finger.
                mScroller.forceFinished(true);
                mLastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down (dy > 0) lowers the offset and brings earlier items into the band.
                // Clamping gives hard stops at both ends, with no overscroll.
                mOffset = clamp((int) (mOffset - dy));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in px per second, capped at the system maximum.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    // The velocity is negated because a downward swipe must lower the offset. The
                    // fling is limited to 0..maxOffset, and snap lines it up on an item when it
                    // ends.
                    mScroller.fling(0, mOffset, 0, -velocity, 0, 0, 0, maxOffset());
                    invalidate();
                } else {
                    snap();
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            default:
                break;
        }
        // Returning true from DOWN keeps the MOVE and UP events coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs during each draw and keeps requesting frames while the scroller has work.
        if (mScroller.computeScrollOffset()) {
            mOffset = clamp(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                // When a fling ends, it snaps. When a snap ends, snap finds the offset already on
                // an item and starts nothing.
                snap();
            }
            invalidate();
        }
    }

    private void snap() {
        int target = getSelectedIndex() * mItemHeight;
        if (target != mOffset) {
            // A 200 ms scroll over the remaining distance, applied frame by frame in
            // computeScroll.
            mScroller.startScroll(0, mOffset, 0, target - mOffset, 200);
            invalidate();
        }
    }
}
