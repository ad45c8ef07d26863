package com.bytedance.ttgame.module.im.api.model;

/**
 * 会话成员数量信息
 */
public class IMConversationUserCount {

    /**
     * 会话短id
     */
    public long conversationShortId;

    /**
     * 会话类型
     */
    public int conversationType;

    /**
     * 数量
     */
    public int count;
}
