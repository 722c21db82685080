package com.albenix.ai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenix.ai.module.main.MainActivity;
import com.albenix.ai.module.main.MainFragment;
import com.albenix.ai.module.splash.SplashActivity;
import com.albenix.ai.utils.CacheUtil;
import com.bumptech.glide.Glide;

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

    protected StubApiServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubApiServer.start(0);
        server.pointApp();
    }

    @After
    public void stopAll() {
        for (ActivityController<?> c : controllers) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        CacheUtil.deleteAll();
        Glide.tearDown();
        server.stop();
    }

    /** Launcher -> MainActivity, waiting for the first screen's data. */
    protected MainActivity launch() {
        SplashActivity splash = start(SplashActivity.class, null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return start(MainActivity.class, next);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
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
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under the view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
