/*
 * Gson fills these fields by their SerializedName keys, and the pattern itself sits in
 * data.regexp. A reply with no data object leaves data null, so readers must check it before
 * reading regexp.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/** The invitation code's pattern (grelationship/api/v1/invitation/code/regexp). */
@Keep
public class RegxResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    @Keep
    public static class Data {
        @SerializedName("regexp")
        public String regexp;
    }
}
