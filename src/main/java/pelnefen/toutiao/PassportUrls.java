package pelnefen.toutiao;

import android.net.Uri;

public class PassportUrls {

    /**
     * Each endpoint getter here is a one-line buildUrl call on one path constant. The last three
     * overloads add URL-encoded query parameters on top of those plain URLs.
     */
    public static class SsoPath {

        /**
         * Default scheme, which buildUrl uses whenever the project mode checker is null or reports
         * the mode off.
         */
        private static final String SCHEME = "https://";
        /**
         * buildUrl chooses it only when AppEnv.getProjectMode() is non-null and isProjectMode()
         * returns true.
         */
        public static final String PROJECT_MODE_SCHEME = "http://";

        /**
         * A different string from PassportPath.SHARE_LOGIN_PATH, which lacks the /auth segment;
         * getShareLoginPath in this class builds on this one.
         */
        private static final String SHARE_LOGIN_PATH = "/passport/auth/share_login/"; // 授权分享登录

        /**
         * Public, unlike most of its neighbours, so the bare path can be read from outside;
         * getSsoOnlyLoginUrl returns it with scheme and host.
         */
        public static final String SSO_LOGIN_ONLY_PATH = "/passport/auth/login_only/";

        private static final String WAP_LOGIN_PATH = "/passport/auth/wap_login/";
        /**
         * Sits under /2/ rather than /passport/, but buildUrl still places it on the passport
         * host.
         */
        private static final String LOGIN_CONTINUE_PATH = "/2/auth/login_continue/";// oauth登录，未登录帐号，走此接口
        private static final String UNBIND_PATH = "/passport/auth/unbind/";
        private static final String SWITCH_BIND_PATH = "/passport/auth/switch_bind/";

        private static final String SSO_LOGIN_PATH = "/passport/auth/login/";
        private static final String SSO_BIND_PATH = "/passport/auth/bind/";
        private static final String SSO_REGISTER_PATH = "/passport/auth/register/";
        private static final String USER_LOGOUT_PATH = "/passport/user/logout/";
        private static final String USER_LOGOUT_V2_PATH = "/2/user/logout/";
        private static final String USER_INFO_PATH = "/2/user/info/";
        private static final String ACCOUNT_INFO_PATH = "/passport/account/info/";//获取账号绑定情况V1接口
        private static final String ACCOUNT_INFO_V2_PATH = "/passport/account/info/v2/";//获取账号绑定情况

        private static final String BIND_WITH_MOBILE_AUTHORIZE_PATH = "/passport/auth/bind_with_mobile_authorize/";
        private static final String BIND_WITH_MOBILE_LOGIN_PATH = "/passport/auth/bind_with_mobile_login/";
        private static final String BIND_WITH_MOBILE_PATH = "/passport/auth/bind_with_mobile/";
        private static final String CHAIN_LOGIN_PATH = "/passport/mobile/chain_login/";
        private static final String CAN_CHAIN_LOGIN_PATH = "/passport/mobile/can_chain_login/";

        private static final String CHECK_MOBILE_LOGIN_PATH = "/passport/auth/check_mobile_login/";  // 授权登录前，检查手机号是否绑定过第三方账号

        /**
         * Reads the host from the app config on every call. It goes between scheme and path
         * unchanged, and every path here starts with '/', so the host string needs no scheme and
         * no trailing slash.
         */
        public static String getHost() {
            return AppEnv.getConfig().getPassportHost();
        }

        private static String buildUrl(String url) {
            ProjectModeChecker projectMode = AppEnv.getProjectMode();
            // A null checker counts as project mode off, so the https branch runs instead of a
            // NullPointerException.
            if (projectMode != null && projectMode.isProjectMode()) {
                return PROJECT_MODE_SCHEME + getHost() + url;
            } else {
                return SCHEME + getHost() + url;
            }
        }

        /**
         * 获取WAP登录的URL
         */
        public static String getLoginUrl() {
            // The no-argument form gives the bare wap_login URL with no query; getLoginUrl(String)
            // appends its parameter to this result.
            return buildUrl(WAP_LOGIN_PATH);
        }

