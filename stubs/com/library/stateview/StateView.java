// Stand-in for StateView (com.library.stateview): a view placed in a layout that shows a state
// (empty or error: an image and a text, plus the child views the state includes) or, for the
// content, hides itself.
package com.library.stateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StateView extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;
    private final State empty = new State(null);

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(textView);
        setVisibility(GONE);
    }

    public State empty() {
        return empty;
    }

    public State error(Throwable throwable) {
        return new State(throwable == null ? null : throwable.getMessage());
    }

    public void showError() {
        error(null).show();
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public class State {

        private final List<Integer> included = new ArrayList<>();
        private int drawableRes;
        private int textRes;
        private CharSequence text;

        State(CharSequence text) {
            this.text = text;
        }

        /** Makes the child view with this id part of the state: shown only while it is. */
        public State include(int viewId) {
            included.add(viewId);
            return this;
        }

        public State setEmptyDrawable(int drawableRes) {
            this.drawableRes = drawableRes;
            return this;
        }

        public State setEmptyText(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public void show() {
            imageView.setImageDrawable(null);
            if (drawableRes != 0) {
                imageView.setImageResource(drawableRes);
            }
            imageView.setVisibility(drawableRes != 0 ? VISIBLE : GONE);
            textView.setText(textRes != 0 ? getContext().getText(textRes) : text);
            textView.setVisibility(textRes != 0 || text != null ? VISIBLE : GONE);
            for (int i = 2; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setVisibility(included.contains(child.getId()) ? VISIBLE : GONE);
            }
            setVisibility(VISIBLE);
        }
    }
}
