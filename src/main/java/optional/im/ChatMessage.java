/*
 * Holds a message's state in the client as a mutable bean. It also has a builder for outgoing
 * messages and helpers that read ext. Two maps carry extras, ext and localExt, and both start
 * empty. The localExt helpers recreate their map if a setter left it null, and getExtValue treats
 * a null ext as having no keys. The mention and recall flags are derived from ext strings on each
 * call, not stored.
 */
package optional.im;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A message as the IM client keeps it. The client names it by its uuid until the server gives it a
 * message id; msgStatus is 0 new, 1 sending, 2 sent, 3 failed. ext travels with the message, localExt
 * stays on this device; mentioned users and the recall stand in ext ("s:mentioned_users" as
 * comma-joined ids, "s:is_recalled").
 */
public class ChatMessage {
    public static final String EXT_MENTIONED_USERS = "s:mentioned_users";
    public static final String EXT_IS_RECALLED = "s:is_recalled";

    private long rowId;
    private String uuid;
    private long msgId;
    private String conversationId;
    private long conversationShortId;
    private int conversationType;
    private int msgType;
    private String content;
    private long sender;
    private String secSender;
    private long createdAt;
    /**
     * The message's position in its conversation; ChatMessageTask compares it to choose the
     * conversation's last message.
     */
    private long index;
    private long orderIndex;
    private long version;
    /**
     * Stored as an int; isDeleted treats any non-zero value as deleted.
     */
    private int deleted;
    private int msgStatus;
    private int svrStatus;
    private int readStatus;
    /**
     * Starts as an empty map, but setExt can replace it with null, which getExtValue and so the
     * mention and recall helpers tolerate.
     */
    private Map<String, String> ext = new HashMap<>();
    private Map<String, String> localExt = new HashMap<>();
    /**
     * Stays null until set; no empty list is created for it.
     */
    private List<MessageAttachment> attachments;
    private BasicUserInfoRecord senderInfo;

    /** Builds a new message of a conversation, with a fresh uuid and the time of now. */
    public static class MessageEntityBuilder {
        private ConversationEntity conversation;
        private int msgType;
        private String content;

        public MessageEntityBuilder conversation(ConversationEntity conversation) {
            this.conversation = conversation;
            return this;
        }

        public MessageEntityBuilder msgType(int msgType) {
            this.msgType = msgType;
            return this;
        }

        public MessageEntityBuilder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * Each build makes a new message with its own random uuid and the current wall-clock time
         * in milliseconds. Without a conversation, the id stays null and the short id and type
         * stay 0. Fields not set here, such as sender, msgId and msgStatus, keep their defaults of
         * 0.
         */
        public ChatMessage build() {
            ChatMessage message = new ChatMessage();
            message.setUuid(UUID.randomUUID().toString());
            if (conversation != null) {
                message.setConversationId(conversation.getConversationId());
                message.setConversationShortId(conversation.getConversationShortId());
                message.setConversationType(conversation.getConversationType());
            }
            message.setMsgType(msgType);
            message.setContent(content);
            message.setCreatedAt(System.currentTimeMillis());
            return message;
        }
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * Overload for boxed ids from protocol bodies. A null id is stored as 0, the same value the
     * field holds before the server assigns an id.
     */
    public void setMsgId(Long msgId) {
        this.msgId = msgId == null ? 0L : msgId;
    }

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

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSender() {
        return sender;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public String getSecSender() {
        return secSender;
    }

    public void setSecSender(String secSender) {
        this.secSender = secSender;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public long getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(long orderIndex) {
        this.orderIndex = orderIndex;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean isDeleted() {
        return deleted != 0;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getSvrStatus() {
        return svrStatus;
    }

    public void setSvrStatus(int svrStatus) {
        this.svrStatus = svrStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public String getExtValue(String key) {
        return ext == null ? null : ext.get(key);
    }

    public Map<String, String> getLocalExt() {
        return localExt;
    }

    public void setLocalExt(Map<String, String> localExt) {
        this.localExt = localExt;
    }

    /**
     * Merges the values into localExt, overwriting keys that already exist; the map is created
     * first when it is null.
     */
    public void putLocalExt(Map<String, String> values) {
        if (localExt == null) {
            localExt = new HashMap<>();
        }
        localExt.putAll(values);
    }

    public void addLocalExt(String key, String value) {
        if (localExt == null) {
            localExt = new HashMap<>();
        }
        localExt.put(key, value);
    }

    /**
     * Does nothing when localExt is null or lacks the key.
     */
    public void clearLocalExt(String key) {
        if (localExt != null) {
            localExt.remove(key);
        }
    }

    public List<MessageAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<MessageAttachment> attachments) {
        this.attachments = attachments;
    }

    public BasicUserInfoRecord getSenderInfo() {
        return senderInfo;
    }

    public void setSenderInfo(BasicUserInfoRecord senderInfo) {
        this.senderInfo = senderInfo;
    }

    /** The users the message mentions, from ext. */
    public List<Long> getMentionIds() {
        // Splits the joined ids on commas, trims each piece and skips any that do not parse: "12,
        // 34,x" gives [12, 34]. A missing or empty value gives an empty list, never null.
        List<Long> ids = new ArrayList<>();
        String joined = getExtValue(EXT_MENTIONED_USERS);
        if (!TextUtils.isEmpty(joined)) {
            for (String id : joined.split(",")) {
                try {
                    ids.add(Long.parseLong(id.trim()));
                } catch (NumberFormatException ignored) {
                    // an id that is no number mentions no one
                }
            }
        }
        return ids;
    }

    /**
     * True when at least one id parses. ext is parsed again on every call, so the result follows
     * ext changes at once.
     */
    public boolean isMention() {
        return !getMentionIds().isEmpty();
    }

    /**
     * Only the exact string "true" counts; "TRUE", "1" or a missing key all read as not recalled.
     */
    public boolean isRecalled() {
        return "true".equals(getExtValue(EXT_IS_RECALLED));
    }
}
