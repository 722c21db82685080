// Stand-in for FloatBall (com.huxq17.floatball): how FloatBallManager draws its ball: size in
// pixels, icon, the edge it sits on, and whether it tucks half off that edge a while after it is
// shown (the default).
package com.huxq17.floatball;

import android.graphics.drawable.Drawable;

public class FloatBallCfg {

    public enum Gravity {
        LEFT_CENTER(android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL);

        final int mGravity;

        Gravity(int gravity) {
            mGravity = gravity;
        }
    }

    final int mSize;
    final Drawable mIcon;
    final Gravity mGravity;
    boolean mHideHalfLater = true;

    public FloatBallCfg(int size, Drawable icon, Gravity gravity) {
        mSize = size;
        mIcon = icon;
        mGravity = gravity;
    }

    public void setHideHalfLater(boolean hideHalfLater) {
        mHideHalfLater = hideHalfLater;
    }
}
