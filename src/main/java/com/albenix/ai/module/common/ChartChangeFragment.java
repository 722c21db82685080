/*
 * Shows floating and realized profit and loss as two smoothed lines over a date axis, with a left
 * Y axis widened to rounded bounds. initView(View) looks up and styles the chart, and it must run
 * before updateData, which reads mChart. updateData merges both series to find their extremes and
 * turns them into axis limits through getDataRange and findRange. It labels only the first and
 * last dates, then either swaps the values into the two existing data sets or builds them on the
 * first call. Points sit at their list index, so the three lists are matched by position.
 */
package com.albenix.ai.module.common;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albenix.ai.R;
import com.albenix.ai.base.BaseChildFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 浮盈亏与实盈亏折线图
 */
public class ChartChangeFragment extends BaseChildFragment {
    private LineChart mChart;

    /**
     * Creates the fragment with an empty argument Bundle; nothing is passed in.
     */
    public static ChartChangeFragment newInstance() {
        Bundle args = new Bundle();
        ChartChangeFragment fragment = new ChartChangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container, so the returned view is not yet added to it.
        return inflater.inflate(R.layout.fragment_chart_change, container, false);
    }

    @Override
    public void initView(View rootView) {
        // Assigns the chart field that updateData uses; calling updateData before this runs would
        // dereference null.
        mChart = rootView.findViewById(R.id.lineChart);

        mChart.getDescription().setEnabled(false);
        // Passes an empty first label and the USD transaction-amount string, in 11-point dark
        // gray, to the chart's axis description setter.
        mChart.setXYDesc("",getString(R.string.amount_of_the_transaction_usd),11f, Color.parseColor("#404040"));

        // disable touch gestures
        mChart.setTouchEnabled(false);
        // With touch off the chart only displays, and the drag, scale and pinch flags below also
        // stay off if touch is turned back on.
        mChart.setDragDecelerationFrictionCoef(0.9f);
        // disable scaling and dragging
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(false);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        mChart.setBackgroundColor(Color.WHITE);

        Legend l = mChart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);
        //显示位置
        l.setTextColor(Color.parseColor("#404040"));
        // Centers the legend in one row under the plot; with setDrawInside(false) space is
        // reserved for it outside the drawing area.
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setXOffset(-10f);
        l.setDrawInside(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#5E5E5E"));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(Color.parseColor("#5E5E5E"));
        leftAxis.setGridColor(Color.parseColor("#CCCCCC"));
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        // Granularity is off, so Y labels are not held to a minimum interval; updateData sets
        // their count and the axis bounds.
        leftAxis.setGranularityEnabled(false);
        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis is shown, and both data sets are bound to it.
        rightAxis.setEnabled(false);
    }

