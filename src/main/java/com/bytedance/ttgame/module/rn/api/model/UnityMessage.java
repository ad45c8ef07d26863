package com.bytedance.ttgame.module.rn.api.model;

import java.util.Map;

/**
 * A notification for the game: the action (show_icon, error_message), a message and its params,
 * as RnNotificationHub builds it and ReactNativeModule sends it as GMRNUnityNotification.
 */
public class UnityMessage {
    private String action;
    private String message;
    /**
     * The map is kept as given, not copied, and stays null until setParams is called.
     */
    private Map<String, String> params;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
