/*
 * Exercises the signal-source lists on the program and artificial tabs and the source detail page
 * against the test server. Helpers sort a list through its popup, turn a bottom-sheet wheel to a
 * value and read a source back from the server with a blocking call, so a test can compare what
 * the screen did with what the server stored. Tests change server state through api() between
 * steps, then refresh or click and wait for the screen to catch up. The detail tests go through
 * follow, ratio change and cancel in order, since each step relies on the follow state the one
 * before left.
 */
package com.albenix.ai;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenix.ai.model.Source;
import com.albenix.ai.module.artificial.ArtificialFragment;
import com.albenix.ai.module.banner.CommunityOverviewFragment;
import com.albenix.ai.module.banner.CooperationPlatformFragment4;
import com.albenix.ai.module.banner.DataStatisticsFragment;
import com.albenix.ai.module.banner.SigStarFragment;
import com.albenix.ai.module.banner.SourceIncomeFragment;
import com.albenix.ai.module.common.SignalSourceFragment;
import com.albenix.ai.module.main.MainActivity;
import com.albenix.ai.module.program.ProgramFragment;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.view.WheelView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.yokeyword.fragmentation.SupportFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

@Config(qualifiers = "w360dp-h1000dp")
public class SourcesTest extends AppTestBase {

    /** The source as the server has it for the account. */
    static Source remote(String token, String account, String id) {
        // A TreeMap keeps the request keys in sorted order; blockingFirst holds the test until the
        // first answer arrives.
        TreeMap<String, String> m = new TreeMap<>();
        m.put("source", id);
        m.put("account", account);
        m.put("token", token);
        return api().source(m).blockingFirst();
    }

    static void sort(View root, String label) {
        ((ViewGroup) root.findViewById(R.id.expandpop)).getChildAt(0).performClick();
        // The popup is the latest one the application opened, so this lookup must follow straight
        // after the click that shows it.
        ViewGroup rows = (ViewGroup) ((ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row whose text equals the label is clicked; a label matching no row clicks
            // nothing and leaves the order as it was.
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(label)) rows.getChildAt(i).performClick();
        }
        idle();
    }

    /** Opens the wheel sheet of the view, turns the wheel to the value and confirms. */
    static void pick(Fragment f, int id, String value) {
        click(f.getView(), id);
        Dialog sheet = ((DialogFragment) f.getFragmentManager().findFragmentByTag("BottomDialog")).getDialog();
        WheelView wheel = sheet.findViewById(R.id.wheelview);
        // Steps the wheel from index 0 until it shows the value; a value not reached by index 39
        // leaves the wheel where setDefault(39) put it, and that is what gets confirmed.
        for (int i = 0; i < 40 && !value.equals(wheel.getSelectedText()); i++) wheel.setDefault(i);
        sheet.findViewById(R.id.tv_determine).performClick();
        idle();
    }

    @Test // inner sources, sort, refresh shows a server change, five banner pages, row -> detail
    public void programTabListsSortsRefreshesAndOpens() {
        MainActivity a = launch();
        View program = main(a).findChildFragment(ProgramFragment.class).getView();
        await(() -> names(program).equals(asList("Steady Trend", "Night Owl")));
        sort(program, "方浩指数 低->高");
        assertEquals(asList("Night Owl", "Steady Trend"), names(program));
        // After the ascending sort Night Owl comes first with 0 followers and Steady Trend second
        // with 1.
        assertEquals(asList("0", "1"), column(program, R.id.tv_followers));
        api().setSource("100001", login(PHONE)).blockingFirst(); // 100001 stops following Steady Trend
        ((SmartRefreshLayout) program.findViewById(R.id.refresh_layout)).autoRefresh();
        // Cancelling the follow on the server drops Steady Trend to 0 followers, and the refresh
        // shows it while keeping the sort.
        await(() -> column(program, R.id.tv_followers).equals(asList("0", "0")));
        assertEquals(asList("Night Owl", "Steady Trend"), names(program));
        List<Class<? extends SupportFragment>> pages = asList(DataStatisticsFragment.class, CommunityOverviewFragment.class,
                SourceIncomeFragment.class, SigStarFragment.class, CooperationPlatformFragment4.class);
        ViewGroup banner = program.findViewById(R.id.banner);
        // Banner child i opens pages[i]; back must pop it before the next click, so each page is
        // checked alone.
        for (int i = 0; i < 5; i++) {
            banner.getChildAt(i).performClick();
            idle();
            assertTrue(a.findFragment(pages.get(i)).isSupportVisible());
            a.onBackPressed();
            idle();
            assertNull(a.findFragment(pages.get(i)));
        }
        // Opening Night Owl passes its source id 3300121 as the id argument.
        assertEquals("3300121", open(a, program, "Night Owl").getArguments().getString("id"));
    }

