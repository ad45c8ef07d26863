/*
 * Plain response holder: numeric code, message text and untyped payload.
 */
package com.bytedance.react.framework.model;

import android.support.annotation.Keep;

@Keep
public class RNResponse {

    public int code;
    public String msg;
    public Object data;
}
