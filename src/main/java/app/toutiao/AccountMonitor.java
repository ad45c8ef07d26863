package app.toutiao;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports the associated mailbox screen's code request and email bind, each with its result and duration. */
public class AccountMonitor {
    private long sendCodeStart;
    private long associateEmailStart;

    public void startSendCode() {
        sendCodeStart = System.currentTimeMillis();
    }

    public void sendCodeSuccessMonitor(long userId) {
        report("gsdk_email_send_code", userId, 0, null, sendCodeStart);
    }

    public void sendCodeFailMonitor(long userId, int code, String message) {
        report("gsdk_email_send_code", userId, code, message, sendCodeStart);
    }

    public void startAssociateEmail() {
        associateEmailStart = System.currentTimeMillis();
    }

    public void associateEmailSuccessMonitor(long userId) {
        report("gsdk_email_bind", userId, 0, null, associateEmailStart);
    }

    public void associateEmailFailMonitor(long userId, int code, String message) {
        report("gsdk_email_bind", userId, code, message, associateEmailStart);
    }

    private static void report(String event, long userId, int code, String message, long start) {
        JSONObject status = new JSONObject();
        JSONObject metric = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            status.put("code", code);
            metric.put("duration", System.currentTimeMillis() - start);
            extra.put("user_id", userId);
            extra.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MonitorManager.INSTANCE.monitorEvent(event, status, metric, extra);
        SdkMonitorManager.INSTANCE.monitorEvent(event, status, metric, extra);
    }
}
