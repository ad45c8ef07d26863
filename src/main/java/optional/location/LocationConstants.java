/*
 * Event names and JSON keys shared by the location code; LocationApi uses the geocode error event
 * and log id key when a geocode response reports a failure code.
 */
package optional.location;

public class LocationConstants {

    public static final String INIT_EVENT = "bd_location_sdk_init";
    public static final String LOCATE_EVENT = "bd_location_sdk_locate";
    public static final String USE_CACHE_EVENT = "bd_location_use_cache";
    public static final String TIMEOUT_EVENT = "bd_location_timeout";
    public static final String NO_PERMISSION_EVENT = "bd_location_no_permission";

    public static final String DURATION_KEY = "duration";

    /**
     * Dispatched by LocationApi with null params and the response log id under
     * EXTRA_GEOCODE_LOGID_KEY in metrics.
     */
    public static final String GEOCODE_ERROR_EVENT = "bd_location_geocode_error";
    public static final String EXTRA_LOCATION_KEY = "extra_location";
    public static final String EXTRA_GEOCODE_LOGID_KEY = "extra_geocode_logid";
}
