/*
 * Button that shows its enabled state through opacity: fully opaque when enabled and at half
 * opacity when disabled, text included.
 */
package com.albenix.ai.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that looks faded while disabled and solid while enabled.
 */
public class StateButton extends Button {

    private static final float DISABLED_ALPHA = 0.5f;

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, @Nullable AttributeSet attrs) {
        // Passing android.R.attr.buttonStyle keeps the platform button look when the view is
        // created in code.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StateButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // android:enabled in the layout is applied without setEnabled, so the look is set here too.
        applyState(isEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        applyState(enabled);
    }

    private void applyState(boolean enabled) {
        // setAlpha fades the background and the text together.
        setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }
}
