/*
 * Gson fills the two fields from the "pay" and "account" keys. A missing key leaves its field
 * null, so the getters can return null.
 */
package app.toutiao;

import com.bytedance.ttgame.sdk.module.account.AccountConfig;
import com.bytedance.ttgame.module.pay.api.PayConfig;
import com.google.gson.annotations.SerializedName;

/** The channel's part of gsdk_config.json (channelConfig). */
public class SdkConfig {
    @SerializedName("pay")
    private PayConfig pay;

    @SerializedName("account")
    private AccountConfig account;

    public PayConfig getPay() {
        return pay;
    }

    public AccountConfig getAccount() {
        return account;
    }
}
