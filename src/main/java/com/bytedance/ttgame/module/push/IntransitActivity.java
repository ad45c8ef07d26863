package com.bytedance.ttgame.module.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import optional.push.PushNotifier;

/**
 * The page that a push's notification opens (PushNotifier.createLaunchIntent): it reports the
 * click, opens the push's URL in the app (push_url), or else brings the game to the front, and ends.
 */
public class IntransitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent push = getIntent();
        // A push without msg_id still reports its click, with id 0.
        long id = push.getLongExtra("msg_id", 0);
        PushNotifier.INSTANCE.trackEvent(this, "news_notify_click", id, -1);
        String url = push.getStringExtra("push_url");
        // The URL's intent is limited to this app's package. With no URL, the app's launcher
        // intent is used.
        Intent open = TextUtils.isEmpty(url)
                ? getPackageManager().getLaunchIntentForPackage(getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(getPackageName());
        // getLaunchIntentForPackage returns null when the app has no launcher activity; then
        // nothing opens.
        if (open != null) {
            // NEW_TASK lets the target start from this page, which finishes right after.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(open);
            } catch (Exception e) {
                // When no activity of the app takes the URL, the game is brought to the front
                // instead.
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            }
        }
        // The page always ends, whether or not anything opened.
        finish();
    }
}
