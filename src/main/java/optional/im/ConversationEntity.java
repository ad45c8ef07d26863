/*
 * A mutable bean for one conversation as the client holds it, with a getter and setter per field,
 * no validation and no copying of the lists or records it is given. Other classes read and change
 * it in place. ConversationListTask filters pages by inboxType. ConversationOpTask.sendFor sends
 * in its inbox, and ConversationDeleter builds its request from the short id and type.
 * ConversationDbHelper marks it dissolved and refreshes lastMessage, and ConversationCoreStore
 * replaces coreInfo.
 */
package optional.im;

import java.util.List;

/**
 * A conversation as the IM client keeps it: identity, counts and indexes, its core and setting
 * records, the caller's member record, the last message, the draft and its status (1: dissolved).
 */
public class ConversationEntity {
    /**
     * The only status value this class gives a meaning to;
     * ConversationDbHelper.dissolveConversation sets it, and isDissolved tests for it.
     */
    public static final int STATUS_DISSOLVED = 1;

    private String conversationId;
    /**
     * Sent together with conversationId and conversationType when ConversationDeleter asks for the
     * participant pages.
     */
    private long conversationShortId;
    private int conversationType;
    /**
     * Selects the inbox that ConversationOpTask.sendFor sends requests in, and the inbox that
     * ConversationListTask.page matches against.
     */
    private int inboxType;
    private String ticket;
    /**
     * Held as set; nothing here keeps it in step with memberIds.
     */
    private int memberCount;
    /**
     * The list reference is kept as given, so changes to the caller's list show here.
     */
    private List<Long> memberIds;
    private ConversationMember member;
    private List<ConversationMember> singleChatMembers;
    private boolean isMember;
    private boolean stranger;
    private boolean local;
    private boolean temp;
    private boolean hasMore;
    /**
     * Starts at 0; any value other than STATUS_DISSOLVED is not dissolved as far as isDissolved is
     * concerned.
     */
    private int status;
    private long unreadCount;
    private long updatedTime;
    private long minIndex;
    private long readIndex;
    private long lastMessageIndex;
    private long lastMessageOrderIndex;
    /**
     * Replaced by ConversationDbHelper.refreshConversation with the last stored message, which may
     * be null.
     */
    private ChatMessage lastMessage;
    private List<ChatMessage> unreadSelfMentionedMessages;
    private String draftContent;
    private long draftTime;
    /**
     * Replaced as a whole by ConversationCoreStore.save; the record object is shared, not copied.
     */
    private ConversationCoreRecord coreInfo;
    private ConversationSettingRecord settingInfo;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationShortId() {
        return conversationShortId;
    }

    public void setConversationShortId(long conversationShortId) {
        this.conversationShortId = conversationShortId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public int getInboxType() {
        return inboxType;
    }

    public void setInboxType(int inboxType) {
        this.inboxType = inboxType;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<Long> memberIds) {
        this.memberIds = memberIds;
    }

    public ConversationMember getMember() {
        return member;
    }

    public void setMember(ConversationMember member) {
        this.member = member;
    }

    public List<ConversationMember> getSingleChatMembers() {
        return singleChatMembers;
    }

    public void setSingleChatMembers(List<ConversationMember> singleChatMembers) {
        this.singleChatMembers = singleChatMembers;
    }

    public boolean isMember() {
        return isMember;
    }

    /**
     * Named setIsMember, not setMember, because setMember already sets the member record.
     */
    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public boolean isStranger() {
        return stranger;
    }

    public void setStranger(boolean stranger) {
        this.stranger = stranger;
    }

    /** Kept only on this device, not yet known to the server. */
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * True only for status 1; for example, a status of 2 reads as not dissolved.
     */
    public boolean isDissolved() {
        return status == STATUS_DISSOLVED;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public long getMinIndex() {
        return minIndex;
    }

    public void setMinIndex(long minIndex) {
        this.minIndex = minIndex;
    }

    public long getReadIndex() {
        return readIndex;
    }

    public void setReadIndex(long readIndex) {
        this.readIndex = readIndex;
    }

    public long getLastMessageIndex() {
        return lastMessageIndex;
    }

    public void setLastMessageIndex(long lastMessageIndex) {
        this.lastMessageIndex = lastMessageIndex;
    }

    public long getLastMessageOrderIndex() {
        return lastMessageOrderIndex;
    }

    public void setLastMessageOrderIndex(long lastMessageOrderIndex) {
        this.lastMessageOrderIndex = lastMessageOrderIndex;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public List<ChatMessage> getUnreadSelfMentionedMessages() {
        return unreadSelfMentionedMessages;
    }

    public void setUnreadSelfMentionedMessages(List<ChatMessage> unreadSelfMentionedMessages) {
        this.unreadSelfMentionedMessages = unreadSelfMentionedMessages;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public void setDraftContent(String draftContent) {
        this.draftContent = draftContent;
    }

    public long getDraftTime() {
        return draftTime;
    }

    public void setDraftTime(long draftTime) {
        this.draftTime = draftTime;
    }

    public ConversationCoreRecord getCoreInfo() {
        return coreInfo;
    }

    /**
     * Keeps the record reference, so later changes to that record through its setters show here.
     */
    public void setCoreInfo(ConversationCoreRecord coreInfo) {
        this.coreInfo = coreInfo;
    }

    public ConversationSettingRecord getSettingInfo() {
        return settingInfo;
    }

    public void setSettingInfo(ConversationSettingRecord settingInfo) {
        this.settingInfo = settingInfo;
    }
}