        /**
         * oauth登录，未登陆帐号，走次接口，需要platform auth_token
         */
        public static String getLoginContinueUrl() {
            return buildUrl(LOGIN_CONTINUE_PATH);
        }

        /**
         * 解绑
         */
        public static String getUnbindUrl() {
            // getLogoutUrl reuses this unbind URL as its base.
            return buildUrl(UNBIND_PATH);
        }

        /**
         * 获取SSO切换绑定的URL
         */
        public static String getSsoSwitchBind() {
            return buildUrl(SWITCH_BIND_PATH);
        }

        /**
         * 获取SSO回调URL
         */
        public static String getSsoCallbackUrl() {
            // Despite the name, this is the plain /passport/auth/login/ endpoint; the login-only
            // and register variants are the two getters below it.
            return buildUrl(SSO_LOGIN_PATH);
        }

        /**
         * 获取SSO登陆但不注册的回调URL
         */
        public static String getSsoOnlyLoginUrl() {
            return buildUrl(SSO_LOGIN_ONLY_PATH);
        }


        public static String getSsoAuthRegister() {
            return buildUrl(SSO_REGISTER_PATH);
        }

        /**
         * 获取SSO绑定回调URL
         */
        public static String getSsoCallbackBind() {
            return buildUrl(SSO_BIND_PATH);
        }

        //获取客户端登出的URL地址
        public static String getUserLogoutUrl() {
            // Builds on the /passport/user/logout/ path, not on the /2/user/logout/ constant.
            return buildUrl(USER_LOGOUT_PATH);
        }

        //获取用户信息
        public static String getUserinfoUrl() {
            return buildUrl(USER_INFO_PATH);
        }

        //获取账号绑定情况
        public static String getAccountUserInfo() {
            // Version 1 of the account-binding query; getNewAccountUserInfo returns the v2 path.
            return buildUrl(ACCOUNT_INFO_PATH);
        }

        /**
         * Maps to bind_with_mobile_authorize despite the Bind suffix in the method name; the Login
         * and plain bind_with_mobile variants follow.
         */
        public static String getAuthBindWithMobileBind() {
            return buildUrl(BIND_WITH_MOBILE_AUTHORIZE_PATH);
        }

        public static String getAuthBindWithMobileLogin() {
            return buildUrl(BIND_WITH_MOBILE_LOGIN_PATH);
        }

        public static String getBindWithMobilePath() {
            return buildUrl(BIND_WITH_MOBILE_PATH);
        }

        public static String getShareLoginPath() {
            return buildUrl(SHARE_LOGIN_PATH);
        }

        public static String getChainLoginPath() {
            return buildUrl(CHAIN_LOGIN_PATH);
        }

        /**
         * Returns the can_chain_login check URL, not the chain_login URL that getChainLoginPath
         * gives.
         */
        public static String getCheckChainLoginPath() {
            return buildUrl(CAN_CHAIN_LOGIN_PATH);
        }

        public static String getNewAccountUserInfo() {
            return buildUrl(ACCOUNT_INFO_V2_PATH);
        }

        /**
         * 授权登录前，检查手机号是否绑定过第三方账号
         */
        public static String getAuthCheckBindLoginPath() {
            return buildUrl(CHECK_MOBILE_LOGIN_PATH);
        }

        /**
         * 获取平台登陆地址
         */
        public static String getLoginUrl(String platform) {
            // Adds the platform as the only query parameter. The base has no query, so '?' is the
            // right joiner. Uri.encode percent-escapes reserved characters, so a value such as a
            // b&c becomes a%20b%26c and cannot split the query.
            return getLoginUrl() + "?platform=" + Uri.encode(platform);
        }

        /**
         * Adds three parameters in fixed order: platform and authToken, each run through
         * Uri.encode, then the constant unbind_exist=1. Example: platform p1 and token t+1 yield
         * .../2/auth/login_continue/?platform=p1&auth_token=t%2B1&unbind_exist=1.
         */
        public static String getLoginContinueUrl(String platform, String authToken) {
            return getLoginContinueUrl() + "?platform=" + Uri.encode(platform)
                    + "&auth_token=" + Uri.encode(authToken)
                    + "&unbind_exist=1"; //设置unbind_exist标识
        }


