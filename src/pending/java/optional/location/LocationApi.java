package optional.location;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.bdlocation.Util;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.netwok.INetworkApiCopy;
import com.bytedance.ttnet.INetworkApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.main.ApiResponse2;
import app.main.Header;
import app.main.RetrofitBuilder;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LBS 接口相关
 */
public class LocationApi {
    //精确定位
    private static final String LOCATE_PATH = "/location/locate/";
    //批量提交WIFI数据
    private static final String BATCH_WIFI_PATH = "/location/batch-submit-wifi-bss/";
    //坐标反查
    private static final String REVERSE_GEO_PATH = "/location/gis/reverse_geolocation";
    //上传位置信息
    private static final String SUBMIT_PATH = "/location/submit/";
    //地址解析
    private static final String GEOCODE_PATH = "/location/geocode/";

    /**
     * fetchConfig posts here with an empty parameter map, so only the common SDK version is sent.
     */
    private static final String CONFIG_PATH = "/location/config/";
    /**
     * Target of uploadSatelliteInfo.
     */
    private static final String REPORT_PATH = "/location/report/";

    /**
     * Target of uploadUserCity.
     */
    private static final String CITY_PATH = "/location/suusci/";

    // 一次定位，经纬度转换&解析地址获得位置信息
    public static String locate() throws Exception {
        // The payload carries only the language and an optional world view; no coordinates are
        // sent from here.
        JsonObject jsonObject = new JsonObject();
        Locale locale = BDLocationConfig.getLocale();
        // Falls back to the device locale when none is configured, so the language is always
        // present.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        jsonObject.addProperty("language", Util.languageTag(locale));
        String worldView = BDLocationConfig.getWorldView();
        // world_view is left out entirely when it is unset or empty, rather than sent as an empty
        // string.
        if (!TextUtils.isEmpty(worldView)) {
            jsonObject.addProperty("world_view", worldView);
        }

        Logger2.info("locate:" + Util.sGson.toJson(jsonObject));

        Map<String, String> params = new LinkedHashMap<>();
        // The whole JSON travels as one encoded dwinfo form field; if encoding fails, the value
        // stored here is null.
        params.put("dwinfo", encodeParams(jsonObject));

        Map<String, String> common = new LinkedHashMap<>();
        String sdkVersion = "1.5.2-rc.9";
        common.put("sdk_version", sdkVersion);

        NetworkApi networkApi = BDLocationConfig.getNetworkApi();
        if (networkApi != null) {
            // A configured NetworkApi takes over completely, and the service path below is not
            // tried even if it returns null.
            return networkApi.request(resolveBaseUrl(), LOCATE_PATH, common, params, null, true);
        }

        INetworkApiCopy origin = RetrofitBuilder.createService(resolveBaseUrl(), INetworkApiCopy.class);
        // Uses the same arguments as the other service POSTs in this class; the body string is
        // returned without parsing.
        String resp = origin.doPost(-1, LOCATE_PATH, common, params, null, null, true).execute().body();
        return resp;
    }


    // 根据经纬度反查位置信息
    public static String reverseGeocode(double latitude, double longitude) throws Exception {
        // Returns null without any request when the provider's b() reports true.
        boolean isBackground = BDLocationConfig.getAppBackgroundProvider().b();

        if (isBackground) {
            return null;
        }

        // Unlike the other requests, this one is a plain GET with readable query parameters, and
        // it ignores any configured NetworkApi.
        INetworkApi service = RetrofitBuilder.createService(resolveBaseUrl(), INetworkApi.class);

        //请求参数
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("longitude", String.valueOf(longitude));
        paramsMap.put("latitude", String.valueOf(latitude));
        Locale locale = BDLocationConfig.getLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        paramsMap.put("language", Util.languageTag(locale));
        String worldView = BDLocationConfig.getWorldView();
        if (!TextUtils.isEmpty(worldView)) {
            // The key here is worldview, while the encoded payloads use world_view.
            paramsMap.put("worldview", worldView);
        }
        ApiResponse2<String> resp = service.doGet(true, -1, REVERSE_GEO_PATH, paramsMap, null, null).execute();
        return resp.body();
    }

