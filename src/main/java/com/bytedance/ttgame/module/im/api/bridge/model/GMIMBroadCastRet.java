/*
 * Data holder for a conversation short ID, conversation type and counter;
 * IIMBridgeService.broadCastUserCounter takes a list of these.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import android.support.annotation.Keep;

@Keep
public class GMIMBroadCastRet {
    public long conversationShortId;
    public int conversationType;
    public int counter;

    public GMIMBroadCastRet() {

    }
}
