package com.bytedance.ttgame.channel.account.pojo;

import com.bytedance.ttgame.sdk.module.account.pojo.BaseResponse;

/** The real-name check's answer: code 0 when the name and identity number were accepted. */
public class VerifyResponse extends BaseResponse {
}
