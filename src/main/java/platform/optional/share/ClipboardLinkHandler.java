/*
 * Reads text from the system clipboard and runs it through a fixed set of checkers keyed "scheme",
 * "token" and "fission", then acts on the matches. Depending on the path, it clears matched items
 * from the clipboard, reports success or failure to DeepLinkMonitor, or falls back to a one-time
 * device-fingerprint request when no scheme matches. All live clipboard reads go through
 * getClipboardTexts, which returns an empty list rather than failing. Callers that pass a positive
 * start time get monitor reports; the ClipData entry points pass -1 and skip them.
 */
package platform.optional.share;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.IClipboardChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 负责剪切板内容的分发和中转
 */
public class ClipboardLinkHandler {

    /**
     * Set once in the constructor. It is used for the clipboard service and passed to the scheme
     * and token checkers, while checkWithChecker and some other paths call
     * DeepLinkApi.getApplication() instead.
     */
    private Application application;

    /**
     * Filled in the constructor. getCheckers hands out this same map, not a copy, so
     * ClipboardTaskRunner iterates these exact entries.
     */
    private Map<String, IClipboardChecker> checkers = new HashMap<>();

    static class InstanceHolder {
        /**
         * Created when getInstance is first called, so the Application that DeepLinkApi returns at
         * that moment is the one the handler keeps.
         */
        static ClipboardLinkHandler instance = new ClipboardLinkHandler(DeepLinkApi.getApplication());
    }

    public static ClipboardLinkHandler getInstance() {
        return InstanceHolder.instance;
    }

    private ClipboardLinkHandler(Application application) {
        this.application = application;
        checkers.put("scheme", new ClipboardZlinkChecker());
        checkers.put("token", new ClipboardWebChecker());
        checkers.put("fission", new FissionChecker());
    }

    Map<String, IClipboardChecker> getCheckers() {
        return checkers;
    }

    /**
     * Returns null for an empty type or an unknown key. For example, "fission" yields the
     * FissionChecker and "share" yields null.
     */
    public IClipboardChecker getChecker(String type) {
        if (checkers == null || TextUtils.isEmpty(type)) {
            return null;
        }
        return checkers.get(type);
    }


