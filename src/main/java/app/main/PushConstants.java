/*
 * Collects string keys shared by push code: SDK version fields, user and device identifiers, rule
 * and group ids, notification status names and values, and secure uid keys.
 */
package app.main;

/**
 * @Description 常量容器
 */
public class PushConstants {
    public static final String PUSH_SDK_VERSION = "push_sdk_version";
    public static final String PUSH_SDK_VERSION_NAME = "push_sdk_version_name";

    /**
     * Each identifier key's value is its constant name without the KEY_ prefix, in lowercase, for
     * example KEY_UPDATE_VERSION_CODE gives "update_version_code".
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_INSTALL_ID = "install_id";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_OPENUDID = "openudid";
    public static final String KEY_CLIENTUDID = "clientudid";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_UPDATE_VERSION_CODE = "update_version_code";
    public static final String KEY_SENDER = "sender";

    public static final String RULE_ID = "rule_id";
    public static final String TTPUSH_GROUP_ID = "ttpush_group_id";

    /**
     * One notification status key, two status field names, and the two status values "open" and
     * "close".
     */
    public static final String TTPUSH_PUSH_NOTIFICATION_STATUS = "ttpush_push_notification_status";
    public static final String IN_STATUS = "in_status";
    public static final String OUT_STATUS = "out_status";
    public static final String STATUS_OPEN = "open";
    public static final String STATUS_CLOSE = "close";

    public static final String TTPUSH_SEC_TARGET_UID = "ttpush_sec_target_uid";
    public static final String LOCAL_SEC_UID = "local_sec_uid";
}
