/*
 * Opens each of the Program tab's five banner pages in turn within one activity and checks their
 * content against the stub server's rank and sigStar answers. open reuses the activity, pressing
 * back to leave the previous page before the next banner tap. The last test stops the server after
 * Program has loaded, to show that a failed statistics request ends in a toast.
 */
package com.albenix.ai;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albenix.ai.model.Rank;
import com.albenix.ai.module.banner.CommunityOverviewFragment;
import com.albenix.ai.module.banner.CooperationPlatformFragment4;
import com.albenix.ai.module.banner.DataStatisticsFragment;
import com.albenix.ai.module.banner.SigStarFragment;
import com.albenix.ai.module.banner.SourceIncomeFragment;
import com.albenix.ai.module.common.SignalSourceFragment;
import com.albenix.ai.module.main.MainActivity;
import com.albenix.ai.module.program.ProgramFragment;

import me.yokeyword.fragmentation.SupportFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A tall screen so the short lists on these pages are laid out in full, since column reads only
 * attached rows.
 */
@Config(qualifiers = "w360dp-h1000dp")
public class BannerTest extends AppTestBase {

    /**
     * Null until the first open launches the app. The same activity then serves every later page.
     */
    private MainActivity a;

    /** Taps the banner image at the position and answers the page it opened. */
    private View open(int position, Class<? extends SupportFragment> type) {
        // Back must leave the page opened last, or the banner would not be reachable for the next
        // tap.
        if (a == null) {
            a = launch();
        } else {
            a.onBackPressed(); // leaves the page the last tap opened
            idle();
        }
        ViewGroup banner = main(a).findChildFragment(ProgramFragment.class).getView().findViewById(R.id.banner);
        // Banner children are taken in page order, index 0 to 4.
        banner.getChildAt(position).performClick();
        idle();
        return a.findFragment(type).getView();
    }

    private static <T> List<String> profits(List<T> list, Function<T, String> profit) {
        List<String> out = new ArrayList<>();
        for (T t : list) out.add(profit.apply(t));
        return out;
    }

    private static Bitmap bitmap(View page, int id) {
        // Throws unless the ImageView holds a BitmapDrawable, which is why the caller first waits
        // for one.
        return ((BitmapDrawable) ((ImageView) page.findViewById(id)).getDrawable()).getBitmap();
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test // the five banner pages with their data; SIG star -> source detail
    public void bannerPagesShowTheirData() {
        View stats = open(0, DataStatisticsFragment.class);
        await(() -> column(stats, R.id.tv_name).equals(asList("Albenix Markets", "Pine Capital")));
        assertEquals(asList("2 people", "1 people"), column(stats, R.id.tv_followers));

        assertTrue(texts(open(1, CommunityOverviewFragment.class)).contains("Community overview"));

        View income = open(2, SourceIncomeFragment.class);
        Rank rank = api().rank().blockingFirst();
        // The weekly list shows by default, while the month and total lists need their buttons.
        await(() -> column(income, R.id.tv_income_dollar).equals(profits(rank.getWeeklyList(), Rank.WeeklyListBean::getProfit)));
        click(income, R.id.btn_month_list);
        assertEquals(profits(rank.getMonthlyList(), Rank.MonthlyListBean::getProfit), column(income, R.id.tv_income_dollar));
        click(income, R.id.btn_total_list);
        assertEquals(profits(rank.getTotalList(), Rank.TotalListBean::getProfit), column(income, R.id.tv_income_dollar));
        // Weekly and total profits must differ, or the button checks could pass without the list
        // changing.
        assertNotEquals(profits(rank.getWeeklyList(), Rank.WeeklyListBean::getProfit), profits(rank.getTotalList(), Rank.TotalListBean::getProfit));

        View star = open(3, SigStarFragment.class);
        String name = api().sigStar().blockingFirst().getName();
        await(() -> text(star, R.id.tv_title).equals("Star source: " + name));
        click(star, R.id.tv_operation);
        SignalSourceFragment detail = a.findFragment(SignalSourceFragment.class);
        await(() -> text(detail.getView(), R.id.tv_name).equals(name));
        // Leaves the detail, so the next open's back press leaves the star page.
        a.onBackPressed();

        View platform = open(4, CooperationPlatformFragment4.class);
        await(() -> ((ImageView) platform.findViewById(R.id.iv_platform_bottom)).getDrawable() instanceof BitmapDrawable);
        Bitmap top = bitmap(platform, R.id.iv_platform_top), bottom = bitmap(platform, R.id.iv_platform_bottom);
        // Two images of equal height that sum to 720 gives 360 each.
        assertEquals(720, top.getHeight() + bottom.getHeight());
        assertEquals(top.getHeight(), bottom.getHeight());
        // The pixels on either side of the seam differ, so the page shows two different images
        // rather than one image twice.
        assertNotEquals(top.getPixel(0, top.getHeight() - 1), bottom.getPixel(0, 0));
    }

    @Test // rule: a statistics request that fails is told, not dropped
    public void statisticsFailureIsShown() {
        MainActivity activity = launch();
        View program = program(activity);
        // The server is stopped only after Program has listed its data, so only the banner's own
        // request fails.
        server.stop();
        ShadowToast.reset();
        ((ViewGroup) program.findViewById(R.id.banner)).getChildAt(0).performClick();
        await(() -> activity.getString(R.string.connect_fail).equals(ShadowToast.getTextOfLatestToast()));
    }
}
