/*
 * Tests of the login screen with real activities. Codes are read back from server.lastCode, and
 * success or failure shows in toasts, in CacheUtil's accessToken and login_phone, and in whether
 * LoginActivity finishes. One test walks from the Mine tab through login to the loaded profile.
 * Others cover the phone checks, a wrong code, the enabling of the login button and logging out.
 */
package com.albenix.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.albenix.ai.module.login.LoginActivity;
import com.albenix.ai.module.login.LogoutFragment;
import com.albenix.ai.module.main.MainActivity;
import com.albenix.ai.module.mine.MineFragment;
import com.albenix.ai.utils.CacheUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    // Mine opens LoginActivity; code + login keep token and phone; Mine then shows the profile.
    @Test
    public void loginKeepsTokenAndMineShowsProfile() {
        MainActivity activity = launch();
        tab(activity, 3);
        // Mine while logged out starts LoginActivity. Its intent is captured and started here so
        // the test can drive it.
        LoginActivity login = start(LoginActivity.class, shadowOf(activity).getNextStartedActivity());
        requestCode(login, PHONE);
        type(login, R.id.edt_sms_verification, server.lastCode(PHONE));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
        // Finishing is the success signal. The toast and the cache are checked after it.
        await(login::isFinishing);
        assertEquals(login.getString(R.string.login_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, CacheUtil.get("login_phone"));
        assertNotNull(CacheUtil.get("accessToken"));
        View mine = main(activity).findChildFragment(MineFragment.class).getView();
        await(() -> texts(mine).contains("100001") && texts(mine).contains("100002"));
        assertTrue(texts(mine).contains("Phone: " + PHONE));
    }

    // Rule: get-code phone checks (empty, short, malformed) toast their own message; a failed valid_code call toasts.
    @Test
    public void getCodeChecksPhoneAndReportsFailure() {
        LoginActivity login = start(LoginActivity.class, null);
        // Empty, ten digits, then eleven digits in a form the screen rejects. Each toast is read
        // without await, so the checks run before any request.
        assertToastOnGetCode(login, "", R.string.please_enter_mobile_phone_number);
        assertToastOnGetCode(login, "1380000000", R.string.please_enter_mobile_phone_number2);
        assertToastOnGetCode(login, "12345678901", R.string.please_enter_mobile_phone_number3);
        // No code was issued for the rejected number, so no request reached the server.
        assertNull(server.lastCode("12345678901"));

        // With the server stopped, the request fails. The get-code button stays VISIBLE instead of
        // turning GONE as in requestCode.
        server.stop();
        type(login, R.id.edt_phone, PHONE);
        login.findViewById(R.id.tv_get_verification_code).performClick();
        await(() -> login.getString(R.string.connect_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_get_verification_code).getVisibility());
    }

    // Rule: a wrong code toasts login_failed and keeps nothing; the screen stays.
    @Test
    public void wrongCodeFailsLogin() {
        LoginActivity login = start(LoginActivity.class, null);
        requestCode(login, PHONE);
        // Any four-digit code other than the one issued, so the login is sure to be refused.
        type(login, R.id.edt_sms_verification, "0000".equals(server.lastCode(PHONE)) ? "1111" : "0000");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> login.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(CacheUtil.get("accessToken"));
        assertNull(CacheUtil.get("login_phone"));
    }

    // Rule: btn_login is enabled only with an 11-digit phone and a 4-digit code, whichever field changes.
    @Test
    public void loginButtonNeedsElevenDigitPhoneAndFourDigitCode() {
        LoginActivity login = start(LoginActivity.class, null);
        View button = login.findViewById(R.id.btn_login);
        // Disabled with both fields empty. The phone is then shortened after a valid code to prove
        // the rule is rechecked when either field changes.
        assertFalse(button.isEnabled());
        type(login, R.id.edt_phone, PHONE);
        type(login, R.id.edt_sms_verification, "123");
        assertFalse(button.isEnabled());
        type(login, R.id.edt_sms_verification, "1234");
        assertTrue(button.isEnabled());
        type(login, R.id.edt_phone, "1380000000");
        assertFalse(button.isEnabled());
        type(login, R.id.edt_phone, PHONE);
        assertTrue(button.isEnabled());
    }

    // Mine's phone row -> LogoutFragment -> confirm: cache cleared, LoginActivity started, Mine logged out.
    @Test
    public void logoutFromBoundPhoneScreen() {
        login(PHONE);
        MainActivity activity = launch();
        tab(activity, 3);
        View mine = main(activity).findChildFragment(MineFragment.class).getView();
        await(() -> texts(mine).contains("100001"));
        mine.findViewById(R.id.tv_bind_phone_number).performClick();
        LogoutFragment logout = activity.findFragment(LogoutFragment.class);
        assertTrue(texts(logout.getView()).contains(PHONE));
        logout.getView().findViewById(R.id.tv_logout).performClick();
        idle();
        // Found in the activity's FragmentManager under the tag "Dialog", not through the
        // dialog(f) helper.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
        assertTrue(texts(dialog.getView()).contains(activity.getString(R.string.are_you_sure_you_are_logged_out)));
        dialog.getDialog().findViewById(R.id.tv_determine).performClick();
        idle();
        assertNull(CacheUtil.get("accessToken"));
        assertNull(CacheUtil.get("login_phone"));
        // Logout both clears the cache and starts LoginActivity. Mine, still on screen, shows the
        // unbound text and no accounts.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(activity.findFragment(LogoutFragment.class));
        assertTrue(texts(mine).contains(activity.getString(R.string.bind_phone_number_colon_unbound)));
        assertFalse(texts(mine).contains("100001"));
    }

    private void requestCode(LoginActivity login, String phone) {
        type(login, R.id.edt_phone, phone);
        login.findViewById(R.id.tv_get_verification_code).performClick();
        // The get-code button turns GONE only after the request has been sent, so the wait marks a
        // code issued.
        await(() -> login.findViewById(R.id.tv_get_verification_code).getVisibility() == View.GONE);
        assertNotNull(server.lastCode(phone));
    }

    private static void assertToastOnGetCode(LoginActivity login, String phone, int message) {
        type(login, R.id.edt_phone, phone);
        login.findViewById(R.id.tv_get_verification_code).performClick();
        // No await: a validation toast must appear during the click itself.
        assertEquals(login.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * setText fires the field's TextWatchers, so the login button's state is updated before type
     * returns.
     */
    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }
}