    /**
     * 对参数进行异或加密，然后进行base64编码，最后对非URL安全的字符进行替换
     *
     * @param obj 请求参数
     * @return 编码后的字符串，失败时返回<code>null</code>
     */
    public static String encodeParams(JsonObject obj) {
        if (obj == null) {
            return null;
        }
        try {
            // UTF-8 keeps non-ASCII text intact. Each byte is XORed with a fixed constant, and the
            // compound assignment narrows the result back to a byte; XOR is its own inverse, so
            // decodeParams undoes it by repeating the same step.
            byte[] bytes = obj.toString().getBytes("utf-8");
            for (int i = 0, size = bytes.length; i < size; i++) {
                bytes[i] ^= 0xFFFFFF9d;
            }
            // NO_WRAP keeps the output on one line, and URL_SAFE uses - and _ in place of + and /
            // so the value can travel as a form field.
            String base64Str = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
            return base64Str;
        } catch (Exception ex) {
        }
        // Any encoding failure produces null, and callers put that null into their parameter maps
        // unchanged.
        return null;
    }


    /**
     * 获取地址信息接口
     *
     * @param sysLocation 系统定位信息
     * @param amsLocation 高德定位信息
     * @param languageTag 客户端语言，例如："zh-Hans"
     * @param worldView   客户端主权地区，例如：“国内”、“国际”
     * @return 地址信息
     */
    public static String geocode(SysLocation sysLocation, SysLocation amsLocation,
                                 String languageTag, String worldView) throws Exception {
        JsonObject param = new JsonObject();
        param.add("sys_location", Util.safeToJsonTree(sysLocation));
        param.add("amap_location", Util.safeToJsonTree(amsLocation));
        // languageTag and worldView are written exactly as given, and a null becomes a JSON null;
        // unlike locate, no defaults are filled in.
        param.addProperty("language", languageTag);
        param.addProperty("world_view", worldView);

        Logger2.info("geocode:" + Util.sGson.toJson(param));

        Map<String, String> params = new LinkedHashMap<>();
        params.put("dwinfo", encodeParams(param));
        Map<String, String> common = new LinkedHashMap<>();
        String sdkVersion = "1.5.2-rc.9";
        common.put("sdk_version", sdkVersion);

        NetworkApi networkApi = BDLocationConfig.getNetworkApi();
        if (networkApi != null) {
            // This path returns early, so reportGeocodeError only ever sees responses from the
            // service path below.
            return networkApi.request(resolveBaseUrl(), GEOCODE_PATH, common, params, null, true);
        }

        INetworkApiCopy service = RetrofitBuilder.createService(resolveBaseUrl(), INetworkApiCopy.class);
        ApiResponse2<String> resp = service.doPost(-1, GEOCODE_PATH, common, params, null, null, true).execute();
        String body = resp.body();
        // Checks the body for an error code before returning it unchanged to the caller.
        reportGeocodeError(resp.headers(), body);
        return body;
    }


    /**
     * 对参数进行解密
     *
     * @param params 参数
     * @return 解析后的结果
     */
    @Nullable
    public static String decodeParams(String params) {
        if (params == null || params.isEmpty()) {
            return null;
        }

        try {
            // Base64-decodes the text, then repeats the XOR that encodeParams applied; XORing each
            // byte twice with the same value restores it.
            byte[] bytes = Base64.decode(params, Base64.NO_WRAP);
            for (int i = 0, size = bytes.length; i < size; i++) {
                bytes[i] ^= 0xFFFFFF9d;
            }
            return new String(bytes);
        } catch (Exception ex) {
        }
        // Malformed Base64 throws inside the try and also ends here as null.
        return null;
    }


