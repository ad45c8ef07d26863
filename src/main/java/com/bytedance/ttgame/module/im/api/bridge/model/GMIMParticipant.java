package com.bytedance.ttgame.module.im.api.bridge.model;

import android.support.annotation.Keep;

/**
 * One member of a conversation with role, alias and sort order.
 */
@Keep
public class GMIMParticipant {
    public String belongingConversationIdentifier;
    public long userID;
    public long role;
    public String alias;
    public long sortOrder;

    public GMIMParticipant() {

    }
}
