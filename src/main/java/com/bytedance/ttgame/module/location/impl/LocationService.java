/*
 * Exposes location features to the game: getting the current position through BDLocationClient,
 * IP-based and stored location lookups, and reporting, querying and deleting POI records on the
 * SDK server through Retrofit. initLocationSDK sets static BDLocationConfig options and starts a
 * remote settings fetch that can change them later. The POI report and the nearby query run the
 * same checks in order: parameters, then location permission (with a retry after a grant), then
 * the GPS provider, then the login id. They then take one fix through getLocationPoint and post a
 * request built from it; delete skips the location steps. Results and errors reach the caller's
 * LbsCallback as onSuccess or onFailed, carrying an ErrorCode ordinal.
 */
package com.bytedance.ttgame.module.location.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDLocationException;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.ErrorCode;
import com.bytedance.ttgame.module.location.api.model.lbs.ErrorRep;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.module.location.api.model.lbs.Response;
import com.bytedance.ttgame.module.location.impl.permission.LocationPermissionUtil;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import app.main.ApiCallback;
import app.main.ApiResponse2;
import app.main.LocationCommon;
import app.main.SettingsManager;
import app.optional.location.LocationCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds no per-call state apart from the Retrofit instance, so concurrent calls each build their
 * own location client and request.
 */
public class LocationService implements ILocationService {
    public static final String KEY = "locationsdk";
    public static final String SETTINGS_ID = "locationsdk";
    /**
     * Passed to setLocationTimeOut for every fix request in both getLocationPoint overloads.
     */
    private static final int LOCATION_TIMEOUT = 30000;
    public static String TAG = "LocationService";
    /**
     * Keys inside the settings section named by SETTINGS_ID; requestLocationSetting maps each key
     * that is present onto one BDLocationConfig option.
     */
    public static final String REPORT_AT_START = "report_at_start";
    public static final String REPORT_POI_MAX = "report_poi_max";
    public static final String REPORT_INTERVAL_SECONDS = "report_interval_seconds";
    public static final String REPORT_DEVICE_INFO = "report_device_info";
    public static final String REPORT_BSS_MAX = "report_bss_max";
    public static final String REPORT_WIFI_MAX = "report_wifi_max";
    public static final String REPORT_GPS = "report_gps";
    public static final String REPORT_DEVICE_INFO_AT_START = "report_device_info_at_start";
    /**
     * Created once per service in the constructor against the SDK server URL, and shared by the
     * three POI requests.
     */
    IRetrofit retrofit;

