// Stand-in for the ad network's full-screen ad (an ad service, not rebuilt): a plain page in one
// colour per format with the ad's name and a Close button. A tap on the page is a click; a
// rewarded ad is watched to the end after AdNetwork.REWARDED_DURATION_MS; closing hides the ad.
package com.gsdk.standin.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdNetwork.Ad ad;
    private AdNetwork.ShowCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = AdNetwork.showingAd;
        callback = AdNetwork.showing;
        boolean rewarded = AdNetwork.FORMAT_REWARDED.equals(ad.format);

        FrameLayout page = new FrameLayout(this);
        page.setBackgroundColor(rewarded ? Color.rgb(20, 110, 60) : Color.rgb(30, 60, 140));
        page.setOnClickListener(v -> callback.onClicked());
        TextView name = new TextView(this);
        name.setText("Ad " + ad.adId + (rewarded ? "\nReward: " + ad.rewardAmount + " " + ad.rewardLabel : ""));
        name.setTextColor(Color.WHITE);
        name.setTextSize(24);
        name.setGravity(Gravity.CENTER);
        page.addView(name, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(this);
        close.setText("Close");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.rgb(230, 230, 230));
        close.setOnClickListener(v -> finish());
        page.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(page);

        callback.onDisplayed();
        if (rewarded) {
            callback.onRewardStarted();
            handler.postDelayed(() -> callback.onRewardCompleted(ad.rewardLabel, ad.rewardAmount),
                    AdNetwork.REWARDED_DURATION_MS);
        }
    }

    /** Closed by its button or by Back: the ad is hidden (a rewarded ad closed early gives no reward). */
    @Override
    public void finish() {
        if (!isFinishing()) {
            handler.removeCallbacksAndMessages(null);
            callback.onHidden();
        }
        super.finish();
    }
}