        /**
         * 获取平台退出地址
         */
        public static String getLogoutUrl(String platform) {
            // Despite the logout name, the base is the unbind endpoint from getUnbindUrl, with the
            // encoded platform as its only query parameter.
            return getUnbindUrl() + "?platform=" + Uri.encode(platform);
        }
    }


    /**
     * Endpoint getters in this class call getPath. getPath follows the same scheme and host rule
     * as SsoPath.buildUrl but reads this class's own scheme fields, not SsoPath's constants.
     */
    public static class PassportPath {

        public static final String VERIFY_ACCOUNT_PASSWORD_PATH = "/passport/account/verify/";  // 校验账号密码

        public static final String SWITCH_TICKET = "/passport/auth/switch_ticket/";
        public static final String USER_SEND_CODE_PATH = "/passport/mobile/send_code/v1/";// 发送验证码
        public static final String USER_REGISTER_PATH = "/passport/mobile/register/"; // 手机号注册
        public static final String USER_PWD_REGISTER_PATH = "/passport/username/register/"; //用户名密码注册
        public static final String USER_LOGIN_PATH = "/passport/mobile/login/"; // 手机号密码登录
        public static final String EMAIL_LOGIN_PATH_NEW = "/passport/email/login/"; // 邮箱登陆
        public static final String EMAIL_REGISTER_PATH_NEW = "/passport/email/register/v2/"; // 邮箱注册
        /**
         * The three sms_login constants give the plain, login-only and continue variants, served
         * by getUserQuickLogin, getUserQuickOnlyLogin and getUserQuickContinueLogin.
         */
        public static final String USER_QUICK_LOGIN_PAH = "/passport/mobile/sms_login/";
        public static final String USER_QUICK_LOGIN_ONLY_PAH = "/passport/mobile/sms_login_only/";
        public static final String USER_QUICK_LOGIN_CONTINUE_PAH = "/passport/mobile/sms_login_continue/";
        public static final String USER_RESET_PASSWORD_PATH_NEW = "/passport/password/reset/";
        /**
         * Phone QR-code path under /passport/mobile/, a different string from GET_TV_QRCODE under
         * /passport/related_login/; getQRCodePath builds on it.
         */
        private static final String GET_QRCODE = "/passport/mobile/get_qrcode/";
        /**
         * These two are public and not final, so an assignment anywhere changes every URL that
         * getPath and getTokenBeatHost build afterwards. SsoPath's own scheme constants are not
         * affected.
         */
        public static String SCHEME = "https://";
        public static String PROJECT_MODE_SCHEME = "http://";
        public static final String CHECK_CODE = "/passport/mobile/check_code/";
        // ===== 忘记密码相关 =====
        public static final String TICKET_RESET_PASSOWRD = "/passport/password/reset_by_ticket/";// 忘记密码
        public static final String EMAIL_CHECK_CODE = "/passport/email/check_code/";// 邮箱检验验证码
        public static final String EMAIL_RESET_PASSWORD = "/passport/password/reset_by_email_ticket/";// 邮箱重置密码
        public static final String EMAIL_SEND_CODE_PATH = "/passport/email/send_code/";
        public static final String EMAIL_REGISTER_VERIFY_PATH = "/passport/email/register_verify/";// 邮箱注册第一步认证
        public static final String EMAIL_REGISTER_VERIFY_LOGIN_PATH = "/passport/email/register_verify_login/";// 邮箱注册并登录第一步认证
        /**
         * Has no trailing slash, unlike most paths here, so getEmailCheckRegisterPath returns a
         * URL ending in check_email_registered.
         */
        public static final String EMAIL_CHECK_REGISTER_PATH = "/passport/user/check_email_registered";
        // ===== 账号相关 =====
        public static final String USER_CHANGE_PASSWORD_PATH_NEW = "/passport/password/change/";
        public static final String USER_BIND_MOBILE_V2_PATH_NEW = "/passport/mobile/bind/v2/";// 绑手机接口v2
        public static final String USER_BIND_MOBILE_V1_PATH_NEW = "/passport/mobile/bind/v1/";// 绑手机接口v1
        public static final String USER_UNBIND_MOBILE_PATH_NEW = "/passport/mobile/unbind/";// 解绑手机
        public static final String USER_CHANGE_MOBILE_PATH_NEW = "/passport/mobile/change/v1/";
        public static final String SET_PASS_PATH = "/passport/password/set/";   //添加密码接口
        /**
         * Lives under /2/ rather than /passport/, yet getCheckUserName still serves it from the
         * passport host.
         */
        public static final String CHECK_USER_NAME = "/2/user/check_name/";
        // ===== 注销相关 =====
        public static final String CANCEL_POST = "/passport/cancel/post/";
        public static final String CANCEL_DO = "/passport/cancel/do/";
        public static final String CANCEL_INDEX = "/passport/cancel/index/";
        public static final String VALIDATE_SMS_CODE_PATH = "/passport/mobile/validate_code/v1/";
        public static final String USER_PWD_LOGIN_PATH = "/passport/user/login/";
        public static final String CHECK_MOBILE_UNUSABLE_PATH = "/passport/mobile/check_unusable/";
        public static final String MOBILE_CHECK_PATH = "/passport/mobile/check/";     // 手机号是否已被注册

