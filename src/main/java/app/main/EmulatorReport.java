package app.main;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the security module's emulator check, and the visitor-login decision it feeds, as events.
 * Emulator values: -1 unknown, 0 a real device, 1 an emulator.
 */
public class EmulatorReport {
    public static final EmulatorReport tracker = new EmulatorReport();

    /**
     * Stays -1 (unknown) until a result is set. It is volatile so that a report built on another
     * thread sees the latest result.
     */
    private volatile int emulatorStatus = -1;

    /** The emulator result that the next visitor reports carry. */
    public void setEmulatorStatus(int isEmulator) {
        emulatorStatus = isEmulator;
    }

    /** timeout: the wait ran out before the check answered; duration in ms, 0 when not measured. */
    public void reportJudgment(boolean timeout, int isEmulator, long duration) {
        JSONObject params = new JSONObject();
        try {
            // Booleans are sent as 1 and 0, not as true and false.
            params.put("is_timeout", timeout ? 1 : 0);
            params.put("is_emulator", isEmulator);
            params.put("duration", duration);
        } catch (JSONException ignored) {
        }
        SdkCoreData.getInstance().sendLog("emulator_judgment", params);
    }

    /**
     * result: "success" when the cloud config had loaded, else "failed"; passEmulator and isEmulator
     * are null where they did not decide.
     */
    public void reportVisitor(boolean timeout, String result, Boolean passEmulator, Integer isEmulator) {
        JSONObject params = new JSONObject();
        try {
            params.put("is_timeout", timeout ? 1 : 0);
            params.put("result", result);
            // In org.json, putting null removes the key, so fields that did not decide are left
            // out of the event entirely.
            params.put("pass_emulator", passEmulator);
            params.put("is_emulator", isEmulator);
            params.put("emulator_status", emulatorStatus);
        } catch (JSONException ignored) {
        }
        SdkCoreData.getInstance().sendLog("visitor_display", params);
    }
}
