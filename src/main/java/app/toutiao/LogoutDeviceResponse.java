package app.toutiao;

import com.bytedance.ttgame.sdk.module.account.pojo.BaseResponse;

/** The answer of sdk/account/logout_v2. */
public class LogoutDeviceResponse extends BaseResponse {
}
