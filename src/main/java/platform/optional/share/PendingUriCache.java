/*
 * Keeps uris that arrive before they can be handled in three static lists and replays them later.
 * Plain uris wait in pendingUris to be matched against a zlink and click time taken from the
 * clipboard. Call uris are replayed through DeepLinkApi.setCallUri by flushCallUris. App links
 * wait in pendingLinks until processPendingLinks checks their host against the configured host
 * list and then either forwards them or resolves their scheme. Each list is created lazily on its
 * first add.
 */
package platform.optional.share;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.deeplink.CallBackForAppLink;
import com.bytedance.ug.sdk.deeplink.DeepLinkApi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 未处理完成的uri内存缓存
 */

public class PendingUriCache {

    /**
     * 处理完成之前收到的 uri
     */
    private static CopyOnWriteArrayList<Uri> pendingUris;
    /**
     * Copy-on-write lists let the for-each loops in flushCallUris and clearPendingLinks iterate
     * over a snapshot while other code adds entries.
     */
    private static CopyOnWriteArrayList<PendingUri> pendingLinks;
    private static CopyOnWriteArrayList<PendingUri> pendingCallUris;

    public static void addPendingUri(Uri data) {
        if (pendingUris == null) {
            pendingUris = new CopyOnWriteArrayList<>();
        }
        // A null argument is ignored, but the list is still created.
        if (data != null) {
            pendingUris.add(data);
        }
    }

    public static void addPendingLink(PendingUri pendingUri) {
        if (pendingLinks == null) {
            pendingLinks = new CopyOnWriteArrayList<>();
        }
        if (pendingUri != null) {
            pendingLinks.add(pendingUri);
        }
    }

    public static void addPendingCallUri(PendingUri pendingUri) {
        if (pendingCallUris == null) {
            pendingCallUris = new CopyOnWriteArrayList<>();
        }
        if (pendingUri != null) {
            pendingCallUris.add(pendingUri);
        }
    }


    public static void flushCallUris() {
        if (pendingCallUris == null) {
            return;
        }

        // Call uris are replayed in insertion order, each with its own notify flag, and the list
        // is emptied afterwards.
        for (PendingUri pendingUri : pendingCallUris) {
            DeepLinkApi.setCallUri(pendingUri.getUri(), pendingUri.isNeedNotify());
        }

        pendingCallUris.clear();
    }

    static boolean matchAndConsumeZlink(String zlinkFromClipboard, Uri uri) {
        // The incoming uri must carry both zlink and zlink_click_time. Each pending uri is
        // compared by its values, case-insensitively, and the first full match is removed together
        // with the clipboard item before returning true. For example, an incoming zlink=abc with
        // zlink_click_time=17 matches a pending uri whose nested scheme carries zlink=ABC and
        // zlink_click_time=17. Any exception during matching ends with false.
        if (pendingUris != null && pendingUris.size() > 0 && uri != null && !TextUtils.isEmpty(zlinkFromClipboard)) {
            try {
                String zlinkFromPending = uri.getQueryParameter("zlink");
                String zlinkClickTime = uri.getQueryParameter("zlink_click_time");
                if (TextUtils.isEmpty(zlinkClickTime)
                        || TextUtils.isEmpty(zlinkFromPending)) {
                    return false;
                }

                for (int i = 0; i < pendingUris.size(); i++) {
                    Uri pendingUri = pendingUris.get(i);
                    String schemeZlink = null;
                    String schemeTime = null;

                    // 如果uri中包含scheme字段，优先从scheme中提取zlink等信息
                    String linkText = pendingUri.getQueryParameter("scheme");
                    if (!TextUtils.isEmpty(linkText)) {
                        Uri temp = Uri.parse(linkText);
                        schemeZlink = temp.getQueryParameter("zlink");
                        schemeTime = temp.getQueryParameter("zlink_click_time");
                    }

                    // The code falls back to the pending uri's own query when the nested scheme
                    // lacks either value, so a nested scheme holding only zlink is ignored
                    // entirely.
                    if (TextUtils.isEmpty(schemeZlink) || TextUtils.isEmpty(schemeTime)) {
                        schemeZlink = pendingUri.getQueryParameter("zlink");
                        schemeTime = pendingUri.getQueryParameter("zlink_click_time");
                    }

                    if (zlinkClickTime.equalsIgnoreCase(schemeTime)
                            && zlinkFromPending.equalsIgnoreCase(schemeZlink)) {

                        pendingUris.remove(i);
                        ClipboardLinkHandler.getInstance().removeClipboardItem(zlinkFromClipboard);
                        return true;
                    }

                }

            } catch (Throwable ignored) {
            }
        }

        return false;
    }

