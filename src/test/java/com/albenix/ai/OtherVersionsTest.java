/*
 * Drives screens that no menu of the app reaches by starting each one directly on the main
 * fragment of a single MainActivity, then checking what it loads or shows. The open helper
 * launches that activity on first use and keeps it in the activity field, so every screen in a
 * test stacks on the same activity. Tests then click views, wait on loaded content and read
 * adapters, toasts and the cache to check paging, login, source detail, static texts and server
 * data.
 */
package com.albenix.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.albenix.ai.model.SourceHistory;
import com.albenix.ai.module.banner.CooperationPlatformFragment;
import com.albenix.ai.module.banner.CooperationPlatformFragment2;
import com.albenix.ai.module.banner.CooperationPlatformFragment3;
import com.albenix.ai.module.banner.SingleSourcePageFragment;
import com.albenix.ai.module.banner.SingleSourcePageFragment2;
import com.albenix.ai.module.banner.WeekStarFragment;
import com.albenix.ai.module.common.SignalSourceFragment;
import com.albenix.ai.module.common.TransactionRecordFragment;
import com.albenix.ai.module.login.LoginFragment;
import com.albenix.ai.module.main.MainActivity;
import com.albenix.ai.module.mine.MineFragment;
import com.albenix.ai.utils.CacheUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class OtherVersionsTest extends AppTestBase {

    /**
     * Null at the start of every test, since JUnit makes a new instance per test method; open
     * fills it, so code that reads it must run after the first open.
     */
    private MainActivity activity;

    /** Opens the screen from MainFragment, as nothing in the app does, and answers its view. */
    private View open(SupportFragment screen) {
        // Because the launch is lazy, anything a test sets up before its first open, such as
        // activate, is in place before the activity starts.
        if (activity == null) activity = launch();
        main(activity).start(screen);
        // The view is read right after start with no wait, so the tests rely on the screen's view
        // existing once start returns.
        return screen.getView();
    }

    /** TransactionRecordFragment loads the source history for the account, then page 2. */
    @Test
    public void transactionRecordLoadsSourceHistoryWithMore() {
        View page = open(TransactionRecordFragment.newInstance("5108765", "100001"));
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // The first page holds 20 rows; loading more appends a second page of 20, so the count
        // reaches 40 rather than staying at 20.
        await(() -> count(list) == 20);
        assertEquals("Steady Trend", text(page, R.id.tv_name));
        ((SmartRefreshLayout) page.findViewById(R.id.refresh_layout)).autoLoadMore();
        await(() -> count(list) == 40);
        List<SourceHistory.HistoryOrdersBean> rows = ((BaseQuickAdapter<SourceHistory.HistoryOrdersBean, ?>) list.getAdapter()).getData();
        // Row 20 is the first row of page 2; an open time that differs from row 0 shows that page
        // 2 is not page 1 again.
        assertNotEquals(rows.get(0).getOpenTime(), rows.get(20).getOpenTime());
    }

    /** LoginFragment logs in, keeps the phone and its LoginEvent reaches Mine on the scope bus. */
    @Test
    public void loginFragmentLogsInOnScopeBus() {
        View page = open(LoginFragment.newInstance());
        ((TextView) page.findViewById(R.id.edt_phone)).setText(PHONE);
        page.findViewById(R.id.tv_get_verification_code).performClick();
        // The code the server issued for PHONE is read back from the test server and typed in, so
        // this wait must end before that read.
        await(() -> server.lastCode(PHONE) != null);
        ((TextView) page.findViewById(R.id.edt_sms_verification)).setText(server.lastCode(PHONE));
        page.findViewById(R.id.btn_login).performClick();
        // The login screen closing marks a finished login; only then are the toast, the cached
        // phone and Mine checked.
        await(() -> activity.findFragment(LoginFragment.class) == null);
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, CacheUtil.get("login_phone"));
        MineFragment mine = main(activity).findChildFragment(MineFragment.class);
        assertEquals("Phone: " + PHONE, text(mine.getView(), R.id.tv_phone_number));
    }

    /** Both single-source pages open their source's detail. */
    @Test
    public void singleSourcePagesOpenTheirSources() {
        activate("100001", "30", "inner");
        open(SingleSourcePageFragment.newInstance()).findViewById(R.id.tv_operation).performClick();
        // The detail fragment is looked up right after the click with no wait, while its content
        // needs await because it arrives later.
        View detail = activity.findFragment(SignalSourceFragment.class).getView();
        await(() -> texts(detail).contains("Steady Trend"));
        open(SingleSourcePageFragment2.newInstance()).findViewById(R.id.tv_operation).performClick();
        View detail2 = activity.findFragment(SignalSourceFragment.class).getView();
        await(() -> texts(detail2).contains("Gold Rush"));
    }

    /** The three cooperation platform pages show their texts. */
    @Test
    public void cooperationPlatformPagesShowTheirTexts() {
        // The receiver texts(open(...)) is evaluated before the argument, so open has set activity
        // before getString reads it.
        assertTrue(texts(open(CooperationPlatformFragment.newInstance())).contains(activity.getString(R.string.cooperation_platform_text)));
        assertTrue(texts(open(CooperationPlatformFragment2.newInstance())).contains(activity.getString(R.string.cooperation_platform_text2)));
        assertTrue(texts(open(CooperationPlatformFragment3.newInstance())).contains(activity.getString(R.string.cooperation_platform_text3)));
    }

    /** WeekStarFragment shows the star, the interview and the sources from the server. */
    @Test
    public void weekStarShowsServerData() {
        View page = open(WeekStarFragment.newInstance());
        // Once the bracketed star name shows, the interview line and both source names are
        // asserted without a further wait.
        await(() -> texts(page).contains("【Li Wei】"));
        assertTrue(texts(page).containsAll(Arrays.asList("Li Wei: With a demo account and a notebook.", "Steady Trend", "Quiet Carry")));
    }
}