        public static final String USER_SEN_VOICO_CODE_PATH = "/passport/mobile/send_voice_code/";
        public static final String AUTH_PATH = "/passport/auth/authorize/";// 授权登录
        public static final String SMS_AUTH_PATH = "/passport/sms/authorize/";// 短信授权登录
        public static final String MOBILE_AUTH_PATH = "/passport/mobile/authorize/"; // 授权登录
        public static final String SHARE_LOGIN_PATH = "/passport/share_login/";  // 分享登录

        /**
         * Both getSwitchAuthHost and getSwitchAuthPath build on this constant.
         */
        public static final String SWITCH_AUTH_PATH = "/passport/account/switch/"; // 切换账号
        public static final String CANCEL_CLOSE_ACCOUNT = "/passport/cancel/login/"; //关闭注销账号

        public static final String GET_TV_QRCODE = "/passport/related_login/get_qrcode/";            // 关联登录获取二维码
        public static final String CHECK_TV_QRCONNECT = "/passport/related_login/check_qrconnect/";   // 关联登录拉取扫码状态
        public static final String DEVICES_LIST_PATH = "/passport/safe/login_device/list/";           // 登录时获取设备列表
        public static final String DEL_DEVICE_PATH = "/passport/safe/login_device/del/";              // 登录时提交设备踢出请求
        public static final String CHECK_ENV_PATH = "/passport/safe/check_env/v1/";                   // 获取环境信息
        public static final String PWD_CHECK_PATH = "/passport/password/check/";                      //对密码做校验接口
        public static final String PWD_UPDATE_PATH = "/passport/password/update/";                      //密码更新接口
        public static final String AUTH_TICKET_PATH = "/passport/auth/auth_get_ticket/"; //获取授权ticket
        public static final String LOGIN_BY_TICKET_PATH = "/passport/auth/one_login_by_ticket/"; //ticket换取登录信息
        public static final String QUICK_AUTH_LOGIN_PATH = "/passport/auth/one_login/";
        public static final String QUICK_AUTH_LOGIN_ONLY_PATH = "/passport/auth/one_login_only/";
        public static final String QUICK_AUTH_LOGIN_CONTINUE_PATH = "/passport/auth/one_login_continue/";
        public static final String MASK_MOBILE_ONE_LOGIN_PATH = "/passport/auth/mask_mobile_one_login/";
        public static final String USER_ONE_BIND_MOBILE_V1_PATH = "/passport/auth/one_bind_mobile/";//一键绑定
        public static final String USER_ONE_BIND_MOBILE_V2_PATH = "/passport/auth/one_bind_mobile/v2/";
        public static final String BIND_LOGIN = "/passport/mobile/bind_login/";// 跳转登录

