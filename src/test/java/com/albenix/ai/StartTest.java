/*
 * End-to-end checks of the main screen, run against the stub API server from AppTestBase. Each
 * test starts through launch() and drives the real views: it clicks, presses back or raises a
 * crash. It reads results through Robolectric shadows, such as the next started activity, the
 * latest toast, the latest AlertDialog and the last URL a WebView loaded. Helpers such as idle()
 * and await() run queued main-looper work or poll until a condition holds. Without them, asserting
 * straight after a click could see the state from before the click.
 */
package com.albenix.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.albenix.ai.config.Configs;
import com.albenix.ai.module.assets.AssetsFragment;
import com.albenix.ai.module.common.WebViewFragment;
import com.albenix.ai.module.login.LoginActivity;
import com.albenix.ai.module.main.MainActivity;
import com.albenix.ai.module.mine.MineFragment;
import com.albenix.ai.module.program.ProgramFragment;
import com.albenix.ai.module.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class StartTest extends AppTestBase {

    // Four tabs with Program shown; Assets guard dialog; Mine -> login; back twice within 2 s leaves.
    @Test
    public void launcherOpensMainWithFourTabs() throws InterruptedException {
        MainActivity activity = launch();
        assertNotNull(main(activity).findChildFragment(ProgramFragment.class));
        await(() -> texts(activity.getWindow().getDecorView()).contains("Steady Trend"));
        ViewGroup bar = main(activity).getView().findViewById(R.id.bottomBar);
        // The list is compared with its order, so the bottom bar's children must stay in this
        // order: Program, Manual, Assets, Me.
        assertEquals(Arrays.asList("Program", "Manual", "Assets", "Me"), texts(bar));
        assertTrue(bar.getChildAt(0).isSelected() && main(activity).findChildFragment(ProgramFragment.class).isSupportVisible());

        tab(activity, 2);
        assertTrue(main(activity).findChildFragment(AssetsFragment.class).isSupportVisible());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(texts(dialog.getView()).contains(activity.getString(R.string.no_permission)));
        // idle() runs the dismissal queued by the click; only after that is the fragment tagged
        // "Dialog" removed.
        dialog.getDialog().findViewById(R.id.tv_determine).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog"));

        tab(activity, 3);
        // No login comes first in this test, so the Me tab starts LoginActivity instead of showing
        // MineFragment.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        // The sleep passes the 2 s window, so the next back press counts as a first press again.
        // It shows a second toast, which is why the count is 2 and the activity keeps running. The
        // third press comes within 2 s of the second and finishes the activity.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // A newer server version shows the update dialog, whose OK downloads the package and opens the installer; the installed version shows none.
    @Test
    public void updateDialogOnlyForNewerServerVersion() {
        MainActivity activity = launch();
        int[] rounds = {0};
        // Because of the short-circuit &&, rounds only starts counting once the list is shown.
        // await then keeps polling 26 more times, which gives a late update dialog time to appear.
        // The null check that follows is only meaningful after that wait.
        await(() -> texts(activity.getWindow().getDecorView()).contains("Steady Trend") && ++rounds[0] > 25);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.setVersionCode(2);
        MainActivity newer = launch();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(String.valueOf(shadowOf(dialog).getTitle()).contains("1.2"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The one-element array lets the lambda store the intent it saw. getNextStartedActivity
        // consumes what it returns, so a second call would miss it.
        Intent[] install = {null};
        await(() -> (install[0] = shadowOf(newer).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // A non-empty file at the intent's data path shows that the package was actually
        // downloaded before the installer was opened.
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }

    // The floating ball (with its picture) opens the disclaimer page; Mine's help row (logged in) opens the help page.
    @Test
    public void floatBallOpensDisclaimerAndHelpRowOpensHelp() throws IOException {
        login(PHONE);
        MainActivity activity = launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ball is taken to be the last child added to the content frame; the cast fails if
        // another view comes last.
        ImageView ball = (ImageView) content.getChildAt(content.getChildCount() - 1);
        assertNotNull(ball.getDrawable());
        ball.performClick();
        assertEquals(Configs.URL_DISCLAIMER, pageUrl(activity));
        activity.onBackPressed();
        assertNull(activity.findFragment(WebViewFragment.class));
        // A new view of MainFragment shows a ball of its own; the old view's ball goes with it.
        activity.getSupportFragmentManager().beginTransaction().detach(main(activity)).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(main(activity)).commitNow();
        int balls = 0;
        // Only direct ImageView children of the content frame are counted, so exactly one means
        // the ball of the detached view was removed.
        for (int i = 0; i < content.getChildCount(); i++) balls += content.getChildAt(i) instanceof ImageView ? 1 : 0;
        assertEquals(1, balls);

        tab(activity, 3);
        // The test logged in first, so the Me tab starts no activity and shows MineFragment, where
        // the help row lives.
        assertNull(shadowOf(activity).getNextStartedActivity());
        main(activity).findChildFragment(MineFragment.class).getView().findViewById(R.id.llyt_help).performClick();
        assertEquals(Configs.URL_HELP, pageUrl(activity));
    }

    // An uncaught exception toasts the restart notice and restarts at the launcher.
    @Test
    public void crashShowsToastAndRestartsAtLauncher() {
        MainActivity activity = launch();
        // The default handler is called directly with the main thread, as an uncaught crash would
        // reach it; idle() then runs the toast and restart it queues.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), new RuntimeException());
        idle();
        assertEquals(activity.getString(R.string.app_is_about_to_restart), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The loaded page's URL, once its file opens from the app's assets. */
    private static String pageUrl(MainActivity activity) throws IOException {
        WebViewFragment page = activity.findFragment(WebViewFragment.class);
        assertTrue(page.isSupportVisible());
        String url = shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        activity.getAssets().open(url.replace("file:///android_asset/", "")).close();
        return url;
    }
}
