package com.bytedance.ttgame.rocketapi.account;

/** Whether the user has opened the friend chain permission on a platform. */
public class ChainPermissionResult {
    /**
     * hasPermission reads false until set, as do code (0) and message (null).
     */
    public int code;
    public String message;
    public boolean hasPermission;
}
