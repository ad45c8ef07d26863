package app.main;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.core.ISdkEngineService;
import com.bytedance.ttgame.core.SdkEngine;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.module.loccom.api.model.ResponseCode;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.location.api.LocationIpApi;
import com.bytedance.ttgame.sdk.module.location.model.BaseResponse;
import com.bytedance.ttgame.sdk.module.location.model.Location;
import com.bytedance.ttgame.sdk.module.location.model.LocationBean;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * LocationCommon — Location Information Collection
 *
 * Handles:
 *  - Backend location lookup via client IP (Retrofit)
 *  - Location caching
 *  - Location header injection (CustomerHeaderUtil)
 *  - Location provider registration
 *  - Automatic retry scheduling for location refresh
 */
public class LocationCommon {

    private static final String TAG = "LocationCommon";

    /** App id for which GeoName ids are filled into parsed locations. */
    private static final String APP_ID = "1807";

    // ─── Location Provider Registration ────────────────────────────────────

    /**
     * Register a custom {@link LocationProvider} whose country/city
     * is read from the cached location.
     */
    public static void registerLocationProvider(Context context) {
        RequestParams.setLocationProvider(new LocationProvider() {

            /**
             * Return the country — either full name (CN) or lowercase ISO code (global).
             */
            @Override
            public String getCountry() {
                // The cache is re-read on every call, so values update once applyLocation persists
                // a new lookup.
                Location loc = getLocationInfoFromSp(context);
                if (loc == null) {
                    return "";
                }
                // Global builds return the lowercased ISO country code, or "" when none is stored.
                return FlavorUtilKt.isCnFlavor()
                        ? loc.getCountry()
                        : loc.getCountryCode() != null
                                ? loc.getCountryCode().toLowerCase()
                                : "";
            }

            /**
             * Return the city — native name (CN) or ASCII transliteration (global).
             */
            @Override
            public String getCity() {
                Location loc = getLocationInfoFromSp(context);
                if (loc == null) {
                    return "";
                }
                return FlavorUtilKt.isCnFlavor()
                        ? loc.getCity()
                        : loc.getCityAsci();
            }
        });
    }

    // ─── Location Initialization ───────────────────────────────────────────

