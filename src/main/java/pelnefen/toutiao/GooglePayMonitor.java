package pelnefen.toutiao;

/** Measures the channel's pay of a game server order, from the pay platform's start to its result. */
public class GooglePayMonitor extends BaseMonitor {
    private static final String EVENT = "gsdk_union_google_pay";
    private static final String STATUS_ALL_EVENT = "gsdk_union_google_pay_status_all";
    private final org.json.JSONObject ids;

    /**
     * There is no device id for this event, so the third id slot stays null.
     */
    public GooglePayMonitor(String productId, String orderId) {
        ids = ids(productId, orderId, null);
    }

    public void beginMonitorGooglePay() {
        beginStep(EVENT, ids);
    }

    public void monitorGooglePaySuccess() {
        endStep(STATUS_ALL_EVENT, ids, 0, 0, null);
    }

    public void monitorGooglePayCancel() {
        // Status 2 keeps a cancel apart from a failure (1) and a success (0).
        endStep(STATUS_ALL_EVENT, ids, 2, 0, null);
    }

    public void monitorGooglePayFail(int errorCode, String msg) {
        endStep(STATUS_ALL_EVENT, ids, 1, errorCode, msg);
    }
}
