// A small working replacement for the maker's check-code library, written from the project's callers.
package com.ss.sys.ck;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for the check-code (captcha) service: no verification service is behind it, so
 * each popup answers, on the main thread, that the check can't be shown.
 */
public class SCCheckUtils {
    private final String token;

    private SCCheckUtils(String token) {
        this.token = token;
    }

    public static SCCheckUtils getInstance(Context context, String token, int appId, String appName,
            String installId, String deviceId, String channel) {
        return new SCCheckUtils(token);
    }

    public void popupCheckCode(Activity activity, String image, int fontSize, SCCheckListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.dialogOnError("no check-code service for token " + token));
    }
}