        private static final String CHECK_QRCONNECT_PATH = "/passport/mobile/check_qrconnect/";
        private static final String SCAN_QRCODE_PATH = "/passport/mobile/scan_qrcode/";
        private static final String CONFIRM_QRCODE_PATH = "/passport/mobile/confirm_qrcode/";
        private static final String DEVICE_LOGIN_INFO_PATH = "/passport/device/login_info/";// 判断是否设备登录
        /**
         * Protected, so subclasses and same-package code can read the bare path; getTokenBeatHost
         * supplies only the scheme and host part.
         */
        protected static final String TOKEN_BEAT_PATH = "/passport/token/beat/v2/";
        public static final String DEVICE_ONE_LOGIN_CONTINUE_PATH = "/passport/device/one_login_continue/";
        public static final String LOGOUT_OTHERS_PATH = "/passport/account/logout_others/";// 退出已登录的其他手机号
        public static final String AVAILABLE_WAYS_PATH = "/passport/auth/available_ways/";
        public static final String GENERATE_USER_INFO_TICKET_PATH = "/passport/mobile/generate_user_info_ticket/";
        private static final String REFRESH_CAPTCHA_PATH = "/passport/mobile/refresh_captcha/";  // 刷新验证码
        private static final String EMAIL_REGISTER_CODE_VERIFY_PATH = "/passport/app/email/register/code_verify/"; // 邮箱注册接口
        private static final String EMAIL_TICKET_REGISTER_PATH = "/passport/app/email/register/ticket_register/";// 邮箱注册接口
        public static final String AFTER_REGISTER_LOGIN_BY_TICKET_PATH = "/passport/mobile/login_by_ticket/";// 用ticket触发登录流程
        /**
         * No trailing slash, so the URL from getCheckMobileRegisteredPath ends in
         * check_mobile_registered.
         */
        public static final String CHECK_MOBILE_REGISTERED_PATH = "/passport/user/check_mobile_registered";// 检测手机号码是否已经注册


        // ===== 虚拟账号登录相关 =====
        public static final String VCD_SWITCH_ACCOUNT = "/passport/vcd/switch_account/";
        public static final String VCD_GET_LOGIN_TICKET = "/passport/vcd/get_login_ticket/";
        public static final String VCD_GET_AUTH_ACCOUNT = "/passport/vcd/get_auth_account/";
        public static final String VCD_GET_USER_INFO_BY_TICKET = "/passport/vcd/get_user_info_by_ticket/";
        /**
         * Under /user/ rather than /passport/, but getVcdAuthorizePath still puts it on the
         * passport host.
         */
        public static final String VCD_AUTHORIZE = "/user/vcd/authorize/";
        public static final String VCD_LOGIN_BY_TICKET = "/passport/vcd/login_by_ticket/";


        public static final String CAN_AWEME_QUICK_LOGIN_PATH = "/passport/can_aweme_quick_login/";
        public static final String CAN_DEVICE_ONE_LOGIN_PATH = "/passport/device/can_one_login/";
        private static final String DEVICE_ONE_LOGIN_PATH = "/passport/device/one_login/";

        private static final String ACCOUNT_AUTHORIZE = "/passport/account/authorize/";
        private static final String ACCOUNT_REMOVE = "/passport/account/remove/";

        private static final String USER_DEVICE_LOGIN = "/passport/user/device_login/";
        private static final String BIND_VISITOR_ACCOUNT = "/passport/user/bind_visitor_account/"; // 游客账号去升级
        private static final String CHECK_VISITOR_UPGRADE_PATH = "/passport/user/check_visitor_upgraded/";

        private static final String PASSWORD_HAS_SET_BY_MOBILE = "/passport/password/has_set_by_mobile/";//根据手机号查询是否设置了密码

        private static final String SHARK_SAFE_VERIFY_PATH = "/passport/shark/safe_verify/";
        private static final String EMAIL_BIND_PATH = "/passport/email/bind/";
        private static final String BIND_EMAIL_FOR_DEVICE_LOGIN = "/passport/email/bind_email_for_device_login/";
        private static final String EMAIL_VERIFY_PATH = "/passport/email/verify/";

        /**
         * Same lookup as SsoPath.getHost: the host is read from the AppEnv config on every call,
         * with nothing cached.
         */
        public static String getHost() {
            return AppEnv.getConfig().getPassportHost();
        }

