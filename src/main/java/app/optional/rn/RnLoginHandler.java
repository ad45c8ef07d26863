/*
 * Finds an invitation code in the player's user id using a pattern supplied by the server.
 * fetchRegexp requests the pattern, saves it through PlayerSession and immediately runs detection.
 * registerForegroundTracker adds a lifecycle listener that reruns detection each time the app
 * returns to the foreground. Detection reads the pattern back with PlayerSession.loadRegexp, so it
 * relies on a pattern saved earlier or held by BrnHost.
 */
package app.optional.rn;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.rn.api.IRnApi;
import com.bytedance.ttgame.rn.model.RegxResponse;

import app.main.ApiCallback;
import app.main.ApiResponse2;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RnLoginHandler {

    private static final String TAG = "gsdk_InvitationCodeHandler";

    public static void registerForegroundTracker() {
        // Without an activity context, no tracker is registered.
        if (BrnHost.getInstance().getActivityContext() == null) {
            return;
        }
        Application application = BrnHost.getInstance().getApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new ForegroundTracker());
        }
    }

    public static void fetchRegexp() {
        Map<String, String> map = new HashMap<>();
        try {
            // The token is derived from the current time; if getConfig throws, the request is
            // still sent, only without aes_token.
            map.put("aes_token", BrnHost.getInstance().getConfig(String.valueOf(System.currentTimeMillis())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BrnHost.getInstance().getService(IRnApi.class).getRegexp(map).enqueue(new ApiCallback<RegxResponse>() {

            @Override
            public void onResponse(Call<RegxResponse> call, ApiResponse2<RegxResponse> response) {
                // A missing response, body or data ends the callback quietly, with no pattern
                // saved and no detection run.
                if (response != null && response.body() != null && response.body().data != null) {
                    BrnLogger.logError("getRegexp", response.body().data.regexp);
                    PlayerSession.saveRegexp(response.body().data.regexp);
                    detectInvitationCode();
                }
            }

            @Override
            public void onFailure(Call<RegxResponse> call, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private static void detectInvitationCode() {
        String text = BrnHost.getInstance().getUserId();
        if (TextUtils.isEmpty(text)) return;

        String regex = PlayerSession.loadRegexp();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        try {
            // find takes the first match anywhere in the id; for example, the pattern [0-9]{6} on
            // "u_482913x" gives "482913".
            if (matcher.find()) {
                String code = matcher.group();
                PlayerSession.setRegexp(code);
                BrnLogger.logError("gsdk_invitation", "code:" + code);
            }
        } catch (Exception ignored) {
        }
    }


    static class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Number of activities started and not yet stopped; the step from 0 to 1 marks entry into
         * the foreground.
         */
        private int foregroundCount;

        private ForegroundTracker() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (foregroundCount == 0) {
                BrnLogger.logError(TAG, "app is in foreground.");
                if (activity==null || activity.getWindow() == null) return;

                // Posted to the decor view, so detection runs later on that view's UI thread
                // rather than inside the lifecycle callback.
                activity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        detectInvitationCode();
                    }
                });
            }
            // Incremented after the check, so only the first activity to start triggers detection.
            foregroundCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            foregroundCount--;
            // For example, A starts (1), B starts (2), A stops (1), B stops (0): background is
            // logged, and the next start runs detection again.
            if (foregroundCount == 0) {
                BrnLogger.logError(TAG, "app is in background.");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
