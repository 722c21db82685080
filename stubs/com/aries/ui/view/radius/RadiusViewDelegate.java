// Stand-in for UIWidget (com.aries.ui): the helper behind RadiusTextView / RadiusEditText. It
// paints the view's background as a rounded GradientDrawable, with its own colour while pressed.
package com.aries.ui.view.radius;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Every colour setter rebuilds a StateListDrawable of rounded shapes, and with no pressed colour
 * set the pressed state uses the background colour.
 */
public class RadiusViewDelegate {

    private final View view;
    private final float radius;
    private int backgroundColor;
    private Integer backgroundPressedColor;

    RadiusViewDelegate(View view) {
        this.view = view;
        // The radius is fixed at 4dp; nothing here sets it.
        this.radius = 4 * view.getResources().getDisplayMetrics().density;
        // A plain android:background colour from the layout becomes the rounded background.
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) background).getColor();
            init();
        }
    }

    public RadiusViewDelegate setBackgroundColor(int color) {
        backgroundColor = color;
        return init();
    }

    public RadiusViewDelegate setBackgroundPressedColor(int color) {
        backgroundPressedColor = color;
        return init();
    }

    private RadiusViewDelegate init() {
        StateListDrawable states = new StateListDrawable();
        int pressed = backgroundPressedColor == null ? backgroundColor : backgroundPressedColor;
        states.addState(new int[]{android.R.attr.state_pressed}, shape(pressed));
        states.addState(new int[]{}, shape(backgroundColor));
        view.setBackground(states);
        return this;
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}
