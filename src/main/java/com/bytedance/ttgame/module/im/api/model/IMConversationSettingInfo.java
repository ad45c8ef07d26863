package com.bytedance.ttgame.module.im.api.model;

import java.util.Map;

/**
 * 会话的用户配置信息【入库】
 */
public class IMConversationSettingInfo {

    /**
     * 会话配置版本
     */
    @Deprecated
    public long version;

    /**
     * 是否置顶
     */
    @Deprecated
    public boolean stickTop;

    /**
     * 是否收藏
     */
    @Deprecated
    public boolean favor;

    /**
     * 是否静默
     */
    public boolean mute;

    /**
     * 会话id
     */
    @Deprecated
    public String conversationId;

    /**
     * 扩展字段
     */
    @Deprecated
    public Map<String, String> ext;
}
