/*
 * Tests the transaction-record screen of a signal source, reached from the Program tab for a
 * logged-in user with an activated account. openRecord brings the screen up and stores its
 * fragment in record. The other helpers read that fragment's views: rows counts list rows,
 * loadMore drives the SmartRefreshLayout's paging, and entries sums chart data points. The tests
 * check the chart arrows' cycle, the paging of the history list, and that an "inner" account never
 * gets the open positions.
 */
package com.albenix.ai;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.albenix.ai.module.common.TransactionRecordFragment2;
import com.albenix.ai.module.main.MainActivity;
import com.github.mikephil.charting.charts.Chart;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1000dp")
public class TransactionRecordTest extends AppTestBase {

    /**
     * Set only by openRecord, so entries() must run after it in the same test.
     */
    private TransactionRecordFragment2 record;

    /** With the account active: Program -> the source's detail -> its transaction record. */
    private View openRecord(String account, String from, String source) {
        login(PHONE);
        activate(account, "30", from);
        MainActivity a = launch();
        click(open(a, program(a), source).getView(), R.id.tv_transaction_record);
        record = a.findFragment(TransactionRecordFragment2.class);
        View v = record.getView();
        // The wait ends only when the header names the chosen source and the list has a row beyond
        // its first child. rows() leaves that first child out of the count.
        await(() -> text(v, R.id.tv_name).equals(source) && count(v.findViewById(R.id.recyclerview)) > 1);
        return v;
    }

    private static int rows(View v) {
        return count(v.findViewById(R.id.recyclerview)) - 1;
    }

    private void loadMore(View v, int expectedRows) {
        SmartRefreshLayout refresh = v.findViewById(R.id.refresh_layout);
        // autoLoadMore answers false when no load can start, which is what the last check in the
        // paging test relies on.
        assertTrue(refresh.autoLoadMore());
        await(() -> !refresh.isLoading() && rows(v) == expectedRows);
    }

    private int entries(int chart) {
        int n = 0;
        for (Fragment f : record.getChildFragmentManager().getFragments()) {
            Chart<?> c = f.getView().findViewById(chart);
            // Sums the first data set of each child fragment's chart with this id. Fragments
            // without that chart, or with a chart that has no data yet, add 0.
            n += c != null && c.getData() != null ? c.getData().getDataSetByIndex(0).getValues().size() : 0;
        }
        return n;
    }

    @Test // positions, history with load-more to the last page, the three charts with the arrows
    public void recordShowsPositionsHistoryPagesAndCharts() {
        View v = openRecord("100002", "outter", "Steady Trend");
        assertEquals(asList("USDJPY", "EURUSD"), column(v, R.id.tv_symbol));
        assertEquals("Profit and loss", text(v, R.id.tv_title));
        // The cycle starts at "Profit and loss". Three right clicks show Weekly, then Monthly,
        // then Profit and loss again, so the cycle wraps after three. One left click from there
        // goes back to Monthly.
        String[] titles = {"Weekly return", "Monthly return", "Profit and loss"};
        for (String t : titles) {
            click(v, R.id.iv_right);
            assertEquals(t, text(v, R.id.tv_title));
        }
        click(v, R.id.iv_left);
        assertEquals("Monthly return", text(v, R.id.tv_title));
        assertTrue(entries(R.id.lineChart) > 20);
        // The combined chart must hold more than 8 entries, meaning the 8 weekly points plus at
        // least one monthly point.
        assertTrue(entries(R.id.combineChart) > 8); // 8 weeks plus the months

        click(v, R.id.tv_historical_order);
        // Pages hold 20 rows: the first page gives 20, then loads reach 40 and 60. A further page
        // adds nothing, and after that loading is refused.
        assertEquals(20, rows(v));
        assertTrue(text(v, R.id.tv_close_time).startsWith(v.getContext().getString(R.string.level)));
        loadMore(v, 40);
        loadMore(v, 60); // 60 closed orders: page 3 is full, so one more page is asked for
        loadMore(v, 60);
        assertFalse(((SmartRefreshLayout) v.findViewById(R.id.refresh_layout)).autoLoadMore());
    }

    @Test // rule: the arrows move from the chart shown and leave the list's paging alone (history keeps loading history)
    public void chartArrowsOnHistoryTabKeepPaging() {
        View v = openRecord("100002", "outter", "Steady Trend");
        click(v, R.id.tv_historical_order);
        click(v, R.id.iv_right);
        // The arrows still change the chart while the history tab is shown. The loadMore to 40
        // that follows proves the list kept history paging rather than resetting.
        assertEquals("Weekly return", text(v, R.id.tv_title));
        click(v, R.id.iv_left);
        assertEquals("Profit and loss", text(v, R.id.tv_title));
        loadMore(v, 40);
        assertTrue(text(v, R.id.tv_close_time).startsWith(v.getContext().getString(R.string.level)));
    }

    @Test // rule: an inner account never sees the source's open orders, also after switching tabs or refreshing
    public void positionsStayHiddenForInnerAccount() {
        View v = openRecord("100001", "inner", "Steady Trend");
        String hidden = v.getContext().getString(R.string.no_position_order2);
        assertEquals(hidden, text(v, R.id.tv_content));
        click(v, R.id.tv_historical_order);
        assertEquals(20, rows(v));
        click(v, R.id.tv_position_order);
        // Back on the positions tab, no symbol rows appear, only the hidden-orders notice.
        assertEquals(asList(), column(v, R.id.tv_symbol));
        assertEquals(hidden, text(v, R.id.tv_content));

        click(v, R.id.tv_historical_order);
        SmartRefreshLayout refresh = v.findViewById(R.id.refresh_layout);
        assertTrue(refresh.autoRefresh());
        await(() -> !refresh.isRefreshing());
        // The refresh, started from the history tab, lands on the positions tab, so both history
        // rows and positions stay absent.
        assertEquals(asList(), column(v, R.id.tv_symbol)); // the refresh goes back to the positions tab, without the history rows
        assertEquals(hidden, text(v, R.id.tv_content));
    }
}
