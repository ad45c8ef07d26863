/*
 * Calls a share callback once the installed Facebook app's PlatformProvider reports at least one
 * version. shareToFacebook first reads getProviderVersions; only if that set is empty does it try
 * to launch the Facebook app. After a successful launch it polls the provider every 20 ms for up
 * to 400 ms and calls onShare as soon as versions appear, or when the timer ends. If versions
 * already exist or the launch fails, onShare runs at once, and a null activity returns with no
 * callback. getProviderVersions reads through FacebookSdk's application context, so the Facebook
 * SDK must be initialized before any call.
 */
package com.bytedance.ug.sdk.share.channel.facebook.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.util.TreeSet;

/**
 * Description: 必要时拉起Facebook，并在其PlatformProvider可用后回调分享
 */
public class FacebookShareWrapper {

    /**
     * The provider authority is the Facebook package name plus this suffix; its versions table
     * sits under that authority at /versions.
     */
    private static final String PROVIDER_SUFFIX = ".provider.PlatformProvider";
    private static final String VERSIONS_PATH_SUFFIX = PROVIDER_SUFFIX + "/versions";
    private static final String CONTENT_SCHEME = ContentResolver.SCHEME_CONTENT + "://";
    private static final String VERSION_COLUMN = "version";

    private static final String LOG_TAG  = "FacebookShareWrapper";

    public interface FacebookShareCallback {

        /**
         * 分享回调
         */
        void onShare();
    }

    public static void shareToFacebook(Activity activity,
                                       final FacebookShareCallback shareCallback) {
        if (activity == null) {
            return;
        }
        boolean startFacebookSuccess = false;
        // Polling lasts 400 ms with a tick every 20 ms, so after Facebook is launched onShare
        // waits at most about 400 ms.
        int ShareJudgmentTime = 400;
        int ShareJudgmentInterval = 20;
        // Facebook is launched only when its provider reports no versions; a non-empty set skips
        // straight to onShare.
        if (getProviderVersions().size() <= 0) {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
            if (launchIntent != null) {
                try {
                    activity.startActivity(launchIntent);
                    startFacebookSuccess = true;
                } catch (Exception e) {
                    Log.e(LOG_TAG, " start activity failed intent = $intent, error msg = ${e.message}", e);
                }
            }
        }

        if (!startFacebookSuccess) {
            //没有拉起Facebook时直接分享 不走轮询
            if (shareCallback != null) {
                shareCallback.onShare();
            }
            return;
        }

        // 轮询等待Facebook的PlatformProvider可用，超时后也回调
        new CountDownTimer(ShareJudgmentTime, ShareJudgmentInterval) {

            // Makes onShare fire once: a tick that finds versions sets it and cancels the timer so
            // onFinish does not run, and onFinish checks it too.
            boolean callbackSent = false;

            @Override
            public void onTick(long millisUntilFinished) {
                if (!callbackSent && getProviderVersions().size() > 0) {
                    callbackSent = true;
                    if (shareCallback != null) {
                        shareCallback.onShare();
                    }
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (!callbackSent) {
                    if (shareCallback != null) {
                        shareCallback.onShare();
                    }
                }
            }
        }.start();
    }

    /**
     * Returns the version numbers from Facebook's PlatformProvider, sorted and with duplicates
     * collapsed by the TreeSet. The set is empty when the provider does not resolve, the query
     * throws or returns null, or it has no rows.
     */
    public static TreeSet<Integer> getProviderVersions() {
        TreeSet<Integer> treeSet = new TreeSet<Integer>();

        ContentResolver resolver = FacebookSdk.getApplicationContext().getContentResolver();
        String[] projection = new String[]{"version"};

        Uri.Builder builder = Uri.parse(CONTENT_SCHEME + "com.facebook.katana"
                + VERSIONS_PATH_SUFFIX).buildUpon();
        Uri contentUri = builder.build();
        Cursor c = null;
        try {
            PackageManager packageManager = FacebookSdk.getApplicationContext().getPackageManager();
            ProviderInfo pi = null;
            try {
                pi = packageManager.resolveContentProvider("com.facebook.katana"
                        + PROVIDER_SUFFIX, 0);
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "Failed to query content resolver.", e);
            }
            // The query runs only when the provider resolves, so with no Facebook app installed
            // the result is an empty set.
            if (pi != null) {
                try {
                    c = resolver.query(contentUri, projection, null, null, null);
                } catch (NullPointerException | SecurityException | IllegalArgumentException e) {
                    Log.e(LOG_TAG, "Failed to query content resolver.");
                }
                if (c != null) {
                    while (c.moveToNext()) {
                        int version = c.getInt(c.getColumnIndex(VERSION_COLUMN));
                        treeSet.add(version);
                    }
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            if (c != null) {
                c.close();
            }
        }

        return treeSet;
    }
}
