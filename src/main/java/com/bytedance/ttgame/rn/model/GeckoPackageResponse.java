/*
 * Gson model for the bundle list reply: a code, a message, and a data object with a mode string
 * and the package list.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class GeckoPackageResponse {

    @Keep
    public class GeckoBundle {
        @SerializedName("mode")
        public String mode;
        /**
         * The JSON key "list" maps to the field packages.
         */
        @SerializedName("list")
        public List<GeckoPackage> packages;
    }

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public GeckoBundle data;
    @SerializedName("message")
    public String message;
}
