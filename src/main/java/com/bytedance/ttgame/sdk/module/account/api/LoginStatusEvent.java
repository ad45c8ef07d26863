package com.bytedance.ttgame.sdk.module.account.api;

/**
 * Posted on EventBus when a login flow ends: its result and the flow's type (1 login panel,
 * 2 switch, 3 bind, 6 login without UI, 7 unbind, 8 connect …).
 */
public class LoginStatusEvent {
    /**
     * Both fields are final and set only by the constructor, so an event cannot change after it is
     * posted.
     */
    private final TTUserInfoResult userInfo;
    private final int eventType;

    public LoginStatusEvent(TTUserInfoResult userInfo, int eventType) {
        this.userInfo = userInfo;
        this.eventType = eventType;
    }

    public TTUserInfoResult getUserInfo() {
        return userInfo;
    }

    public int getEventType() {
        return eventType;
    }
}
