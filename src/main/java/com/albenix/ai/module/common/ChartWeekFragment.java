/*
 * Reuses the inherited month chart and only supplies week labels, turning a list of rates into the
 * two-list form of updateData.
 */
package com.albenix.ai.module.common;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 周收益率（直方图+折线图）: the month chart's bars and line over the weekly profit rates, oldest
 * first, labelled W1, W2, ... in list order.
 */
public class ChartWeekFragment extends ChartMonthFragment {

    public static ChartWeekFragment newInstance() {
        Bundle args = new Bundle();
        ChartWeekFragment fragment = new ChartWeekFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void updateData(List<Double> list) {
        List<String> xList = new ArrayList<>();
        // One label per value, numbered from 1: three rates give W1, W2, W3, and an empty list
        // gives no labels.
        for (int i = 0; i < list.size(); i++) {
            xList.add("W" + (i + 1));
        }
        updateData(list, xList);
    }
}