    @Test // outer sources, sort, refresh shows a server change, row -> detail
    public void artificialTabListsSortsRefreshesAndOpens() {
        MainActivity a = launch();
        View artificial = tab(a, 1, ArtificialFragment.class).getView();
        await(() -> names(artificial).equals(asList("Gold Rush", "Quiet Carry")));
        sort(artificial, "方浩指数 低->高");
        assertEquals(asList("Quiet Carry", "Gold Rush"), names(artificial));
        api().setSource("100001", "77009699", login(PHONE), "1.0", "30").blockingFirst();
        ((SmartRefreshLayout) artificial.findViewById(R.id.refresh_layout)).autoRefresh();
        // The refresh shows the new follow in the follower counts while the sort chosen before it
        // still holds.
        await(() -> column(artificial, R.id.tv_followers).equals(asList("0", "2")));
        assertEquals(asList("Quiet Carry", "Gold Rush"), names(artificial));
        open(a, artificial, "Quiet Carry");
    }

    @Test // rule: each sort label orders its column ascending (低->高) or descending (高->低)
    public void sortLabelsOrderTheirColumn() {
        MainActivity a = launch();
        View program = program(a);
        String[] labels = a.getResources().getStringArray(R.array.arr_source_sequencing);
        int[] columns = {R.id.tv_floating_profit_and_loss_usd, R.id.tv_fanghao_index, R.id.tv_total_profitability, R.id.tv_average_daily_hand};
        for (int i = 0; i < labels.length; i++) {
            sort(program, labels[i]);
            List<Double> shown = new ArrayList<>();
            // Labels come in pairs per column, so label i sorts columns[i / 2]: labels 2 and 3
            // both check tv_fanghao_index. Percent signs are stripped so the values parse as
            // numbers.
            for (String s : column(program, columns[i / 2])) shown.add(Double.parseDouble(s.replace("%", "")));
            List<Double> expected = new ArrayList<>(shown);
            Collections.sort(expected);
            if (labels[i].endsWith("高->低")) Collections.reverse(expected);
            assertEquals(labels[i], expected, shown);
            // Requiring the first two values to differ keeps the order check from passing on ties.
            assertNotEquals(labels[i], shown.get(0), shown.get(1));
        }
    }

