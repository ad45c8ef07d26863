/*
 * Conversation state held as a plain mutable record: identity, membership, unread counters, last
 * message, draft, and nested core and setting info. The helper methods derive answers from these
 * fields and treat a null nested object or list as false or absent instead of throwing.
 */
package com.bytedance.ttgame.module.im.api.model;

import java.util.List;

/**
 * 会话
 */
public class IMConversation {


    /**
     * 更新时间
     */
    public long updatedTime;

    /**
     * 最小下标
     */
    @Deprecated
    public long minIndex;

    /**
     * 会话ticket
     */
    @Deprecated
    public String ticket;

    /**
     * 会话短id
     */
    public long conversationShortId;

    /**
     * 会话id
     */
    public String conversationId;

    /**
     * 会话成员id
     */
    @Deprecated
    public List<Long> memberIds;

    /**
     * 会话成员信息
     */
    public IMMember member;

    /**
     * 会话是否已解散
     */
    public boolean dissolved = false;

    /**
     * 当前用户是否在该会话下
     */
    public boolean isMember;

    /**
     * 已读下标
     */
    @Deprecated
    public long readIndex;

    /**
     * 未读数量
     */
    public long unreadCount;

    /**
     * 未读的@自己的消息
     */
    @Deprecated
    public List<IMMessage> unreadSelfMentionedMessages;

    /**
     * 最新一条消息的下标（用以排序）
     */
    public long lastMessageIndex;

    /**
     * 最新的消息
     */
    public IMMessage lastMessage;

    /**
     * 草稿时间
     */
    public long draftTime;

    /**
     * 草稿内容
     */
    public String draftContent;

    /**
     * 会话成员数量
     */
    public int memberCount;

    /**
     * Every new instance starts with true; only an explicit assignment clears it.
     */
    public boolean hasMore = true; //初始化置为true

    public int conversationType;

    public int inboxType;

    /**
     * 会话核心信息
     */
    public IMConversationCoreInfo coreInfo;

    /**
     * 用户会话配置信息
     */
    public IMConversationSettingInfo settingInfo;

    /**
     * 收件箱排序index
     */
    public long lastMessageOrderIndex;

    /**
     * 获取会话中未读@该用户的消息（列表最后一项）
     */
    public IMMessage getFirstUnreadSelfMentionedMsg() {
        if (unreadSelfMentionedMessages == null || unreadSelfMentionedMessages.isEmpty()) {
            return null;
        }
        // Takes the last element, not the first; with three unread mention messages it returns the
        // one at index 2.
        return unreadSelfMentionedMessages.get(unreadSelfMentionedMessages.size() - 1);
    }

    /**
     * 获取会话中未读@该用户的消息的uuid
     */
    public String getFirstUnreadSelfMentionedMsgId() {
        // Builds on getFirstUnreadSelfMentionedMsg, so a null list, an empty list or a missing
        // message all yield null.
        IMMessage msg = getFirstUnreadSelfMentionedMsg();
        if (msg == null) {
            return null;
        }
        return msg.uuid;
    }


    public boolean hasUnreadSelfMentionedMsg() {
        return (unreadSelfMentionedMessages != null && !unreadSelfMentionedMessages.isEmpty());
    }

    @Deprecated
    public boolean isStickTop() {
        // A null settingInfo counts as not pinned, so callers need no null check.
        return settingInfo != null && settingInfo.stickTop;
    }

    @Deprecated
    public boolean isFavorite() {
        return settingInfo != null && settingInfo.favor;
    }

    public boolean isMute() {
        // Same null rule as isStickTop: without settingInfo the conversation is not muted.
        return settingInfo != null && settingInfo.mute;
    }

    /**
     * 本地会话
     */
    public boolean isLocal() {
        // A short id of zero or less marks a local conversation; for example 0 gives true and 7
        // gives false.
        return conversationShortId <= 0;
    }
}
