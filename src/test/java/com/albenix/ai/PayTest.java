/*
 * Checks paying a renewal fee from the Mine tab and the messages AlipayUtil gives for Alipay
 * result codes. The renewal test walks from a joined-account row to the plan page and the pay
 * page, tries each pay method, then installs the Alipay package and sets the status PayTask
 * reports to reach both the unpaid and the paid path. PayTask's result status is shared state, so
 * resetPay clears it after every test.
 */
package com.albenix.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albenix.ai.module.main.MainActivity;
import com.albenix.ai.module.mine.MineFragment;
import com.albenix.ai.module.mine.PayOnlineFragment;
import com.albenix.ai.module.mine.PayTypeFragment;
import com.albenix.ai.utils.AlipayUtil;
import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTestBase {

    @After
    public void resetPay() {
        // Without this, a status set by one test, such as "9000", would carry into the next.
        PayTask.setResultStatusForTests(null);
    }

    /**
     * The pay row is clicked before submit, since submit pays with the row picked last.
     */
    private void submit(View page, int payRow) {
        page.findViewById(payRow).performClick();
        page.findViewById(R.id.btn_submit_pay).performClick();
    }

    /** Renewal row -> plan -> pay online; WeChat and Alipay missing, Alipay unpaid stays, Alipay paid pops both pages. */
    @Test
    public void renewalPaysWithAlipayAndWechat() {
        login(PHONE);
        MainActivity activity = launch();
        MineFragment mine = tab(activity, 3, MineFragment.class);
        RecyclerView joined = mine.getView().findViewById(R.id.recyclerview_joined_account);
        // Two joined accounts; row 0 is account 100001, billed ¥99 per month as the plan page then
        // says.
        await(() -> joined.getChildCount() == 2);
        joined.getChildAt(0).findViewById(R.id.tv_renewal_fee).performClick();
        PayTypeFragment type = activity.findFragment(PayTypeFragment.class);
        assertTrue(texts(type.getView()).contains("You are paying ¥99 per month for account 100001."));
        type.getView().findViewById(R.id.btn_next_step).performClick();
        PayOnlineFragment pay = activity.findFragment(PayOnlineFragment.class);
        View page = pay.getView();
        assertTrue(texts(page).contains("¥99"));
        submit(page, R.id.rlyt_wepay);
        assertEquals("Please install WeChat before paying", ShadowToast.getTextOfLatestToast());
        submit(page, R.id.rlyt_alipay);
        assertEquals("Please install Alipay before paying", ShadowToast.getTextOfLatestToast());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        // With no status set, the pay result is the message parseResultStatus gives for 6001, and
        // both pay pages stay open.
        submit(page, R.id.rlyt_alipay);
        await(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isAdded() && type.isAdded());
        PayTask.setResultStatusForTests("9000");
        submit(page, R.id.rlyt_alipay);
        await(() -> "Payment successful".equals(ShadowToast.getTextOfLatestToast()));
        // A paid result pops both PayOnlineFragment and PayTypeFragment, leaving Mine visible
        // again.
        assertNull(activity.findFragment(PayOnlineFragment.class));
        assertNull(activity.findFragment(PayTypeFragment.class));
        assertTrue(mine.isSupportVisible());
    }

    /** AlipayUtil's message for each result code. */
    @Test
    public void alipayResultStatusMessages() {
        assertEquals("订单支付成功", AlipayUtil.parseResultStatus(9000));
        assertEquals("正在处理中", AlipayUtil.parseResultStatus(8000));
        assertEquals("支付结果未知，请联系客服", AlipayUtil.parseResultStatus(6004));
        assertEquals("已取消支付", AlipayUtil.parseResultStatus(6001));
        assertEquals("订单支付失败", AlipayUtil.parseResultStatus(4000));
        // Any code outside the table, such as 1234, falls to the unknown-error message.
        assertEquals("未知支付错误", AlipayUtil.parseResultStatus(1234));
    }
}
