/*
 * Decides whether a URL's host may use the bridge, using sWhiteList when it is set and otherwise
 * the list stored in shared preferences under BRIDGE_WHITE_LIST. Each entry is tried first as a
 * case-insensitive regex against the whole host, then as a domain that the host equals or falls
 * under.
 */
package com.bytedance.ttgame.module.bridge.api.utils;

import android.net.Uri;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ttgame.SharedPrefUtils;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class DomainUtil {

    public static final String BRIDGE_WHITE_LIST = "bridge_white_list";

    public static List<String> sWhiteList;

    public static boolean isSafeDomain(String url) {
        try {
            //If we have a whitelist of every domain when calling the bridge,
            //we will use this rather than read the domain directly from sp
            List<String> whitelist;
            // A non-null sWhiteList fully replaces the stored list; its items are only joined here
            // for a debug log.
            if (sWhiteList != null) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < sWhiteList.size(); i++) {
                    String item = sWhiteList.get(i);
                    b.append(item);
                }
                Timber.tag("gsdk_webview")
                        .d("getWhitelist is" + b.toString());
                whitelist = sWhiteList;
            } else {
                whitelist = SharedPrefUtils.getSharedPreferenceList(BRIDGE_WHITE_LIST, SdkCoreData.getInstance().getAppContext());
            }

            // No list at all, or a URL without a host, denies access.
            if (whitelist == null) {
                return false;
            }

            String host = Uri.parse(url).getHost();
            if (host == null || host.isEmpty()) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);

            //Check logic,
            //1.Regex filter, matched against the whole host
            //2.Host equal to the whitelist entry or a subdomain of it
            for (int i = 0; i < whitelist.size(); i++) {
                String entry = whitelist.get(i);
                if (entry != null && !entry.isEmpty()) {
                    // Entries are compiled as patterns, so "." matches any character and entry
                    // "a.com" also matches host "abcom"; an entry that fails to compile throws,
                    // and the catch below returns false without trying the later entries.
                    Matcher matcher = Pattern.compile(entry, Pattern.CASE_INSENSITIVE).matcher(host);
                    if (matcher.matches()){
                        return true;
                    } else if(isSameOrSubDomain(host, entry.toLowerCase(Locale.ROOT))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // nothing to do
        }
        return false;
    }

    private static boolean isSameOrSubDomain(String host, String domain) {
        // A leading dot is stripped and an empty remainder is rejected, so "." alone allows
        // nothing; the dot added before the suffix test keeps "notexample.com" from passing for
        // "example.com".
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        if (domain.isEmpty()) {
            return false;
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public static boolean isSafeChannel(String channel) {
        //TODO 对channel的逻辑进行安全校验
        return true;
    }
}
