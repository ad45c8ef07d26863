/*
 * startListen records the start time and registers two ContentObservers, one on the internal and
 * one on the external images URI, whose callbacks run on the main thread. Each change queries that
 * store for its newest row. handleMediaRowData passes the path on only if isScreenShot accepts it
 * and it was not reported before. stopListen unregisters both observers, but the reported-path
 * list is never cleared, so a path reported once stays suppressed after a restart. With no
 * listener set, matches are still recorded.
 */
package com.selvovo.oversea.hldj;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Watches the media store for new images and calls its listener with the path of each new one that
 * looks like a screenshot, once per path.
 */
public class ScreenShotListenManager {
    private static final String TAG = "ScreenShotListenManager";

    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };

    /**
     * Matched as substrings of the lower-cased path, so "Screenshots/a.png" and
     * "img_screen_capture_01" both match.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private final Context mContext;
    /**
     * The observers are built on this handler, so onChange, the media-store query and the listener
     * call all run on the main thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Paths already reported; the list only grows, and each lookup scans it linearly.
     */
    private final List<String> mCallbackPaths = new ArrayList<>();
    private OnScreenShotListener mListener;
    private long mStartListenTime;
    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;

    private ScreenShotListenManager(Context context) {
        mContext = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    /**
     * Only images added from now on count; a second call while listening changes nothing.
     */
    public void startListen() {
        // Checking one observer is enough, since startListen and stopListen always set or clear
        // both together.
        if (mExternalObserver != null) {
            return;
        }
        mStartListenTime = System.currentTimeMillis();
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    public void stopListen() {
        if (mInternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            mExternalObserver = null;
        }
    }

    /**
     * The query is sorted newest first and only the first row is read, so if two images arrive
     * before a callback runs, only the later one is considered.
     */
    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(contentUri, MEDIA_PROJECTIONS, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            // The store keeps seconds and the start time is in milliseconds, so the value is
            // scaled by 1000 before comparing.
            handleMediaRowData(path, dateAdded * 1000);
        } catch (Exception e) {
            Log.e(TAG, "query media store failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void handleMediaRowData(String path, long dateAddedMillis) {
        // The duplicate check is why a path seen again in later changes, or in both stores, is
        // reported at most once.
        if (!isScreenShot(path, dateAddedMillis) || mCallbackPaths.contains(path)) {
            return;
        }
        mCallbackPaths.add(path);
        if (mListener != null) {
            mListener.onShot(path);
        }
    }

    /**
     * An image counts when it was added after listening started (the store keeps whole seconds, so
     * one second of slack) and its path names a screenshot.
     */
    private boolean isScreenShot(String path, long dateAddedMillis) {
        // Example: listening began at 10,400 ms. An image stored at 10 s becomes 10,000 ms, which
        // is not below 9,400, so it passes, while one at 9 s (9,000 ms) is rejected.
        if (path == null || dateAddedMillis < mStartListenTime - 1000) {
            return false;
        }
        // Locale.ROOT keeps the lower-casing independent of the device language.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Remembers which URI it watches, since onChange(boolean) does not say; a change under either
     * store queries only that store.
     */
    private class MediaContentObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaContentObserver(Uri contentUri) {
            super(mUiHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaContentChange(mContentUri);
        }
    }
}
