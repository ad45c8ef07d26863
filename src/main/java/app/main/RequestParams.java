/*
 * Builds the common query parameters attached to outgoing request URLs. Static state set through
 * init and two setters (carrier region, location provider and user info provider) feeds the JSON
 * values built by getIntlInfo and getCustomParams. appendCommonParams first lets AppLogContext add
 * its own parameters, then adds token, device, locale and time zone fields and encodes them onto
 * the URL. The client UUID lives in the tt_game SharedPreferences, read through SdkCoreData's app
 * context, which must be set before use.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.TeaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.optional.rn.QueryStringEncoder;
import timber.log.Timber;

public class RequestParams {

    private static final String TAG = "TTNetUtil";
    /**
     * Stays empty until init runs; sent as carrier_region inside intl_info.
     */
    private static String carrierRegion = "";
    /**
     * Optional; when unset, gps_country and gps_city are sent as empty strings.
     */
    private static LocationProvider locationProvider;
    /**
     * Optional; when unset, userid_b in the custom JSON is empty.
     */
    private static UserInfo2 userInfoProvider;

    public static void init(String carrierRegion) {
        RequestParams.carrierRegion = carrierRegion;
    }

    public static void setLocationProvider(LocationProvider locationProvider) {
        RequestParams.locationProvider = locationProvider;
    }

    public static void setUserInfoProvider(UserInfo2 userInfoProvider) {
        RequestParams.userInfoProvider = userInfoProvider;
    }


    /**
     * A map passed in is filled in place and keeps any entries the caller added; null gets a
     * LinkedHashMap, so parameters are encoded in insertion order. Later puts replace caller
     * values with the same key.
     */
    public static String appendCommonParams(String url, boolean isDyUrl, Map<String, String> commonParams) {
        String finalUrl = AppLogContext.getInstance().addCommonParams(url, isDyUrl);
        if (commonParams == null) {
            commonParams = new LinkedHashMap<>();
        }
        // The access_token check looks at the original url, not the one returned by AppLogContext.
        if (!TextUtils.isEmpty(url) && (url.contains("gsdk") || url.contains("gumiho") || url.contains("grelationship"))) {
            commonParams.put("access_token", GameSdkConfig.getAccessToken());
        }
        String localAdid = CustomerHeaderUtil.getAdjustAdid();

        // Prefers the adid from CustomerHeaderUtil and falls back to GameSdkConfig when it is null
        // or empty.
        commonParams.put("adid", StringUtils.isNullOrEmpty(localAdid) ? GameSdkConfig.getAdid() : localAdid);
        commonParams.put("intl_info", getIntlInfo());
        commonParams.put("shark_extra", getSharkExtra());
        // Built from the default Locale set by LanguageManager, e.g. en_US; a Locale without a
        // country yields "en_".
        commonParams.put("sdk_language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        if (SdkCoreData.getInstance().getConfig() != null) {
            commonParams.put("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
        }
        if (SdkCoreData.getInstance().getAppContext() != null) {
            commonParams.put("app_package", SdkCoreData.getInstance().getAppContext().getPackageName());
        }
        commonParams.put("login_way", GameSdkConfig.getLoginWay());

        commonParams.put("device_model", Build.MODEL);
        commonParams.put("custom", RequestParams.getCustomParams());

        // client_uuid
        if (RequestParams.getClientUuid() != null) {
            commonParams.put("client_uuid", RequestParams.getClientUuid());
        }

        // 时区
        commonParams.put("tz_name", TimeZone.getDefault().getID());
        // Raw offset ignores daylight saving; e.g. UTC+8 is 28800000 ms, sent as "28800".
        commonParams.put("tz_offset", String.valueOf(TimeZone.getDefault().getRawOffset() / 1000));

        StringBuilder sb = new StringBuilder(finalUrl);
        int temp = sb.toString().indexOf('?'); // if has a ? in the url
        if (temp < 0) {
            sb.append("?");
        } else {
            sb.append("&");
        }

        List<Pair<String, String>> requestParams = new ArrayList<>();
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            // String.valueOf turns a null value into the text "null", so missing values are still
            // sent.
            requestParams.add(new Pair(entry.getKey(), String.valueOf(entry.getValue())));
        }
        sb.append(QueryStringEncoder.buildQuery(requestParams, "UTF-8"));
        return sb.toString();
    }

    /**
     * Starts from the entries of the last location bundle, then adds device and account fields,
     * overwriting any bundle key of the same name. A value JSONObject rejects is logged and
     * skipped.
     */
    public static String getCustomParams(){
        JSONObject jsonObject = new JSONObject();
        Bundle bundle = CustomerHeaderUtil.getLastLocationBundle();
        for (String key : bundle.keySet()) {
            try {
                jsonObject.put(key, bundle.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppInfoProviderImpl appInfoProvider = new AppInfoProviderImpl(SdkCoreData.appContext, SdkCoreData.getInstance().getConfig());
        Map<String, String> mOutSendParamMap = new HashMap<>();
        // TeaAgent.getSSIDs fills the map; a missing or empty openudid is sent as "".
        TeaAgent.getSSIDs(mOutSendParamMap);
        String openUdid = mOutSendParamMap.get("openudid");

        try {

            jsonObject.put("open_udid",TextUtils.isEmpty(openUdid)? "" : openUdid);
            jsonObject.put("uuid", appInfoProvider.getDeviceId());
            jsonObject.put("version_code", String.valueOf(appInfoProvider.getVersionCode()));
            jsonObject.put("device_platform", "android");
            jsonObject.put("real_package_name", SdkCoreData.appContext.getPackageName());
            if (SdkCoreData.getInstance().getConfig() != null) {
                jsonObject.put("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
            } else {
                jsonObject.put("channel_op", "");
            }

            jsonObject.put("userid_b", userInfoProvider != null ? userInfoProvider.getUserId() : "");
            jsonObject.put("login_way", GameSdkConfig.getLoginWay());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonObject.toString();
    }
    /**
     * Mixes system locale fields, read from Resources.getSystem, with app fields from
     * Locale.getDefault: with the app set to zh-Hant on an en_US device, sys_language is "en" but
     * app_language is "zh_TW". Returns "" if JSON building fails.
     */
    private static String getIntlInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("carrier_region", carrierRegion);
            jsonObject.put("sys_language", getSystemLanguage());
            jsonObject.put("sys_region", getSystemRegion());
            jsonObject.put("timezone_name", TimeZone.getDefault().getID());
            jsonObject.put("app_region", Locale.getDefault().getCountry());
            jsonObject.put("app_language", Locale.getDefault().toString());
            String gpsCountry = "";
            String gpsCity = "";
            if (locationProvider != null) {
                gpsCountry = locationProvider.getCountry();
                gpsCity = locationProvider.getCity();
            }
            jsonObject.put("gps_country", gpsCountry);
            jsonObject.put("gps_city", gpsCity);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A one-field JSON with a fixed SDK version code; "" on JSONException.
     */
    private static String getSharkExtra() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gsdk_version_code", "2.8.5");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    private static String getSystemLanguage() {
        // Uses only the first system locale on API 24 and up.
        Configuration configuration = android.content.res.Resources.getSystem().getConfiguration();
        String systemLanguage;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLanguage = configuration.getLocales().get(0).getLanguage();
        } else {
            systemLanguage = configuration.locale.getLanguage();
        }
        return systemLanguage;
    }

    @SuppressWarnings("deprecation")
    private static String getSystemRegion() {
        // Same source as getSystemLanguage, returning the country, which may be empty.
        Configuration configuration = android.content.res.Resources.getSystem().getConfiguration();
        String systemRegion;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemRegion = configuration.getLocales().get(0).getCountry();
        } else {
            systemRegion = configuration.locale.getCountry();
        }
        return systemRegion;
    }

    /**
     * Returns null when nothing is stored, in which case appendCommonParams omits client_uuid.
     * Reads the tt_game file also written by setClientUuid.
     */
    @Nullable
    public static String getClientUuid() {
        SharedPreferences settings = SdkCoreData.getInstance().getAppContext().getSharedPreferences("tt_game", Context.MODE_PRIVATE);
        if (settings.getString("client_uuid", null) == null) {
            Timber.tag(TAG).d("getClientUUID -> get UUID: null");
            return null;
        } else {
            String uuid = settings.getString("client_uuid", null);
            Timber.tag(TAG).d("getClientUUID -> get UUID: " + uuid);
            return uuid;
        }
    }

    public static void setClientUuid(String uuid) {
        SharedPreferences settings = SdkCoreData.getInstance().getAppContext().getSharedPreferences("tt_game", Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but the in-memory value is visible to getClientUuid
        // immediately.
        settings.edit().putString("client_uuid", uuid).apply();
        Timber.tag(TAG).d("setClientUUID -> set UUID: " + uuid);
    }

    /**
     * Only creates the value; it is sent as client_uuid only after being passed to setClientUuid.
     */
    public static String createNewUuid() {
        String uuid = UUID.randomUUID().toString();
        Timber.tag(TAG).d("createNewUUID -> create UUID: " + uuid);
        return uuid;
    }
}
