/*
 * Abstract callback base for IM session events such as pulling, login, token loss, init results
 * and abnormal socket close. Every hook is an empty method and both getters return null, so a
 * subclass overrides only the events it cares about and inherits no-op or null defaults for the
 * rest.
 */
package com.bytedance.ttgame.module.im.api.listener;

import java.util.Map;

public abstract class IMBehavior {

    /**
     * 全局拉消息完成事件
     */
    public void onGlobalPulling(int pullType, int pullCode) {
    }

    /**
     * 拉取消息
     */
    public void onPullMsg(int scene, int status) {
    }

    /**
     * 登录结果回调
     */
    public void onLogin(boolean isSuccess, long userId) {
    }

    /**
     * token失效
     */
    public void onTokenInvalid() {
    }

    public String getSecUid() {
        return null;
    }

    /**
     * 初始化分页结果回调
     */
    public void onIMInitPageResult(int errCode, long cursor, long version) {
    }

    public void doDBProxy() {
    }

    public void onIMInitResult(int errCode, int version) {
    }

    public void onWSClosedAbnormally() {
    }

    /**
     * 请求头通用参数
     */
    public Map<String, String> getRequestCommonHeader() {
        return null;
    }
}
