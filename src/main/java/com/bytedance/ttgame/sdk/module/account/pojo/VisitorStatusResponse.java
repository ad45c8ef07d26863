/*
 * Gson-mapped response that extends BaseResponse, with visitor status under the data key.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class VisitorStatusResponse extends BaseResponse {

  @SerializedName("data")
  public VisitorStatusInfo data;
}
