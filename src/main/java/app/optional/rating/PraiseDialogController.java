/*
 * Asks the server, through the app's PraiseDialogNetworkConfig, whether the praise dialog may
 * show, then shows PraiseDialog or passes a callback to the app's ready callback. Each request
 * runs on a new thread. The state answer is posted back to the main thread, while the result posts
 * report to no one. All config comes from RatingManager, so RatingManager.init must run first.
 * DialogCallback turns the dialog's answers into app events, a posted result, and the market page
 * or the feedback page.
 */
package app.optional.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.praisedialoglib.callback.IPraiseDialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/** Asks the server whether the praise dialog may show, and shows it: the default dialog or the app's own. */
public class PraiseDialogController {
    /** The state with which the server lets the dialog show. */
    public static final int STATE_SHOW = 100;
    static final String STATE_PATH = "gsdk/rating/dialog_state";
    static final String RESULT_PATH = "gsdk/rating/dialog_result";
    private static final int TIMEOUT = 10000;
    private static final String TAG = "gsdk_rating";
    private static final PraiseDialogController INSTANCE = new PraiseDialogController();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PraiseDialogController getInstance() {
        return INSTANCE;
    }

    /** Asks the dialog's state for this app and device; the answer comes on the main thread. */
    public void requestDialogState(int scene, int type, DialogResultCallback callback) {
        PraiseDialogConfig config = RatingManager.getInstance().getConfig();
        PraiseDialogAppConfig app = config.getAppConfig();
        // For scene 2 and type 1 the URL is
        // gsdk/rating/dialog_state?app_id=…&device_id=…&package_name=…&scene=2&type=1, with each
        // value percent-encoded by the Uri builder.
        String url = Uri.parse(STATE_PATH).buildUpon()
                .appendQueryParameter("app_id", app.getAppId())
                .appendQueryParameter("device_id", app.getDeviceId())
                .appendQueryParameter("package_name", app.getPackageName())
                .appendQueryParameter("scene", String.valueOf(scene))
                .appendQueryParameter("type", String.valueOf(type)).build().toString();
        new Thread(() -> {
            int state;
            String msg;
            try {
                JSONObject answer = new JSONObject(config.getNetworkConfig().executeGet(TIMEOUT, url));
                // A missing data object or a missing state key gives 0, which is not STATE_SHOW.
                state = answer.optJSONObject("data") == null ? 0 : answer.optJSONObject("data").optInt("state");
                msg = answer.optString("message");
            } catch (Exception e) {
                Timber.tag(TAG).w(e, "requestDialogState");
                // Any failure, such as a network error or a reply that is not JSON, takes its
                // state from the app's checkResponseException. The message becomes "null" when the
                // exception has none.
                state = config.getNetworkConfig().checkResponseException(e);
                msg = String.valueOf(e.getMessage());
            }
            // The values are copied into effectively final locals because the lambda cannot
            // capture state and msg, which are assigned in both branches.
            int result = state;
            String message = msg;
            mainHandler.post(() -> callback.onDialogResult(result, message));
        }, "praise-dialog-state").start();
    }

    /** Shows the default dialog, or hands the app's own dialog its callback. */
    public void showPraiseDialog(Context context, String from) {
        PraiseDialogConfig config = RatingManager.getInstance().getConfig();
        IPraiseDialogCallback callback = new DialogCallback(context, config.getAppConfig(), from);
        // The default dialog comes first. Otherwise the app's ready callback receives the
        // callback, and when neither applies nothing shows.
        if (config.getAppConfig().needShowDefaultDialog()) {
            new PraiseDialog(context, config.getUiConfig(), callback).show();
        } else if (PraiseDialogCfgManager.getInstance().getPraiseDialogReadyCallback() != null) {
            PraiseDialogCfgManager.getInstance().getPraiseDialogReadyCallback().onPraiseDialogReady(callback);
        }
    }

    /** Tells the server the user's answer, so that it lets the dialog show no more. */
    private static void postResult(PraiseDialogConfig config, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", config.getAppConfig().getAppId());
        params.put("device_id", config.getAppConfig().getDeviceId());
        params.put("action", action);
        // A failure is only logged; nobody is told and nothing retries.
        new Thread(() -> {
            try {
                config.getNetworkConfig().executePost(TIMEOUT, RESULT_PATH, params);
            } catch (Exception e) {
                Timber.tag(TAG).w(e, "postResult");
            }
        }, "praise-dialog-result").start();
    }

    /** The dialog's answers: events to the app, praise to the market's page, feedback to the app. */
    private static class DialogCallback implements IPraiseDialogCallback {
        private final Context context;
        private final PraiseDialogAppConfig app;
        /**
         * Holds only "from", and the same object goes with all four events of one dialog.
         */
        private final JSONObject params = new JSONObject();

        DialogCallback(Context context, PraiseDialogAppConfig app, String from) {
            this.context = context;
            this.app = app;
            try {
                params.put("from", from);
            } catch (JSONException ignored) {
                // a String value always goes in
            }
        }

        @Override
        public void onDialogShow() {
            app.onEvent("evaluate_pop_show", params);
        }

        @Override
        public void onDialogDismiss() {
            app.onEvent("evaluate_pop_close", params);
        }

        @Override
        public void onPraiseBtnClick() {
            app.onEvent("evaluate_pop_good", params);
            postResult(RatingManager.getInstance().getConfig(), "good");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
            String market = RatingManager.getInstance().getMarketPackage();
            if (!TextUtils.isEmpty(market)) {
                intent.setPackage(market);
            }
            // Needed because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // handleNoAppMarket runs as a log argument, so it is called even when no log tree
                // is planted; its result is only logged.
                Timber.tag(TAG).w("no app market; handled by the app: %s", app.handleNoAppMarket());
            }
        }

        @Override
        public void onFeedbackBtnClick() {
            app.onEvent("evaluate_pop_bad", params);
            postResult(RatingManager.getInstance().getConfig(), "bad");
            // RatingManager's feedback URL is empty until setMarketConfig runs.
            app.goToFeedback(context, RatingManager.getInstance().getFeedbackUrl());
        }
    }
}
