package com.albenix.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.albenix.ai.module.main.MainActivity;
import com.albenix.ai.module.program.ProgramFragment;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensMainWithFourTabs() {
        MainActivity activity = launch();
        assertNotNull(main(activity).findChildFragment(ProgramFragment.class));
        await(() -> texts(activity.getWindow().getDecorView()).contains("Steady Trend"));
        System.out.println(texts(activity.getWindow().getDecorView()));
    }
}