    public static void processPendingLinks() {
        if (CollectionUtils.isEmpty(pendingLinks)) {
            return;
        }

        JSONObject extra = new JSONObject();
        long parseStartTime = System.currentTimeMillis();

        // The host list comes from DeepLinkConfigs first; the app-link callback's list is used
        // only when that one is empty.
        List<String> list = DeepLinkConfigs.getHostList(DeepLinkApi.getApplication());
        if (CollectionUtils.isEmpty(list) && DeepLinkDependProvider.getAppLinkCallback() != null) {
            list = DeepLinkDependProvider.getAppLinkCallback().getHostList();
        }

        if (list != null && list.size() > 0) {
            int count = 0;
            // Each pass takes the head and always removes it at the end, so each pending link is
            // handled at most once. Links with a null uri, a null host or a host matching no entry
            // are dropped without being forwarded.
            while (pendingLinks.size() > 0) {
                PendingUri pendingUri = pendingLinks.get(0);

                Uri uri = pendingUri.getUri();
                if (uri == null) {
                    pendingLinks.remove(0);
                    continue;
                }

                String host = uri.getHost();
                CallBackForAppLink callback = pendingUri.getCallback();
                for (String host2 : list) {
                    if (host == null) {
                        break;
                    }

                    if (host.equalsIgnoreCase(host2)) {
                        // A link without a callback goes to setCallUriForAppLink with
                        // settings_issue "1" and is counted. A link with a callback goes through
                        // dispatchPendingLink.
                        if (callback == null) {
                            count ++;
                            JSONObject settingsExtra = new JSONObject();
                            JsonUtils.put(settingsExtra, "settings_issue", "1");
                            DeepLinkApi.setCallUriForAppLink(uri, pendingUri.isNeedNotify(), settingsExtra);
                        } else {
                            dispatchPendingLink(uri, pendingUri, callback, parseStartTime);
                        }
                        break;
                    }
                }
                pendingLinks.remove(0);
            }

            // count holds only the callback-less links forwarded above. It is reported once as a
            // background upload; for example, two such links give {"count":2}.
            if (count > 0) {
                JSONObject eventExtra = new JSONObject();
                JsonUtils.put(eventExtra, "count", count);
                DeepLinkMonitor.reportBackgroundUpload(eventExtra);
            }
        } else {
            // With no host list, pendingLinks is left untouched for a later call, and the failure
            // is reported as a zlink parse with status 0.
            JsonUtils.put(extra, "error_msg", "the host list is empty when process cached uri");
            DeepLinkMonitor.reportParseZlink(0, extra, parseStartTime);
        }
    }

    private static void dispatchPendingLink(
            Uri uri,
            PendingUri pendingUri,
            CallBackForAppLink callback,
            long parseStartTime
    ) {
        if (uri == null) {
            return;
        }
        // The call uri is set first. A scheme query parameter, when present, is reported as a
        // successful parse and handed straight to the callback; otherwise
        // DeepLinkApi.doRequestForSchema resolves it. A failure while reading the parameter counts
        // as absent.
        DeepLinkApi.setCallUri(uri, pendingUri.isNeedNotify());
        String scheme = null;
        try {
            scheme = uri.getQueryParameter("scheme");
        } catch (Throwable ignored) {
        }

        if (!TextUtils.isEmpty(scheme)) {
            DeepLinkMonitor.reportParseZlink(1, new JSONObject(), parseStartTime);

            DeepLinkDispatcher.dispatchSchema(callback, scheme);
        } else {
            DeepLinkApi.doRequestForSchema(uri, callback, parseStartTime);
        }
    }

    public static void clearPendingLinks() {
        // 释放对 callback 的引用
        if (pendingLinks != null && pendingLinks.size() > 0) {
            for (PendingUri pendingUri : pendingLinks) {
                pendingUri.setCallback(null);
            }
        }
    }
}
