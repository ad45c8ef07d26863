/*
 * Handles clipboard text starting with "ttcb" whose embedded link uses one of the host's deep-link
 * schemes. check pulls the link out and stops if ClipboardLinkHandler.matchUriScheme accepts the
 * text. Otherwise it records the link as the clipboard action uri, logs an activation event, posts
 * dispatch and reporting to the main thread and, when fingerprinting is enabled, asks
 * DeviceFingerprintManager for the scheme once. isMatch repeats only the link test, and process
 * passes the whole clipboard list to ClipboardLinkHandler.checkTokenAndClear. getPriority returns
 * 0, where the web and fission checkers return 1 and 2.
 */
package platform.optional.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.IClipboardChecker;
import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;

import java.util.List;

import org.json.JSONObject;

/**
 * 检测短链
 */

class ClipboardZlinkChecker implements IClipboardChecker {

    static final String CLIPBOARD_PREFIX = "ttcb";

    @Override
    public boolean check(Context context, String text) {
        if (hasPrefix(text)) {
            String link = UriParamUtils.getParam(text, CLIPBOARD_PREFIX);
            // A text accepted by matchUriScheme returns false before isSelf is consulted, so none
            // of the uri-type setting, logging, dispatch or fingerprint steps below run for it.
            if (ClipboardLinkHandler.getInstance().matchUriScheme(text, link)) {
                return false;
            }
            if (isSelf(link)) {
                DeepLinkApi.setUriType(EventType.CLIPBOARD);
                DeepLinkApi.setActionUri(link);

                EventLogger.logEvent("zlink_activation_events", EventDataBuilder.buildSchemeEventData(EventType.CLIPBOARD));

                dispatchClipboardLink(link, text);

                // The fingerprint fetch runs only after the link has been accepted and dispatch
                // queued, and only when DeepLinkConfigs enables it for this context.
                if (DeepLinkConfigs.isFingerprintEnabled(context)) {
                    DeviceFingerprintManager.getInstance().fetchSchemeOnce(
                            DeepLinkApi.getApplication(), link);
                }
                return true;
            }
        }
        return false;
    }

    private void dispatchClipboardLink(final String link, final String text) {
        IDeepLinkDepend depend = DeepLinkDependProvider.getDeepLinkDepend();
        // The zlink data is parsed on the calling thread. Dispatch to the host callbacks and event
        // reporting then run later on the main thread through MainThreadExecutor.post, with
        // dispatch first.
        final JSONObject zlinkData = ClipboardLinkHandler.getInstance().parseZlinkData(link);
        if (depend != null) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    DeepLinkDispatcher.dispatchClipboard(link, text);
                    EventReporter.getInstance().report(text, zlinkData);
                }
            });
        } else {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    DeepLinkDispatcher.dispatchClipboard(link, text);
                    EventReporter.getInstance().report(text, zlinkData);
                }
            });
        }
    }

    @Override
    public boolean isMatch(String text) {
        if (hasPrefix(text)) {
            return isSelf(UriParamUtils.getParam(text, CLIPBOARD_PREFIX));
        }
        return false;
    }

    private boolean hasPrefix(String text) {
        return !TextUtils.isEmpty(text) && text.startsWith(CLIPBOARD_PREFIX);
    }

    @Override
    public boolean isSelf(String text) {
        if (!TextUtils.isEmpty(text)) {
            Uri uri = null;
            try {
                uri = Uri.parse(text);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (uri == null) {
                return false;
            }

            String scheme = uri.getScheme();
            List<String> schemes = DeepLinkApi.getDeepLinkDepend().getSchemeList();
            boolean isDeepLink = DeepLinkApi.isDeepLink(uri, scheme);
            if (!isDeepLink) {
                return false;
            }

            if (!TextUtils.isEmpty(scheme) && schemes != null && !schemes.isEmpty()) {
                for (int i = 0, size = schemes.size(); i < size; i++) {
                    if (scheme.equals(schemes.get(i))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean process(List<String> clipboardTexts, long fingerprintFetchStartTime) {
        boolean hasConsumedClipboard = false;
        try {
            hasConsumedClipboard = ClipboardLinkHandler.getInstance().checkTokenAndClear(
                    clipboardTexts, fingerprintFetchStartTime);
        } catch (Throwable e) {
            // When the check throws, the clipboard callback is still called through the dispatcher
            // with an empty link, and process returns false.
            DeepLinkDispatcher.dispatchClipboard("", "");
            e.printStackTrace();
        }
        return hasConsumedClipboard;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
