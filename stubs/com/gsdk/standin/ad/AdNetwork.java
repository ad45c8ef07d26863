// Stand-in for the ad network's SDK (an ad service, not rebuilt). It fills each load from the game
// server stand-in's ad answer (GET gsdk/ad/load at the gsdk.server.url setting), shows an ad as a
// plain full-screen placeholder (AdActivity) and reports shown, clicked, closed and the reward as a
// network would. The consent flags and data processing options go with each load.
package com.gsdk.standin.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdNetwork {
    public static final String FORMAT_INTERSTITIAL = "interstitial";
    public static final String FORMAT_REWARDED = "rewarded";
    public static final int ERROR_NO_FILL = 204;
    public static final int ERROR_NOT_READY = -24;
    public static final int ERROR_NETWORK = -1000;
    /** How long a rewarded ad plays before it has been watched to the end. */
    public static final long REWARDED_DURATION_MS = 2000;

    /** Regions where the consent dialog applies (EEA and the UK). */
    private static final List<String> CONSENT_REGIONS = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES",
            "SE", "IS", "LI", "NO", "GB");

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    private static boolean hasUserConsent;
    private static boolean ageRestricted;
    private static boolean doNotSell;
    private static String dataProcessingOptions = "";

    static Ad showingAd;
    static ShowCallback showing;

    private AdNetwork() {
    }

    public interface InitCallback {
        /** 0 unknown, 1 the consent dialog applies to the user's region, 2 it does not. */
        void onInitialized(int consentDialogState);
    }

    public interface LoadCallback {
        void onLoaded(Ad ad);

        void onFailed(int errorCode);
    }

    public interface ShowCallback {
        void onDisplayed();

        void onClicked();

        void onRewardStarted();

        void onRewardCompleted(String label, int amount);

        void onHidden();
    }

    /** A filled ad; it can be shown once. */
    public static final class Ad {
        public final String unitId;
        public final String adId;
        public final String format;
        public final boolean personalized;
        public final boolean limitedDataUse;
        public final String rewardLabel;
        public final int rewardAmount;
        boolean shown;

        Ad(JSONObject data) {
            unitId = data.optString("unit_id");
            adId = data.optString("ad_id");
            format = data.optString("format");
            personalized = data.optBoolean("personalized");
            limitedDataUse = data.optBoolean("limited_data_use");
            rewardLabel = data.optString("reward_label");
            rewardAmount = data.optInt("reward_amount");
        }

        public boolean isShown() {
            return shown;
        }
    }

    public static void initialize(Context context, InitCallback callback) {
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        int state = country.isEmpty() ? 0 : CONSENT_REGIONS.contains(country) ? 1 : 2;
        MAIN.post(() -> callback.onInitialized(state));
    }

    public static void setHasUserConsent(boolean consent) {
        hasUserConsent = consent;
    }

    public static void setIsAgeRestrictedUser(boolean restricted) {
        ageRestricted = restricted;
    }

    public static void setDoNotSell(boolean value) {
        doNotSell = value;
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = String.join(",", options) + ";" + country + ";" + state;
    }

    /** Asks the ad server for an ad of the unit; the callback runs on the main thread. */
    public static void load(String unitId, String format, LoadCallback callback) {
        IO.execute(() -> {
            Ad ad = null;
            int error = ERROR_NETWORK;
            try {
                String query = "unit_id=" + URLEncoder.encode(unitId, "UTF-8") + "&format=" + format
                        + "&consent=" + (hasUserConsent ? 1 : 0) + "&age_restricted=" + (ageRestricted ? 1 : 0)
                        + "&do_not_sell=" + (doNotSell ? 1 : 0)
                        + "&data_processing_options=" + URLEncoder.encode(dataProcessingOptions, "UTF-8");
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        System.getProperty("gsdk.server.url") + "/gsdk/ad/load?" + query).openConnection();
                if (connection.getResponseCode() == 200) {
                    JSONObject data = new JSONObject(read(connection.getInputStream())).optJSONObject("data");
                    if (data != null && data.optBoolean("fill")) {
                        ad = new Ad(data);
                    } else {
                        error = ERROR_NO_FILL;
                    }
                }
            } catch (Exception e) {
                error = ERROR_NETWORK;
            }
            Ad loaded = ad;
            int code = error;
            MAIN.post(() -> {
                if (loaded != null) {
                    callback.onLoaded(loaded);
                } else {
                    callback.onFailed(code);
                }
            });
        });
    }

    /** Covers the activity with the ad's full-screen page. */
    public static void show(Activity activity, Ad ad, String placement, ShowCallback callback) {
        ad.shown = true;
        showingAd = ad;
        showing = callback;
        activity.startActivity(new Intent(activity, AdActivity.class).putExtra("placement", placement));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
