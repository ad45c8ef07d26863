/*
 * Shared keys, event names, codes and URL pieces for the share and deep-link classes in this
 * package. They include preference and query keys, monitor event names with success and fail
 * codes, the pieces joined into apiUrl, and response field names and codes.
 */
package platform.optional.share;

public class ShareConstants {

    public static final String zlinkDataKey = "zlink_data";
    public static final String zlinkTag = "zlink";
    public static final String schemeKey = "scheme";
    static final String zlinkClickTimeKey = "zlink_click_time";
    static final String httpScheme = "http";
    static final String httpsScheme = "https";
    /**
     * DeviceFingerprintManager.isFirstInstall stores this key as a boolean through
     * SharedPreferencesHelper. Once it holds true, every later check treats the app as not freshly
     * installed.
     */
    public static final String notFirstInstalledKey = "is_not_first_installed";
    static final String registerEventName = "ug_deeplink_register";
    static final String clipboardEventName = "ug_deeplink_clipboard";
    static final String parseZlinkEventName = "ug_deeplink_parse_zlink";
    static final String fingerprintEventName = "ug_deeplink_fingerprint";
    static final String backgroundUploadEventName = "ug_deeplink_background_upload";
    static final String totalDurationKey = "total_duration";
    static final String errorMsgKey = "error_msg";
    static final String appIdKey = "app_id";
    static final String sdkVersionKey = "sdk_version";
    public static final String sdkVersion = "0.0.1";
    static final String typeKey = "type";
    /**
     * These are the codes that DeepLinkMonitor.reportClipboard and reportFingerprint receive in
     * this package; success is 1, not 0.
     */
    static final int successCode = 1;
    static final int failCode = 0;

    public static final String hostUrl = "https://share.example";
    public static final String apiPath = "/luckycat/share_api/v1/";
    /**
     * apiUrl is hostUrl followed directly by apiPath, and appending getInviteCodePath gives a path
     * ending in share/get_invite_code.
     */
    public static final String apiUrl = hostUrl + apiPath;
    public static final String getInviteCodePath = "share/get_invite_code";
    public static final String postInviteCodePath = "share/post_invite_code";

    public static final String errNoKey = "err_no";
    public static final int codeInvalidParam = -2;
    public static final int codeFailed = -1;
    /**
     * codeOk is 0, the same value parseResponse checks for success, but that parser reads the
     * "code" field rather than errNoKey.
     */
    public static final int codeOk = 0;
    public static final int codeInviteInvalid = 10001;
    public static final int codeInviteUsed = 10003;
    public static final int codeFissionBound = 12003;
    public static final int codeFissionExpired = 12004;

    public static final String errTipsKey = "err_tips";
    public static final String dataKey = "data";
    public static final String tokenHeaderName = "luckycat-token";
    public static final String ugCodeKey = "ug_code";
    public static final String inviteCodeKey = "invite_code";
    public static final String extraKey = "extra";
    public static final String fissionBindInfoKey = "fission_bind_info";
    public static final String invitationCodeKey = "invitation_code";
    public static final String selfInvitationCodeKey = "self_invitation_code";
    public static final String attritionFlagKey = "attrition_flag";

    public static final String deviceIdKey = "device_id";
    /**
     * These are the query keys for the app id and device id in the fingerprint request URL.
     */
    public static final String aidKey = "aid";
    public static final String didKey = "did";

    /**
     * A private constructor keeps the class limited to its constants.
     */
    private ShareConstants() {

    }
}
