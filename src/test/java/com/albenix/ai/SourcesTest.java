package com.albenix.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albenix.ai.module.common.SignalSourceFragment;
import com.albenix.ai.module.main.MainActivity;
import com.albenix.ai.module.program.ProgramFragment;
import com.ccj.poptabview.PopTabView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

public class SourcesTest extends AppTestBase {

    @Test
    public void programTab() {
        MainActivity activity = launch();
        ProgramFragment program = main(activity).findChildFragment(ProgramFragment.class);
        RecyclerView list = program.getView().findViewById(R.id.recyclerview);
        await(() -> texts(activity.getWindow().getDecorView()).contains("Steady Trend"));
        System.out.println("COUNT " + list.getChildCount() + " h=" + list.getHeight() + " " + texts(list));
        for (int i = 0; i < list.getChildCount(); i++) System.out.println("CHILD " + list.getChildAt(i) + " " + list.getChildAt(i).getTop());
        System.out.println("NAMES " + names(list) + " " + texts(list));
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }
}
