/*
 * Recognises clipboard text that starts with the "ttweb" prefix and carries a payload for this
 * app, and lets one such text be taken per process. check extracts the payload with UriParamUtils,
 * tests it with isSelf and then flips the shared static consumed flag, so later calls on any
 * instance return false. isMatch runs the same test without touching the flag. process stops early
 * once the flag is set and otherwise hands the clipboard list to
 * ClipboardLinkHandler.checkTokenTexts.
 */
package platform.optional.share;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.IClipboardChecker;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 检测H5以外部数据
 */

public class ClipboardWebChecker implements IClipboardChecker {

    static final String WEB_PREFIX = "ttweb";
    private static final String APP_ID_KEY = "app_id";

    /**
     * 标识H5 token 是否已被获取
     */
    private static final AtomicBoolean consumed= new AtomicBoolean(false);

    ClipboardWebChecker() {
    }

    public static boolean isConsumed() {
        return consumed.get();
    }

    @Override
    public boolean check(Context context, String text) {
        if (hasPrefix(text)) {
            String link = UriParamUtils.getParam(text, WEB_PREFIX);
            // compareAndSet lets only one caller win, even under concurrent calls, so the upload
            // event is logged and true returned at most once per process; a second matching text
            // returns false.
            if (isSelf(link) && consumed.compareAndSet(false, true)) {
                EventLogger.logEvent("clipboard_upload", EventDataBuilder.buildTokenEventData(link));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isMatch(String text) {
        if (hasPrefix(text)) {
            return isSelf(UriParamUtils.getParam(text, WEB_PREFIX));
        }
        return false;
    }

    private boolean hasPrefix(String text) {
        return !TextUtils.isEmpty(text) && text.startsWith(WEB_PREFIX);
    }

    @Override
    public boolean isSelf(String param) {
        // A non-empty payload counts as this app's unless it parses as JSON with an app_id that is
        // non-empty, not the text "null", and differs (ignoring case) from the host app id. For
        // example {"app_id":"12"} against host "12" gives true, and against "34" gives false. A
        // parse failure is caught and still yields true, and an empty payload yields false.
        boolean isSelf = true;
        if (!TextUtils.isEmpty(param)) {
            try {
                String appId = new JSONObject(param).optString(APP_ID_KEY, "");
                if (DeepLinkDependProvider.getDeepLinkDepend() != null) {
                    String currentAppId = DeepLinkApi.getDeepLinkDepend().getAppId();
                    if (!TextUtils.isEmpty(appId) && !"null".equalsIgnoreCase(appId) && !appId.equalsIgnoreCase(currentAppId)) {
                        return false;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            isSelf = false;
        }

        return isSelf;
    }

    @Override
    public boolean process(List<String> clipboardTexts, long fingerprintFetchStartTime) {
        boolean hasConsumedClipboard = false;
        // After a token has been taken, process returns false without scanning the clipboard
        // texts.
        if (isConsumed()) {
            return hasConsumedClipboard;
        }

        return ClipboardLinkHandler.getInstance().checkTokenTexts(
            clipboardTexts, fingerprintFetchStartTime);
    }

    @Override
    public int getPriority() {
        return 1;
    }

}
