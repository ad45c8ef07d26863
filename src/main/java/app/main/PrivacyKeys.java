/*
 * String keys for the privacy-agreed flag and for the Bundle entry carrying protocol info.
 */
package app.main;

public class PrivacyKeys {

    /**
     * 是否已同意隐私保护
     */

    public static final String PRIVACY_AGREED_KEY = "is_agree_privacy_protection";
    /**
     * 协议信息（用户协议、隐私政策）
     */
    public static final String PROTOCOL_INFO_KEY = "protocol_info";
}