        public static String getPath(String url) {
            ProjectModeChecker projectMode = AppEnv.getProjectMode();
            // As in SsoPath.buildUrl, a null checker counts as project mode off and yields the
            // https scheme.
            if (projectMode != null && projectMode.isProjectMode()) {
                return PROJECT_MODE_SCHEME + getHost() + url;
            } else {
                return SCHEME + getHost() + url;
            }
        }

        public static String getTokenBeatHost() {
            ProjectModeChecker projectMode = AppEnv.getProjectMode();
            if (projectMode != null && projectMode.isProjectMode()) {
                return PROJECT_MODE_SCHEME + getHost();
            } else {
                return SCHEME + getHost();
            }
        }

        public static String getUserRefreshCaptcha() {
            return getPath(REFRESH_CAPTCHA_PATH);
        }

        public static String getSwitchTicket() {
            return getPath(SWITCH_TICKET);
        }

        public static String getUserSendCode() {
            return getPath(USER_SEND_CODE_PATH);
        }

        public static String getUserRegister() {
            return getPath(USER_REGISTER_PATH);
        }

        public static String getUserLogin() {
            return getPath(USER_LOGIN_PATH);
        }

        public static String getEmailLogin() {
            return getPath(EMAIL_LOGIN_PATH_NEW);
        }

        public static String getEmailRegister() {
            return getPath(EMAIL_REGISTER_PATH_NEW);
        }

        public static String getUserQuickLogin() {
            return getPath(USER_QUICK_LOGIN_PAH);
        }

        public static String getUserQuickOnlyLogin() {
            return getPath(USER_QUICK_LOGIN_ONLY_PAH);
        }

        public static String getUserQuickContinueLogin() {
            return getPath(USER_QUICK_LOGIN_CONTINUE_PAH);
        }

        public static String getUserResetPassword() {
            return getPath(USER_RESET_PASSWORD_PATH_NEW);
        }

        /**
         * Plain three-way concatenation with no separators; under Java string concatenation, a
         * null argument becomes the text null.
         */
        private static String join(String first, String second, String third) {
            return first + second + third;
        }

        public static String getCheckCode() {
            return getPath(CHECK_CODE);
        }

        public static String getTicketResetPassowrd() {
            return getPath(TICKET_RESET_PASSOWRD);
        }

        public static String getEmailCheckCode() {
            return getPath(EMAIL_CHECK_CODE);
        }

        public static String getEmailTicketResetPassword() {
            return getPath(EMAIL_RESET_PASSWORD);
        }

        public static String getEmailSendCode() {
            return getPath(EMAIL_SEND_CODE_PATH);
        }

        public static String getEmailRegisterVerifyPath() {
            return getPath(EMAIL_REGISTER_VERIFY_PATH);
        }

        public static String getEmailRegisterVerifyLoginPath() {
            return getPath(EMAIL_REGISTER_VERIFY_LOGIN_PATH);
        }

        public static String getEmailCheckRegisterPath() {
            return getPath(EMAIL_CHECK_REGISTER_PATH);
        }

        public static String getUserChangePassword() {
            return getPath(USER_CHANGE_PASSWORD_PATH_NEW);
        }

        public static String getUserBindMobileV2() {
            return getPath(USER_BIND_MOBILE_V2_PATH_NEW);
        }

        public static String getUserBindMobileV1() {
            return getPath(USER_BIND_MOBILE_V1_PATH_NEW);
        }

        public static String getUserUnbindMobile() {
            return getPath(USER_UNBIND_MOBILE_PATH_NEW);
        }

        public static String getUserChangeMobile() {
            return getPath(USER_CHANGE_MOBILE_PATH_NEW);
        }

        public static String getSetPass() {
            return getPath(SET_PASS_PATH);
        }

        public static String getCheckUserName() {
            return getPath(CHECK_USER_NAME);
        }

        public static String getCancelPost() {
            return getPath(CANCEL_POST);
        }

        public static String getCancelDo() {
            return getPath(CANCEL_DO);
        }

        public static String getCancelIndex() {
            return getPath(CANCEL_INDEX);
        }

