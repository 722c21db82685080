// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting): a vertical axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** The axis a data set is plotted against. */
    public enum AxisDependency { LEFT }
}
