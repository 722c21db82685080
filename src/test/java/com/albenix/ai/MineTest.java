/*
 * Tests of the Mine tab after a login: the profile, joined and unjoined accounts, joining with a
 * trading password, switching and leaving the current account, customer service, expired accounts
 * and adding an account through the server picker. openMine sets the activity and mine fields the
 * helpers read, so every test calls it first. Expected texts often come from string resources with
 * format arguments, and toasts are awaited and then cleared. The state each step builds, such as a
 * third joined account, feeds the next step.
 */
package com.albenix.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.albenix.ai.module.assets.AssetsFragment;
import com.albenix.ai.module.login.LoginActivity;
import com.albenix.ai.module.main.MainActivity;
import com.albenix.ai.module.mine.AddAccountFragment;
import com.albenix.ai.module.mine.MineFragment;
import com.albenix.ai.module.mine.PayTypeFragment;
import com.albenix.ai.module.mine.SearchPlatformServerFragment;
import com.albenix.ai.utils.CacheUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MineTest extends AppTestBase {

    /**
     * Both fields are set by openMine and hold the launched activity and its Mine fragment.
     */
    private MainActivity activity;
    private MineFragment mine;

    /** Logged in as LoginActivity leaves it, on the Mine tab with the profile loaded. */
    private View openMine() {
        login(PHONE);
        activity = launch();
        tab(activity, 3);
        mine = main(activity).findChildFragment(MineFragment.class);
        // Waits for two joined accounts and at least one unjoined, so the list rows exist before
        // any click.
        await(() -> count(joined()) == 2 && count(list(R.id.recyclerview_unjoined_account)) > 0);
        return mine.getView();
    }

    private RecyclerView list(int id) {
        return mine.getView().findViewById(id);
    }

    private RecyclerView joined() {
        return list(R.id.recyclerview_joined_account);
    }

    /**
     * Unlike the base column, this reads every adapter row by scrolling to it with row, in adapter
     * order, not just the attached rows.
     */
    private List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(rv); i++) {
            out.add(text(row(rv, i), id));
        }
        return out;
    }

    private void awaitToast(int id, Object... args) {
        // getString formats the resource with args, for example the account number in
        // please_enter_transaction_password.
        await(() -> activity.getString(id, args).equals(ShadowToast.getTextOfLatestToast()));
        // Cleared after each match so the next wait needs a new toast and cannot match this one.
        ShadowToast.reset();
    }

    /** Types the password into the open dialog_enter_password and confirms. */
    private void password(Fragment f, String password) {
        ((EditText) dialogView(f).findViewById(R.id.tv_password)).setText(password);
        // confirm clicks tv_determine and idles, so the password is handled on return.
        confirm(f);
    }

    @Test // profile, joining with a password, switching the current account (and what Assets shows), leaving, customer service
    public void mineProfileJoinSwitchLeaveAndService() {
        View v = openMine();
        assertEquals("Phone: " + PHONE, text(v, R.id.tv_phone_number));
        assertEquals("100001", text(v, R.id.tv_current_trading_account));
        assertEquals(Arrays.asList("100001", "100002"), column(joined(), R.id.tv_account));
        assertEquals(Arrays.asList("100003", "100004"), column(list(R.id.recyclerview_unjoined_account), R.id.tv_account));
        // tv_net_value_dollar holds bare numbers. For example 1000.5 and 250.25 add up to the
        // expected "Total net value: 1250.75 USD".
        double sum = 0;
        for (String value : column(list(R.id.recyclerview), R.id.tv_net_value_dollar)) {
            sum += Double.parseDouble(value);
        }
        // Locale.US keeps the decimal point a dot whatever the default locale.
        assertEquals(String.format(Locale.US, "Total net value: %.2f USD", sum), text(v, R.id.tv_total_net_value));

        // Unjoined row 1 is account 100004, per the list checked just above.
        click(row(list(R.id.recyclerview_unjoined_account), 1), R.id.tv_join_the_community);
        assertEquals("Enter the trading password of account 100004", text(dialogView(mine), R.id.tv_title));
        password(mine, "pass100004");
        // The password dialog closes before the success dialog opens, so a null dialog is waited
        // past rather than read.
        await(() -> dialog(mine) != null && text(dialogView(mine), R.id.tv_title).equals(mine.getString(R.string.join_the_community_success)));
        assertEquals(mine.getString(R.string.join_the_community_success_content2), text(dialogView(mine), R.id.tv_content));
        confirm(mine);
        await(() -> count(joined()) == 3);

        // The newly joined 100004 is the third joined row, index 2.
        click(row(joined(), 2), R.id.tv_account);
        assertEquals("100004", text(v, R.id.tv_current_trading_account));
        // Switching writes account, remaining days and source together, which Assets reads after
        // the tab change.
        assertEquals(Arrays.asList("100004", "7", "outter"), Arrays.asList(CacheUtil.get("current_activate_account"),
                CacheUtil.get("current_activate_account_remain_day"), CacheUtil.get("current_activate_account_from")));
        tab(activity, 2);
        View assets = main(activity).findChildFragment(AssetsFragment.class).getView();
        await(() -> text(assets, R.id.tv_platform_server_name).equals("100004"));
        assertEquals("Server: PineCapital-Real", text(assets, R.id.tv_platform_server));
        tab(activity, 3);

        // Returning to Mine may reload its lists, so the test waits for the three joined rows
        // again.
        await(() -> count(joined()) == 3);
        click(row(joined(), 2), R.id.tv_exit_the_community);
        assertEquals(mine.getString(R.string.determined_to_withdraw_from_fanghao_community), text(dialogView(mine), R.id.tv_title));
        confirm(mine);
        // As with joining, the confirm dialog gives way to a success dialog, which is awaited.
        await(() -> dialog(mine) != null && text(dialogView(mine), R.id.tv_title).equals(mine.getString(R.string.exiting_the_community_success)));
        confirm(mine);
        await(() -> count(joined()) == 2);
        // Leaving the current account falls back to 100001 both on screen and in the cache.
        assertEquals("100001", text(v, R.id.tv_current_trading_account));
        assertEquals("100001", CacheUtil.get("current_activate_account"));

        click(v, R.id.llyt_contact_customer_service);
        click(dialogView(mine), R.id.tv_consumer_hotline);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The hotline button starts ACTION_DIAL and does not close the dialog, which confirm
        // dismisses next.
        assertEquals("tel://4000000000", dial.getDataString());
        confirm(mine);
        assertNull(dialog(mine));
    }

    @Test // join: empty password, wrong password, an account holding orders; an expired account opens renewal instead of switching
    public void joinResultsAndExpiredAccount() {
        openMine();
        RecyclerView unjoined = list(R.id.recyclerview_unjoined_account);
        click(row(unjoined, 1), R.id.tv_join_the_community);
        // The second password() types into the same dialog, so it stays open after the
        // empty-password toast.
        password(mine, "");
        awaitToast(R.string.please_enter_transaction_password, "100004");
        password(mine, "wrong");
        awaitToast(R.string.wrong_password);

        // 100003 shows a must-read dialog before asking for the password.
        click(row(unjoined, 0), R.id.tv_join_the_community);
        assertEquals(mine.getString(R.string.joining_fanghao_community_must_read), text(dialogView(mine), R.id.tv_title));
        confirm(mine);
        password(mine, "pass100003");
        awaitToast(R.string.have_order_forbidden_join);
        // The account holding orders is refused and stays among the two unjoined.
        assertEquals(2, count(unjoined));

        // Joined row 1 is 100002. Tapping it opens renewal and leaves the current account at
        // 100001.
        click(row(joined(), 1), R.id.tv_account);
        assertNotNull(activity.findFragment(PayTypeFragment.class));
        assertEquals("100001", CacheUtil.get("current_activate_account"));
        assertEquals("100001", text(mine.getView(), R.id.tv_current_trading_account));
    }

    /** Mine -> add account, with the given account and the server picked by searching. */
    private AddAccountFragment addAccount(String account, String search) {
        click(mine.getView(), R.id.tv_add_account);
        AddAccountFragment add = activity.findFragment(AddAccountFragment.class);
        ((EditText) add.getView().findViewById(R.id.edt_account)).setText(account);
        click(add.getView(), R.id.rlyt_platform_server);
        SearchPlatformServerFragment s = activity.findFragment(SearchPlatformServerFragment.class);
        RecyclerView rv = s.getView().findViewById(R.id.recyclerView);
        // Waits for the picker's three servers before filtering.
        await(() -> count(rv) == 3);
        ((EditText) s.getView().findViewById(R.id.et_search)).setText(search);
        idle();
        // Picks the first row left after the search filter.
        click(row(rv, 0), R.id.tv_server);
        return add;
    }

    private void submit(AddAccountFragment add, String password, int toast) {
        click(add.getView(), R.id.tv_confirm);
        password(add, password);
        // submit confirms the add screen, types into the password dialog it opens and waits for
        // the toast.
        awaitToast(toast);
    }

    @Test // add account with the input checks, the server picker's search and the pick, the password, OK
    public void addAccountWithServerPicker() {
        openMine();
        click(mine.getView(), R.id.tv_add_account);
        AddAccountFragment add = activity.findFragment(AddAccountFragment.class);
        View v = add.getView();
        assertEquals(PHONE, text(v, R.id.edt_phone));
        // Each empty field is checked in turn: the account first, then the server.
        click(v, R.id.tv_confirm);
        awaitToast(R.string.please_enter_account);
        ((EditText) v.findViewById(R.id.edt_account)).setText("300001");
        click(v, R.id.tv_confirm);
        awaitToast(R.string.please_select_platform_server);

        click(v, R.id.rlyt_platform_server);
        SearchPlatformServerFragment s = activity.findFragment(SearchPlatformServerFragment.class);
        RecyclerView rv = s.getView().findViewById(R.id.recyclerView);
        await(() -> count(rv) == 3);
        EditText search = s.getView().findViewById(R.id.et_search);
        search.setText("albenix");
        idle();
        assertEquals(Arrays.asList("AlbenixMarkets-Live", "AlbenixMarkets-Demo"), column(rv, R.id.tv_server));
        // Padding and capitals still match: the search ignores case and surrounding spaces.
        search.setText(" LIVE ");
        idle();
        assertEquals(Arrays.asList("AlbenixMarkets-Live"), column(rv, R.id.tv_server));
        click(row(rv, 0), R.id.tv_server);
        // After the pick the picker is leaving or already has no view.
        assertTrue(s.isRemoving() || s.getView() == null);
        assertEquals("AlbenixMarkets-Live", text(v, R.id.tv_platform_server));

        click(v, R.id.tv_confirm);
        password(add, "");
        awaitToast(R.string.please_enter_transaction_password, "300001");
        password(add, "pass300001");
        awaitToast(R.string.add_account_success);
        assertNull(activity.findFragment(AddAccountFragment.class));
        // The new account shows in the server's profile candidates, not only on screen.
        assertTrue(api().profile(PHONE, (String) CacheUtil.get("accessToken")).blockingFirst()
                .getCandidates().stream().anyMatch(c -> "300001".equals(c.getAccount())));
    }

    @Test // addCustomer's result codes: OK with orders, ERROR_HAVE_ORDER, ERROR_EXISTED, ERROR (wrong password), AUTH FAIL
    public void addAccountResultCodes() {
        openMine();
        submit(addAccount("300002", "pine"), "pass300002", R.string.add_account_success2);
        AddAccountFragment add = addAccount("300003", "live");
        submit(add, "pass300003", R.string.have_order_forbidden_join);
        // Cancel closes this add screen so the next addAccount starts a fresh one.
        add.getView().findViewById(R.id.tv_cancel).performClick();
        idle();
        add = addAccount("100001", "live");
        submit(add, "pass100001", R.string.error_existed);
        // The same add screen stays open after error_existed, so the wrong password is tried on
        // it.
        submit(add, "wrong", R.string.password_error);
        // An unknown token makes the server refuse the request with an auth failure.
        CacheUtil.put("accessToken", "expired");
        submit(add, "pass100001", R.string.please_login_again);
        // The auth failure closes the add screen, starts LoginActivity and clears login_phone, so
        // Mine shows the unbound phone text.
        assertNull(activity.findFragment(AddAccountFragment.class));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(CacheUtil.get("login_phone"));
        assertEquals(mine.getString(R.string.bind_phone_number_colon_unbound), text(mine.getView(), R.id.tv_phone_number));
    }
}
