/*
 * Carries the in-app purchase key, which Gson reads from the iap_key field. PayService.init
 * rejects a config whose key is null or empty.
 */
package com.bytedance.ttgame.module.pay.api;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 支付参数配置类
 */
@Keep
public class PayConfig {

    @SerializedName("iap_key")
    private String iapKey;

    /**
     * 获取内购密钥
     *
     * @return 内购密钥
     */
    public String getIapKey() {
        return iapKey;
    }

    /**
     * 设置内购密钥
     *
     * @param iapKey 内购密钥
     */
    public void setIapKey(String iapKey) {
        this.iapKey = iapKey;
    }
}