    public LocationService() {
        this.retrofit = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    @Override
    public void initLocationSDK(Application application) {
        // These defaults are set before the settings fetch starts; a report_gps value of 1 in the
        // settings can later switch GPS upload back on.
        BDLocationConfig.setChineseChannel(false);
        BDLocationConfig.setIsUploadGPS(false);
        BDLocationConfig.setBaseUrl(ChannelConstants.GSDK_SERVER_URL);
        requestLocationSetting();

        // Called after the static options are set; values from the settings fetch arrive later
        // through the same static setters.
        BDLocationConfig.init(application);
    }

    private String[] getLocationPermissions() {
        String[] permissions;
        // Android 9 (API 28) and above asks for fine and coarse location; older versions ask for
        // fine location only.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        return permissions;
    }

    @Override
    public void requestAndUpdateCurrentLocation(Activity activity, LbsCallback<LocationDataResult> callback) {
        String[] permissions = getLocationPermissions();
        // The lambda returns null to satisfy the callback's return type; a grant requests a single
        // fix, and anything else reports PERMISSION_DENY_ERROR.
        LocationPermissionUtil.INSTANCE.requestPermissions(activity, permissions, (result, errorMessage) -> {
            if (result) {
                getLocationPoint(callback);
            } else {
                callback.onFailed(new ErrorRep(ErrorCode.PERMISSION_DENY_ERROR.ordinal(), "please enable gps-related permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            }
            return null;
        });

    }

    @Override
    public Location getLocationByIp(Context context) {
        // Delegates to LocationCommon.fetchLocationSync; no BDLocationClient or permission check
        // is involved.
        return LocationCommon.fetchLocationSync(context);
    }

    @Override
    public Location getLocationInfo(Context context) {
        return LocationCommon.getLocationInfoFromSp(context);
    }

    /**
     * Serves the POI methods with a raw BDLocation: one fix in mode 2 with the timeout above, both
     * outcomes posted to the main thread, and the client stopped right away, so each call uses a
     * fresh client for a single reading.
     */
    private void getLocationPoint(LocationCallback callback) {
        BDLocationClient locationClient = new BDLocationClient("projectG-lbs");
        locationClient.setLocationMode(2)
                .setLocationTimeOut(LOCATION_TIMEOUT)
                .getLocation(new BDLocationClient.Callback() {
                    @Override
                    public void onLocationChanged(@Nullable BDLocation location) {
                        AppExecutors.getInstance().mainThread().execute(() -> handleLocation(location, callback));
                        locationClient.stopLocation();
                    }

                    @Override
                    public void onError(@Nullable BDLocationException error) {
                        AppExecutors.getInstance().mainThread().execute(() -> handleError(error, callback));
                        locationClient.stopLocation();
                    }
                });
    }

    /**
     * Variant for requestAndUpdateCurrentLocation: a fix is converted to Location on the main
     * thread, while an error is reported as NET_ERROR straight from the client callback without
     * posting, whatever the exception says.
     */
    private void getLocationPoint(LbsCallback<LocationDataResult> callback) {
        BDLocationClient locationClient = new BDLocationClient("projectG-lbs");
        locationClient.setLocationMode(2)
                .setLocationTimeOut(LOCATION_TIMEOUT)
                .getLocation(new BDLocationClient.Callback() {
                    @Override
                    public void onLocationChanged(@Nullable BDLocation location) {
                        AppExecutors.getInstance().mainThread().execute(() -> handleLocation(location, callback));
                        locationClient.stopLocation();
                    }

                    @Override
                    public void onError(@Nullable BDLocationException error) {
                        locationClient.stopLocation();
                        callback.onFailed(new ErrorRep(ErrorCode.NET_ERROR.ordinal(), "network abnormal,request failed"));
                    }
                });
    }

    /**
     * A null fix counts as NET_ERROR rather than as a success with empty data.
     */
    private void handleLocation(BDLocation location, LbsCallback<LocationDataResult> callback) {
        if (location != null) {
            Location lbsLocation = bdLocationToLocation(location);
            callback.onSuccess(new LocationDataResult(ErrorCode.SUCCESS.ordinal(), lbsLocation));
        } else {
            callback.onFailed(new ErrorRep(ErrorCode.NET_ERROR.ordinal(), "network abnormal,request failed"));
        }
    }

    /**
     * A null exception is reported with the literal message "null".
     */
    private static void handleError(BDLocationException error, LocationCallback callback) {
        callback.onLocationFailed(error != null ? error.getMessage() : "null");
    }

    private static void handleLocation(BDLocation location, LocationCallback callback) {
        if (location == null)
            callback.onLocationFailed("get location failed");
        else
            callback.onLocationReceived(location);
    }

    /**
     * Copies names, ASCII names and coordinates field by field; the province and its ASCII name
     * come from the administrative-area and subdivision getters.
     */
    private Location bdLocationToLocation(BDLocation bdLocation) {
        Location lbsLocation = new Location();

        lbsLocation.setCountry(bdLocation.getCountry());
        lbsLocation.setCountryCode(bdLocation.getCountryCode());
        lbsLocation.setProvince(bdLocation.getAdministrativeArea());
        lbsLocation.setCity(bdLocation.getCity());
        lbsLocation.setDistrict(bdLocation.getDistrict());
        lbsLocation.setDisputed(bdLocation.getIsDisputed());
        lbsLocation.setLatitude(bdLocation.getLatitude());
        lbsLocation.setLongitude(bdLocation.getLongitude());

        lbsLocation.setCountryAsci(bdLocation.getCountryAsciName());
        lbsLocation.setProvinceAsci(bdLocation.getSubdivisionAsciName());
        lbsLocation.setCityAsci(bdLocation.getCityAsciName());
        lbsLocation.setDistrictAsci(bdLocation.getDistrictAsciName());

        // Geo name ids are copied only when LocationCommon enables them; otherwise they keep the
        // new Location's defaults.
        if (LocationCommon.isGeoNameIdEnabled()) {
            lbsLocation.setCountryGeoNameId(bdLocation.getCountryId());
            lbsLocation.setAdministrativeAreaGeoNameId(bdLocation.getSubdivisionId());
            lbsLocation.setCityGeoNameId(bdLocation.getCityId());
            lbsLocation.setDistrictGeoNameId(bdLocation.getDistrictId());
        }
        return lbsLocation;
    }

    // Returns true when the location permissions are NOT all held yet: the user is asked, and on a
    // grant retry runs the call again, else the callback gets PERMISSION_DENY_ERROR.
    private boolean checkGPSPermission(Activity activity, LbsCallback<?> callback, Runnable retry) {
        // Order matters: asked is set only after requestPermissions returns. A result delivered
        // during that call is stored in held, while one delivered afterwards, once the user
        // answers, either reruns the caller through retry or reports the denial.
        AtomicBoolean asked = new AtomicBoolean(false);
        AtomicBoolean held = new AtomicBoolean(false);
        String[] permissions = getLocationPermissions();
        LocationPermissionUtil.INSTANCE.requestPermissions(activity, permissions, (result, errorMessage) -> {
            if (!asked.get()) {
                held.set(result);
            } else if (result) {
                // Retry re-enters the public method from the top, so every check runs again with
                // the new grant.
                retry.run();
            } else {
                callback.onFailed(new ErrorRep(ErrorCode.PERMISSION_DENY_ERROR.ordinal(), "please enable gps-related permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            }
            return null;
        });
        asked.set(true);
        return !held.get();
    }

    // Returns true when the GPS provider is disabled.
    private boolean checkGPSOpen(Activity activity) {
        // Only the GPS provider is checked; network-based location being on does not count.
        return !((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void reportPoiData(Activity activity, String dataSet, String primaryKey, Map<String, String> additionalAttrs, LbsCallback<NoDataResult> callback) {
        // A null or empty dataSet or primaryKey fails at once with PARAM_INVALID_ERROR, before any
        // permission prompt.
        if (TextUtils.isEmpty(dataSet) || TextUtils.isEmpty(primaryKey)) {
            callback.onFailed(new ErrorRep(ErrorCode.PARAM_INVALID_ERROR.ordinal(), "dataSet or primaryKey should not be empty"));
            return;
        }
        // When this returns true the call ends here; the outcome arrives later through the retry
        // or the denial.
        if (checkGPSPermission(activity, callback, () -> reportPoiData(activity, dataSet, primaryKey, additionalAttrs, callback))) {
            return;
        }
        if (checkGPSOpen(activity)) {
            callback.onFailed(new ErrorRep(ErrorCode.GPS_NOT_OPEN_ERROR.ordinal(), "please open gps"));
            return;
        }
        // An empty unique id is treated as not logged in; the access token sent below is not
        // checked.
        if (TextUtils.isEmpty(GameSdkConfig.getUniqueId())) {
            callback.onFailed(new ErrorRep(ErrorCode.NOT_LOGIN_ERROR.ordinal(), "please login"));
            return;
        }
        getLocationPoint(new LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation location) {
                List<Point> points = new ArrayList<>();
                // One point per call, made of the primary key, the extra attributes and the fix,
                // passed to LatLng as longitude first, then latitude.
                points.add(new Point(primaryKey, additionalAttrs, new LatLng(location.getLongitude(), location.getLatitude())));
                // The app id and access token are read when the fix arrives, not when
                // reportPoiData was called.
                ReportDataRequest request = new ReportDataRequest(dataSet, SdkCoreData.getInstance().getConfig().appId, GameSdkConfig.getAccessToken(), points);
                retrofit.create(Request.class).reportPOIData(request).enqueue(new ApiCallback<com.bytedance.ttgame.module.location.api.model.lbs.Response<Object>>() {
                    @Override
                    public void onResponse(Call<com.bytedance.ttgame.module.location.api.model.lbs.Response<Object>> call, ApiResponse2<com.bytedance.ttgame.module.location.api.model.lbs.Response<Object>> response) {
                        if (response != null && response.isSuccessful()) {
                            // HTTP success alone is not enough; the body code must also be 0.
                            // Otherwise code and text are joined with no separator, so code 1001
                            // with message "bad key" gives "1001bad key".
                            if (response.body().code == 0) {
                                callback.onSuccess(new NoDataResult(response.body().code, response.body().message));
                            } else {
                                callback.onFailed(new ErrorRep(ErrorCode.REPORT_LOCATION_ERROR.ordinal(), response.body().code + response.body().message));
                            }
                        } else {
                            // In this branch response may be null, and the HTTP status is read
                            // from it only when present.
                            callback.onFailed(new ErrorRep(ErrorCode.REPORT_LOCATION_ERROR.ordinal(), "report data failed,http status:" + (response != null ? String.valueOf(response.code()) : "null")));
                        }
                    }

                    @Override
                    public void onFailure(Call<com.bytedance.ttgame.module.location.api.model.lbs.Response<Object>> call, Throwable t) {
                        // Every transport failure is reported as NET_ERROR, and the throwable is
                        // not passed on.
                        callback.onFailed(new ErrorRep(ErrorCode.NET_ERROR.ordinal(), "network abnormal,request failed"));
                    }
                });
            }

            @Override
            public void onLocationFailed(String error) {
                // The location error text is appended; for a null fix this gives "get location
                // failed:get location failed".
                callback.onFailed(new ErrorRep(ErrorCode.GET_LOCATION_FAILED_ERROR.ordinal(), "get location failed:" + error));
            }
        });
    }

    @Override
    public void getNearPoiData(Activity activity, String dataSet, double
            scale, double radius, int limit, List<PoiFilter> filters, LbsCallback<NearPoiDataResult> callback) {
        // Only dataSet is validated; scale, radius, limit and filters are sent as given.
        if (TextUtils.isEmpty(dataSet)) {
            callback.onFailed(new ErrorRep(ErrorCode.PARAM_INVALID_ERROR.ordinal(), "dataSet should not be empty"));
            return;
        }
        if (checkGPSPermission(activity, callback, () -> getNearPoiData(activity, dataSet, scale, radius, limit, filters, callback))) {
            return;
        }
        if (checkGPSOpen(activity)) {
            callback.onFailed(new ErrorRep(ErrorCode.GPS_NOT_OPEN_ERROR.ordinal(), "please open gps"));
            return;
        }
        if (TextUtils.isEmpty(GameSdkConfig.getUniqueId())) {
            callback.onFailed(new ErrorRep(ErrorCode.NOT_LOGIN_ERROR.ordinal(), "please login"));
            return;
        }
        getLocationPoint(new LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation location) {
                // The constructor takes radius before scale, the reverse of this method's
                // parameter order, and the coordinates go in longitude first.
                GetNearRequest request = new GetNearRequest(dataSet, SdkCoreData.getInstance().getConfig().appId,
                        GameSdkConfig.getAccessToken(), radius, scale, limit, new LatLng(location.getLongitude(),
                        location.getLatitude()), filters);
                retrofit.create(Request.class).getPOIDataList(request).enqueue(new ApiCallback<com.bytedance.ttgame.module.location.api.model.lbs.Response<NearPoiDataResult>>() {
                    @Override
                    public void onResponse(Call<com.bytedance.ttgame.module.location.api.model.lbs.Response<NearPoiDataResult>> call, ApiResponse2<com.bytedance.ttgame.module.location.api.model.lbs.Response<NearPoiDataResult>> response) {
                        if (response != null && response.isSuccessful()) {
                            if (response.body().code == 0) {
                                // On success the body's data object is passed straight to the
                                // caller as the result.
                                callback.onSuccess(response.body().data);
                            } else {
                                callback.onFailed(new ErrorRep(ErrorCode.GET_NEAR_POI_DATA_ERROR.ordinal(), response.body().code + response.body().message));
                            }
                        } else {
                            callback.onFailed(new ErrorRep(ErrorCode.GET_NEAR_POI_DATA_ERROR.ordinal(), "get near poi data failed,http status:" + (response != null ? String.valueOf(response.code()) : "null")));
                        }
                    }

                    @Override
                    public void onFailure(Call<com.bytedance.ttgame.module.location.api.model.lbs.Response<NearPoiDataResult>> call, Throwable t) {
                        callback.onFailed(new ErrorRep(ErrorCode.NET_ERROR.ordinal(), "network abnormal,request failed"));
                    }
                });
            }

            @Override
            public void onLocationFailed(String error) {
                callback.onFailed(new ErrorRep(ErrorCode.GET_LOCATION_FAILED_ERROR.ordinal(), "get location failed:" + error));
            }
        });
    }

    @Override
    public void deletePoiPoint(String dataSet, List<String> primaryKeys, LbsCallback<NoDataResult> callback) {
        // A null or empty key list fails with PARAM_INVALID_ERROR; the keys are otherwise sent as
        // they are.
        if (TextUtils.isEmpty(dataSet) || primaryKeys == null || primaryKeys.size() <= 0) {
            callback.onFailed(new ErrorRep(ErrorCode.PARAM_INVALID_ERROR.ordinal(), "dataSet and primaryKeys should not be empty"));
            return;
        }
        // Deleting needs no location, so only the login check runs, with no permission or GPS
        // check.
        if (TextUtils.isEmpty(GameSdkConfig.getUniqueId())) {
            callback.onFailed(new ErrorRep(ErrorCode.NOT_LOGIN_ERROR.ordinal(), "please login"));
            return;
        }
        DelDataRequest request = new DelDataRequest(dataSet, SdkCoreData.getInstance().getConfig().appId, GameSdkConfig.getAccessToken(), primaryKeys);
        retrofit.create(Request.class).deletePOIData(request).enqueue(new ApiCallback<com.bytedance.ttgame.module.location.api.model.lbs.Response<Object>>() {
            @Override
            public void onResponse(Call<com.bytedance.ttgame.module.location.api.model.lbs.Response<Object>> call, ApiResponse2<com.bytedance.ttgame.module.location.api.model.lbs.Response<Object>> response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body().code == 0) {
                        callback.onSuccess(new NoDataResult(response.body().code, response.body().message));
                    } else {
                        callback.onFailed(new ErrorRep(ErrorCode.DEL_POI_DATA_ERROR.ordinal(), response.body().code + response.body().message));
                    }
                } else {
                    callback.onFailed(new ErrorRep(ErrorCode.DEL_POI_DATA_ERROR.ordinal(), "delete poi data failed,http status:" + (response != null ? String.valueOf(response.code()) : "null")));
                }
            }

            @Override
            public void onFailure(Call<com.bytedance.ttgame.module.location.api.model.lbs.Response<Object>> call, Throwable t) {
                callback.onFailed(new ErrorRep(ErrorCode.NET_ERROR.ordinal(), "network abnormal,request failed"));
            }
        });
    }


    private void requestLocationSetting() {
        // The settings callback returns null on every path; a null payload leaves BDLocationConfig
        // as initLocationSDK set it.
        SettingsManager.INSTANCE.fetchSettings(data -> {
            if (data == null) {
                return null;
            }
            try {
                // A JSONException raised while reading the section is caught below and logged at
                // debug level, and none of the options are applied.
                JSONObject settingsObject = data.getAppSettings().getJSONObject(SETTINGS_ID);
                if (settingsObject == null) {
                    return null;
                }
                Timber.tag(TAG).i(settingsObject.toString());
                // Each key is applied only when present, so absent keys keep their current values;
                // integer flags are on only when exactly 1, so a value of 2 turns the option off.
                if (settingsObject.has(REPORT_AT_START)) {
                    BDLocationConfig.setUpload(settingsObject.optInt(REPORT_AT_START) == 1);
                }
                if (settingsObject.has(REPORT_POI_MAX)) {
                    BDLocationConfig.setUploadPoi(settingsObject.optInt(REPORT_POI_MAX) == 1);
                }
                if (settingsObject.has(REPORT_INTERVAL_SECONDS)) {
                    // The setting is given in seconds and the option receives it times 1000, so 60
                    // becomes 60000.
                    BDLocationConfig.setUploadInterval(settingsObject.optLong(REPORT_INTERVAL_SECONDS) * 1000);
                }
                if (settingsObject.has(REPORT_DEVICE_INFO)) {
                    BDLocationConfig.setUploadMccAndSystemRegionInfo(settingsObject.optInt(REPORT_DEVICE_INFO) == 1);
                }
                if (settingsObject.has(REPORT_BSS_MAX)) {
                    BDLocationConfig.setUploadBaseSite(settingsObject.optInt(REPORT_BSS_MAX) == 1 ? true : false);
                }
                if (settingsObject.has(REPORT_WIFI_MAX)) {
                    // Unlike the other keys, this value is passed through as a number, not turned
                    // into a flag.
                    BDLocationConfig.setWifiNum(settingsObject.optInt(REPORT_WIFI_MAX));
                }
                if (settingsObject.has(REPORT_GPS)) {
                    BDLocationConfig.setIsUploadGPS(settingsObject.optInt(REPORT_GPS) == 1);
                }
                if (settingsObject.has(REPORT_DEVICE_INFO_AT_START)) {
                    BDLocationConfig.setReportAtStart(settingsObject.optInt(REPORT_DEVICE_INFO_AT_START) == 1 ? true : false);
                }
            } catch (JSONException e) {
                Timber.tag(TAG).d(e);
            }
            return null;
        });
    }

}
