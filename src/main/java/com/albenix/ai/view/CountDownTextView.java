/*
 * Countdown label driven by a main-thread Handler. startCountDown fixes an end time on the
 * elapsed-time clock and runs mTick. mTick redraws the remaining seconds and schedules itself for
 * the next second boundary until the end time passes. Then finish restores the normal text and
 * clickability and notifies the listener. Setters return this, so they can be chained before the
 * start.
 */
package com.albenix.ai.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A TextView that counts down whole seconds, showing prefix + time + suffix while it runs and the
 * normal text once it ends.
 */
public class CountDownTextView extends TextView {

    /**
     * Bound to the main looper, so every tick and setText runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mNormalText = "";
    private String mCountDownPrefix = "";
    private String mCountDownSuffix = "";
    private boolean mCloseKeepCountDown;
    private boolean mCountDownClickable;
    private boolean mShowFormatTime;
    private OnCountDownFinishListener mFinishListener;
    /**
     * End time on SystemClock.elapsedRealtime, which keeps counting through deep sleep and ignores
     * wall-clock changes.
     */
    private long mEndTime;
    /**
     * True between startCountDown and finish or detach; setNormalText and setCountDownClickable
     * check it.
     */
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEndTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                finish();
                return;
            }
            // Rounds up, so the first frame shows the full count and 0 never shows. With 2300 ms
            // left it shows 3 and waits 300 ms, until 2000 ms are left and it shows 2.
            long seconds = (left + 999) / 1000;
            setText(mCountDownPrefix + formatTime(seconds) + mCountDownSuffix);
            // Wakes again when the shown second changes.
            mHandler.postDelayed(this, left - (seconds - 1) * 1000);
        }
    };

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView setNormalText(String normalText) {
        mNormalText = normalText == null ? "" : normalText;
        if (!mRunning) {
            setText(mNormalText);
        }
        return this;
    }

    public CountDownTextView setCountDownText(String prefix, String suffix) {
        mCountDownPrefix = prefix == null ? "" : prefix;
        mCountDownSuffix = suffix == null ? "" : suffix;
        return this;
    }

    /**
     * true keeps the countdown running, and its finish reported, after the view leaves the
     * window; false stops it there.
     */
    public CountDownTextView setCloseKeepCountDown(boolean closeKeepCountDown) {
        mCloseKeepCountDown = closeKeepCountDown;
        return this;
    }

    /**
     * Whether the view takes clicks while counting down.
     */
    public CountDownTextView setCountDownClickable(boolean countDownClickable) {
        mCountDownClickable = countDownClickable;
        if (mRunning) {
            setClickable(countDownClickable);
        }
        return this;
    }

    /**
     * true shows the time as mm:ss, false as plain seconds.
     */
    public CountDownTextView setShowFormatTime(boolean showFormatTime) {
        mShowFormatTime = showFormatTime;
        return this;
    }

    public CountDownTextView setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        mFinishListener = listener;
        return this;
    }

    public void startCountDown(long seconds) {
        // Drops any pending tick, so a restart never runs two tick chains at once.
        mHandler.removeCallbacks(mTick);
        // A count of zero or less finishes at once, which still resets the text and calls the
        // listener.
        if (seconds <= 0) {
            finish();
            return;
        }
        mRunning = true;
        mEndTime = SystemClock.elapsedRealtime() + seconds * 1000;
        setClickable(mCountDownClickable);
        // Called directly, so the first value shows at once instead of one tick later.
        mTick.run();
    }

    private void finish() {
        mHandler.removeCallbacks(mTick);
        mRunning = false;
        // Always clickable after the end, whatever setCountDownClickable chose for the running
        // phase.
        setClickable(true);
        setText(mNormalText);
        if (mFinishListener != null) {
            mFinishListener.onFinish();
        }
    }

    private String formatTime(long seconds) {
        if (!mShowFormatTime) {
            return String.valueOf(seconds);
        }
        // 125 seconds show as 02:05, and 6000 seconds as 100:00, since the minutes are not capped.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here leaves the last countdown text on screen and does not call the finish
        // listener.
        if (!mCloseKeepCountDown) {
            mHandler.removeCallbacks(mTick);
            mRunning = false;
        }
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }
}
