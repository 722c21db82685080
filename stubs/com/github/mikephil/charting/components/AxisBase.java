// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting): an axis's settings and, after the
// chart's data is set, its label values (mEntries) evenly spread over its range.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    /** The values that get a label, from the axis minimum to its maximum. */
    public float[] mEntries = new float[0];

    private IAxisValueFormatter mValueFormatter;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private int mGridColor;
    private boolean mGranularityEnabled;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private Float mAxisMinimum;
    private Float mAxisMaximum;
    private float mMin;
    private float mMax;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
    }

    /** With force, exactly count labels, the first on the minimum and the last on the maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    /** The set minimum, or else the data's, as of the chart's last data change. */
    public float getAxisMinimum() {
        return mMin;
    }

    public float getAxisMaximum() {
        return mMax;
    }

    /** Works out the range (set bounds win over the data's) and the label values in it. */
    public void calculate(float dataMin, float dataMax) {
        mMin = mAxisMinimum != null ? mAxisMinimum : dataMin;
        mMax = mAxisMaximum != null ? mAxisMaximum : dataMax;
        int count = Math.max(1, mLabelCount);
        mEntries = new float[count];
        mEntries[0] = mMin;
        for (int i = 1; i < count; i++) {
            // The last one is set to the maximum itself, so that it compares equal to it.
            mEntries[i] = i == count - 1 ? mMax : mMin + i * (mMax - mMin) / (count - 1);
        }
    }

    /** The label of mEntries[index], through the value formatter when there is one. */
    public String getFormattedLabel(int index) {
        // With no formatter set, String.valueOf is used here. The library's getValueFormatter
        // instead falls back to a default decimal formatter.
        float value = mEntries[index];
        return mValueFormatter != null ? mValueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }
}
