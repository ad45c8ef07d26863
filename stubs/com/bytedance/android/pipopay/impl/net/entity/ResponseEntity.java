// Replacement for the pay platform SDK's response entity (not served): the common answer
// {code, message} of the pay platform's paths, as the pay states read it.
package com.bytedance.android.pipopay.impl.net.entity;

import com.google.gson.annotations.SerializedName;

public class ResponseEntity {
    @SerializedName("code")
    public int code = -1;
    @SerializedName("message")
    public String message;

    public boolean isSuccess() {
        return code == 0;
    }
}
