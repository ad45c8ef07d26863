/*
 * Connects the Adjust attribution SDK and Firebase to the game SDK. init configures and starts
 * Adjust, registers lifecycle callbacks, gives Adjust the Firebase instance token as its push
 * token, and marks the service as initialised. A delayed attribution report is posted at most
 * once, when init is done and an attribution with an adid exists; init, attribution changes and
 * getAdid can each trigger it. Pay events go to Firebase Analytics with the amount scaled by a
 * coefficient read from settings, or fetched from the server when it is missing.
 */
package com.bytedance.ttgame.module.adjust;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.module.adjust.api.IAdjustService;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.InitHook;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import app.main.SettingsManager;
import app.optional.adjust.AdjustActivityCallbacks;
import app.optional.adjust.AdjustAttributionLogger;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import timber.log.Timber;

public class AdjustService implements IAdjustService, InitHook {

    /**
     * Set at the end of init. Until then getAdid returns "" and sendAdjustEvent does nothing.
     */
    private boolean isInit;

    /**
     * Set when the attribution report is scheduled, so it is posted at most once per instance.
     */
    private boolean hasAdjustInfoSend = false;

    private static final String TAG = "AdjustService";

    //游戏后台下发的系数名称
    private static final String SETTINGS_ID = "firebase_coefficient";

    //汇率系数
    private double coefficient = 0;

    @Override
    public void onInit(Context context, @Nullable SdkConfig config) {
        init(context, config);
    }

    @Override
    public void init(@NotNull Context context, @NotNull SdkConfig config) {
        // Debug builds report to Adjust's sandbox environment; all other builds report to
        // production.
        String environment = SdkCoreData.getInstance().isDebug() ?
                AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig adjustConfig = new AdjustConfig(context, config.adjustToken, environment);
        adjustConfig.setLogLevel(LogLevel.VERBOSE);
        adjustConfig.setSendInBackground(true);
        // Stores the new adid globally and retries the one-time report, which may only now have an
        // adid to go on.
        adjustConfig.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                GameSdkConfig.setAdid(attribution.adid);
            	sendAdjustEvent();
            }
        });
        // Returning false tells Adjust not to open deferred deep links itself.
        adjustConfig.setOnDeeplinkResponseListener(uri -> false);
        adjustConfig.setAppSecret(config.secretId, config.info1, config.info2, config.info3, config.info4);
        // Where the setting gsdk.server.url points the SDK at a stand-in, Adjust's own hosts are
        // not asked: it starts offline and keeps its packages.
        adjustConfig.startOffline = System.getProperty("gsdk.server.url") != null;
        Adjust.onCreate(adjustConfig);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new AdjustActivityCallbacks());
        getFirebaseToken(context);
        isInit = true;
        // Runs after isInit is set, because sendAdjustEvent does nothing before that.
        sendAdjustEvent();
    }

    @Override
    public void setPushToken(@NotNull String pushToken, @NotNull Context context) {
        Adjust.setPushToken(pushToken, context);
    }

    @Override
    public void appWillOpenUrl(@NotNull Uri uri, @NotNull Context context) {
        Adjust.appWillOpenUrl(uri, context);
    }

    private void getFirebaseToken(Context context) {
        // Firebase's own start-up provider may not have run (a host that creates no providers
        // before the app): the app is then configured from the Google services config values.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A failed or empty token lookup is ignored, so no push token is set.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        if (task.getResult() != null) {
                            Adjust.setPushToken(task.getResult().getToken(), context);
                        }
                    }
                });
    }

    @Override
    public void onEventWithAdjust(@Nullable String eventName, @Nullable String eventToken, @Nullable JSONObject json) {
        try {
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            if (json != null) {
                Iterator<String> i = json.keys();
                while (i.hasNext()) {
                    String next = String.valueOf(i.next());
                    // The cast needs every JSON value to be a String. Any other type throws, and
                    // the catch then drops the whole event untracked.
                    adjustEvent.addPartnerParameter(next, (String) json.get(next));
                }
            }
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @NotNull
    public String getAdid() {
        if(!isInit) {
            return "";
        }
        // Reading the adid also retries the one-time attribution report.
        sendAdjustEvent();
        return Adjust.getAdid();
    }

    private void sendAdjustEvent() {
        // All four conditions must hold. For example, before attribution arrives the adid is
        // empty, and the report waits for a later trigger.
        if (isInit && Adjust.getAttribution() != null && !TextUtils.isEmpty(Adjust.getAttribution().adid) && !hasAdjustInfoSend) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Delayed 2000 ms on the main looper. The flag is set at once, so triggers during the
            // delay schedule nothing more.
            handler.postDelayed(AdjustAttributionLogger.INSTANCE::reportAttribution, 2000);
            hasAdjustInfoSend = true;
        }
    }

    @Override
    public void sendAnalyticsEvent(@NotNull Context context, @NotNull String name, @NotNull Bundle bundle) {
        // Empty bundles are not logged. Bundles from constructEventParams always hold three
        // entries.
        if (bundle.isEmpty()) {
            return;
        }
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }

    @Override
    public void sendPayAnalyticsEvent(@NotNull Context context, @NotNull String analyticsEventName, float money, @NotNull String currencyUnit) {
        //从缓存取
        SettingsManager.INSTANCE.initSettings2(context, false);
        // A missing or zero "firebase_coefficient" yields 0 and falls through to a server fetch.
        coefficient = SettingsManager.INSTANCE.getSettingsJson().optDouble(SETTINGS_ID, 0);
        if (coefficient != 0) {
            sendAnalyticsEvent(context, analyticsEventName, constructEventParams(money, (float) coefficient, currencyUnit));
            return;
        }

        //如果缓存没有值，从服务端取
        SettingsManager.INSTANCE.fetchSettings(settingsData -> {
            if (settingsData == null) {
                Timber.tag(TAG).d("settingsData == null");
                return null;
            }
            coefficient = settingsData.getAppSettings().optDouble(SETTINGS_ID, 0);
            if (coefficient != 0) {
                sendAnalyticsEvent(context, analyticsEventName, constructEventParams(money, (float) coefficient, currencyUnit));
            }
            return null;
        });
    }

    private Bundle constructEventParams(float money, float convertNumber, String currencyUnit) {
        Bundle bundle = new Bundle();
        // The value is money times the coefficient; for example, 10.0 at coefficient 0.5 gives
        // 5.0. The currency unit is passed through unchanged.
        bundle.putFloat(FirebaseAnalytics.Param.VALUE, money * convertNumber);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyUnit);
        // A custom millisecond wall-clock timestamp, sent alongside the standard value and
        // currency parameters.
        bundle.putLong("event_timestamp", System.currentTimeMillis());
        return bundle;
    }
}
