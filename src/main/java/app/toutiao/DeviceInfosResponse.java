package app.toutiao;

import com.bytedance.ttgame.sdk.module.account.pojo.BaseResponse;

/** The answer of sdk/account/logon_device. */
public class DeviceInfosResponse extends BaseResponse {
}