    @Test // follow with ratio and risk, change the ratio, cancel; -> transaction record
    public void sourceDetailFollowsChangesRatioCancelsAndOpensRecord() {
        String token = login(PHONE);
        activate("100001", "30", "inner");
        MainActivity a = launch();
        SignalSourceFragment s = open(a, program(a), "Night Owl");
        View v = s.getView();
        pick(s, R.id.tv_follow_proportion, "2.0");
        pick(s, R.id.tv_risk_proportion, "20");
        // Ratio and risk are both picked before the follow, so the server receives 2.0 and 20.
        click(v, R.id.btn_follow_open);
        // The dialog shown before any request names the current follow of Steady Trend that this
        // follow ends.
        assertTrue(texts(dialogView(s))
                .contains("Account 100001 has open orders of Steady Trend. Following this source ends the follow of Steady Trend; those orders stay open without it."));
        confirm(s);
        await(() -> dialog(s) != null && texts(dialogView(s)).contains("Account 100001 now follows Night Owl."));
        Source r = remote(token, "100001", "3300121");
        assertTrue(r.isIsFollowed());
        assertEquals("2.0 20", r.getFactor() + " " + r.getRisk());
        dialog(s).onBackPressed();
        // While following with the stored ratio, only cancel is enabled.
        await(() -> v.findViewById(R.id.btn_follow_cancel).isEnabled() && !v.findViewById(R.id.btn_follow_open).isEnabled());

        pick(s, R.id.tv_follow_proportion, "3.0");
        // Picking a ratio other than the stored one re-enables follow, and following again now
        // changes the ratio instead.
        assertTrue(v.findViewById(R.id.btn_follow_open).isEnabled());
        click(v, R.id.btn_follow_open);
        confirm(s);
        await(() -> dialog(s) != null && texts(dialogView(s)).contains("The follow ratio has been changed."));
        assertEquals("3.0", remote(token, "100001", "3300121").getFactor());
        dialog(s).onBackPressed();
        // The ratio field keeps 3.0 after the dialog closes, and the follow stays active.
        await(() -> text(v, R.id.tv_follow_proportion).equals("3.0") && v.findViewById(R.id.btn_follow_cancel).isEnabled());

        click(v, R.id.btn_follow_cancel);
        assertTrue(texts(dialogView(s)).contains("Stop following Night Owl?"));
        confirm(s);
        await(() -> dialog(s) != null && texts(dialogView(s)).contains("Account 100001 no longer follows Night Owl."));
        assertFalse(remote(token, "100001", "3300121").isIsFollowed());
        dialog(s).onBackPressed();
        await(() -> v.findViewById(R.id.btn_follow_open).isEnabled());

        click(v, R.id.tv_transaction_record);
        // The record link opens TransactionRecordFragment2, loaded with the same source's name.
        View record = a.findFragment(com.albenix.ai.module.common.TransactionRecordFragment2.class).getView();
        await(() -> text(record, R.id.tv_name).equals("Night Owl"));
    }

    @Test // no active account -> no-permission dialog; remainDay 0 (100002) -> expired toast
    public void followGuardsStopBeforeAnyRequest() {
        MainActivity a = launch();
        SignalSourceFragment s = open(a, program(a), "Steady Trend");
        click(s.getView(), R.id.btn_follow_open);
        // With no login or active account the follow stops at the no-permission dialog.
        assertTrue(texts(dialogView(s)).contains(a.getString(R.string.no_permission)));
        dialog(s).onBackPressed();
        idle();
        String token = login(PHONE);
        activate("100002", "0", "outter");
        click(s.getView(), R.id.btn_follow_open);
        // Account 100002 has 0 remain days, so follow ends with a toast and no dialog.
        assertEquals(a.getString(R.string.out_of_remain_day), ShadowToast.getTextOfLatestToast());
        assertNull(dialog(s));
        // The server still shows no follow, so neither guard sent a request.
        assertFalse(remote(token, "100002", "5108765").isIsFollowed());
    }

    @Test // rules: the stored ratio picked again (stored "1", picked "1.0") changes nothing; a cancel answered ERROR
    // shows "Failed", a follow answered AUTH FAIL shows the ratio failure
    public void followAndCancelResultCodes() {
        String token = login(PHONE);
        api().setSource("100001", "5108765", token, "1", "30").blockingFirst();
        activate("100001", "30", "inner");
        MainActivity a = launch();
        SignalSourceFragment s = open(a, program(a), "Steady Trend");
        View v = s.getView();
        // Stored "1" and picked "1.0" count as the same ratio, so follow stays disabled while
        // cancel stays enabled.
        pick(s, R.id.tv_follow_proportion, "1.0");
        assertFalse(v.findViewById(R.id.btn_follow_open).isEnabled());
        assertTrue(v.findViewById(R.id.btn_follow_cancel).isEnabled());
        // The screen still shows the follow, so its cancel is sent though the server has nothing
        // left to cancel.
        api().setSource("100001", token).blockingFirst(); // cancelled elsewhere meanwhile
        click(v, R.id.btn_follow_cancel);
        confirm(s);
        await(() -> a.getString(R.string.fail).equals(ShadowToast.getTextOfLatestToast()));
        await(() -> v.findViewById(R.id.btn_follow_open).isEnabled());
        // Overwriting the cached token with a value the server rejects makes the follow request
        // fail after confirm.
        CacheUtil.put("accessToken", "expired");
        click(v, R.id.btn_follow_open);
        confirm(s);
        await(() -> a.getString(R.string.modify_proportion_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(remote(token, "100001", "5108765").isIsFollowed());
    }
}
