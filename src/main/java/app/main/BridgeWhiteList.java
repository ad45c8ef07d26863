/*
 * Decides whether a URL's host may use privileged bridge calls. The list comes from the static
 * whiteList field when it is set, otherwise from LoginFlagStore under the bridge_white_list key.
 * Each entry is tried first as a regular expression against the whole URL and every parent domain
 * of the host. It is then compared as a plain host, ignoring case.
 */
package app.main;

import android.net.Uri;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import timber.log.Timber;

public class BridgeWhiteList {

    public static final String WHITE_LIST_KEY = "bridge_white_list";

    /**
     * Public and mutable. When non-null, it replaces the stored list.
     */
    public static List<String> whiteList;


    public static boolean isUrlInWhiteList(String url) {
        try {
            List<String> whiteList;
            if (BridgeWhiteList.whiteList != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < BridgeWhiteList.whiteList.size(); i++) {
                    stringBuilder.append(BridgeWhiteList.whiteList.get(i));
                }
                // Logs the entries joined with no separator.
                Timber.tag("gsdk_webview").d("getWhitelist is" + stringBuilder.toString());
                whiteList = BridgeWhiteList.whiteList;
            } else {
                whiteList = LoginFlagStore.getStringList(WHITE_LIST_KEY, SdkCoreData.getInstance().getAppContext());
            }
            if (whiteList == null) {
                return false;
            }
            // URLs without a host, such as relative paths, are rejected.
            String closeHost = Uri.parse(url).getHost();
            if (closeHost == null) {
                return false;
            }
            for (int i = 0; i < whiteList.size(); i++) {
                String entry = whiteList.get(i);
                if (entry != null && (matchesPattern(entry, url, closeHost)
                        || closeHost.equalsIgnoreCase(hostOf(entry)))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Tries the full URL first, then the host with one leading label removed at a time. For
     * a.b.com it tests a.b.com, then b.com, then com, and stops once no dot is left.
     */
    private static boolean matchesHost(Pattern pattern, String url, String host) {
        if (pattern.matcher(url).matches()) {
            return true;
        }
        String candidate = host;
        while (true) {
            if (pattern.matcher(candidate).matches()) {
                return true;
            }
            int dot = candidate.indexOf('.');
            if (dot < 0) {
                return false;
            }
            candidate = candidate.substring(dot + 1);
        }
    }

    private static boolean matchesPattern(String entry, String url, String host) {
        try {
            return matchesHost(Pattern.compile(entry), url, host);
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    /**
     * An entry that parses without a host is compared as raw text. So an entry like example.com
     * matches that host exactly.
     */
    private static String hostOf(String entry) {
        String host = Uri.parse(entry).getHost();
        return host != null ? host : entry;
    }


    public static boolean isAlwaysAllowed(String url) {
        return true;
    }

}