    /**
     * The two value lists together must hold at least one value, and every realized entry must
     * parse as a double, or the parse calls throw; the lists may differ in length, and each is
     * plotted from x = 0.
     */
    public void updateData(List<Double> floatProfitLossList,List<String> realProfitLossList,List<String> dateTimeList){
        // Floating values are turned into strings so both series can be scanned as one list
        // through a single parse path.
        List<String> tempList = new ArrayList<>();
        Iterator<Double> iterator = floatProfitLossList.iterator();
        while (iterator.hasNext()){
            tempList.add("" + iterator.next());
        }
        tempList.addAll(realProfitLossList);
        // Seeds max and min with the first element, so the loop starts at index 1; an empty merged
        // list throws IndexOutOfBoundsException here.
        double max = Double.parseDouble(tempList.get(0));
        double min = Double.parseDouble(tempList.get(0));
        for (int i = 1;i<tempList.size();i++){
            if(Double.parseDouble(tempList.get(i))>max){
                max = Double.parseDouble(tempList.get(i));
            }
            if(Double.parseDouble(tempList.get(i))<min){
                min = Double.parseDouble(tempList.get(i));
            }
        }

        //y轴值样式
        YAxis yAxis = mChart.getAxisLeft();
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Y labels always show two decimals, so a bound of 50 reads 50.00.
                DecimalFormat myformat = new DecimalFormat("0.00");
                return myformat.format(value);
            }
        });
        //根据传入值生成的最大值与最小值
        double[] data = getDataRange(min,max);
        max = data[1];
        min = data[0];
        // Six labels, not forced, so the library may place them at its own intervals between the
        // fixed bounds.
        yAxis.setLabelCount(6,false);
        // The double bounds are narrowed to float through their string form because the axis
        // setters take float.
        yAxis.setAxisMaximum(Float.parseFloat(max+""));
        yAxis.setAxisMinimum(Float.parseFloat(min+""));

        //x轴只显示第一个与最后一个日期
        XAxis xAxis = mChart.getXAxis();
        // The axis spans 0 to the date count at one unit per point index; with n dates the last
        // point sits at n - 1, one unit short of the right edge.
        xAxis.setAxisMaximum(dateTimeList.size());
        xAxis.setAxisMinimum(0);
        // Forcing the count spreads n labels evenly from 0 to n, so label positions need not match
        // point indices.
        xAxis.setLabelCount(dateTimeList.size(),true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // value is compared exactly with the axis' computed label positions, so only the
                // first and last positions get a date and every other label is blank.
                if(value == axis.mEntries[0]){
                    return dateTimeList.get(0);
                }else if(value == axis.mEntries[axis.mEntries.length -1]){
                    return dateTimeList.get(dateTimeList.size() -1);
                }else {
                    return "";
                }
            }
        });

        ArrayList<Entry> floatProfitLossValues = new ArrayList<>();
        for (int i = 0; i < floatProfitLossList.size(); i++) {
            // The Double reaches float through its string form, so precision beyond float is
            // dropped.
            float val = Float.valueOf(floatProfitLossList.get(i)+"");
            floatProfitLossValues.add(new Entry(i, val));
        }
        ArrayList<Entry> realProfitLossValues = new ArrayList<>();
        for (int i = 0; i < realProfitLossList.size(); i++) {
            // Realized values are parsed from text; a non-numeric string throws
            // NumberFormatException.
            float val = Float.valueOf(realProfitLossList.get(i));
            realProfitLossValues.add(new Entry(i, val));
        }
        // Later calls reuse the two data sets made on the first call, keeping their styling and
        // replacing only their values; the casts and index 1 depend on that call having added both
        // sets in order.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            LineDataSet set2 = (LineDataSet) mChart.getData().getDataSetByIndex(1);
            set1.setValues(floatProfitLossValues);
            set2.setValues(realProfitLossValues);
            // The data object recomputes its min and max first, then the chart recomputes its axes
            // and offsets from them.
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            LineDataSet set1;
            LineDataSet set2;
            // create a dataset and give it a type
            set1 = new LineDataSet(floatProfitLossValues, "浮盈亏");
            // Cubic Bezier smooths the curve between points; circles and value labels are off, so
            // only the line is drawn.
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.parseColor("#7db8eb"));
            set1.setCircleColor(Color.WHITE);
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setFillAlpha(65);
            set1.setDrawValues(false);
            set1.setDrawCircles(false);
            set1.setFillColor(ColorTemplate.getHoloBlue());
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawCircleHole(false);

            // create a dataset and give it a type
            set2 = new LineDataSet(realProfitLossValues, "实盈亏");
            set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set2.setValueTextColor(Color.BLACK);
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);
            set2.setColor(Color.parseColor("#e0a166"));
            set2.setCircleColor(Color.WHITE);
            set2.setLineWidth(2f);
            set2.setCircleRadius(3f);
            set2.setFillAlpha(65);
            set2.setDrawValues(false);
            set2.setDrawCircles(false);
            set2.setFillColor(Color.RED);
            set2.setDrawCircleHole(false);
            set2.setHighLightColor(Color.rgb(244, 117, 117));

            // create a data object with the datasets
            LineData lineData = new LineData(set1,set2);
            // set data
            mChart.setData(lineData);

            mChart.getData().notifyDataChanged();

            // let the chart know it's data has changed
            mChart.notifyDataSetChanged();
        }
    }

    @Override
    public void initTitleBarNav(View rootView) {

    }

    @Override
    public void initData() {
    }
    /**
     * 根据数据集的最大\小值选取最好的最大\小最显示的的值，是根据数据集的范围选的最好的显示值，
     * 让坐标轴的label的区间值是1，2....或10,20.....，效果更容易让人读懂
     * @param data_min 数据范围的最小值
     * @param data_max 数据范围的最大值
     * @return display_min 显示的最小值，display_max显示的最大值
     */
    public double[] getDataRange(double data_min, double data_max) {
        double RangeMin;
        double RangeMax;
        double step;

        // Thresholds are checked from largest down and the first match picks the step: a spread of
        // 51 gets 10, 5.3 gets 1 and 0.35 gets 0.1.
        double range = data_max - data_min;
        if (range >= 10000) {
            step = 1000;
        } else if (range >= 1000) {
            step = 100;
        } else if (range >= 100) {
            step = 10;
        } else if (range >= 10) {
            step = 5;
        } else if (range >= 1) {
            step = 1;
        } else if (range >= 0.1) {
            step = 0.1;
        } else {
            step = 0.01;
        }

        // data_min is rounded down and data_max up to multiples of step.
        RangeMin = findRange(data_min, "lower", step);
        RangeMax = findRange(data_max, "upper", step);

        return new double[]{RangeMin,RangeMax};
    }

    /**
     * 根据所传最大最小值与间隔获取y轴最值与坐标
     */
    private double findRange(double value, String bound, double step) {
        double range = 0;
        int scaleFactor = 1;
        // A step below 1 is scaled to a whole number, and the value is multiplied by the same
        // scaleFactor. A step of 0.1 gives scaleFactor = 10, and 0.01 gives scaleFactor = 100.
        while(step < 1) {
            step = step * 10;
            scaleFactor = scaleFactor * 10;
        }

        // Any bound other than "upper" is treated as lower.
        if(TextUtils.equals(bound,"upper")) {
            range = Math.ceil(value * scaleFactor);
        } else {
            range = Math.floor(value * scaleFactor);
        }
        // Moves one scaled unit at a time toward the bound until a multiple of step is reached: -4
        // with step 10 is decremented six times to -10, and -10 % 10 gives -0.0, which compares
        // equal to 0.
        while(range % step != 0) {
            if(TextUtils.equals(bound,"upper")) {
                range++;
            } else {
                range--;
            }
        }
        // Dividing by scaleFactor restores the original units, so scaled 6 with scaleFactor 10
        // returns 0.6.
        return range/scaleFactor;
    }
}