        public static String getValidateCodePath() {
            return getPath(VALIDATE_SMS_CODE_PATH);
        }

        public static String getUserPasswordLogin() {
            return getPath(USER_PWD_LOGIN_PATH);
        }

        public static String getUserPasswordRegister() {
            return getPath(USER_PWD_REGISTER_PATH);
        }

        public static String getMobileCheckPath() {
            return getPath(MOBILE_CHECK_PATH);
        }

        public static String getVoiceCodePath() {
            return getPath(USER_SEN_VOICO_CODE_PATH);
        }

        /**
         * Maps to AUTH_PATH, the /passport/auth/authorize/ endpoint, not to SMS_AUTH_PATH or
         * MOBILE_AUTH_PATH.
         */
        public static String getMergeAuthPath() {
            return getPath(AUTH_PATH);
        }

        public static String getSMSAuthPath() {
            return getPath(SMS_AUTH_PATH);
        }

        public static String getMobileAuthPath() {
            return getPath(MOBILE_AUTH_PATH);
        }

        /**
         * Returns exactly what getSwitchAuthPath returns: the full switch URL with its path, not a
         * bare host.
         */
        public static String getSwitchAuthHost() {
            return getPath(SWITCH_AUTH_PATH);
        }

        public static String getSwitchAuthPath() {
            return getPath(SWITCH_AUTH_PATH);
        }

        public static String getCancelCLoseAccountPath() {
            return getPath(CANCEL_CLOSE_ACCOUNT);
        }

        /**
         * Related-login QR code; getQRCodePath uses the separate /passport/mobile/ QR path.
         */
        public static String getTVQrcodePath() {
            return getPath(GET_TV_QRCODE);
        }

        public static String getTVCheckQrconnectPath() {
            return getPath(CHECK_TV_QRCONNECT);
        }

        public static String getDeviceListPath() {
            return getPath(DEVICES_LIST_PATH);
        }

        public static String getDelDevicePath() {
            return getPath(DEL_DEVICE_PATH);
        }

        public static String getCheckEnvPath() {
            return getPath(CHECK_ENV_PATH);
        }

        public static String getPwdCheckPath() {
            return getPath(PWD_CHECK_PATH);
        }

        public static String getUpdatePwdPath() {
            return getPath(PWD_UPDATE_PATH);
        }

        public static String getAuthTicketPath() {
            return getPath(AUTH_TICKET_PATH);
        }

        public static String getLoginByTicketPath() {
            return getPath(LOGIN_BY_TICKET_PATH);
        }

        public static String getQuickAuthLoginPath() {
            return getPath(QUICK_AUTH_LOGIN_PATH);
        }

        public static String getQuickAuthLoginOnlyPath() {
            return getPath(QUICK_AUTH_LOGIN_ONLY_PATH);
        }

        public static String getQuickAuthLoginContinuePath() {
            return getPath(QUICK_AUTH_LOGIN_CONTINUE_PATH);
        }

        public static String getMaskMobileOneLoginPath() {
            return getPath(MASK_MOBILE_ONE_LOGIN_PATH);
        }

        public static String getOneBindMobileV1() {
            return getPath(USER_ONE_BIND_MOBILE_V1_PATH);
        }

        public static String getOneBindMobileV2() {
            return getPath(USER_ONE_BIND_MOBILE_V2_PATH);
        }

        public static String getBindLogin() {
            return getPath(BIND_LOGIN);
        }

        public static String getQRCodePath() {
            return getPath(GET_QRCODE);
        }

        /**
         * Status poll for the /passport/mobile/ QR flow; the related-login status URL comes from
         * getTVCheckQrconnectPath instead.
         */
        public static String getQRCodeStatusPath() {
            return getPath(CHECK_QRCONNECT_PATH);
        }

        public static String getAuthorizeScanQRCodePath() {
            return getPath(SCAN_QRCODE_PATH);
        }

        /**
         * Maps to confirm_qrcode; the scan_qrcode URL comes from getAuthorizeScanQRCodePath.
         */
        public static String getAuthorizeQRCodeToLoginPath() {
            return getPath(CONFIRM_QRCODE_PATH);
        }

