/*
 * Gson model for the invitation pre-bind reply, holding only a code and a message.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PreBindResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
}