    /**
     * 读取剪切板
     */
    public List<String> getClipboardTexts() {
        // Checked before ClipboardManager is touched, so a forbidden read returns an empty list
        // without accessing the clipboard.
        if (DeepLinkConfigs.isClipboardReadForbidden(DeepLinkApi.getApplication())) {
            return Collections.emptyList();
        }
        try {
            ClipboardManager cm = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) {
                return Collections.emptyList();
            }
            // Only primary clips described as plain text or HTML are read. Any other description
            // falls through to the empty list, as does any throw caught below.
            if (cm.hasPrimaryClip() && cm.getPrimaryClipDescription() != null && (cm.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)|| cm.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
                return extractTexts(cm.getPrimaryClip());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * 从 ClipData 中提取文本列表
     */
    public List<String> extractTexts(ClipData clipData) {
        // Keeps item order and skips null items and items whose text is null or empty. For items
        // with texts "a", "" and "b" the result is [a, b]. Every path returns a non-null list.
        if (clipData == null || clipData.getItemCount() <= 0) {
            return Collections.emptyList();
        }

        List<String> texts = new ArrayList<>();
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item itemCompat = clipData.getItemAt(i);
            if (itemCompat != null && !TextUtils.isEmpty(itemCompat.getText())) {
                texts.add(itemCompat.getText().toString());
            }
        }
        return texts;
    }

    /**
     * 清除剪切板中的匹配项
     */
    public void removeClipboardItem(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Rebuilds the primary clip without the items whose text equals the token exactly, keeping
        // the original description. For example, items [x, token, y] become a new clip [x, y].
        ClipboardManager clipboard = null;
        ClipData clipData = null;
        try {
            clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipData = clipboard.getPrimaryClip();
            }
        } catch (Throwable ignored) {
        }

        // If the service lookup threw or returned null, nothing can be written, so the method
        // stops. A failed getPrimaryClip alone leaves clipData null and skips the rebuild.
        if (clipboard == null) {
            return;
        }

        List<ClipData.Item> itemList = null;
        ClipData restClipData = null;
        if (clipData != null && clipData.getItemCount() > 0) {
            itemList = new ArrayList<>();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item != null) {
                    // Items with no text are always kept, since only text can equal the token.
                    if (item.getText() == null || !token.equals(item.getText().toString())) {
                        itemList.add(item);
                    }
                }
            }
            if (itemList.size() > 0) {
                ClipDescription clipDescription = clipData.getDescription();
                // ClipData needs a first item at construction, so the first surviving item seeds
                // it and the rest are appended in order.
                restClipData = new ClipData(clipDescription, itemList.get(0));
                for (int n = 1; n < itemList.size(); n++) {
                    restClipData.addItem(itemList.get(n));
                }
            }
        }

        // Nothing is written when the clipboard held no items. When every item matched,
        // restClipData stays null and the clip is overwritten by the branch below. Write failures
        // are ignored.
        try {
            if (restClipData != null) {
                clipboard.setPrimaryClip(restClipData);
            } else if (clipData != null && clipData.getItemCount() > 0) {
                // 清空剪切板：用一个空字符串
                ClipData emptyClipData = ClipData.newPlainText("", "");
                clipboard.setPrimaryClip(emptyClipData);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 清除剪切板中与 scheme 匹配的内容
     */
    public void checkSchemeClipboard() {
        // Uses the scheme checker's isMatch rather than check. Each matching text triggers its own
        // removeClipboardItem, which reads the clipboard again each time.
        List<String> texts = getClipboardTexts();
        if (CollectionUtils.isEmpty(texts)) {
            return;
        }

        for (String text : texts) {
            IClipboardChecker checker = checkers.get("scheme");
            if (checker != null && checker.isMatch(text)) {
                // 匹配到参数，那么需要清除剪切板
                removeClipboardItem(text);
            }
        }
    }

    // 后台异步检测剪切板
    void runCheckAsync() {
        // Runs the check on MainThreadExecutor's async path. If it throws, DeepLinkDispatcher
        // still gets an empty clipboard result, the same outcome as an empty or unmatched
        // clipboard.
        MainThreadExecutor.executeAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    checkClipboardNow();
                } catch (Throwable ex) {
                    DeepLinkDispatcher.dispatchClipboard("", "");
                    ex.printStackTrace();
                }
            }
        });
    }

    // 立即检查剪切板
    public void checkClipboardNow() {
        // A positive start time turns on monitor reporting in checkTokenAndClear.
        long startTime = System.currentTimeMillis();
        checkTokenAndClear(getClipboardTexts(), startTime);
    }

    // 执行剪切板上的数据解析
    public void checkClipboardData(ClipData clipData) {
        // Passing -1 skips the monitor report, so ClipData handed in by a caller is checked
        // without timing.
        checkTokenAndClear(extractTexts(clipData), -1);
    }

    /**
     * Returns true as soon as one text passes the scheme check; the remaining texts are not tried.
     * No clipboard item is removed on this path.
     */
    boolean checkTokenAndClear(List<String> texts, long startTime) {
        JSONObject jsonObject = null;
        // Only a positive startTime creates the report object. With 0 or -1, jsonObject stays null
        // and every report below is skipped.
        if (startTime > 0) {
            jsonObject = new JSONObject();
            JsonUtils.put(jsonObject, ShareConstants.typeKey, "ttcb");
        }
        // 1. 文本列表为空
        if (CollectionUtils.isEmpty(texts)) {
            if (jsonObject != null) {
                JsonUtils.put(jsonObject, ShareConstants.errorMsgKey, "the content of clipboard is empty");
                DeepLinkMonitor.reportClipboard(ShareConstants.failCode, jsonObject, startTime);
            }
            // 请求设备指纹
            DeviceFingerprintManager.getInstance().fetchSchemeOnce(DeepLinkApi.getApplication(), "");
            // This empty dispatch happens immediately. The fingerprint request above, if it runs
            // at all, dispatches its own result later from a background task.
            DeepLinkDispatcher.dispatchClipboard("", "");
            return false;
        }

        // 2. 匹配 scheme
        boolean match = false;
        for (String text : texts) {
            if (matchScheme(text)) {
                match = true;
                break;
            }
        }

        if (match) {
            // 记录 cb scheme 命中成功
            if (jsonObject != null) {
                DeepLinkMonitor.reportClipboard(ShareConstants.successCode, jsonObject, startTime);
            }
        } else {
            // 记录 cb scheme 命中失败
            if (jsonObject != null) {
                JsonUtils.put(jsonObject, ShareConstants.errorMsgKey, "the content of clipboard is not matched");
                DeepLinkMonitor.reportClipboard(ShareConstants.failCode, jsonObject, startTime);
            }
            // 请求设备指纹
            DeviceFingerprintManager.getInstance().fetchSchemeOnce(DeepLinkApi.getApplication(), "");
            DeepLinkDispatcher.dispatchClipboard("", "");
        }
        return match;
    }

    /**
     * Empty texts are rejected before reaching the checker. Otherwise the scheme checker's check
     * decides, using the stored Application as context.
     */
    private boolean matchScheme(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        IClipboardChecker checker = checkers.get("scheme");
        return checker != null && checker.check(application, text);
    }

    public boolean matchUriScheme(String scheme, String actualUriString) {
        // 如果 actualUriString 无法解析为 Uri 就认为没有问题，不拦截
        if (TextUtils.isEmpty(actualUriString)) {
            return true;
        }

        // The parse is wrapped so that any throw leaves actualUri null, which is handled like the
        // empty case and returns true.
        Uri actualUri = null;
        try {
            actualUri = Uri.parse(actualUriString);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (actualUri == null) {
            return true;
        }

        // For a parsed URI, the result comes entirely from PendingUriCache with the given scheme.
        return PendingUriCache.matchAndConsumeZlink(scheme, actualUri);
    }

    /**
     * Reads the zlinkDataKey query parameter and parses it as a JSON object. For example, a URI
     * whose zlink_data parameter decodes to {"a":1} yields that object. The result is null for
     * empty text, a missing or empty parameter, or JSON that fails to parse.
     */
    public JSONObject parseZlinkData(String text) {
        Uri uri = null;
        if (!TextUtils.isEmpty(text)) {
            uri = Uri.parse(text);
        }
        String zlinkData = null;

        // getQueryParameter throws on opaque URIs such as mailto:x, so the call is wrapped; such a
        // URI leaves zlinkData null and the method returns null.
        try {
            if (uri != null) {
                zlinkData = uri.getQueryParameter(ShareConstants.zlinkDataKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(zlinkData)) {
            return null;
        }

        JSONObject data = null;
        try {
            data = new JSONObject(zlinkData);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return data;
    }

    /**
     * An explicit fissionCode takes precedence. Only when it is empty is the code looked up from
     * the cache or the clipboard, and that result, possibly empty, is saved with the click time.
     */
    public void storeFissionCode(String zlinkClickTime, String fissionCode) {

        String fissionZlink = null;
        if (TextUtils.isEmpty(fissionCode)) {
            fissionZlink = getFissionCodeFromClipboard();
        } else {
            fissionZlink = fissionCode;
        }
        EventReporter.getInstance().saveFissionZlink(zlinkClickTime, fissionZlink);
    }

    /**
     * Returns the cached value if it is non-empty. Otherwise it finds the first clipboard text the
     * fission checker accepts and extracts zlink data from it. An extracted value equal to the
     * stored history becomes empty. Any exception returns whatever value had been reached.
     */
    private String getFissionCodeFromClipboard() {
        String fissionZlink = "";
        IClipboardChecker checker = checkers.get("fission");
        if (checker == null) {
            return fissionZlink;
        }
        try {
            // 先从缓存中获取 zlink 裂变码
            fissionZlink = EventReporter.getInstance().getCachedFissionZlink();
            if (TextUtils.isEmpty(fissionZlink)) {
                // 缓存为空时从剪切板中获取 zlink 裂变码
                String clipText = findFissionText(checker);
                // The cast relies on the constructor registering a FissionChecker under "fission";
                // a ClassCastException would be caught below. clipText is empty when no clipboard
                // text matched.
                fissionZlink = ((FissionChecker) checker).extractZlinkData(clipText);
                String historyFissionZlink = EventReporter.getInstance().getHistoryFissionZlink();
                if (historyFissionZlink != null && historyFissionZlink.equals(fissionZlink)) {
                    // 历史数据与即将存入的数据相同时不做操作
                    fissionZlink = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fissionZlink;
    }

    /**
     * Returns the first clipboard text the checker accepts. It returns empty when the checker is
     * null, the clipboard yields nothing, or no text matches.
     */
    private String findFissionText(IClipboardChecker checker) {
        if (checker == null) {
            return "";
        }

        List<String> texts = getClipboardTexts();
        if (CollectionUtils.isEmpty(texts)) {
            return "";
        }

        for (String text : texts) {
            if (checkWithChecker(checker, text)) {
                return text;
            }
        }
        return "";
    }

    /**
     * Empty texts never reach the checker. The context here is DeepLinkApi's current Application
     * rather than the stored field.
     */
    private boolean checkWithChecker(IClipboardChecker checker, String text) {
        return checker != null && !TextUtils.isEmpty(text)
                && checker.check(DeepLinkApi.getApplication(), text);
    }

    /**
     * A text counts only when the checker accepts it and its matched text is non-empty; an
     * accepted text with empty matched text is skipped and the loop moves on. Unlike
     * checkTokenAndClear, an empty or unmatched list triggers no dispatch and no fingerprint
     * request.
     */
    public boolean checkFissionTexts(List<String> texts, long startTime) {
        JSONObject jsonObject = null;
        if (startTime > 0) {
            jsonObject = new JSONObject();
            JsonUtils.put(jsonObject, ShareConstants.typeKey, "ttfission");
        }

        if (CollectionUtils.isEmpty(texts)) {
            if (jsonObject != null) {
                JsonUtils.put(jsonObject, ShareConstants.errorMsgKey, "the content of clipboard is empty");
                DeepLinkMonitor.reportClipboard(ShareConstants.failCode, jsonObject, startTime);
            }
            return false;
        }
        // 2. 匹配裂变码
        boolean match = false;
        // If "fission" were missing, checker would be null, checkWithChecker would reject every
        // text, and the result would be false without getMatchedText being called.
        FissionChecker checker = (FissionChecker) getChecker("fission");
        for (String text : texts) {
            if (checkWithChecker(checker, text)) {
                if (TextUtils.isEmpty(checker.getMatchedText())) {
                    continue;
                }
                match = true;
                break;
            }
        }

        if (match) {
            // 记录 ttfission cb 命中成功
            if (jsonObject != null) {
                DeepLinkMonitor.reportClipboard(ShareConstants.successCode, jsonObject, startTime);
            }
        } else {
            // 记录 ttfission cb 命中失败
            if (jsonObject != null) {
                JsonUtils.put(jsonObject, ShareConstants.errorMsgKey, "the content of clipboard is not matched");
                DeepLinkMonitor.reportClipboard(ShareConstants.failCode, jsonObject, startTime);
            }
        }
        return match;
    }

    /**
     * Uses the current time so a ttfission report is sent; checkFissionData passes -1 and skips
     * it.
     */
    public void checkFissionNow() {
        long startTime = System.currentTimeMillis();
        checkFissionTexts(getClipboardTexts(), startTime);

    }

    public void checkFissionData(ClipData clipData) {
        checkFissionTexts(extractTexts(clipData), -1);
    }

    /**
     * Unlike the scheme path, every text is tried. Each text the token checker accepts is removed
     * from the clipboard, so two matching texts cause two removals. The result is true if any text
     * matched.
     */
    boolean checkTokenTexts(List<String> texts, long startTime) {
        JSONObject jsonObject = null;
        if (startTime > 0) {
            jsonObject = new JSONObject();
            JsonUtils.put(jsonObject, ShareConstants.typeKey, "ttweb");
        }

        if (CollectionUtils.isEmpty(texts)) {
            if (jsonObject != null) {
                JsonUtils.put(jsonObject, ShareConstants.errorMsgKey, "the content of clipboard is empty");
                DeepLinkMonitor.reportClipboard(ShareConstants.failCode, jsonObject, startTime);
            }
            DeepLinkLogger.logDebug("DeepLinkApi", "checkTokenAndClearClipboard text is empty");
            return false;
        }

        boolean suc = false;
        IClipboardChecker checker = checkers.get("token");
        if (checker != null) {
            for (String text : texts) {
                boolean suc1 = checker.check(application, text);
                if (suc1) {
                    suc = true;
                    removeClipboardItem(text);
                }
            }
        }
        if (suc) {
            // 记录 ttweb cb 命中成功
            if (jsonObject != null) {
                DeepLinkMonitor.reportClipboard(ShareConstants.successCode, jsonObject, startTime);
            }
        } else {
            // 记录 ttweb cb 命中失败
            if (jsonObject != null) {
                JsonUtils.put(jsonObject, ShareConstants.errorMsgKey, "the content of clipboard is not matched");
                DeepLinkMonitor.reportClipboard(ShareConstants.failCode, jsonObject, startTime);
            }
            DeepLinkLogger.logDebug("DeepLinkApi", "checkTokenAndClearClipboard token not match");
        }
        return suc;
    }
}