        public static String getDeviceLoginInfoPath() {
            return getPath(DEVICE_LOGIN_INFO_PATH);
        }

        public static String getLogoutOthersPath() {
            return getPath(LOGOUT_OTHERS_PATH);
        }

        public static String getCheckMobileUnusablePath() {
            return getPath(CHECK_MOBILE_UNUSABLE_PATH);
        }

        public static String getAvailableWaysPath() {
            return getPath(AVAILABLE_WAYS_PATH);
        }

        public static String getVerifyAccountPasswordPath() {
            return getPath(VERIFY_ACCOUNT_PASSWORD_PATH);
        }

        public static String getGenerateUserInfoTicketPath() {
            return getPath(GENERATE_USER_INFO_TICKET_PATH);
        }

        public static String getAfterRegisterLoginByTicketPath() {
            return getPath(AFTER_REGISTER_LOGIN_BY_TICKET_PATH);
        }

        public static String getCheckMobileRegisteredPath() {
            return getPath(CHECK_MOBILE_REGISTERED_PATH);

        }

        public static String getVcdSwitchAccountPath() {
            return getPath(VCD_SWITCH_ACCOUNT);

        }

        public static String getVcdLoginTicketPath() {
            return getPath(VCD_GET_LOGIN_TICKET);
        }

        public static String getVcdGetAuthAccountPath() {
            return getPath(VCD_GET_AUTH_ACCOUNT);
        }

        public static String getVcdGetUserInfoByTicketPath() {
            return getPath(VCD_GET_USER_INFO_BY_TICKET);
        }

        public static String getVcdAuthorizePath() {
            return getPath(VCD_AUTHORIZE);
        }

        public static String getVcdLoginByTicketPath() {
            return getPath(VCD_LOGIN_BY_TICKET);
        }

        public static String getCanAwemeQuickLoginPath() {
            return getPath(CAN_AWEME_QUICK_LOGIN_PATH);
        }

        public static String getCanDeviceOneLoginPath() {
            return getPath(CAN_DEVICE_ONE_LOGIN_PATH);
        }

        public static String getDeviceOneLoginContinuePath() {
            return getPath(DEVICE_ONE_LOGIN_CONTINUE_PATH);
        }

        /**
         * The private DEVICE_ONE_LOGIN_PATH can be reached from outside only through this getter,
         * while the can_one_login and one_login_continue paths are also public constants.
         */
        public static String getDeviceOneLoginPath() {
            return getPath(DEVICE_ONE_LOGIN_PATH);
        }

        public static String getAccountAuthorizePath() {
            return getPath(ACCOUNT_AUTHORIZE);
        }

        public static String getAccountRemovePath() {
            return getPath(ACCOUNT_REMOVE);
        }

        public static String getUserDeviceLogin() {
            return getPath(USER_DEVICE_LOGIN);
        }

        public static String getBindVisitorAccount() {
            return getPath(BIND_VISITOR_ACCOUNT);
        }

        public static String getPasswordHasSetByMobilePath() {
            return getPath(PASSWORD_HAS_SET_BY_MOBILE);
        }

        public static String getSharkSafeVerifyPath() {
            return getPath(SHARK_SAFE_VERIFY_PATH);
        }

        public static String getEmailBindPath() {
            return getPath(EMAIL_BIND_PATH);
        }

        public static String getBindEmailForDeviceLoginPath() {
            return getPath(BIND_EMAIL_FOR_DEVICE_LOGIN);
        }

        public static String getEmailVerifyPath() {
            return getPath(EMAIL_VERIFY_PATH);
        }

        public static String getEmailRegisterCodeVerifyPath() {
            return getPath(EMAIL_REGISTER_CODE_VERIFY_PATH);
        }

        public static String getEmailTicketRegisterPath() {
            return getPath(EMAIL_TICKET_REGISTER_PATH);
        }

        /**
         * Pairs with getBindVisitorAccount: that one builds the bind_visitor_account URL, and this
         * one builds the check_visitor_upgraded URL.
         */
        public static String getCheckVisitorUpgradePath() {
            return getPath(CHECK_VISITOR_UPGRADE_PATH);
        }

    }


}
