/*
 * Plain record of a conversation's core profile: name, notice, icon, description, owner and a
 * string ext map. Its fields are public and unchecked, and conversationId links the record to its
 * conversation.
 */
package com.bytedance.ttgame.module.im.api.model;

import java.util.Map;

/**
 * 会话核心资料信息【入库】
 */
public class IMConversationCoreInfo {

    /**
     * 会话版本
     */
    @Deprecated
    public long version;

    /**
     * 会话名称
     */
    public String name;

    /**
     * 会话公告
     */
    public String notice;

    /**
     * 会话头像
     */
    public String icon;

    /**
     * 会话描述
     */
    public String desc;

    /**
     * 会话群主
     */
    public long owner;

    public String secOwner;

    /**
     * 会话扩展字段
     */
    public Map<String, String> ext;

    public String conversationId;
}
