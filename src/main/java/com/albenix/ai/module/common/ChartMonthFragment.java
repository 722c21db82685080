/*
 * Draws one series of percentage values twice on a shared left axis, as bars with a line over
 * them, labeled from a parallel list of x strings. initView(View) finds and styles the chart,
 * including the percent label format and the bar-then-line draw order, and must run before
 * updateData. On every call updateData builds a new CombinedData from generateLineData and
 * generateBarData, extends the x range half a unit past the first and last index, and replaces the
 * chart data. getDataRange and findRange turn a min and max into bounds rounded to a step picked
 * from their spread.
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
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 组合图（直方图+折线图）
 */
public class ChartMonthFragment extends BaseChildFragment {
    private CombinedChart mChart;

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static ChartMonthFragment newInstance() {
        Bundle args = new Bundle();
        ChartMonthFragment fragment = new ChartMonthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chart_month, container, false);
    }

    @Override
    public void initView(View rootView) {
        // Assigns the chart that updateData writes to; it stays null until this runs.
        mChart = rootView.findViewById(R.id.combineChart);


        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(false);
        mChart.setDragDecelerationFrictionCoef(0.9f);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(false);
        mChart.setPinchZoom(false);
        // Bars are drawn first and the line second, so the line and its value labels sit on top of
        // the bars.
        mChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR,
                CombinedChart.DrawOrder.LINE,
        });
        mChart.setBackgroundColor(Color.WHITE);

        Legend l = mChart.getLegend();
        l.setEnabled(false);//设置不展示图标说明

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#5E5E5E"));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis axisLeft = mChart.getAxisLeft();
        // 设置Y轴坐标数据
        axisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // 保留两位小数
                DecimalFormat myformat = new DecimalFormat("0.00");
                // Values are printed as given with a "%" suffix, not multiplied by 100, so 12.5
                // shows as 12.50%.
                return myformat.format(value)+"%";
            }
        });
        axisLeft.setTextColor(Color.parseColor("#5E5E5E"));
        axisLeft.setGridColor(Color.parseColor("#CCCCCC"));
        axisLeft.setDrawGridLines(true);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setGranularityEnabled(false);

        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis is shown, and both data sets are bound to it.
        rightAxis.setEnabled(false);
    }

    /**
     * list must be non-empty or list.get(0) throws; xList is read by index for each x label.
     */
    public void updateData(List<Double> list, List<String> xList){
        //极差取值
        double max = list.get(0);
        double min = list.get(0);
        for (int i = 1;i<list.size();i++){
            if(list.get(i)>max){
                max = list.get(i);
            }
            if(list.get(i)<min){
                min = list.get(i);
            }
        }

        // Each call sets line and bar data on a new CombinedData, so earlier data sets are dropped
        // rather than updated.
        CombinedData data = new CombinedData();
        data.setData(generateLineData(list));
        data.setData(generateBarData(list));
        XAxis xAxis = mChart.getXAxis();
        // Padding by 0.5 on each side keeps the first and last bars, centered on indices 0 and n -
        // 1 and 0.45 wide, inside the plot; with 4 values the axis runs from -0.5 to 3.5.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum((float) (list.size()-0.5));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates toward zero, so a label at 2.5 reads xList entry 2 and one at
                // -0.5 reads entry 0.
                return xList.get((int) value);
            }
        });
        mChart.setData(data);
        // Redraws the chart with the new data.
        mChart.invalidate();

    }

    private LineData generateLineData(List<Double> list) {
        LineData d = new LineData();
        ArrayList<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < list.size(); i++) {
            // Converts through the Double's string form to get a float.
            float val = Float.valueOf(list.get(i)+"");
            entries.add(new Entry(i, val));
        }
        LineDataSet set = new LineDataSet(entries, "线性图");
        set.setColor(Color.parseColor("#ff726d"));
        set.setLineWidth(2.5f);
        set.setCircleColor(Color.parseColor("#ff726d"));
        set.setCircleRadius(5f);
        set.setFillColor(Color.parseColor("#ff726d"));
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(true);
        set.setValueTextSize(10f);
        // One color per point, matched to the entries by index: zero and positive values get gray
        // text and negatives the line's red.
        List<Integer> colors = new ArrayList<>();
        for (int index = 0;index<list.size();index++){
            float valY = Float.valueOf(list.get(index)+"");
            if(valY>=0){
                colors.add(Color.parseColor("#5E5E5E"));
            }else{
                colors.add(Color.parseColor("#ff726d"));
            }
        }
        // A per-value color list is used instead of a single value text color, so each label's
        // color follows its sign.
        set.setValueTextColors(colors);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        //设置数值后面加上百分比的符号
        set.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                DecimalFormat myformat = new DecimalFormat("0.00");
                // Point labels use the same two-decimal percent form as the Y axis.
                return myformat.format(value)+"%";
            }
        });
        d.addDataSet(set);
        return d;
    }

    private BarData generateBarData(List<Double> list) {

        ArrayList<BarEntry> entries1 = new ArrayList<BarEntry>();
        for (int i = 0; i < list.size(); i++) {
            float val = Float.valueOf(list.get(i)+"");
            entries1.add(new BarEntry(i, val));
        }
        // 设置直方图属性
        BarDataSet set = new BarDataSet(entries1, "直方图");
        set.setColor(Color.parseColor("#7db8eb"));
        set.setValueTextSize(10f);
        // Bar value labels are off, so each number is printed once, by the line.
        set.setDrawValues(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        BarData d = new BarData(set);
        //设置直方图宽度
        d.setBarWidth(0.45f);
        return d;
    }

    @Override
    public void initTitleBarNav(View rootView) {

    }

    @Override
    public void initData() {
    }

    /**
     * 根据数据集的最大、最小值选取最好的显示区间范围，规范了坐标轴的显示值，
     * 让坐标轴的label值都是1，2....或10，20.....等，
     * 让label的显示格式务实终归，显示众人皆知的数字，效果更容易让人读懂
     * @param data_min 数据范围的最小值
     * @param data_max 数据范围的最大值
     * @return display_min 显示的最小值，display_max显示的最大值
     */
    public double[] getDataRange(double data_min, double data_max) {
        double RangeMin;
        double RangeMax;
        double step;

        // Thresholds are checked from largest down: min 120 and max 3520 give a spread of 3400 and
        // a step of 100, so the bounds are 100 and 3600.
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

        RangeMin = findRange(data_min, "lower", step);
        RangeMax = findRange(data_max, "upper", step);

        return new double[]{RangeMin, RangeMax};
    }

    /**
     * 根据所传最大最小值与间隔获取y轴最值与坐标
     */
    private double findRange(double value, String bound, double step) {
        double range;
        int scaleFactor = 1;
        // Scales a fractional step to a whole number. For step 0.1, scaleFactor = 10, so 0.23
        // becomes floor(2.3) = 2, giving 0.2.
        while (step < 1) {
            step = step * 10;
            scaleFactor = scaleFactor * 10;
        }

        // Any bound other than "upper" rounds down.
        if (TextUtils.equals(bound, "upper")) {
            range = Math.ceil(value * scaleFactor);
        } else {
            range = Math.floor(value * scaleFactor);
        }
        // Steps one scaled unit toward the bound until the value is a multiple of step: with step
        // 5, ceil(17.6) = 18 climbs to 20 and floor(2.3) = 2 falls to 0.
        while (range % step != 0) {
            if (TextUtils.equals(bound, "upper")) {
                range++;
            } else {
                range--;
            }
        }
        return range / scaleFactor;
    }
}
