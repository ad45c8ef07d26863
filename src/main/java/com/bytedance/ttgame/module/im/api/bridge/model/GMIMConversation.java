/*
 * Snapshot of one conversation's state, as returned by the bridge service's conversationAtIndex
 * and getConversationWithID, exposed as public mutable fields with no logic. It bundles identity
 * (conversationID, shortID), membership (selfUserInfo, participantsCount, ownerID), unread and
 * mention state, draft text with its time, and the owning inbox.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import android.support.annotation.Keep;

@Keep
public class GMIMConversation {
    public GMIMParticipant selfUserInfo;

    public String conversationID;
    public String name;
    public String icon;
    public String notice;
    public String desc;
    public String lastMessageIdentifier;
    public int unreadCount;
    public String oldestUnreadMentionMessageIdentifier;
    public int participantsCount;
    public long ownerID;
    public boolean hasOlderMessages;
    public boolean hasUnreadMention;
    public int conversationType;
    public boolean mute;
    public boolean isDissolved;
    public long shortID;
    public boolean isCurrentUserAParticipant;
    public long updatedAt;
    public String draftText;
    public long draftAt;
    public int belongingInbox;
    public GMIMConversation() {

    }
}
