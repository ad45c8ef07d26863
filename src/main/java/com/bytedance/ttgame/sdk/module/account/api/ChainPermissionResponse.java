/*
 * Holds a status code, a message and data whose single flag reports whether permission is held.
 */
package com.bytedance.ttgame.sdk.module.account.api;

/** The server's answer to relation/auth/permission. */
public class ChainPermissionResponse {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public boolean hasPermission;
    }
}
