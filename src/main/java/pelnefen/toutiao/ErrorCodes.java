/*
 * Holds the numeric result codes that the account, login, binding and switch flows compare
 * against. Most are negative, and a few positive ones such as 7, 1039, 1041, 1075 and 2032 sit
 * beside them. Several names share one value, so a comparison cannot tell them apart, and a switch
 * statement can list only one name of each such pair as a case label.
 */
package pelnefen.toutiao;

/**
 * 集中声明错误码
 */
public class ErrorCodes {

    /**
     * 加载过程中取消行为
     */
    public static final int VISITOR_LOGIN_CANCEL = -2;
    /**
     * 授权登录异常
     */
    public static final int PASSPORT_AUTH_ERROR = -100001;

    /**
     * 未安装抖音APP
     */
    public static final int NOT_INSTALLED_DY = -100002;

    /**
     * Passport SDK 返回 token 错误
     */
    public static final int TOKEN_EXPIRED_ERROR = -1003;

    public static final int GENERIC_FAILURE = -1;
    /**
     * NETWORK_ERROR is the code NetworkErrorUtil.failWithNetWorkError puts on the responses it
     * builds.
     */
    public static final int NETWORK_ERROR = -3000;

    public static final int FREQUENT_VISITS = 7;

    /**
     * PASSPORT_SWITCH_ERROR and SWITCH_ACCOUNT are both -100000, just as PASSPORT_AUTH_ERROR above
     * and AUTH_AUTHORIZATION below are both -100001.
     */
    public static final int PASSPORT_SWITCH_ERROR = -100000;
    public static final int SWITCH_ACCOUNT = -100000;

    public static final int PARAMS_ERROR = -1001;

    public static final int GUEST_ERROR = -1007;
    /**
     * TOKEN_NOTMATCH_ERROR, TOKEN_EXPIRED_ERROR and SESSION_EXPIRED_ERROR are the three codes for
     * which NetworkErrorUtil.isTokenError returns true.
     */
    public static final int TOKEN_NOTMATCH_ERROR = -1004;

    /**
     * AUTH_AUTHORIZATION is the code NetworkErrorUtil.authTriFailure sets on its error responses.
     */
    public static final int AUTH_AUTHORIZATION = -100001;

    /**
     * 用户不存在
     */
    public static final int NO_HISTORY_ACCOUNT_CODE = -16001;
    public static final int SWITCH_LOGIN_ERROR_CODE = -16002;
    /**
     * 切绑不可用
     */
    public static final int AUTH_BIND_ERROR_CODE = -16003;

    public static final int REALNAME_ERROR = -1201;
    public static final int REALNAME_ERROR_CODE = -1202;

    /**
     * 操作取消
     */
    public static final int AUTH_CANCEL_ERROR = -4001;

    /**
     * 内部错误
     */
    public static final int SERVER_ERROR = -5000;
    /**
     * The same value, -100025, is also declared as SUCCESSION_CODE_SHARK_DIALOG_DISMISS further
     * down.
     */
    public static final int PASSPORT_LOGIN_CANCEL_ERROR = -100025;


    public static final int SET_PWD_FAIL_NOT_BIND_PHONE = -200001;
    public static final int NO_INPUT_PHONE_VERIFY_ORIGIN_PHONE = -200002;
    public static final int BIND_LIMIT = -1022;
    public static final int PHONE_NUMBER_ERROR = -200003;

    public static final int PASSPORT_AUTOLOGIN_GETINFO_ERROR = -100024;
    public static final int PASSPORT_LOGINPROFILEKEY_ERROR = -100023;
    public static final int PASSPORT_VISITORLOGIN_ERROR = -100021;
    public static final int PASSPORT_PERMIT_UNBIND_ERROR = -100020;

    /**
     * The change-phone codes run from -100008 to -100011, and then jump to -100019 for the final
     * step.
     */
    public static final int PASSPORT_CHANGEPHONE_VERIFYCODE_ERROR = -100008;
    public static final int PASSPORT_CHANGEPHONE_VERIFYPWD_ERROR = -100009;
    public static final int PASSPORT_CHANGEPHONE_CHECKOTHERWAY_ERROR = -100010;
    public static final int PASSPORT_CHANGEPHONE_CHECKUSABLE_ERROR = -100011;
    public static final int PASSPORT_CHANGEPHONE_FINAL_ERROR = -100019;

    public static final int PASSPORT_ONEKEY_GETPHONE_ERROR = -100013;
    public static final int PASSPORT_ONEKEY_LOGIN_ERROR = -100014;

