package com.bytedance.ttgame.sdk.module.account.pojo;

import android.support.annotation.Keep;

/** The addresses of the user agreement and the privacy policy. */
@Keep
public class ProtocolAddressData {
    public String userAgreementUrl;
    public String privacyPolicy;
}