    /**
     * GEO地址解析服务上报发生了错误的情况，如果header中包含Logid
     *
     * @param headers Geo地址解析接口返回参数的Header信息
     * @param body    Geo地址解析接口的返回信息
     */
    private static void reportGeocodeError(List<Header> headers, String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        ApiResult apiResult = Util.sGson.fromJson(body, ApiResult.class);
        // Code 0 means success, so only failed responses are reported.
        if (apiResult.code == 0) {
            return;
        }
        // Looks for the first header named X-Tt-Logid, matched case-insensitively, and stops after
        // dispatching one event for it.
        Iterator<Header> it = headers.iterator();
        while (it.hasNext()) {
            Header header = it.next();
            if (TextUtils.isEmpty(header.getName())) {
                continue;
            }
            if (!header.getName().equalsIgnoreCase("X-Tt-Logid")) {
                continue;
            }
            // The log id goes into the metrics object, and params is passed as null.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(LocationConstants.EXTRA_GEOCODE_LOGID_KEY, header.getValue());
            } catch (JSONException e) {
            }
            EventDispatcher.dispatchEvent(LocationConstants.GEOCODE_ERROR_EVENT, null, jsonObject);
            break;
        }
    }

    public static boolean uploadDeviceStatus(Context context) {
        boolean isLocationCollect = LocationSwitch.isEnabled();

        /**
         *          当值为false时，SDK关闭了用户位置信息的主动上传，因此不会调用BSS侧的SubmitReq接口。
         *          *
         *          **如果您担心SDK中没有对isEnable判断造成侵犯隐私的问题，那么可以通过这个值，控制上传数据**
         *
         */
        if (!isLocationCollect) {
            Logger2.info("The collection of data is allowed after user confirmed the privacy!");
            // Returns false before anything is collected when the switch is off; postAndLog
            // repeats the same check later.
            return false;
        }

        DeviceStatus status = new DeviceStatus();
        status.platform = 2;

        status.simOperator = LocationInfoCollector.getSimOperator(context);

        Locale locale = BDLocationConfig.getLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Language, country and the full locale string come from the configured locale, or from
        // the device locale when none is set.
        status.language = locale.getLanguage();
        status.country = locale.getCountry();
        status.localeName = locale.toString();

        status.locationPermission = Util.checkLocationPermissions(context);
        status.restrictedMode = BDLocationConfig.getRestrictedMode();
        status.locationMode = Util.getLocationMode(context);
        status.strictRestrictedMode = BDLocationConfig.isStrictRestrictedMode();

        JsonObject contentJsonObject = new JsonObject();
        contentJsonObject.add("status", Util.safeToJsonTree(status));
        // The timestamp is in whole seconds since the epoch, as in the other uploads.
        contentJsonObject.addProperty("timestamp", System.currentTimeMillis() / 1000);

        Logger2.info("device status:" + Util.sGson.toJson(contentJsonObject));
        Map<String, String> params = new LinkedHashMap<>();
        // Uses the same locinfo key and SUBMIT_PATH as uploadLocation, but the payload holds only
        // the status.
        params.put("locinfo", encodeParams(contentJsonObject));
        Map<String, String> common = new LinkedHashMap<>();
        String sdkVersion = "1.5.2-rc.9";
        common.put("sdk_version", sdkVersion);

        return postAndLog(SUBMIT_PATH, params, common, "upload device status success", "upload device status failed");
    }

    public static boolean uploadUserCity(UserCity userCity){
        // A null city is replaced with a new empty UserCity, so the request still goes out with
        // default fields and a timestamp.
        if(userCity == null){
            Logger2.info("设置用户城市信息为空");
            userCity = new UserCity();
        }

        // Changes the caller's object: its timestamp is overwritten with the current time in
        // seconds.
        userCity.timestamp = System.currentTimeMillis() / 1000;
        JsonObject contentJsonObject = new Gson().toJsonTree(userCity).getAsJsonObject();

        Logger2.info("user selected city:" + Util.sGson.toJson(contentJsonObject));

        Map<String, String> params = new LinkedHashMap<>();
        params.put("csinfo", encodeParams(contentJsonObject));

        Map<String, String> common = new LinkedHashMap<>();
        String sdkVersion = "1.5.2-rc.9";
        common.put("sdk_version", sdkVersion);

        return postAndLog(CITY_PATH, params, common, "upload user selected location success", "upload user selected location info failed");

    }


    /**
     * 上传位置信息
     *
     * @param record 位置信息
     * @param status 设备状态信息
     */
    public static boolean uploadLocation(LocationRecord record, DeviceStatus status) throws Exception {
        // Skips the upload and returns false when the provider's b() reports true.
        boolean isBackground = BDLocationConfig.getAppBackgroundProvider().b();

        if (isBackground) {
            return false;
        }
        JsonObject contentJsonObject = new JsonObject();
        // record and status are nested under location and status, next to a timestamp in seconds.
        contentJsonObject.add("location", Util.safeToJsonTree(record));
        contentJsonObject.add("status", Util.safeToJsonTree(status));
        contentJsonObject.addProperty("timestamp", System.currentTimeMillis() / 1000);

        Logger2.info("submit:" + Util.sGson.toJson(contentJsonObject));

        Map<String, String> params = new LinkedHashMap<>();
        params.put("locinfo", encodeParams(contentJsonObject));

        Map<String, String> common = new LinkedHashMap<>();
        String sdkVersion = "1.5.2-rc.9";
        common.put("sdk_version", sdkVersion);

        return postAndLog(SUBMIT_PATH, params, common, "upload location info success", "upload location info failed");

    }

    // 批量提交Wi-Fi记录

    /**
     * 上传Wi-Fi信息
     *
     * @param record Wi-Fi信息 {@link WifiBatch}
     */
    public static boolean uploadWifiBatch(WifiBatch record) {
        // Null, which buildWifiBatch returns when storage is empty, gives false without sending a
        // request.
        if (record == null) {
            return false;
        }

        // Stamps the batch with the send time in seconds, overwriting any earlier value.
        record.timestamp = System.currentTimeMillis() / 1000;
        JsonObject contentJsonObject = new Gson().toJsonTree(record).getAsJsonObject();

        Logger2.info("batch records:" + Util.sGson.toJson(contentJsonObject));

        Map<String, String> params = new LinkedHashMap<>();
        params.put("wifibss", encodeParams(contentJsonObject));

        Map<String, String> common = new LinkedHashMap<>();
        String sdkVersion = "1.5.2-rc.9";
        common.put("sdk_version", sdkVersion);

        return postAndLog(BATCH_WIFI_PATH, params, common, "upload batch info success", "upload batch info failed");
    }

    // 提交卫星信息
    public static boolean uploadSatelliteInfo(SatelliteReport reportInfo) {
        if(reportInfo == null)
            return false;

        // No timestamp is added here; the report is sent exactly as it serializes.
        JsonObject contentJsonObject = new Gson().toJsonTree(reportInfo).getAsJsonObject();

        Logger2.info("reportInfo:" + Util.sGson.toJson(contentJsonObject));

        Map<String, String> params = new LinkedHashMap<>();
        params.put("report", encodeParams(contentJsonObject));

        Map<String, String> common = new LinkedHashMap<>();
        String sdkVersion = "1.5.2-rc.9";
        common.put("sdk_version", sdkVersion);

        return postAndLog(REPORT_PATH, params, common, "upload satellite info success", "upload satellite info failed");
    }

    private static boolean postAndLog(String path, Map<String, String> params, Map<String, String> common, String successResp, String failtureResp){
        // Consent gate shared by every upload: when the switch is off, nothing is sent and the
        // result is false.
        boolean isLocationCollect = LocationSwitch.isEnabled();

        /**
         *          当值为false时，SDK关闭了用户位置信息的主动上传，因此不会调用BSS侧的SubmitReq接口。
         *          *
         *          **如果您担心SDK中没有对isEnable判断造成侵犯隐私的问题，那么可以通过这个值，控制上传数据**
         *
         */
        if (!isLocationCollect) {
            Logger2.info("The upload of data is allowed after user confirmed the privacy!");
            return false;
        }


        NetworkApi networkApi = BDLocationConfig.getNetworkApi();
        try {
            String resp = null;
            if(networkApi != null){
                resp = networkApi.request(resolveBaseUrl(), path, common, params,null, true);
            }else {
                INetworkApiCopy service = RetrofitBuilder.createService(resolveBaseUrl(), INetworkApiCopy.class);
                ApiResponse2<String> response = service.doPost(-1, path, common, params, null, null, true).execute();
                resp = response.body();
            }
            String result = null;
            try {
                // The body is parsed again only to confirm it is a JSON object; a body that is not
                // JSON leaves result null, and the upload counts as failed.
                result = new JSONObject(resp).toString();
            } catch (JSONException ex) {

            }
            if (!TextUtils.isEmpty(result)) {
                ApiResult apiResult = Util.sGson.fromJson(result, ApiResult.class);

                // Only code 0 counts as success; any other code is logged as a failure and falls
                // through to false.
                if (apiResult.code == 0) {
                    Logger2.info(successResp);
                    return true;
                } else {
                    Logger2.info(failtureResp);
                }
            }
        } catch (Exception e) {
            // Exceptions from the request or from parsing are logged here, so callers get false
            // instead of an exception.
            Logger2.error("BDLocation", e);
        }
        return false;
    }

    // 获取用户国家
    public static CountryInfo queryCountry() throws Exception {
        CountryInfo country = null;
        // The payload is an empty JSON object, but it is still encoded and sent as the getcountry
        // field.
        JsonObject contentJsonObject = new JsonObject();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("getcountry", encodeParams(contentJsonObject));

        Map<String, String> common = new LinkedHashMap<>();
        String sdkVersion = "1.5.2-rc.9";
        common.put("sdk_version", sdkVersion);
        String resp = null;
        NetworkApi networkApi = BDLocationConfig.getNetworkApi();
        if(networkApi != null){
            resp = networkApi.request(resolveBaseUrl(), "/location/getcountry/", common, params,null, true);
        }else {
            INetworkApiCopy service = RetrofitBuilder.createService(resolveBaseUrl(), INetworkApiCopy.class);
            resp = service.doPost(-1, "/location/getcountry/", common, params, null, null, true).execute().body();
        }
        // Unlike the uploads, a body that is not JSON, or that has no data entry, throws
        // JSONException to the caller.
        JSONObject jObj = new JSONObject(resp);
        String data = jObj.getString("data");
        if (!TextUtils.isEmpty(data)) {
            // data is encoded the same way as the requests, so it passes through decodeParams
            // before Gson maps it to CountryInfo.
            country = Util.sGson.fromJson(decodeParams(data), CountryInfo.class);

            Logger2.info("country:" + Util.sGson.toJson(country));
        }

        // Stays null when data is empty.
        return country;
    }

    public static String fetchConfig() throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Map<String, String> common = new LinkedHashMap<>();
        String sdkVersion = "1.5.2-rc.9";
        common.put("sdk_version", sdkVersion);

        NetworkApi networkApi = BDLocationConfig.getNetworkApi();
        if(networkApi != null){
            // Returns the raw body and leaves parsing to the caller.
            return networkApi.request(resolveBaseUrl(), CONFIG_PATH, common, params,null, true);
        }else {
            INetworkApiCopy service = RetrofitBuilder.createService(resolveBaseUrl(), INetworkApiCopy.class);
            return service.doPost(
                    -1,
                    CONFIG_PATH, common, params, null, null, true)
                .execute()
                .body();
        }
    }

    private static String resolveBaseUrl(){
        String baseUrl = BDLocationConfig.getBaseUrl();

        // With no base URL configured, it logs an error and returns an empty string instead of
        // throwing, and callers pass that empty value on to NetworkApi or RetrofitBuilder.
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }else {
            String msg = "需要初始化时设置业务自身域名:BDLocationConfig.setBaseUrl(\"xxxx\")";
            Logger2.error(msg);
        }

        return "";
    }

}
