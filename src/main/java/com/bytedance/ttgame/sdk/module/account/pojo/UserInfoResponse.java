/*
 * Gson-mapped user info response that extends BaseResponse and carries its payload under the data
 * key.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class UserInfoResponse extends BaseResponse implements Serializable {

    @SerializedName("data")
    public UserInfoData data;

    /**
     * True only when the inherited code is -30001 or -30002.
     */
    public boolean isSharkProcessingError() {
        return this.code == -30001 ||
                this.code == -30002;
    }
}
