// Small replacement for the TikTok open SDK (not served), written from the project's callers.
package com.bytedance.sdk.open.tiktok.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.base.ImageObject;
import com.bytedance.sdk.open.tiktok.base.VideoObject;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.share.Share;

import java.util.ArrayList;

/**
 * Talks to the TikTok app. A share starts TikTok's share screen ({@link #ACTION_SHARE} to its package)
 * with the media and the caller's package; TikTok answers by starting {@link #ACTION_RESULT} in the
 * caller's package (its entry activity) with the type, code, message and state, which
 * {@link #handleIntent} turns into a response.
 */
public class TikTokOpenApi {
    public static final String[] PACKAGES = {"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"};
    public static final String ACTION_SHARE = "com.bytedance.sdk.open.tiktok.action.SHARE";
    public static final String ACTION_RESULT = "com.bytedance.sdk.open.tiktok.action.RESULT";
    public static final String EXTRA_TYPE = "tiktok_type";
    public static final String EXTRA_ERROR_CODE = "tiktok_error_code";
    public static final String EXTRA_ERROR_MSG = "tiktok_error_msg";
    public static final String EXTRA_STATE = "tiktok_state";
    public static final String EXTRA_EXTRAS = "tiktok_extras";
    public static final String EXTRA_CALLER = "tiktok_caller_package";
    public static final String EXTRA_CLIENT_KEY = "tiktok_client_key";
    public static final String EXTRA_MEDIA_KIND = "tiktok_media_kind";
    public static final String EXTRA_MEDIA_PATHS = "tiktok_media_paths";
    public static final String EXTRA_HASHTAGS = "tiktok_hashtags";

    private final Activity activity;
    private final String clientKey;

    public TikTokOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    /** The installed TikTok package; null when none is. */
    String installedPackage() {
        for (String name : PACKAGES) {
            try {
                activity.getPackageManager().getPackageInfo(name, 0);
                return name;
            } catch (PackageManager.NameNotFoundException ignored) {
                // try the other one
            }
        }
        return null;
    }

    public boolean isAppSupportShare() {
        return installedPackage() != null;
    }

    /** Content URIs are read by TikTok from Android 7 on. */
    public boolean isShareSupportFileProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** Starts TikTok's share screen; false without TikTok, media or paths. */
    public boolean share(Share.Request request) {
        String target = installedPackage();
        if (target == null || request == null || request.mMediaContent == null) {
            return false;
        }
        Object media = request.mMediaContent.mMediaObject;
        ArrayList<String> paths = media instanceof VideoObject ? ((VideoObject) media).mVideoPaths
                : media instanceof ImageObject ? ((ImageObject) media).mImagePaths : null;
        if (paths == null || paths.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(ACTION_SHARE).setPackage(target)
                .putExtra(EXTRA_TYPE, request.getType())
                .putExtra(EXTRA_CALLER, activity.getPackageName())
                .putExtra(EXTRA_CLIENT_KEY, clientKey)
                .putExtra(EXTRA_MEDIA_KIND, media instanceof VideoObject ? "video" : "image")
                .putStringArrayListExtra(EXTRA_MEDIA_PATHS, paths)
                .putExtra(EXTRA_STATE, request.mState)
                .putStringArrayListExtra(EXTRA_HASHTAGS, request.mHashTagList)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Hands TikTok's answer in the intent to the handler; false (and onErrorIntent) for another intent. */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (handler == null) {
            return false;
        }
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.getInt(EXTRA_TYPE) != Share.TYPE) {
            handler.onErrorIntent(intent);
            return false;
        }
        Share.Response response = new Share.Response();
        response.errorCode = extras.getInt(EXTRA_ERROR_CODE);
        response.errorMsg = extras.getString(EXTRA_ERROR_MSG);
        response.state = extras.getString(EXTRA_STATE);
        response.extras = extras.getBundle(EXTRA_EXTRAS);
        handler.onResp(response);
        return true;
    }
}