    public static final int PASSPORT_CHECKPWDSET_ERROR = -100015;
    public static final int PASSPORT_PERMIT_BINDTHIRD_ERROR = -100016;
    public static final int PASSPORT_PERMIT_BINDPHONE_ERROR = -100017;
    public static final int PASSPORT_PERMIT_BINDGUSET_ERROR = -100018;
    public static final int USER_TYPE_ERROR = -1301;
    /**
     * Together with USER_TYPE_ERROR, these codes form an unbroken run from -1301 to -1309.
     */
    public static final int REQUEST_CODE_NOT_COOLED = -1302;
    public static final int VERIFICATION_CODE_EXPIRED = -1303;
    public static final int VERIFICATION_CODE_ERROR = -1304;
    public static final int CAPTCHA_INPUT_REACHES_UPPER_LIMIT = -1305;
    public static final int MAILBOX_HAS_BOUND = -1306;
    public static final int EMAIL_ADDRESS_INVALID = -1307;
    public static final int CAPTCHA_INPUT_MAXIMUM_DEGREE = -1308;
    public static final int MAXIMUM_NUMBER_OF_ASSOCIATIONS_REACHED = -1309;
    /**
     * The seven risk and balance codes take the consecutive values -1511 to -1517.
     */
    public static final int RISK_NOBALANCE_NOTHIRD = -1511;
    public static final int RISK_BALANCE_NOTHIRD = -1512;
    public static final int RISK_NOBALANCE_THIRD = -1513;
    public static final int RISK_BALANCE_THIRD = -1514;
    public static final int NORISK_BALANCE_NOTHIRD = -1515;
    public static final int NORISK_BALANCE_THIRD = -1516;
    public static final int NORISK_NOBALANCE_THIRD = -1517;
    public static final int BIND_CONFLICT = -1014;

    public static final int CHANGE_NUMBER_HAS_BOUND_ERROR = -1401;
    public static final int ORIGIN_NUMBER_NOT_MATCH_ERROR = -1402;
    public static final int ORIGIN_NUMBER_TICKET_ERROR = -1403;
    public static final int NEW_NUMBER_TICKET_ERROR = -1404;
    /**
     * When a switch fails with BIND_ERROR and carries no message, SwitchAccountRequester
     * substitutes the network-error text.
     */
    public static final int BIND_ERROR = -1005;
    public static final int DEREGISTERING = -1503;

    public static final int USE_VERIFICATION_CODE_LOGIN = 1039;

    /**
     * PASSPORT_GETVERIFYCODE_ERROR has the same value, -100002, as NOT_INSTALLED_DY above.
     */
    public static final int PASSPORT_GETVERIFYCODE_ERROR = -100002;
    public static final int PASSPORT_PHONELOGIN_ERROR = -100003;
    public static final int PASSPORT_PHONEPWD_ERROR = -100004;
    public static final int PASSPORT_SETPWD_ERROR = -100005;
    public static final int PASSPORT_RESETPWD_ERROR = -100006;
    /**
     * PASSPORT_AUTHLOGIN_CANCEL and VISITOR_LOGIN_CANCEL are both -2.
     */
    public static final int PASSPORT_AUTHLOGIN_CANCEL = -2;

    public static final int KICK = -4002;
    public static final int CANCEL_AUTH_RISK = -4003;
    public static final int OAUTH_LOGIN_SHARK_TO_LOGIN_MAIN = 2032;
    /**
     * 操作风控error code，弹指错误，图形验证码错误，滑块错误
     */
    public static final int SUCCESSION_CODE_FORMAT_ERROR = -100027;
    public static final int SUCCESSION_CODE_SHARK_SLIDER = -30001;
    public static final int SUCCESSION_CODE_SHARK_CLICK = -30002;
    public static final int SUCCESSION_CODE_SHARK_DIALOG_DISMISS = -100025;

    /**
     * 连登式验证码
     */
    public static final int SUCCESSION_CODE_LENGTH_ERROR = -100026;
    public static final int SUCCESSION_CODE_ACTIVITY_NULL = -100028;

    /**
     * 证书不合法
     */
    public static final int ERR_CERT_DATE_INVALID = -100030;

    public static final int BIND_NOTMATCH_WITH_AUTH_ERROR = -1010;
    public static final int DEVICEID_ERROR = -1008;
    public static final int SESSION_EXPIRED_ERROR = -1002;
    public static final int BIND_WITH_MOBILE_LOGIN_CONFLICT = 1041;
    public static final int CREATE_VISITOR_EXCEED_LIMIT = -1013;

    public static final int NEED_BIND_VISITOR = -1011;
    public static final int MULTI_LOGIN_TOUCHMAX = -1012;
    /**
     * errcode_1011 has the same value as NEED_BIND_VISITOR, and it is the one value for which
     * NetworkErrorUtil.isNeedBindVisitor returns true.
     */
    public static final int errcode_1011 = -1011;

    public static final int NOT_SET_MULTI_VISITOR_MODE = -1024;

    public static final int QUERY_PWD_IN_DEREGISTERING = 1075;
}
