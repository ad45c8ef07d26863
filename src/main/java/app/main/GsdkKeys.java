/*
 * Shared string keys for header bundles, event parameters and stored settings, plus three integer
 * host tags.
 */
package app.main;

public class GsdkKeys {

    /**
     * buildCustomerHeaders writes ADJUST_ID, REAL_PACKAGE_NAME, BAN_ODIN, UNIQUE_ID,
     * PATCH_VERSION, CHANNEL_OP, GSDK_VERSION, GSDK_ENVIRONMENT and APP_VERSION_MINOR. Its
     * user_is_login entry uses a literal with the same text as USER_IS_LOGIN.
     */
    public static final String AID = "aid";
    public static final String SDK_VERSION = "sdk_version";
    public static final String SDK_APP_ID = "sdk_app_id";
    public static final String UNIQUE_ID = "unique_id";
    public static final String USER_IS_LOGIN = "user_is_login";
    public static final String CHANNEL_OP = "channel_op";
    public static final String REAL_PACKAGE_NAME = "real_package_name";
    public static final String UNIQUE_ID_LAST = "unique_id_last";
    public static final String BAN_ODIN = "ban_odin";
    public static final String GSDK_VERSION = "gsdk_version";
    public static final String ADJUST_ID = "adjust_id";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String GSDK_ENVIRONMENT = "environment";
    public static final String PATCH_VERSION = "gm_patch_version";
    public static final String ADID = "adid";
    public static final String IS_GUEST_ENTRANCE = "is_guest_entrance";
    /**
     * A stored setting read by SdkInitializer. A non-empty value turns on event verification and
     * turns off log encryption.
     */
    public static final String KEY_EVENT_SEND_HOST = "event_send_host";
    /**
     * 事件额外参数Key
     */
    public static final String PARAMS_FOR_SPECIAL = "params_for_special" ;
    public static final String APP_VERSION_MINOR = "app_version_minor" ;

    /**
     * xuanwu value
     */
    public static final String XUANWU = "xuanwu";
    /**
     * SdkInitializer.sendLog writes XUANWU or XUANWU_OVERSEAS under PARAMS_FOR_SPECIAL, depending
     * on the CN flavor.
     */
    public static final String XUANWU_OVERSEAS = "xuanwu_overseas";
    public static final String IS_PAID = "is_paid";
    /**
     * 国内锚定标识
     */
    public static final int CHINA_HOST_TAG = 0;

    public static final int AMERICA_HOST_TAG = 20;

    public static final int SIG_HOST_TAG = 10;


}
