// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting): a line chart, with the axis
// captions (setXYDesc) that the project's chart pages set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends Chart<LineData> {

    private String mXDesc;
    private String mYDesc;
    private float mXYDescTextSize;
    private int mXYDescColor;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Captions of the x and the y axis, with their text size and colour. */
    public void setXYDesc(String xDesc, String yDesc, float textSize, int color) {
        mXDesc = xDesc;
        mYDesc = yDesc;
        mXYDescTextSize = textSize;
        mXYDescColor = color;
    }

    public String getXDesc() {
        return mXDesc;
    }

    public String getYDesc() {
        return mYDesc;
    }

    public float getXYDescTextSize() {
        return mXYDescTextSize;
    }

    public int getXYDescColor() {
        return mXYDescColor;
    }
}
