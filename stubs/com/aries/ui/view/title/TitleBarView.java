// Stand-in for UIWidget (com.aries.ui): a title bar with a back text (a chevron and optional
// text, shown once set or listened to) on the left and a main title in the middle. android:text sets the title and
// android:textColor colours both.
package com.aries.ui.view.title;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBarView extends FrameLayout {

    private final TextView leftText;
    private final TextView titleMainText;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.textColor});
        CharSequence title = a.getText(0);
        ColorStateList color = a.getColorStateList(1);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;

        leftText = new TextView(context);
        leftText.setId(android.R.id.home);
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        leftText.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        leftText.setCompoundDrawablePadding((int) (4 * density));
        leftText.setSingleLine();
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        titleMainText = new TextView(context);
        titleMainText.setId(android.R.id.title);
        titleMainText.setGravity(Gravity.CENTER);
        titleMainText.setSingleLine();
        titleMainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleMainText.setText(title);
        addView(titleMainText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        if (color != null) {
            leftText.setTextColor(color);
            titleMainText.setTextColor(color);
        }
        // The back chevron, drawn in the text colour.
        Path path = new Path();
        path.moveTo(9, 1);
        path.lineTo(1, 9);
        path.lineTo(9, 17);
        ShapeDrawable chevron = new ShapeDrawable(new PathShape(path, 10, 18));
        chevron.getPaint().setStyle(Paint.Style.STROKE);
        chevron.getPaint().setStrokeWidth(1.5f);
        chevron.getPaint().setColor(leftText.getCurrentTextColor());
        chevron.setIntrinsicWidth((int) (10 * density));
        chevron.setIntrinsicHeight((int) (18 * density));
        leftText.setCompoundDrawablesWithIntrinsicBounds(chevron, null, null, null);
        // Shown once a page gives it a text or a click listener: a tab has no way back.
        leftText.setVisibility(INVISIBLE);
    }

    public TitleBarView setLeftText(int resId) {
        leftText.setText(resId);
        leftText.setVisibility(VISIBLE);
        return this;
    }

    public TitleBarView setTitleMainText(int resId) {
        titleMainText.setText(resId);
        return this;
    }

    public TitleBarView setOnLeftTextClickListener(View.OnClickListener listener) {
        leftText.setOnClickListener(listener);
        leftText.setVisibility(VISIBLE);
        return this;
    }
}
