/*
 * Fission callbacks in which every method has a default: the two result callbacks do nothing and
 * the three getters return null, so an implementer overrides only what it uses.
 */
package com.bytedance.ttgame.module.share.api.callback;

import java.util.List;

/**
 * 裂变相关回调
 */
public interface TTCallbackForFission {

    /**
     * 裂变邀请码相关回调
     */
    default void onResultForInvitationCode(boolean result, String des, String data) {

    }

    /**
     * 裂变检查结果回调
     */
    default void onResultForCheckFission(boolean result, String des, String description) {
    }

    default List<String> getDefaultTokenRegex() {
        return null;
    }

    default String getAccessToken() {
        return null;
    }

    /**
     * 拉取分享信息的地址
     */
    default String getRequestBaseUrlForFission() {
        return null;
    }

}
