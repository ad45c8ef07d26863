/*
 * Detects referral ("fission") content on the clipboard in two forms: text with the "ttfission"
 * prefix that carries a link, and any text matched by a regex from DeepLinkConfigs.getPatterns. A
 * regex match is treated as an invitation code and stored in shared preferences. A prefixed text
 * has its link checked against the host scheme list, its ug_code read from the link's zlink_data
 * JSON and saved, and the link dispatched on the main thread with an event report. check, isMatch
 * and isSelf leave their results in instance fields that the getters expose, so an instance
 * carries the state of the last text it saw.
 */
package platform.optional.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.IClipboardChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 裂变token检测器
 */
public class FissionChecker implements IClipboardChecker {

    public static final String FISSION_PREFIX = "ttfission";

    private Uri fissionUri;
    private String originalText;
    private String extractedLink;
    private String matchedText;
    private Map<String, Pattern> patternCache;

    public Uri getFissionUri() {
        return fissionUri;
    }

    public void setFissionUri(Uri fissionUri) {
        this.fissionUri = fissionUri;
    }

    public String getOriginalText() {
        return originalText;
    }

    public String getExtractedLink() {
        return extractedLink;
    }

    public void setExtractedLink(String extractedLink) {
        this.extractedLink = extractedLink;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getMatchedText() {
        return matchedText;
    }

    public void setMatchedText(String matchedText) {
        this.matchedText = matchedText;
    }

    @Override
    public boolean check(Context context, String text) {
        // Reset first because matchesAnyPattern sets matchedText only on a regex hit. A prefix hit
        // leaves it null, and that is how the next step tells the two cases apart.
        matchedText = null;
        if (!matchesAnyPattern(text)) {
            return false;
        }

        // A text matched by a configured pattern is taken as an invitation code and saved, with no
        // link dispatch.
        if (!TextUtils.isEmpty(matchedText)) {
            originalText = text;
            saveInvitationCodeIfNew(matchedText);
            return true;
        }

        // Only prefixed texts reach this point. The link after the prefix must pass isSelf before
        // any field is set or any code is saved.
        final String link = extractFissionLink(text);
        if (!isSelf(link)) {
            return false;
        }

        originalText = text;
        extractedLink = link;
        // A code is stored only if the link has a zlink_data query parameter whose JSON holds a
        // non-empty ug_code.
        saveInvitationCode(link);
        dispatchFission(link, text);
        return true;
    }

    @Override
    public boolean isMatch(String text) {

        // Unlike check, isMatch does not reset matchedText, set originalText or save a code. A
        // regex hit is not treated specially here and still goes through link extraction and
        // isSelf before anything is dispatched.
        if (!matchesAnyPattern(text)) {
            return false;
        }

        final String link = extractFissionLink(text);
        if (!isSelf(link)) {
            return false;
        }

        extractedLink = link;
        dispatchFission(link, text);
        return true;
    }

    /**
     * 检验这个url的scheme是否在deeplink配置的scheme列表中
     */
    @Override
    public boolean isSelf(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();

        List<String> schemes = DeepLinkApi.getDeepLinkDepend().getSchemeList();

        if (TextUtils.isEmpty(scheme)) {
            return false;
        }

        if (schemes == null || schemes.isEmpty()) {
            return false;
        }

        for (String currentScheme : schemes) {
            if (scheme.equals(currentScheme)) {
                setFissionUri(uri);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean process(List<String> clipboardTexts, long fingerprintFetchStartTime) {
        boolean hasConsumedClipboard = false;
        try {
            hasConsumedClipboard = ClipboardLinkHandler.getInstance().checkFissionTexts(
                clipboardTexts, fingerprintFetchStartTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hasConsumedClipboard;
    }

    /**
     * The prefix check returns before any regex runs, so a prefixed text never sets matchedText or
     * reports a code.
     */
    private boolean matchesAnyPattern(String text) {
        if (!TextUtils.isEmpty(text) && text.startsWith(FISSION_PREFIX)) {
            return true;
        }
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        List<String> patterns = DeepLinkConfigs.getPatterns(DeepLinkApi.getApplication());
        if (!CollectionUtils.isEmpty(patterns)) {
            // Patterns are compiled lazily and cached by their source string. A pattern that fails
            // to compile throws inside the try, is printed and skipped, and is compiled again on
            // later calls because it never enters the cache.
            if (patternCache == null) {
                patternCache = new HashMap<>();
            }
            for(String pattern : patterns) {
                Pattern compile = patternCache.get(pattern);
                try {
                    if (compile == null) {
                        compile = Pattern.compile(pattern);
                        patternCache.put(pattern, compile);
                    }
                    Matcher matcher = compile.matcher(text);
                    // The first pattern with a non-empty find() wins. An empty match is skipped
                    // and the next pattern is tried; for example "a*" on "xyz" finds "" at index 0
                    // and is passed over.
                    if (matcher.find()) {
                        String matched = matcher.group();
                        if (!TextUtils.isEmpty(matched)) {
                            setMatchedText(matched);
                            reportFissionCode(text, matched);
                            return true;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return false;

    }

    /**
     * Returns the ug_code from the link's zlink_data, "" for empty text, and null when there is no
     * link or no zlink_data, because parseUgCode returns empty or null input unchanged.
     */
    public String extractZlinkData(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        String link = extractFissionLink(text);
        String uriData = null;
        Uri uri = TextUtils.isEmpty(link) ? null : Uri.parse(link);
        if (uri != null) {
            try {
                uriData = uri.getQueryParameter("zlink_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return parseUgCode(uriData);
    }

    void saveInvitationCode(String link) {
        Uri invitationUri = TextUtils.isEmpty(link) ? null : Uri.parse(link);

        String uriData = null;
        if (invitationUri != null) {
            try {
                uriData = invitationUri.getQueryParameter("zlink_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String ugCode = parseUgCode(uriData);
        if (TextUtils.isEmpty(ugCode)) {
            return;
        }

        saveInvitationCodeIfNew(ugCode);
    }

    /**
     * Keeps the first code ever stored: an existing invitation_code is never overwritten, and a
     * code equal to self_invitation_code is ignored. For example, with nothing stored, "AB12" is
     * saved, and a later "CD34" leaves "AB12" in place.
     */
    void saveInvitationCodeIfNew(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        SharedPreferencesHelper helper = SharedPreferencesHelper.get(DeepLinkApi.getApplication());
        if (helper == null) {
            return;
        }

        String oldCode = helper.getString("invitation_code", "");
        String selfCode = helper.getString("self_invitation_code", "");
        if (selfCode.equals(code)) {
            return; // code 与自己分享的相同
        }

        if (TextUtils.isEmpty(oldCode)) {
            helper.putString("invitation_code", code);
        }
    }

    /**
     * Empty or null input is returned as is. Otherwise the ug_code field of the parsed JSON is
     * returned; a parse failure is printed and a null object is handed to JsonUtils.get.
     */
    String parseUgCode(String zlinkData) {
        if (TextUtils.isEmpty(zlinkData)) {
            return zlinkData;
        }
        JSONObject zlinkJson = null;
        try {
            zlinkJson = new JSONObject(zlinkData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtils.get(zlinkJson, "ug_code");
    }

    public String extractFissionLink(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return UriParamUtils.getParam(text, FISSION_PREFIX);
    }

    /**
     * Builds zlink data shaped like {"ug_code": code, "extra": {}} for a regex-matched code and
     * sends it through EventReporter.
     */
    private void reportFissionCode(String text, String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }

        JSONObject zlinkData = new JSONObject();
        JsonUtils.put(zlinkData, "ug_code", code);

        JSONObject extraData = new JSONObject();
        JsonUtils.put(zlinkData, "extra", extraData);

        // token 作为 channel_key
        EventReporter.getInstance().report(text, zlinkData);
    }

    private void dispatchFission(final String link, final String text) {

        // Dispatch needs a non-empty link and text and a depend. handleFission then runs inline on
        // the main thread, or is posted there from other threads.
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(text)) {
            return;
        }

        if (DeepLinkDependProvider.getDeepLinkDepend() == null) {
            return;
        }

        if (MainThreadExecutor.isMainThread()) {
            handleFission(link, text);
        } else {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    handleFission(link, text);
                }
            });
        }
    }

    private void handleFission(final String link, final String text) {

        // When matchUriScheme accepts the text, the dispatcher gets a null link. The depend is
        // then skipped and only the clipboard callback is asked, with null. The event report still
        // goes out with the parsed zlink data.
        boolean isInternalLink = ClipboardLinkHandler.getInstance().matchUriScheme(text, link);
        DeepLinkDispatcher.dispatchClipboard(isInternalLink ? null : link, text);

        JSONObject zlinkData = ClipboardLinkHandler.getInstance().parseZlinkData(link);
        EventReporter.getInstance().report(text, zlinkData);

    }

    @Override
    public int getPriority() {
        return 2;
    }
}
