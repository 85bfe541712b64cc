// Stand-in for the Alipay SDK's PayTask (not served by any registry; a billing service): nobody can pay here, so
// every order answers resultStatus "4000" (not paid) unless a test's own call set the next results with
// setResultStatus ("9000" paid, "6001" cancelled). No start, setting or run of the app sets it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "4000";

    public PayTask(Activity activity) {}

    /** For tests only: what the following orders answer. */
    public static void setResultStatus(String status) { resultStatus = status; }

    /** Called off the main thread, as the SDK requires; answers the result as the SDK's map. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
