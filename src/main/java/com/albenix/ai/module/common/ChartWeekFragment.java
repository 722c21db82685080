package com.albenix.ai.module.common;

import android.graphics.Color;
import android.os.Bundle;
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
 * 周收益率（直方图+折线图）
 */
public class ChartWeekFragment extends BaseChildFragment {
    private CombinedChart mChart;
    /**
     * Data that arrived before the chart existed; drawn once initView has built the chart.
     */
    private List<Double> mPending;

    public static ChartWeekFragment newInstance() {
        Bundle args = new Bundle();
        ChartWeekFragment fragment = new ChartWeekFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chart_week, container, false);
    }

    @Override
    public void initView(View rootView) {
        mChart = rootView.findViewById(R.id.combineChart);

        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR,
                CombinedChart.DrawOrder.LINE,
        });
        mChart.setBackgroundColor(Color.WHITE);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#5E5E5E"));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return new DecimalFormat("0.00").format(value) + "%";
            }
        });
        axisLeft.setTextColor(Color.parseColor("#5E5E5E"));
        axisLeft.setGridColor(Color.parseColor("#CCCCCC"));
        axisLeft.setDrawGridLines(true);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setGranularityEnabled(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        if (mPending != null) {
            List<Double> pending = mPending;
            mPending = null;
            updateData(pending);
        }
    }

    /**
     * Plots the weekly profit rates, oldest first, as bars and a line. The x labels are the week
     * numbers W1, W2, ... in list order. A null or empty list clears the chart.
     */
    public void updateData(List<Double> list) {
        if (mChart == null) {
            mPending = list;
            return;
        }
        if (list == null || list.isEmpty()) {
            mChart.setData(new CombinedData());
            mChart.invalidate();
            return;
        }
        final List<String> xList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            xList.add("W" + (i + 1));
        }

        CombinedData data = new CombinedData();
        data.setData(generateLineData(list));
        data.setData(generateBarData(list));
        XAxis xAxis = mChart.getXAxis();
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum((float) (list.size() - 0.5));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = Math.max(0, Math.min(xList.size() - 1, (int) value));
                return xList.get(index);
            }
        });
        mChart.setData(data);
        mChart.invalidate();
    }

    private LineData generateLineData(List<Double> list) {
        LineData d = new LineData();
        ArrayList<Entry> entries = new ArrayList<Entry>();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            float val = list.get(i) == null ? 0f : list.get(i).floatValue();
            entries.add(new Entry(i, val));
            // Negative rates are labelled in the line colour, the others in grey.
            colors.add(val >= 0 ? Color.parseColor("#5E5E5E") : Color.parseColor("#ff726d"));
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
        set.setValueTextColors(colors);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return new DecimalFormat("0.00").format(value) + "%";
            }
        });
        d.addDataSet(set);
        return d;
    }

    private BarData generateBarData(List<Double> list) {
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        for (int i = 0; i < list.size(); i++) {
            float val = list.get(i) == null ? 0f : list.get(i).floatValue();
            entries.add(new BarEntry(i, val));
        }
        BarDataSet set = new BarDataSet(entries, "直方图");
        set.setColor(Color.parseColor("#7db8eb"));
        set.setValueTextSize(10f);
        set.setDrawValues(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        BarData d = new BarData(set);
        d.setBarWidth(0.45f);
        return d;
    }

    @Override
    public void initTitleBarNav(View rootView) {

    }

    @Override
    public void initData() {
    }
}
