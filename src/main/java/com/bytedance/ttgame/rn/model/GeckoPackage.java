/*
 * Gson model for one package entry in a bundle list, giving its Gecko channel name, a boolean
 * version field and a description.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GeckoPackage {
    @SerializedName("gecko_channel_name")
    public String gecko_channel_name;
    @SerializedName("version")
    public boolean version;
    @SerializedName("desc")
    public String desc;
}
