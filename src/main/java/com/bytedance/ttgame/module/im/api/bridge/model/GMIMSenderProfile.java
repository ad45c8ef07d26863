/*
 * Data holder for a sender's portrait, nickname and basic extra info; GMIMMessage carries one as
 * senderProfile.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import android.support.annotation.Keep;

@Keep
public class GMIMSenderProfile {
    public String senderPortrait;
    public String senderNickName;
    public String basicExtInfo;

    public GMIMSenderProfile() {

    }
}
