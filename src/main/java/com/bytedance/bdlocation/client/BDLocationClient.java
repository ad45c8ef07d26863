/*
 * Work is spread over three threads. getLocation and stopLocation only post to the main looper;
 * locate, the listener and the timeout run there; the geocode and the database write run on a
 * fresh thread for each fix. listener and timeout hold the state of a waiting request, and
 * removeUpdates clears both. A new request that has to wait first drops any listener and timeout
 * left from an earlier one.
 */
package com.bytedance.bdlocation.client;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.store.db.LocationDatabase;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.http.Field;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.google.gson.JsonObject;

import g.optional.location.LocationEntity;
import optional.location.XorBase64Codec;

import org.json.JSONObject;

import java.util.UUID;

/**
 * One location request: a point from Android's LocationManager (its last known GPS or network
 * point, else the next update before the timeout), geocoded by the server at
 * BDLocationConfig's base URL, kept in the location database, then handed to the callback on a
 * background thread.
 */
public class BDLocationClient {
    private static final String GEOCODE_PATH = "location/geocode/";
    private static final String SDK_VERSION = "1.5.2-rc.9";

    /** Exactly one of the two is called for each getLocation. */
    public interface Callback {
        /**
         * Called on the fix's geocode thread, not the main thread.
         */
        void onLocationChanged(@Nullable BDLocation location);

        /**
         * Runs on the main thread for setup errors and the timeout, and on the geocode thread for
         * geocode failures.
         */
        void onError(@Nullable BDLocationException error);
    }

    interface GeocodeApi {
        @FormUrlEncoded
        @POST(GEOCODE_PATH)
        Call<String> geocode(@Query("sdk_version") String sdkVersion, @Field("dwinfo") String dwinfo);
    }

    private final String businessTag;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stored as "mode" in each row that keep writes.
     */
    private int locationMode;
    /**
     * Default wait for a fresh point is 30 s; setLocationTimeOut overrides it.
     */
    private long timeoutMillis = 30000;
    private LocationManager locationManager;
    private LocationListener listener;
    private Runnable timeout;
    /**
     * Volatile because stopLocation writes it on the caller's thread while the timeout reads it on
     * the main thread.
     */
    private volatile boolean stopped;

    public BDLocationClient(String businessTag) {
        this.businessTag = businessTag;
    }

    public BDLocationClient setLocationMode(int mode) {
        this.locationMode = mode;
        return this;
    }

    public BDLocationClient setLocationTimeOut(int millis) {
        this.timeoutMillis = millis;
        return this;
    }

    public void getLocation(Callback callback) {
        // Reset before posting, so a stop from an earlier request does not silence this request's
        // timeout.
        stopped = false;
        // All LocationManager work moves to the main looper, which is also where the updates
        // requested below are delivered.
        mainHandler.post(() -> locate(callback));
    }

    public void stopLocation() {
        stopped = true;
        // Posted rather than run inline, so it runs after any pending locate and touches listener
        // and timeout only on the main thread.
        mainHandler.post(this::removeUpdates);
    }

