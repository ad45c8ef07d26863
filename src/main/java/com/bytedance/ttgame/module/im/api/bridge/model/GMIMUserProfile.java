/*
 * Data holder for a user's nickname, portrait, and basic and detailed extra info strings.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import android.support.annotation.Keep;

@Keep
public class GMIMUserProfile {
    public String userNickName;
    public String basicExtInfo;
    public String userPortrait;
    public String detailExtInfo;

    public GMIMUserProfile() {

    }
}
