/*
 * A single process-wide instance is replaced on each initialize. It owns a main-thread Handler
 * that re-posts itself every updateInterval ms, and an OkHttp client that sends the beats
 * asynchronously. The only state it shares with the rest of the SDK is the access token in
 * GameSdkConfig, which is read at each beat and overwritten from a qualifying answer.
 */
package app.toutiao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Keeps the logged-in session's token alive: every update interval it sends the token's beat to each
 * token host (to the game server setting's host where gsdk.server.url is set) with the session's
 * access token; a refreshed token in the answer's x-tt-token header replaces the stored one.
 */
public class TokenRefreshManager {
    private static final String TAG = "TokenRefreshManager";
    private static TokenRefreshManager instance;
    private final TokenRefreshConfig config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    private TokenRefreshManager(TokenRefreshConfig config) {
        this.config = config;
    }

    public static synchronized void initialize(Context context, TokenRefreshConfig config) {
        if (instance != null) {
            // Drops the old instance's pending beat before the instance is replaced; without this,
            // both timers would keep firing.
            instance.handler.removeCallbacksAndMessages(null);
        }
        instance = new TokenRefreshManager(config);
        instance.schedule();
    }

    private void schedule() {
        // An interval of 0 or less, the config's default, means no beat is ever scheduled.
        if (config.updateInterval > 0) {
            handler.postDelayed(() -> {
                refresh();
                // Rescheduled as soon as refresh has queued its requests, not when they finish, so
                // the cadence does not depend on how long answers take.
                schedule();
            }, config.updateInterval);
        }
    }

    void refresh() {
        String token = GameSdkConfig.getAccessToken();
        // No token means no beat, but the timer keeps running, so a token stored later is used at
        // the next tick.
        if (token == null || token.isEmpty()) {
            return;
        }
        String setting = System.getProperty("gsdk.server.url");
        for (String host : config.hostList) {
            String base = setting != null && !setting.isEmpty() ? setting : "https://" + host;
            // Trailing slashes are stripped before the path is appended, e.g. a base ending in
            // "//" loses both, so the URL never has a double slash.
            Request request = new Request.Builder().url(base.replaceAll("/+$", "") + "/passport/token/beat/v2/")
                    .header("x-tt-token", token).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Timber.tag(TAG).w("token beat to %s failed: %s", host, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String refreshed = response.header("x-tt-token");
                    // Only a non-empty x-tt-token on a 2xx answer replaces the token; otherwise
                    // the stored one stays.
                    if (response.isSuccessful() && refreshed != null && !refreshed.isEmpty()) {
                        GameSdkConfig.setAccessToken(refreshed);
                    }
                    // Closed on every answer so OkHttp can release or reuse the connection.
                    response.close();
                }
            });
        }
    }
}
