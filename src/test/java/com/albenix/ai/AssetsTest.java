/*
 * Tests of the Assets tab against the stub server. Each test logs in, lets the Mine tab pick the
 * first joined account and then opens Assets. Expected values mostly come from api() calls for the
 * same account rather than constants, so the checks follow the server's data. History pages hold
 * 20 orders and load the next page through the refresh layout. Closing and resuming all orders are
 * confirmed through dialogs and observed in both the list and the server.
 */
package com.albenix.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.albenix.ai.event.RefreshAvatarEvent;
import com.albenix.ai.model.Asset;
import com.albenix.ai.module.assets.AssetsFragment;
import com.albenix.ai.module.assets.FollowOrderHistoryFragment;
import com.albenix.ai.module.assets.HistoryOrderFragment;
import com.albenix.ai.module.common.SignalSourceFragment;
import com.albenix.ai.module.main.MainActivity;
import com.albenix.ai.module.program.ProgramFragment;
import com.albenix.ai.utils.CacheUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

public class AssetsTest extends AppTestBase {

    /** Logged in; the Mine tab picks the first joined account, then the Assets tab shows it. */
    private AssetsFragment openAssets() {
        // Login comes before launch so the app starts with a token. Tab 3 is Mine, which chooses
        // the account, and tab 2 is Assets.
        login(PHONE);
        MainActivity a = launch();
        tab(a, 3);
        await(() -> "100001".equals(CacheUtil.get("current_activate_account")));
        tab(a, 2);
        AssetsFragment f = main(a).findChildFragment(AssetsFragment.class);
        // More than one row means the header row plus at least one order.
        await(() -> text(f.getView(), R.id.tv_platform_server_name).equals("100001") && count(list(f)) > 1);
        return f;
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerview);
    }

    @Test // history -> positions -> history, then load-more shows page 2
    public void assetsTabShowsAccountPagesHistoryAndNavigates() {
        AssetsFragment f = openAssets();
        View v = f.getView();
        RecyclerView rv = list(f);
        // Page 1 of 20 for the same account, used as the reference for the screen.
        Asset asset = api().asset("100001", 1, 20).blockingFirst();
        assertEquals("Server: AlbenixMarkets-Live", text(v, R.id.tv_platform_server));
        assertEquals("$" + asset.getEquity(), text(v, R.id.tv_net_worth));
        assertEquals("$" + asset.getBalance(), text(v, R.id.tv_balance));
        assertEquals("Steady Trend", text(v, R.id.tv_name));
        // Row 0 is the header, so order index 1 sits at adapter position 2.
        assertEquals(1 + asset.getOrders().size(), count(rv));
        assertEquals(asset.getOrders().get(1).getSymbol(), text(row(rv, 2), R.id.tv_symbol));

        click(v, R.id.tv_historical_order);
        click(v, R.id.tv_position_order);
        click(v, R.id.tv_historical_order);
        // History page 1: 1 header plus 20 orders gives 21.
        assertEquals(21, count(rv));
        SmartRefreshLayout refresh = v.findViewById(R.id.refresh_layout);
        // autoLoadMore returns true when it starts loading. The load is awaited, then 21 plus page
        // 2's 20 orders gives 41, so positions 21 and 40 are the first and last rows of page 2.
        assertTrue(refresh.autoLoadMore());
        await(() -> !refresh.isLoading());
        List<Asset.HistoryOrdersBean> page2 = api().asset("100001", 2, 20).blockingFirst().getHistoryOrders();
        assertEquals(41, count(rv));
        assertEquals("Close: " + page2.get(0).getCloseTime(), text(row(rv, 21), R.id.tv_close_time));
        assertEquals("Close: " + page2.get(19).getCloseTime(), text(row(rv, 40), R.id.tv_close_time));

        // Scrolls back to the top so the header holding iv_question is laid out before the click.
        row(rv, 0);
        click(v, R.id.iv_question);
        assertEquals(f.getString(R.string.what_is_fanghao_index), text(dialogView(f), R.id.tv_title));
        confirm(f);
        assertNull(dialog(f));

        // tv_go_to_set opens the source's detail screen on the activity.
        click(v, R.id.tv_go_to_set);
        SignalSourceFragment s = ((MainActivity) f.getActivity()).findFragment(SignalSourceFragment.class);
        assertNotNull(s);
        await(() -> texts(s.getView()).contains("Steady Trend"));
    }

    @Test // close all moves the positions to history on the server; resume all's OK, NO_ORDER and ERROR toasts; go to select a source
    public void closeAllAndResumeAllResults() {
        AssetsFragment f = openAssets();
        View v = f.getView();
        RecyclerView rv = list(f);
        // The open orders are read before closing, to compare with the history afterwards.
        List<Asset.OrdersBean> open = api().asset("100001", 1, 20).blockingFirst().getOrders();
        click(v, R.id.tv_one_button_closing);
        assertEquals(f.getString(R.string.you_are_sure_to_close_the_position_with_one_click), text(dialogView(f), R.id.tv_title));
        confirm(f);
        // After closing, the list holds the header plus one empty-state row, 2 in all.
        await(() -> count(rv) == 2 && text(row(rv, 1), R.id.tv_content).equals(f.getString(R.string.no_position_order)));
        Asset after = api().asset("100001", 1, 20).blockingFirst();
        assertTrue(after.getOrders().isEmpty());
        // Symbols are compared as sets because the order in which closed positions reach the
        // history is not fixed. This needs at least two open orders.
        assertEquals(new HashSet<>(Arrays.asList(open.get(0).getSymbol(), open.get(1).getSymbol())),
                new HashSet<>(Arrays.asList(after.getHistoryOrders().get(0).getSymbol(), after.getHistoryOrders().get(1).getSymbol())));

        // The first resume brings every order back. A second finds none to resume. After the
        // setSource call, a third is expected to toast socket_time_out and show the no-signal
        // panel.
        resume(f, R.string.resume_success);
        await(() -> count(rv) == 1 + open.size());
        resume(f, R.string.no_resume_order);
        api().setSource("100001", (String) CacheUtil.get("accessToken")).blockingFirst();
        resume(f, R.string.socket_time_out);
        await(() -> v.findViewById(R.id.llyt_no_signal).getVisibility() == View.VISIBLE);

        // The button switches tabs inside MainFragment: Program is shown and Assets hidden.
        click(v, R.id.tv_go_to_select_the_source);
        ProgramFragment p = main((MainActivity) f.getActivity()).findChildFragment(ProgramFragment.class);
        assertFalse(p.isHidden());
        assertTrue(f.isHidden());
    }

    private void resume(AssetsFragment f, int toast) {
        // Clears earlier toasts so a leftover one with the same text cannot satisfy the wait.
        ShadowToast.reset();
        click(f.getView(), R.id.tv_one_button_resume);
        confirm(f);
        await(() -> f.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test // a RefreshAvatarEvent reloads the user's avatar; the source's picture stays
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarEventReloadsUserAvatarOnly() {
        AssetsFragment f = openAssets();
        ImageView user = f.getView().findViewById(R.id.iv_avatar1), source = f.getView().findViewById(R.id.iv_avatar);
        // NATIVE graphics gives bitmaps real pixels, so the centre colour can be compared.
        int grey = 0xffbdbdbd;
        // The user's avatar has to be grey, and the source's picture another colour and an actual
        // bitmap, because color returns 0 otherwise.
        await(() -> color(user) == grey && color(source) != 0 && color(source) != grey);
        Drawable before = user.getDrawable();
        EventBusActivityScope.getDefault(f.getActivity()).post(new RefreshAvatarEvent());
        // A new Drawable object that is still grey shows the avatar was reloaded and not just left
        // in place.
        await(() -> user.getDrawable() != before && color(user) == grey);
        assertNotEquals(grey, color(source));
    }

    private static int color(ImageView view) {
        Drawable d = view.getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            // 0 stands for "no bitmap yet", for example a placeholder that is not a
            // BitmapDrawable.
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Reads the centre pixel, away from any edge or rounding of the image.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test // follow-order history lists the followed sources; one source's history orders with load-more
    public void followOrderHistoryPagesOneSource() {
        AssetsFragment f = openAssets();
        MainActivity a = (MainActivity) f.getActivity();
        click(f.getView(), R.id.tv_view_the_history_of_the_order);
        FollowOrderHistoryFragment h = a.findFragment(FollowOrderHistoryFragment.class);
        RecyclerView sources = list(h);
        // 3 rows: the header plus the two followed sources at positions 1 and 2.
        await(() -> count(sources) == 3);
        assertEquals("100001", text(h.getView(), R.id.tv_platform_server_name));
        assertEquals("Steady Trend", text(row(sources, 1), R.id.tv_name));
        assertEquals("Gold Rush", text(row(sources, 2), R.id.tv_name));

        click(row(sources, 1), R.id.tv_historical_order);
        HistoryOrderFragment o = a.findFragment(HistoryOrderFragment.class);
        RecyclerView rv = list(o);
        // The first page holds 20 orders and this list has no header, so page 2 begins at position
        // 20. 24 rows means page 2 added 4.
        await(() -> count(rv) == 20);
        assertEquals("Steady Trend", text(o.getView(), R.id.tv_name));
        SmartRefreshLayout refresh = o.getView().findViewById(R.id.refresh_layout);
        assertTrue(refresh.autoLoadMore());
        await(() -> !refresh.isLoading());
        String first2 = api().assetOrderHistory("100001", "5108765", 2, 20).blockingFirst().getSourceHistory().get(0).getCloseTime();
        assertEquals(24, count(rv));
        assertEquals("Close: " + first2, text(row(rv, 20), R.id.tv_close_time));
    }
}
