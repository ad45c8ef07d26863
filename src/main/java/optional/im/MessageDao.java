package optional.im;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The messages the client holds, by uuid; each change is written to the user's database too. */
public final class MessageDao {
    private static final MessageDao INSTANCE = new MessageDao();
    /**
     * Keeps insertion order; guarded by the class lock, which the instance method reaches through
     * save.
     */
    private static final Map<String, ChatMessage> MESSAGES = new LinkedHashMap<>();

    private MessageDao() {
    }

    public static MessageDao inst() {
        return INSTANCE;
    }

    public static synchronized void save(ChatMessage message) {
        // Messages with no uuid are ignored.
        if (message != null && message.getUuid() != null) {
            MESSAGES.put(message.getUuid(), message);
            ImDatabase.saveMessage(message);
        }
    }

    /** The messages the user's database kept from earlier sessions. */
    static synchronized void restore(List<ChatMessage> messages) {
        // Only memory is filled; nothing is written back to the database. A later message with the
        // same uuid replaces it.
        for (ChatMessage message : messages) {
            MESSAGES.put(message.getUuid(), message);
        }
    }

    /** Writes a changed message over the one with its uuid. */
    public void update(ChatMessage message) {
        // Same as save: a message with a new uuid is added, not refused.
        save(message);
    }

    public static synchronized ChatMessage getMessageByUuid(String uuid) {
        return uuid == null ? null : MESSAGES.get(uuid);
    }

    public static synchronized boolean deleteMessage(String uuid) {
        if (uuid == null) {
            return false;
        }
        // The database rows go even when the message is not in memory; the return value reports
        // only memory.
        ImDatabase.deleteMessages("uuid", uuid);
        return MESSAGES.remove(uuid) != null;
    }

    /** The conversation's messages by their index in it; those the server has not numbered yet come last. */
    public static synchronized List<ChatMessage> getMessages(String conversationId) {
        List<ChatMessage> list = new ArrayList<>();
        for (ChatMessage message : MESSAGES.values()) {
            if (message.getConversationId() != null && message.getConversationId().equals(conversationId)) {
                list.add(message);
            }
        }
        // Index 0 counts as Long.MAX_VALUE, so unnumbered messages come after all numbered ones;
        // List.sort is stable, so equal keys keep insertion order.
        list.sort((a, b) -> Long.compare(a.getIndex() == 0L ? Long.MAX_VALUE : a.getIndex(), b.getIndex() == 0L ? Long.MAX_VALUE : b.getIndex()));
        return list;
    }

    public static synchronized ChatMessage getLastMessage(String conversationId) {
        List<ChatMessage> messages = getMessages(conversationId);
        // Last by that order, so an unnumbered message comes before any numbered one.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    static synchronized void clearConversation(String conversationId) {
        // Loops over the list getMessages builds, so removing from MESSAGES does not disturb the
        // loop.
        for (ChatMessage message : getMessages(conversationId)) {
            MESSAGES.remove(message.getUuid());
        }
        ImDatabase.deleteMessages("conversation_id", conversationId);
    }

    /** The session's end: the database keeps them. */
    static synchronized void clear() {
        // Memory only; the database keeps the messages.
        MESSAGES.clear();
    }
}
