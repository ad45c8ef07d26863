/*
 * Concrete upgrade service whose confirm action opens the URL given by the server with an
 * ACTION_VIEW intent, leaving the rest to whichever app handles that link.
 */
package com.bytedance.ttgame.module.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.ttgame.module.upgrade.model.UpgradeInfo;
import com.ttgame.UpgradeDialog;

import timber.log.Timber;

public class UpgradeService extends BaseUpgradeService {
    private final static String UPGRAGE_TAG = "gsdk_upgrade";

    @Override
    public void startForceUpgrade(Activity activity, UpgradeInfo.Data data, UpgradeDialog dialog) {
        // Any failure, such as no installed app being able to view the URL, is logged and
        // otherwise ignored, and the dialog stays as it was.
        try {
            Uri contentUrl = Uri.parse(data.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, contentUrl);
            activity.startActivity(intent);
        } catch (Exception e) {
            Timber.tag(UPGRAGE_TAG)
                    .e(e);
        }
    }
}
