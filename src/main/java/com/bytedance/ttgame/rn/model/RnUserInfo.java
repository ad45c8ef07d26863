/*
 * Holds a user's SDK open id, access token and channel.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

@Keep
public class RnUserInfo {
    public String sdk_open_id;
    public String access_token;
    public String channel;
}
