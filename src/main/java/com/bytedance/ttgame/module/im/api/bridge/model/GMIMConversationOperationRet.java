/*
 * Result holder for a conversation operation, carrying a status, a check code and message, and
 * extra info.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import android.support.annotation.Keep;

@Keep
public class GMIMConversationOperationRet {
    public int status;
    public long checkCode;
    public String checkMessage;
    public String extraInfo;

    public GMIMConversationOperationRet() {

    }
}
