// Stand-in for FloatBall (com.huxq17.floatball): a small clickable ball laid over the activity's
// content view (not a system window), on the configured edge. show adds it, hide takes it off
// the content view again. This stand-in has no menu, so the menu size is always 0.
package com.huxq17.floatball;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FloatBallManager {

    private static final long HIDE_HALF_DELAY = 3000L;

    private final Activity mActivity;
    private final FloatBallCfg mCfg;
    private final ImageView mBall;
    private OnFloatBallClickListener mListener;
    private final Runnable mHideHalf = new Runnable() {
        @Override
        public void run() {
            mBall.setTranslationX(-mCfg.mSize / 2f);
        }
    };

    public FloatBallManager(Activity activity, FloatBallCfg cfg) {
        mActivity = activity;
        mCfg = cfg;
        mBall = new ImageView(activity);
        mBall.setImageDrawable(cfg.mIcon);
        mBall.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBall.setLayoutParams(new FrameLayout.LayoutParams(cfg.mSize, cfg.mSize, cfg.mGravity.mGravity));
        mBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tucked ball comes out again; the tap still counts as a click.
                showWhole();
                if (mListener != null) {
                    mListener.onFloatBallClick();
                }
            }
        });
    }

    public void show() {
        if (mBall.getParent() == null) {
            ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mBall);
        }
        mBall.bringToFront();
        showWhole();
    }

    public void hide() {
        mBall.removeCallbacks(mHideHalf);
        if (mBall.getParent() != null) {
            ((ViewGroup) mBall.getParent()).removeView(mBall);
        }
    }

    public int getMenuItemSize() {
        return 0;
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        mListener = listener;
    }

    private void showWhole() {
        mBall.removeCallbacks(mHideHalf);
        mBall.setTranslationX(0);
        if (mCfg.mHideHalfLater) {
            mBall.postDelayed(mHideHalf, HIDE_HALF_DELAY);
        }
    }

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }
}
