/*
 * Bridges a share request into an Android activity, so the share has a screen to launch the
 * channels from and to receive their answers. onCreate unpacks the intent's extras straight into
 * ShareModule.doShare and passes this activity along. The two callbacks forward whatever the
 * channel screens and permission dialogs return to the IShareService component.
 */
package com.bytedance.ttgame.unity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.unity.optional.ShareModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;

/**
 * The translucent activity a share runs in: it hands the extras of requestShareContent to
 * ShareModule.doShare, which finishes it once the share has its result, and passes the results
 * and permission answers of the channels' screens to the share service.
 */
public class ShareTransferActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra arrives as its default: false for userPanel, 0 for contentType and
        // shareSource, and null for every string.
        ShareModule.doShare(this,
                intent.getBooleanExtra("userPanel", false),
                intent.getStringExtra("panelId"),
                intent.getStringExtra("title"),
                intent.getStringExtra("desc"),
                intent.getStringExtra("imagePath"),
                intent.getStringExtra("thumbImagePath"),
                intent.getStringExtra("imageUrl"),
                intent.getStringExtra("webPageUrl"),
                intent.getStringExtra("videoUrl"),
                intent.getStringExtra("videoPath"),
                intent.getIntExtra("contentType", 0),
                intent.getIntExtra("shareSource", 0),
                intent.getStringExtra("aweUniqueId"),
                intent.getStringExtra("aweHashtag"),
                intent.getStringExtra("aweExtraJson"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started from this activity come back only here, so this forward is
        // how the share service hears how the share ended.
        ComponentsHelper.getComponent(IShareService.class).handleShareResultOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The service gets this activity, so it can act on the same screen that asked for the
        // permission.
        ComponentsHelper.getComponent(IShareService.class).onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
