// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing service, so this stand-in
// never takes a payment. payV2 answers as if the user left the Alipay flow unpaid (resultStatus
// 6001); only a test's own call to setResultStatusForTests can make it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String USER_CANCELLED = "6001";
    private static String sResultStatus = USER_CANCELLED;

    /** The activity would host the Alipay screens; nothing is shown here. */
    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus payV2 answers with from now on; null restores 6001. */
    public static void setResultStatusForTests(String resultStatus) {
        sResultStatus = resultStatus != null ? resultStatus : USER_CANCELLED;
    }

    /** Blocks like the real call; answers with a result map whose "resultStatus" says unpaid. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // orderInfo and showPayLoading are ignored here, whereas Alipay's payV2 submits orderInfo
        // for payment and can show a loading indicator.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        result.put("result", "");
        result.put("memo", USER_CANCELLED.equals(sResultStatus) ? "user cancelled" : "");
        return result;
    }
}
