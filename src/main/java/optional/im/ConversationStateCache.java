/*
 * Process-wide static state for conversation sync, kept in concurrent sets and maps that every
 * caller shares. Message bodies are grouped by an int id and then keyed by their conversation id
 * string. flushPending hands each group to ImManager and clears them, then deletes each queued
 * sync key and clears that set. Participant lists per int id grow by appending and shrink by
 * removal, and emptying the list of an active id drops that id from ConversationSyncQueue. The
 * pending sets of strings, int ids, keys and flags are plain markers with add, remove and contains
 * helpers, and clearAll empties every collection.
 */
package optional.im;

import android.text.TextUtils;

import com.bytedance.im.core.proto.MessageBody;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConversationStateCache {
    private static final Set<Integer> pendingIds = new CopyOnWriteArraySet<>();
    private static final Set<String> pendingStrings = new CopyOnWriteArraySet<>();
    private static final Set<Integer> pendingIntIds = new CopyOnWriteArraySet<>();
    private static final Set<Integer> pendingFlags = new CopyOnWriteArraySet<>();
    private static final Set<String> pendingKeys = new CopyOnWriteArraySet<>();
    /**
     * The outer key is the int id the caller passes. The inner key is the body's conversation_id,
     * so a later body with the same conversation id replaces the earlier one.
     */
    private static final Map<Integer, Map<String, MessageBody>> messageBodies = new ConcurrentHashMap<>();
    private static final Set<String> syncedKeys = new CopyOnWriteArraySet<>();
    /**
     * Lists may hold duplicates and stay in the map after they are emptied.
     */
    private static final Map<Integer, List<String>> participantsByConversation = new ConcurrentHashMap<>();
    /**
     * Read by removeParticipants: emptying the participant list of an id in this set removes that
     * id from ConversationSyncQueue.
     */
    public static final Set<Integer> activeIds = new CopyOnWriteArraySet<>();
    public static final Set<Integer> readyIds = new CopyOnWriteArraySet<>();

    public static void clearAll() {
        pendingIds.clear();
        pendingStrings.clear();
        pendingIntIds.clear();
        pendingFlags.clear();
        messageBodies.clear();
        pendingKeys.clear();
        syncedKeys.clear();
        participantsByConversation.clear();
        activeIds.clear();
        readyIds.clear();
    }

    /**
     * Has effect only when the configured syncMode is 2, and then sets the manager's pending state
     * for the id to 0.
     */
    public static void markPending(int conversationId) {
        if (ImServiceLocator.getInstance().getConfig().syncMode == 2) {
            pendingIds.add(conversationId);
            ImServiceLocator.getInstance().getConversationManager().updatePendingState(conversationId, 0);
        }
    }

    /**
     * Reports only ids that markPending added, so a second call for the same id does nothing.
     */
    public static void clearPending(int conversationId, int syncStatus) {
        if (pendingIds.contains(conversationId)) {
            pendingIds.remove(conversationId);
            ImServiceLocator.getInstance().getConversationManager().updatePendingState(conversationId, syncStatus);
        }
    }

    public static void putMessageBody(int conversationId, MessageBody body) {
        // A body missing its conversation id, short id or type is dropped without notice and never
        // queued.
        if (body.conversation_id == null || body.conversation_short_id == null || body.conversation_type == null) {
            return;
        }
        if (messageBodies.get(conversationId) == null) {
            Map<String, MessageBody> bodies = new ConcurrentHashMap<>();
            bodies.put(body.conversation_id, body);
            messageBodies.put(conversationId, bodies);
        } else {
            messageBodies.get(conversationId).put(body.conversation_id, body);
        }
    }

    /**
     * A null message is ignored. A message whose id, short id or type is null is dropped by
     * putMessageBody.
     */
    public static void putConversation(int conversationId, ChatMessage message) {
        if (message == null) {
            return;
        }
        MessageBody body = new MessageBody.Builder()
                .conversation_id(message.getConversationId())
                .conversation_short_id(message.getConversationShortId())
                .conversation_type(message.getConversationType())
                .create_time(message.getCreatedAt())
                .build();
        putMessageBody(conversationId, body);
    }

    /**
     * Builds the same body as putConversation from raw fields, using messageId as the outer map
     * key.
     */
    public static void putConversationFields(int messageId, String conversationId, long shortId, int type, long createTime) {
        MessageBody body = new MessageBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(shortId)
                .conversation_type(type)
                .create_time(createTime)
                .build();
        putMessageBody(messageId, body);
    }

    public static void putParticipants(int conversationId, Collection<String> participants) {
        if (participants == null || participants.isEmpty()) {
            return;
        }
        // The first batch is copied into a new list and later batches are appended, so adding the
        // same participant twice keeps both copies.
        if (participantsByConversation.get(conversationId) == null) {
            List<String> members = new ArrayList<>(participants);
            participantsByConversation.put(conversationId, members);
        } else {
            participantsByConversation.get(conversationId).addAll(participants);
        }
    }

    public static void addSyncKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            syncedKeys.add(key);
        }
    }

    /**
     * clearAfterSend is only passed through to sendMessagesWithFlag. Bodies are sent group by
     * group before the map is cleared. Then every queued key is deleted through
     * deleteConversationByKey and the key set is cleared.
     */
    public static void flushPending(boolean clearAfterSend) {
        if (!messageBodies.isEmpty()) {
            for (Integer conversationId : messageBodies.keySet()) {
                ImManager.getInstance().sendMessagesWithFlag(conversationId, messageBodies.get(conversationId), clearAfterSend);
            }
            messageBodies.clear();
        }
        if (!syncedKeys.isEmpty()) {
            for (String key : syncedKeys) {
                ImManager.getInstance().deleteConversationByKey(key);
            }
            syncedKeys.clear();
        }
    }

    public static boolean hasMessageBody(int conversationId, String conversationIdKey) {
        return messageBodies.containsKey(conversationId)
                && messageBodies.get(conversationId) != null
                && messageBodies.get(conversationId).containsKey(conversationIdKey);
    }

    public static void flush() {
        flushPending(false);
    }

    /**
     * Leaves the outer entry in place even when its group becomes empty. hasMessageBodies treats
     * an empty group as having none.
     */
    public static void removeMessageBody(int conversationId, String key) {
        if (messageBodies.containsKey(conversationId)) {
            messageBodies.get(conversationId).remove(key);
        }
    }

    public static void removeParticipants(int conversationId, Collection<String> participants) {
        if (participants == null || participants.isEmpty()) {
            return;
        }
        List<String> list = participantsByConversation.get(conversationId);
        if (list == null) {
            return;
        }
        // removeAll drops every occurrence, so duplicates added by putParticipants go too. For
        // example, [a, b, a] minus [a] leaves [b].
        list.removeAll(participants);
        // An emptied list stays in the map, and hasParticipants reports false for it.
        if (list.isEmpty() && activeIds.contains(conversationId)) {
            ConversationSyncQueue.getInstance().remove(conversationId);
        }
    }

    public static boolean hasMessageBodies(int conversationId) {
        return messageBodies.containsKey(conversationId) && !messageBodies.get(conversationId).isEmpty();
    }

    public static boolean isStringPending(String requestId) {
        return pendingStrings.contains(requestId);
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect the cache.
     */
    public static Map<Integer, Map<String, MessageBody>> getMessageBodies() {
        return messageBodies;
    }

    public static void addStringPending(String requestId) {
        pendingStrings.add(requestId);
    }

    public static boolean isIntIdPending(int conversationId) {
        return pendingIntIds.contains(conversationId);
    }

    public static Map<Integer, List<String>> getParticipants() {
        return participantsByConversation;
    }

    public static void removeStringPending(String requestId) {
        pendingStrings.remove(requestId);
    }

    public static void addIntIdPending(int conversationId) {
        pendingIntIds.add(conversationId);
    }

    public static boolean hasPendingIntIds() {
        return !pendingIntIds.isEmpty();
    }

    public static boolean isKeyPending(String conversationIdKey) {
        return pendingKeys.contains(conversationIdKey);
    }

    public static void removeIntIdPending(int conversationId) {
        pendingIntIds.remove(conversationId);
    }

    public static void addKeyPending(String conversationIdKey) {
        pendingKeys.add(conversationIdKey);
    }

    public static boolean isFlagged(int flag) {
        return pendingFlags.contains(flag);
    }

    public static void removeKeyPending(String conversationIdKey) {
        pendingKeys.remove(conversationIdKey);
    }

    public static void addFlag(int flag) {
        pendingFlags.add(flag);
    }

    public static void removeFlag(int flag) {
        pendingFlags.remove(flag);
    }

    public static boolean hasParticipants(int conversationId) {
        List<String> list = participantsByConversation.get(conversationId);
        return list != null && !list.isEmpty();
    }
}
