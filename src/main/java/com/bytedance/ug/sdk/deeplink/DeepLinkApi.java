package com.bytedance.ug.sdk.deeplink;

import android.content.ClipData;
import android.content.Intent;

/**
 * The deep-link SDK's entry as the share service calls it. Only its set-up is in this build:
 * the links, clipboard checks and fission requests belong to the deep-link work (issue 16), whose
 * files (DeepLinkDispatcher, EventReporter, FissionChecker …) are still pending; until they join,
 * these calls do nothing and processUrl gives the URL back unchanged.
 */
public class DeepLinkApi {
    private static volatile DeepLinkDependAbility sAbility;

    public static void init(DeepLinkDependAbility ability) {
        sAbility = ability;
    }


    public static void doAttribution() {
    }

    public static void doAttribution(ClipData clipData) {
    }

    public static void obtainInvitationCode(String content) {
    }

    public static String processUrl(String url, String invitationCode, Object extra) {
        return url;
    }

    public static void checkFission(String content) {
    }

    public static void checkFission(String content, String inputCode) {
    }

    public static void checkScheme() {
    }

    public static void checkScheme(ClipData clipData) {
    }

    public static void onActivated(ClipData clipData) {
    }

    public static void parseNewIntent(Intent intent) {
    }
}
