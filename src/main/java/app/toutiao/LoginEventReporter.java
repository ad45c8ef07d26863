package app.toutiao;

import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends the account's login and age gate events to the event log (AppLog). */
public final class LoginEventReporter {
    private LoginEventReporter() {
    }

    public static void sendPelneFenIsPassed(boolean passed) {
        send("gsdk_age_gate_is_passed", "is_passed", passed ? 1 : 0);
    }

    public static void sendPelneFenIsInCD(boolean inCoolingPeriod) {
        send("gsdk_age_gate_is_in_cd", "is_in_cd", inCoolingPeriod ? 1 : 0);
    }

    public static void sendPelneFenIsRequired(boolean satisfied) {
        send("gsdk_age_gate_result", "is_satisfied", satisfied ? 1 : 0);
    }

    public static void sendPelneFenShowNotSatisfyDialog() {
        send("gsdk_age_gate_not_satisfy_show", null, 0);
    }

    public static void sendPelneFenNotSatisfyDialogQuit() {
        send("gsdk_age_gate_not_satisfy_quit", null, 0);
    }

    private static void send(String event, String key, Object value) {
        JSONObject params = new JSONObject();
        try {
            if (key != null) {
                params.put(key, value);
            }
        } catch (JSONException ignored) {
            // a plain key and value always fit
        }
        AppLogNewUtils.onEventV3(event, params);
    }
}
