/*
 * Builds a hex string from the SDK's common request parameters plus package, time-zone and user
 * fields. buildSignedQuery has RequestParams append the common parameters to a placeholder URL,
 * strips the placeholder, splits the query into pairs and puts each into a JSONObject, renaming
 * keys through the alias table; the intl_info pair is URL-decoded and its fields merged in. Extra
 * fields are then put, the JSON text's bytes go through the static meta call with id 601, and the
 * returned bytes are hex-encoded. The static user provider must be set beforehand for real user
 * fields to be sent.
 */
package app.main;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SecCommonParams {

    /**
     * A base URL for appendCommonParams to append to; it is removed again, leaving only the query
     * text.
     */
    private static final String URL_PLACEHOLDER = "url_placeholder?";
    private static final String SEC_COMMON_TAG = "sec_common";
    private static final int SEC_META_ID = 601;
    /**
     * Renames query keys to the names used in the JSON, e.g. aid is stored as app_id; keys not
     * listed keep their own name.
     */
    private static final Map<String, String> PARAM_ALIAS_MAP = new HashMap<String, String>() {
        {
            put("aid", "app_id");
            put("iid", "app_install_id");
            put("channel", "app_channel");
            put("version_name", "app_version");
            put("device_type", "device_model");
            put("ac", "access");
            put("timezone_name", "tz_name");
            put("sys_region", "region");
            put("openudid", "open_udid");
        }
    };

    /**
     * Supplies userid_b and user_type; while it is null both are sent as empty strings.
     */
    private static UserInfo2 userInfoProvider;

    public static void setUserInfoProvider(UserInfo2 userInfoProvider) {
        SecCommonParams.userInfoProvider = userInfoProvider;
    }

    public static String buildSignedQuery() {
        String appendParams = RequestParams.appendCommonParams(URL_PLACEHOLDER, true, null);
        appendParams = appendParams.replace(URL_PLACEHOLDER, "");
        Timber.tag(SEC_COMMON_TAG).d(appendParams);
        // Values other than intl_info are stored as they appear in the query, without URL
        // decoding.
        String[] params = appendParams.split("&");
        JSONObject json = new JSONObject();
        for (String param : params) {
            String[] item = param.split("=");
            // A pair with no value or more than one equals sign gives a split length other than 2
            // and is dropped, e.g. a= gives one part and a=b=c gives three.
            if (item.length != 2 || item[0] == null) {
                continue;
            }
            try {
                // intl_info carries URL-encoded JSON whose fields are merged into the top level
                // rather than stored under one key.
                if ("intl_info".equals(item[0])) {
                    appendEncodedJson(json, item);
                } else {
                    putMappedParam(json, item[0], item[1]);
                }
            } catch (JSONException e) {
                // A JSON error in one pair is printed and the loop moves on to the next pair.
                e.printStackTrace();
            }
        }
        try {
            // Both flavors set sdk_version; the CN flavor takes app_package from the SDK config
            // and leaves it out when there is no config, while the other flavor uses the app
            // context's package name.
            if (FlavorUtilKt.isCnFlavor()) {
                if (SdkCoreData.getInstance().getConfig() != null) {
                    json.put("app_package", SdkCoreData.getInstance().getConfig().packageName);
                }
                json.put("sdk_version", "2.8.5");
            } else {
                json.put("app_package", SdkCoreData.getInstance().getAppContext().getPackageName());
                json.put("sdk_version", "2.8.5");
            }
            // These puts replace any query pair that was mapped to the same key.
            json.put("real_package_name", SdkCoreData.getInstance().getAppContext().getPackageName());
            json.put("os_name", "android");
            // Raw offset of the default zone in seconds, without daylight saving, e.g. UTC+8 gives
            // 28800.
            json.put("tz_offset", String.valueOf(TimeZone.getDefault().getRawOffset() / 1000));
            if (userInfoProvider != null) {
                json.put("userid_b", userInfoProvider.getUserId());
                json.put("user_type", userInfoProvider.getUserType());
            } else {
                json.put("userid_b", "");
                json.put("user_type", "");
            }
            json.put("custom", RequestParams.getCustomParams());
        } catch (JSONException e) {
            // One failing put ends this block, so later fields are missing but the JSON built so
            // far is still encoded.
            e.printStackTrace();
        }
        Timber.tag(SEC_COMMON_TAG).d(json.toString());
        // getBytes uses the platform default charset, which is UTF-8 on Android; the result is
        // cast to byte[].
        byte[] bytes = (byte[]) com.ss.sys.ces.a.meta(SEC_META_ID, null, json.toString().getBytes());
        // A null result gives a null return, since byteArrayToHexStr passes null through.
        String hexString = HexUtils.byteArrayToHexStr(bytes);
        Timber.tag(SEC_COMMON_TAG).d(hexString);
        return hexString;
    }

    private static void appendEncodedJson(JSONObject json, String[] item) throws JSONException {
        String decodedJson = "";
        try {
            // If decoding fails, parsing below throws JSONException, which buildSignedQuery
            // catches to skip this pair.
            decodedJson = URLDecoder.decode(item[1], "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject obj = new JSONObject(decodedJson);

        Timber.tag(SEC_COMMON_TAG).d(obj.toString());
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt keeps each value's JSON type, so numbers and nested objects from intl_info stay
            // typed, while plain query pairs are stored as strings.
            putMappedParam(json, key, obj.opt(key));
        }
    }

    private static void putMappedParam(JSONObject json, String key, Object value) throws JSONException {
        // A key found in the alias table is stored under its alias, e.g. sys_region under region;
        // the put replaces any earlier value under that name.
        String alias = PARAM_ALIAS_MAP.get(key);
        if (alias != null) {
            json.put(alias, value);
        } else {
            json.put(key, value);
        }
    }
}
