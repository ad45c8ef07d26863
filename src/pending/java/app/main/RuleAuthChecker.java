/*
 * Checks bridge permissions against the cached configuration. A method is allowed for a URL only
 * if the result cached under that exact URL lists it in call or event. With suffix matching
 * enabled, it is also allowed if the last dot-separated segment of some call entry equals it. No
 * URL is whitelisted, and refreshRules delegates to AuthRuleFetcher.
 */
package app.main;

import android.text.TextUtils;

import java.util.List;

/**
 * @Description 基于配置好的规则进行鉴权
 **/
public class RuleAuthChecker extends AuthChecker {

    private static final String TAG = RuleAuthChecker.class.getSimpleName();

    @Override
    public boolean isWhitelisted(Object data) {
        // Casts to String; any non-String argument throws ClassCastException.
        return isWhitelistedUrl((String) data);
    }

    @Override
    public boolean isMethodAllowed(Object data, String method) {
        return isUrlMethodAllowed((String) data, method);
    }

    public boolean isWhitelistedUrl(String url) {
        return false;
    }

    public boolean isUrlMethodAllowed(String inputUrl, String inputMethod) {
        // With no cached entry for the URL, for example before a fetch completes, every method is
        // denied.
        ConfigResult o = ConfigResultCache.configs.get(inputUrl);
        boolean isMethodAllowed = false;
        if (o != null) {
            // 在 call 或 event 中即允许
            boolean isAllowedInCall = o.callMethods.contains(inputMethod) || o.eventMethods.contains(inputMethod);
            BridgeConfig aduConfig = BridgeManager.INSTANCE.getBridgeConfig();
            // A missing bridge config counts as suffix matching disabled.
            if (aduConfig == null || !aduConfig.isSuffixMatchEnabled()) {
                isMethodAllowed = isAllowedInCall;
            } else { // 额外按 call 中配置项的最后一段匹配
                if(isAllowedInCall || matchesMethodSuffix(inputMethod, o.callMethods)){
                    isMethodAllowed = true;
                }
            }
        }
        return isMethodAllowed;

    }

    @Override
    public void refreshRules() {
        AuthRuleFetcher.getInstance().fetchAuthRules();
    }

    /**
     * 配置项按 "." 切分后，最后一段与 inputMethod 相同即匹配
     * */
    private boolean matchesMethodSuffix(String inputMethod, List<String> configuredMethods) {
        try {
            // Example: the entry "a.b.share" matches "share". An entry with no dot, such as
            // "share", is skipped here because the split must give more than one segment.
            for (int i = 0; i < configuredMethods.size(); i++) {
                String configuredMethod = configuredMethods.get(i);
                String[] arr = configuredMethod.split("\\.");
                if (arr != null && arr.length > 1 && TextUtils.equals(arr[arr.length - 1], inputMethod)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            // A null entry makes split throw NullPointerException; it is logged, and the method
            // falls through to false.
            ApiLogger.INSTANCE.d(TAG, e.getMessage());
        }

        return false;
    }

}
