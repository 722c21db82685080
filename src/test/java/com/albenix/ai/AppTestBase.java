/*
 * Base class for the Robolectric UI tests. Before each test it starts a new stub API server and
 * points the app at it. Every activity started through start is recorded so stopAll can tear it
 * down, and after that the cache, Glide and the server. Network replies arrive on real threads, so
 * tests mix idle, which drains the main looper, with await, which polls until the UI shows the
 * server's answer. The remaining helpers read texts, click, find dialogs and list rows. login and
 * activate write CacheUtil, so a test that calls them before launch starts signed in with an
 * account chosen.
 */
package com.albenix.ai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenix.ai.api.ApiService;
import com.albenix.ai.module.common.SignalSourceFragment;
import com.albenix.ai.module.main.MainActivity;
import com.albenix.ai.module.main.MainFragment;
import com.albenix.ai.module.program.ProgramFragment;
import com.albenix.ai.module.splash.SplashActivity;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.utils.RetrofitFactory;
import com.bumptech.glide.Glide;

import me.yokeyword.fragmentation.SupportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubApiServer;

/** Starts the stub API server in this JVM, points the app at it and starts the app as a phone does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Eleven digits, the length the login screen's checks accept in LoginTest.
     */
    protected static final String PHONE = "13800000001";
    /**
     * A new server is started for every test in startServer, so tests do not share one instance.
     */
    protected StubApiServer server;
    /**
     * Every controller created by start, in start order, so stopAll can take down the activities
     * still alive.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // pointApp follows start and must come before any activity or api() call, so that their
        // requests reach this instance.
        server = StubApiServer.start(0);
        server.pointApp();
    }

    @After
    public void stopAll() {
        // Only activities not yet destroyed are driven through pause, stop and destroy. One that
        // finished during the test may already be gone.
        for (ActivityController<?> c : controllers) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // The cache is cleared after the activities, so the next test starts with no token, phone
        // or active account. The server stops last, after anything that could still call it.
        CacheUtil.deleteAll();
        Glide.tearDown();
        server.stop();
    }

    /** Launcher -> MainActivity, waiting for the first screen's data. */
    protected MainActivity launch() {
        // getNextStartedActivity hands the intent the splash screen started to MainActivity, so
        // its extras pass through as on a device.
        SplashActivity splash = start(SplashActivity.class, null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return start(MainActivity.class, next);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume to visible. idle then runs
        // the main-thread work posted so far, but replies still on network threads need await.
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        controllers.add(c);
        c.setup();
        idle();
        return c.get();
    }

    protected MainFragment main(MainActivity activity) {
        return activity.findFragment(MainFragment.class);
    }

    /** Runs the main looper until the condition holds (the network runs on real threads). */
    protected void await(Callable<Boolean> condition) {
        // Ten-second wall-clock deadline. The condition is checked before any sleep, so one that
        // already holds returns at once without idling.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                // The real sleep gives network threads time to answer. idleFor then advances the
                // looper clock by the same 20 ms, so delayed main-thread tasks due by then also
                // run.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static void idle() {
        // Runs the tasks due now on the main looper without advancing its clock, so delayed posts
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under the view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree. Texts come depth-first, a parent
        // before its children, and TextView subclasses such as EditText and Button count too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    protected static ApiService api() {
        // A fresh ApiService on the app's own Retrofit, so test calls reach the same server the
        // app uses after pointApp.
        return RetrofitFactory.getRetrofit().create(ApiService.class);
    }

    /** Logs in as LoginActivity does: the server's token and the phone go to CacheUtil. */
    protected String login(String phone) {
        // blockingFirst blocks the test thread until the first reply and throws if the call fails.
        // The code comes from server.lastCode, so no SMS is needed.
        api().valid_code(phone).blockingFirst();
        String token = api().auth(phone, server.lastCode(phone)).blockingFirst().getToken();
        CacheUtil.put("accessToken", token);
        CacheUtil.put("login_phone", phone);
        return token;
    }

    /** The active account as MineFragment stores it when one is chosen. */
    protected static void activate(String account, String remainDay, String from) {
        // The three keys are always written together. MineTest checks the same triple after a
        // switch in the app.
        CacheUtil.put("current_activate_account", account);
        CacheUtil.put("current_activate_account_remain_day", remainDay);
        CacheUtil.put("current_activate_account_from", from);
    }

    /** Taps the bottom-bar tab. */
    protected static void tab(MainActivity a, int i) {
        ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(i).performClick();
        // Runs the tab switch's posted work before the caller looks up the tab's fragment.
        idle();
    }

    protected <T extends SupportFragment> T tab(MainActivity a, int i, Class<T> type) {
        tab(a, i);
        return main(a).findChildFragment(type);
    }

    protected static String text(View root, int id) {
        // Throws if the id is missing from root or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The TDialog the fragment shows under the tag "Dialog", or null. */
    protected static Dialog dialog(Fragment f) {
        // Searched only in the fragment's own FragmentManager under the tag "Dialog".
        Fragment d = f.getFragmentManager().findFragmentByTag("Dialog");
        return d == null ? null : ((DialogFragment) d).getDialog();
    }

    protected static View dialogView(Fragment f) {
        // Throws if no dialog is showing, so callers use it only after something has opened one.
        return dialog(f).getWindow().getDecorView();
    }

    protected static void confirm(Fragment f) {
        // tv_determine is the dialog's confirm button. click idles afterwards, so the dialog's
        // result has been handled on return.
        click(dialogView(f), R.id.tv_determine);
    }

    /** The list row at the adapter position, scrolled to and laid out. */
    protected static View row(RecyclerView rv, int position) {
        // scrollToPosition only requests a scroll. Measuring and laying out at the current size
        // binds the row now, otherwise findViewHolderForAdapterPosition returns null and this
        // throws. Positions count header rows too.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(RecyclerView rv) {
        // Counts every adapter item, including rows not laid out, unlike column.
        return rv.getAdapter().getItemCount();
    }

    /** The texts of one view of each shown row of R.id.recyclerview, top to bottom. */
    protected static List<String> column(View root, int id) {
        RecyclerView list = root.findViewById(R.id.recyclerview);
        List<View> rows = new ArrayList<>();
        // Only children currently attached are read. Rows without the id, such as headers or
        // empty-state rows, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) rows.add(list.getChildAt(i));
        }
        // Child order need not match screen order after scrolling and recycling, so rows are
        // sorted by their top edge. For example, children with tops 200 and 0 give the second
        // one's text first.
        rows.sort((x, y) -> x.getTop() - y.getTop());
        List<String> out = new ArrayList<>();
        for (View row : rows) out.add(text(row, id));
        return out;
    }

    protected static List<String> names(View root) {
        return column(root, R.id.tv_name);
    }

    /** The Program tab's view once both inner sources are listed. */
    protected View program(MainActivity a) {
        View program = main(a).findChildFragment(ProgramFragment.class).getView();
        // Waits for exactly two names. A list showing any other number of names times out.
        await(() -> names(program).size() == 2);
        return program;
    }

    /** Taps the list row of the source and waits for its detail screen. */
    protected SignalSourceFragment open(MainActivity a, View root, String name) {
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // Every attached row whose tv_name equals name is clicked, so the row has to be laid out
        // on screen at the time.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView n = list.getChildAt(i).findViewById(R.id.tv_name);
            if (n != null && n.getText().toString().equals(name)) list.getChildAt(i).performClick();
        }
        // The click's fragment transaction runs on idle. The detail's name loads from the network,
        // so the method awaits it.
        idle();
        SignalSourceFragment s = a.findFragment(SignalSourceFragment.class);
        await(() -> text(s.getView(), R.id.tv_name).equals(name));
        return s;
    }
}
