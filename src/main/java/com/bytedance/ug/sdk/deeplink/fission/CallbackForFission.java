package com.bytedance.ug.sdk.deeplink.fission;

import java.util.List;

/**
 裂变模块回调

 */
public interface CallbackForFission {
    /**
     * 返回裂变检查结果
     * @param status 是否成功
     * @param code 状态码
     * @param message 返回的消息
     */
    void onResultForCheckFission(boolean status, String code, String message);

    /**
     * 返回邀请码结果
     * @param status 是否成功
     * @param code 状态码
     * @param message 返回的消息
     */
    void onResultForInvitationCode(boolean status, String code, String message);

    /**
     *
     * @return 返回匹配邀请码时所用的默认正则列表
     */
    List<String> getDefaultTokenRegex();

    /**
     *
     * @return 返回用于处理裂变相关请求的基础地址
     */
    String getRequestBaseUrlForFission();

    /**
     * Returns the access token for fission requests; the shown code gives no rule for null or
     * empty values.
     */
    String getAccessToken();
}
