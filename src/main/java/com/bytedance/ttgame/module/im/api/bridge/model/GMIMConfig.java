/*
 * Settings holder passed to IIMBridgeService.configIM, carrying message paging counts and server
 * and role identifiers.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import android.support.annotation.Keep;

@Keep
public class GMIMConfig {
    public boolean isNeedShark;
    public int messageCountPerPage;
    public int initialMessageCount;

    public int serverID;
    public String roleID;

}
