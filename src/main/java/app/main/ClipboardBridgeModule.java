package app.main;

import static app.main.BridgeConstants.ALL_PARAMS_KEY;
import static app.main.BridgeConstants.CODE;
import static app.main.BridgeConstants.SUCCESS;

import android.app.Activity;

import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets an allowed web page write text to the clipboard. The caller's URL is checked with the
 * inherited privilegeChecker before anything is written, and the outcome is reported in the code
 * field of a success result.
 */
public class ClipboardBridgeModule extends BaseBridgeModule {
    private static final String TAG = "awz";

    protected ClipboardBridgeModule(@NotNull UrlChecker checker) {
        super(checker);
    }

    public ClipboardBridgeModule() {
        this(WebViewUrlChecker.INSTANCE);
    }

    /**
     * 写剪切板
     */
    @BridgeMethod(value = "setClipboardData", mode = "SYNC")
    @NotNull
    public BridgeResult setClipboardDataBridge(@BridgeCaller BridgeHost bridgeHost,
                                               @BridgeParam("content") String value,
                                               @BridgeParam(ALL_PARAMS_KEY) JSONObject allParams) {

        // Callers outside the whitelist get a noPrivilege result, and the clipboard is left
        // untouched.
        boolean noPrivilege = !privilegeChecker.isUrlWhitelisted(bridgeHost);
        if (noPrivilege) {
            return BridgeResults.noPrivilegeResult(BridgeConstants.NO_PRIVILEGE);
        }

        JSONObject res = new JSONObject();
        boolean result = false;
        try {
            Activity activity = bridgeHost.getActivity();
            // Null or empty content, or a host without an activity, leaves result false. code is
            // then 0 while the result still reports success.
            if (activity != null && !StringUtils.isNullOrEmpty(value)) {
                ClipboardUtils.INSTANCE.setText(activity,"", value);
                result = true;
            }
        } catch (RuntimeException e) {
        }
        try {
            res.put(CODE, result ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.FACTORY.success(res, SUCCESS);
    }


}