    private void locate(Callback callback) {
        Context context = BDLocationConfig.getContext();
        // init must come before any request; a null context ends the request with onError rather
        // than an exception.
        if (context == null) {
            callback.onError(new BDLocationException("BDLocationConfig.init was not called"));
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // A cached point, GPS before network, is used at once with no wait and no timeout,
            // whatever its age.
            Location known = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (known == null) {
                known = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (known != null) {
                geocodeInBackground(known, callback);
                return;
            }
            // GPS is preferred when enabled; otherwise network is checked, so with GPS off and
            // network off the result is the "no location provider" error.
            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            if (!locationManager.isProviderEnabled(provider)) {
                callback.onError(new BDLocationException("no location provider is enabled"));
                return;
            }
            // Clears any listener or timeout left by an earlier request on this client before the
            // new ones are stored.
            removeUpdates();
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The first update ends the request: updates and the timeout are removed
                    // before geocoding, so later updates are not geocoded.
                    removeUpdates();
                    geocodeInBackground(location, callback);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            timeout = () -> {
                removeUpdates();
                // Covers a timeout that fires after stopLocation but before its posted
                // removeUpdates runs; the caller then gets no callback.
                if (!stopped) {
                    callback.onError(new BDLocationException("no location within " + timeoutMillis + " ms"));
                }
            };
            // minTime 0 and minDistance 0 ask for the first point as soon as possible; updates
            // arrive on the main looper.
            locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            mainHandler.postDelayed(timeout, timeoutMillis);
        } catch (SecurityException e) {
            // Without location permission, the LocationManager calls throw, and this is reported
            // through onError.
            callback.onError(new BDLocationException("location permission is not granted", e));
        }
    }

    private void removeUpdates() {
        if (timeout != null) {
            mainHandler.removeCallbacks(timeout);
            timeout = null;
        }
        // locationManager stays null until the first locate, so a stop before any request only
        // clears a timeout, if there is one.
        if (listener != null && locationManager != null) {
            locationManager.removeUpdates(listener);
            listener = null;
        }
    }

    private void geocodeInBackground(Location point, Callback callback) {
        // A new thread for each fix, named after the business tag, because geocode blocks on the
        // network call and keep writes to the database.
        new Thread(() -> {
            BDLocation location;
            try {
                location = geocode(point);
            } catch (Exception e) {
                // Any geocode failure, whether network, server code or JSON, becomes onError and
                // nothing is stored.
                callback.onError(new BDLocationException("geocode failed: " + e.getMessage(), e));
                return;
            }
            // Stored before the callback, so the row already exists when the caller hears of the
            // fix.
            keep(location);
            callback.onLocationChanged(location);
        }, "bdlocation-" + businessTag).start();
    }

    /** Asks the server for the point's address, in the library's encoded geocode form. */
    private BDLocation geocode(Location point) throws Exception {
        String baseUrl = BDLocationConfig.getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalStateException("BDLocationConfig.setBaseUrl was not called");
        }
        JsonObject sysLocation = new JsonObject();
        sysLocation.addProperty("latitude", point.getLatitude());
        sysLocation.addProperty("longitude", point.getLongitude());
        sysLocation.addProperty("accuracy", point.getAccuracy());
        sysLocation.addProperty("provider", point.getProvider());
        // Seconds, while Location.getTime is in milliseconds, e.g. 1700000000123 becomes
        // 1700000000.
        sysLocation.addProperty("timestamp", point.getTime() / 1000);
        JsonObject param = new JsonObject();
        param.add("sys_location", sysLocation);
        // Addresses are requested in the phone's language, sent as a BCP 47 tag.
        param.addProperty("language", BDLocationConfig.getLocale().toLanguageTag());
        // execute blocks this background thread. The param object is sent, encoded by
        // XorBase64Codec, as the dwinfo form field.
        String body = new Retrofit.Builder().baseUrl(baseUrl).build().create(GeocodeApi.class)
                .geocode(SDK_VERSION, XorBase64Codec.encode(param)).execute().body();
        // A null body is parsed as {}, whose missing code reads as -1, so it fails below.
        JSONObject answer = new JSONObject(body == null ? "{}" : body);
        // Only code 0 is accepted, e.g. {"code":1,"message":"x"} throws "code 1 x".
        if (answer.optInt("code", -1) != 0) {
            throw new IllegalStateException("code " + answer.optInt("code", -1) + " " + answer.optString("message"));
        }
        // data is required, since getJSONObject throws when it is missing; each area inside it is
        // optional.
        JSONObject data = answer.getJSONObject("data");
        BDLocation location = new BDLocation(point.getProvider(), "BDLocation");
        location.setLatitude(point.getLatitude());
        location.setLongitude(point.getLongitude());
        // The raw point's time and accuracy are copied so the fix matches the point that was
        // geocoded.
        location.setTime(point.getTime());
        location.setAccuracy(point.getAccuracy());
        location.setIsDisputed(data.optBoolean("is_disputed"));
        // Within an area that is present, optString gives "" and optLong gives 0 for any missing
        // key.
        JSONObject country = data.optJSONObject("country");
        if (country != null) {
            location.setCountry(country.optString("name"));
            location.setCountryAsciName(country.optString("ascii_name"));
            location.setCountryCode(country.optString("code"));
            location.setCountryId(country.optLong("geoname_id"));
        }
        JSONObject subdivision = data.optJSONObject("subdivision");
        if (subdivision != null) {
            // The subdivision's name is stored as administrativeArea, the one area whose name
            // field has a different name.
            location.setAdministrativeArea(subdivision.optString("name"));
            location.setSubdivisionAsciName(subdivision.optString("ascii_name"));
            location.setSubdivisionId(subdivision.optLong("geoname_id"));
        }
        JSONObject city = data.optJSONObject("city");
        if (city != null) {
            location.setCity(city.optString("name"));
            location.setCityAsciName(city.optString("ascii_name"));
            location.setCityId(city.optLong("geoname_id"));
        }
        JSONObject district = data.optJSONObject("district");
        if (district != null) {
            location.setDistrict(district.optString("name"));
            location.setDistrictAsciName(district.optString("ascii_name"));
            location.setDistrictId(district.optLong("geoname_id"));
        }
        return location;
    }

    /** Keeps the fix and its address in the location database's location_data table. */
    private void keep(BDLocation location) {
        JsonObject info = new JsonObject();
        // Only the country code and ASCII city name of the address are kept, tagged with this
        // client's business and mode.
        info.addProperty("business", businessTag);
        info.addProperty("mode", locationMode);
        info.addProperty("latitude", location.getLatitude());
        info.addProperty("longitude", location.getLongitude());
        info.addProperty("country_code", location.getCountryCode());
        info.addProperty("city", location.getCityAsciName());
        // Each fix becomes a new row under a random UUID, so repeated fixes are never merged; the
        // context comes from init, which locate has already checked.
        LocationDatabase.getInstance(BDLocationConfig.getContext()).locationDao()
                .insert(new LocationEntity(UUID.randomUUID().toString(), info.toString(), System.currentTimeMillis()));
    }
}
