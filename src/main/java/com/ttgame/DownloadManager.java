package com.ttgame;

import android.content.Context;

/**
 * The upgrade's downloads. In this build the upgrade opens its URL in the phone's browser
 * (UpgradeService) and downloads nothing itself, so there is nothing to pause.
 */
public class DownloadManager {
    private static DownloadManager instance;

    /**
     * The context is not used; every caller shares one instance.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void pauseAll() {
    }
}
