/*
 * Holds the player's role, server and role name, plus a friend's user id and role id.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

@Keep
public class RnRoleAndServerResponse {
    public String role_id;
    public String server_id;
    public String friend_uid;
    public String friend_role_id;
    public String role_name;
}