    /**
     * Startup location initialization sequence:
     *  1. Report any cached location immediately
     *  2. On the network executor: init the location SDK via reflection,
     *     register the location provider and start the IP-based lookup (with retry)
     */
    public static void init(final Application app) {
        // 1 — report previously cached location headers right away
        reportCachedLocation(app);

        // 2 — async IP-to-location lookup with retry
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // reflectively init the location SDK if present
                try {
                    // Reflection lets this run when the location module is absent; the resulting
                    // error is logged and startup continues.
                    Class<?> locCls =
                            Class.forName("com.bytedance.ttgame.module.location.api.ILocationService");
                    Object locSvc =
                            SdkEngine.getInstance().getComponent(locCls);
                    Method initMethod =
                            locCls.getDeclaredMethod("initLocationSDK", Application.class);
                    initMethod.invoke(locSvc, app);
                } catch (Exception e2) {
                    Timber.tag("LocationCommon")
                            .e("reportLocation - Reflection call error: " + e2.getMessage());
                }
                // register provider so country/city can be read from the cache
                LocationCommon.registerLocationProvider(app);

                // Execute the actual lookup with retry scheduling
                LocationCommon.retryLocationFetch(app, 0);
            }
        });
    }

    // ─── Core Location Apply ───────────────────────────────────────────────

    /**
     * Apply a fetched {@link Location}: inject headers and persist all
     * fields.
     */
    static void applyLocation(Context context, Location loc) {
        if (FlavorUtilKt.isCnFlavor()) {
            CustomerHeaderUtil.setLocationHeaders(
                    loc.getCountry(),
                    loc.getProvince(),
                    loc.getCity(),
                    loc.getCountryCode());
        } else {
            CustomerHeaderUtil.setLocationHeaders(
                    loc.getCountryAsci(),
                    loc.getProvinceAsci(),
                    loc.getCityAsci(),
                    loc.getCountryCode());
        }
        // Headers are set before persisting, so in-flight requests use the new values even if
        // persisting fails.
        saveLocationToPrefs(loc, context);
    }

    /**
     * Persist every location field.
     */
    static void saveLocationToPrefs(Location loc, Context context) {
        LoginFlagStore.putString("location_country", loc.getCountry(), context);
        LoginFlagStore.putString("location_province", loc.getProvince(), context);
        LoginFlagStore.putString("location_city", loc.getCity(), context);
        LoginFlagStore.putString("location_country_code", loc.getCountryCode(), context);
        LoginFlagStore.putString("location_country_asic", loc.getCountryAsci(), context);
        LoginFlagStore.putString("location_city_asic", loc.getCityAsci(), context);
        LoginFlagStore.putString("location_province_asic", loc.getProvinceAsci(), context);
        LoginFlagStore.putString("location_district", loc.getDistrict(), context);
        LoginFlagStore.putString("location_district_asic", loc.getDistrictAsci(), context);
        // Longitude and latitude are not written here, so getLocationInfoFromSp reads them as 0
        // unless they were stored elsewhere.
        LoginFlagStore.putBoolean("location_is_disputed", loc.isDisputed(), context);
    }

    /**
     * Re-use a previously cached location to pre-populate headers.
     */
    public static void reportCachedLocation(Context context) {
        Location cached = getLocationInfoFromSp(context);
        if (cached != null) {
            // Always sends the ASCII variants regardless of flavor, unlike applyLocation, where CN
            // builds send native names.
            CustomerHeaderUtil.setLocationHeaders(
                    cached.getCountryAsci(),
                    cached.getProvinceAsci(),
                    cached.getCityAsci(),
                    cached.getCountryCode());
        }
    }

    // ─── IP-based Geolocation Lookup ───────────────────────────────────────

    /**
     * Synchronous IP geolocation lookup.
     * Blocks the calling thread — do not call from main thread.
     *
     * @return parsed {@link Location}, or <code>null</code> on failure
     */
    public static Location fetchLocationSync(Context context) {
        Call<BaseResponse> call = createLocationCall(context);
        Location result = null;
        if (call != null) {
            try {
                // The HTTP status is not checked; a non-null body is parsed even on an error
                // status.
                BaseResponse response = call.execute().body();
                if (response != null) {
                    result = parseLocation(response.getLocationBean());
                }
            } catch (Exception e) {
                Timber.tag(TAG)
                        .e("retrofit call error: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Asynchronous IP-based geolocation lookup with callback.
     *
     * @param callback result handler (success/failure)
     */
    public static void getLocationByIp(Context context,
                                        final LocationCallback<Location> callback) {
        Call<BaseResponse> call = createLocationCall(context);
        if (call == null) {
            // Failure is reported synchronously on the caller's thread when dependencies are
            // missing.
            callback.onFailed(
                    ResponseCode.GET_IP_ERROR,
                    "getIPAddress or getLocationApi is null.");
            return;
        }

        call.enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onResponse(
                    Call<BaseResponse> c,
                    ApiResponse2<BaseResponse> response) {
                if (response != null && response.isSuccessful()
                        && response.body() != null) {
                    Location loc = parseLocation(
                            response.body().getLocationBean());
                    callback.onSuccess(loc);
                } else {
                    callback.onFailed(
                            ResponseCode.NET_ERROR,
                            "response is null or unsuccessful at call of onResponse()");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> c, Throwable t) {
                callback.onFailed(
                        ResponseCode.NET_ERROR,
                        "call is onFailure: t: " + t.getMessage());
            }
        });
    }

    /**
     * Build the Retrofit {@link Call} for the location-by-IP API.
     * Returns <code>null</code> if any dependency is unavailable.
     */
    private static Call<BaseResponse> createLocationCall(Context context) {
        INetDiagnoseService netDiagSvc =
                ServiceManager.get().getService(INetDiagnoseService.class);
        if (netDiagSvc == null) {
            Timber.tag(TAG)
                    .e("ServiceManager.get().getService(INetDiagnoseService.class) = null");
            return null;
        }
        IRetrofitService retrofitSvc =
                ServiceManager.get().getService(IRetrofitService.class);
        if (retrofitSvc == null) {
            Timber.tag(TAG)
                    .e("ServiceManager.get().getService(IRetrofitService.class) = null");
            return null;
        }
        LocationIpApi ipApi =
                retrofitSvc.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(LocationIpApi.class);
        if (ipApi == null) {
            Timber.tag(TAG)
                    .e("LocationIpApi = null");
            return null;
        }
        // The final argument is fixed at 0. If ISdkEngineService is missing or getIPAddress
        // returns null, this throws instead of returning null.
        return ipApi.getLocationByIp(
                ServiceManager.get().getService(ISdkEngineService.class).getLanguage(),
                netDiagSvc.getIPAddress(context).getIpv4Address(),
                0);
    }

    // ─── Helpers ───────────────────────────────────────────────────────────

    /**
     * Check whether {@link #APP_ID} matches the current SDK configuration,
     * gating the GeoName ID path.
     */
    public static boolean isGeoNameIdEnabled() {
        if (SdkCoreData.getInstance().getConfig() != null) {
            return APP_ID.equals(
                    SdkCoreData.getInstance().getConfig().appId);
        }
        // With no config loaded, the comparison against "" is false because APP_ID is non-empty,
        // so GeoName ids are skipped.
        return APP_ID.equals("");
    }

    /**
     * Map the nested API {@link LocationBean} into the SDK {@link Location} model.
     */
    private static Location parseLocation(LocationBean bean) {
        // Missing sections leave their fields unset, so an empty bean still yields a non-null
        // Location.
        Location loc = new Location();

        // Country
        LocationBean.Country country = bean.getCountry();
        if (country != null) {
            loc.setCountry(country.getName());
            loc.setCountryAsci(country.getASCIName());
            loc.setCountryCode(country.getCode());
            if (isGeoNameIdEnabled()) {
                loc.setCountryGeoNameId(country.getGeoNameID());
            }
        }

        // Province (first subdivision entry)
        List<LocationBean.Subdivisions> subdivisions = bean.getSubdivisions();
        if (subdivisions != null && !subdivisions.isEmpty()) {
            // Only the first subdivision is used as the province; any further entries are ignored.
            LocationBean.Subdivisions first = subdivisions.get(0);
            loc.setProvinceAsci(first.getASCIName());
            loc.setProvince(first.getName());
            if (isGeoNameIdEnabled()) {
                loc.setAdministrativeAreaGeoNameId(first.getGeoNameID());
            }
        }

        // City
        LocationBean.City city = bean.getCity();
        if (city != null) {
            loc.setCity(city.getName());
            loc.setCityAsci(city.getASCIName());
            if (isGeoNameIdEnabled()) {
                loc.setCityGeoNameId(city.getGeoNameID());
            }
        }

        // District
        LocationBean.District district = bean.getDistrict();
        if (district != null) {
            loc.setDistrictAsci(district.getASCIName());
            loc.setDistrict(district.getName());
            if (isGeoNameIdEnabled()) {
                loc.setDistrictGeoNameId(district.getGeoNameID());
            }
        }

        return loc;
    }

    // ─── Cache Reader ──────────────────────────────────────────────────────

    /**
     * Load the last cached location.
     * Returns <code>null</code> if no location data is stored (all empty).
     */
    public static Location getLocationInfoFromSp(Context context) {
        String countryAsc = LoginFlagStore.getString("location_country", context);
        String provinceAsc = LoginFlagStore.getString("location_province", context);
        String cityAsc = LoginFlagStore.getString("location_city", context);
        String countryAscii = LoginFlagStore.getString("location_country_code", context);
        String countryAsciShort = LoginFlagStore.getString("location_country_asic", context);
        String cityAscii = LoginFlagStore.getString("location_city_asic", context);
        String provAscii = LoginFlagStore.getString("location_province_asic", context);
        String distAsc = LoginFlagStore.getString("location_district", context);
        String distAscii = LoginFlagStore.getString("location_district_asic", context);
        double longitude = LoginFlagStore.getDouble("location_longitude", context, 0);
        double latitude = LoginFlagStore.getDouble("location_latitude", context, 0);
        boolean disputed = LoginFlagStore.getBoolean("location_is_disputed", context, false);

        // The cache counts as empty only when the native country, province and city are all empty
        // and the disputed flag is false; a disputed-only record is still returned.
        if (TextUtils.isEmpty(countryAsc)
                && TextUtils.isEmpty(provinceAsc)
                && TextUtils.isEmpty(cityAsc)
                && !disputed) {
            Timber.tag(TAG).d("getLocationInfoFromSp is empty");
            return null;
        }

        Location loc = new Location();
        loc.setProvinceAsci(provAscii);
        loc.setLongitude(longitude);
        loc.setLatitude(latitude);
        loc.setProvince(provinceAsc);
        loc.setCountryAsci(countryAsciShort);
        loc.setCountry(countryAsc);
        loc.setCountryCode(countryAscii);
        loc.setCity(cityAsc);
        loc.setCityAsci(cityAscii);
        loc.setDistrict(distAsc);
        loc.setDistrictAsci(distAscii);
        loc.setDisputed(disputed);
        return loc;
    }

    // ─── Location Retry ────────────────────────────────────────────────────

    /**
     * Recursive retry scheduler.
     * Each call looks the location up immediately; on failure it schedules
     * another call 10 seconds later while retryCount is below 2, and at
     * retryCount 2 one last lookup 10 seconds later.
     */
    static void retryLocationFetch(final Context context, final int retryCount) {
        try {
            // A new single-thread pool is created on every call and never shut down.
            ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
            Location loc = fetchLocationSync(context);
            // On success nothing further is scheduled, so the chain stops.
            if (loc != null) {
                applyLocation(context, loc);
                return;
            }
            if (retryCount < 2) {
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        LocationCommon.retryLocationFetch(
                                context, retryCount + 1);
                    }
                }, 10000L, TimeUnit.MILLISECONDS);
                return;
            }
            if (retryCount == 2) {
                // This final attempt does not recurse, so the chain ends here whatever the result;
                // retryCount above 2 schedules nothing.
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        Location delayed = fetchLocationSync(context);
                        if (delayed != null) {
                            applyLocation(context, delayed);
                        }
                    }
                }, 10000L, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
