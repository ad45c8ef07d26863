/*
 * Keeps the client's conversations in a map keyed by conversation id, filled at start from
 * ImDatabase and changed by the save, remove, member and read calls. Each change writes through to
 * ImDatabase or MessageDao and then notifies the registered listeners. The map is read and written
 * under the instance lock, but database writes and listener calls run outside it. Listeners are
 * kept in descending priority order, so higher ones hear first.
 */
package optional.im;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The conversations of the logged-in user as the client knows them: filled by the sync (pull by
 * user, then the conversations' info) and by each operation's answer, read by the lists, and
 * telling its listeners of each change on the main thread.
 */
public final class ConversationManager {
    private static final ConversationManager INSTANCE = new ConversationManager();
    /**
     * Guarded by this. Insertion order is kept, but getAllConversations sorts its own copy, so no
     * list depends on this order.
     */
    private final Map<String, ConversationEntity> conversations = new LinkedHashMap<>();
    /**
     * Copy-on-write lets the notify loops iterate over a snapshot while a listener adds or removes
     * itself during a callback.
     */
    private final List<ConversationListener> listeners = new CopyOnWriteArrayList<>();

    private ConversationManager() {
    }

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    /** Pulls each inbox the client serves. */
    public void start() {
        // Each entry takes the lock on its own, so a concurrent reader can see a partly loaded
        // map.
        for (ConversationEntity conversation : ImDatabase.loadConversations()) {
            synchronized (this) {
                conversations.put(conversation.getConversationId(), conversation);
            }
        }
        MemberRepository.restore(ImDatabase.loadMembers());
        MessageDao.restore(ImDatabase.loadMessages());
        // Runs after members and messages are restored, so countUnread for conversations created
        // by the sync can see the stored messages.
        syncConversations();
    }

    public void syncConversations() {
        int[] inboxes = Ids.getIds();
        if (inboxes == null) {
            return;
        }
        // A null id array skips the sync; otherwise each inbox id goes to updateStatus with 0.
        for (int inbox : inboxes) {
            ImManager.getInstance().updateStatus(inbox, 0);
        }
    }

    public synchronized void reset() {
        conversations.clear();
        MemberRepository.clear();
        MessageDao.clear();
    }

    public synchronized ConversationEntity getConversation(String conversationId) {
        // A null id returns null instead of looking up the null key.
        return conversationId == null ? null : conversations.get(conversationId);
    }

    public void getConversation(String conversationId, ResultCallback2<ConversationEntity> callback) {
        if (callback != null) {
            // Calls back at once, passing null when the id is unknown.
            callback.onSuccess(getConversation(conversationId));
        }
    }

    /** Gives the known conversation, or asks the server for it when the client has none. */
    public void loadConversation(String conversationId, final ResultCallback2<ConversationEntity> callback) {
        ConversationEntity known = getConversation(conversationId);
        // A null id also reports success with null and never reaches the server.
        if (known != null || conversationId == null) {
            if (callback != null) {
                callback.onSuccess(known);
            }
            return;
        }
        ImManager.getInstance().queryConversationByKey(conversationId, callback);
    }

    public synchronized List<ConversationEntity> getAllConversations() {
        List<ConversationEntity> list = new ArrayList<>(conversations.values());
        Comparator<ConversationEntity> comparator = ImServiceLocator.getInstance().getComparator();
        // A comparator from ImServiceLocator replaces the default, which puts the newest
        // updatedTime first, so 200 sorts before 100.
        Collections.sort(list, comparator != null ? comparator : new Comparator<ConversationEntity>() {
            @Override
            public int compare(ConversationEntity a, ConversationEntity b) {
                return Long.compare(b.getUpdatedTime(), a.getUpdatedTime());
            }
        });
        return list;
    }

    /** The conversations the user takes part in, that are not dissolved, and that the host accepts. */
    public List<ConversationEntity> getFilteredConversations() {
        List<ConversationEntity> list = new ArrayList<>();
        for (ConversationEntity entity : getAllConversations()) {
            // The sorted copy is taken under the lock, but the filter and bridge.accept run
            // outside it.
            if (entity.isMember() && !entity.isDissolved() && ImServiceLocator.getInstance().getBridge().accept(entity)) {
                list.add(entity);
            }
        }
        return list;
    }

    public void saveConversation(ConversationEntity conversation, int reason) {
        if (conversation == null) {
            return;
        }
        boolean created;
        synchronized (this) {
            // put returns the previous value, so null means this id is new. An existing id has its
            // object replaced and counts as an update.
            created = conversations.put(conversation.getConversationId(), conversation) == null;
        }
        if (created) {
            // Runs before the database write, so the stored copy already carries the counted
            // unread and last message.
            countUnread(conversation);
        }
        ImDatabase.saveConversation(conversation);
        for (ConversationListener listener : listeners) {
            if (created) {
                // Each listener gets either create or update, and only update receives the reason.
                listener.onCreateConversation(conversation);
            } else {
                listener.onUpdateConversation(conversation, reason);
            }
        }
    }

    public void updateConversation(ConversationEntity conversation, int reason) {
        saveConversation(conversation, reason);
    }

    public void removeConversation(ConversationEntity conversation) {
        if (conversation == null) {
            return;
        }
        synchronized (this) {
            // Memory is cleared first, then the stored row and messages, and listeners hear last.
            conversations.remove(conversation.getConversationId());
        }
        ImDatabase.deleteConversation(conversation.getConversationId());
        MessageDao.clearConversation(conversation.getConversationId());
        for (ConversationListener listener : listeners) {
            listener.onDeleteConversation(conversation);
        }
    }

    /**
     * Only notifies; the map and the entity are left unchanged.
     */
    public void notifyConversationDissolved(ConversationEntity conversation) {
        for (ConversationListener listener : listeners) {
            listener.onDissolveConversation(conversation);
        }
    }

    /** The conversations the server gave: kept, and their listeners told. */
    public void notifyConversationsUpdated(boolean save, int reason, ConversationEntity... updated) {
        for (ConversationEntity conversation : updated) {
            // With save false nothing is stored, and listeners get an update even for an id not in
            // the map.
            if (save) {
                saveConversation(conversation, reason);
            } else {
                notifyConversationsChanged(reason, conversation);
            }
        }
    }

    public void notifyConversationsChanged(int reason, ConversationEntity... changed) {
        for (ConversationEntity conversation : changed) {
            for (ConversationListener listener : listeners) {
                listener.onUpdateConversation(conversation, reason);
            }
        }
    }

    public void saveMembers(List<ConversationMember> members) {
        // Null or empty lists are ignored. The members are not stored here; listeners are only
        // told.
        if (members == null || members.isEmpty()) {
            return;
        }
        for (ConversationListener listener : listeners) {
            listener.onAddMembers(members);
        }
    }

    /** Replaces a conversation's members with those the server gave. */
    public void updateMembers(String conversationId, List<ConversationMember> members) {
        if (members == null) {
            return;
        }
        // The repository is replaced even when the conversation is unknown here.
        MemberRepository.replaceMembers(conversationId, members);
        ConversationEntity conversation = getConversation(conversationId);
        if (conversation != null) {
            List<Long> ids = new ArrayList<>();
            for (ConversationMember member : members) {
                ids.add(member.getUid());
            }
            // Ids follow the order of the given list, and the count is its size, so three members
            // give count 3.
            conversation.setMemberIds(ids);
            conversation.setMemberCount(ids.size());
        }
        for (ConversationListener listener : listeners) {
            // Each listener gets onLoadMember and then onUpdateMembers, including when the
            // conversation is unknown.
            listener.onLoadMember(conversationId, members);
            listener.onUpdateMembers(members);
        }
    }

    public void removeMembers(String conversationId, List<ConversationMember> members) {
        for (ConversationListener listener : listeners) {
            // Only notifies; neither MemberRepository nor the entity's member ids change.
            listener.onRemoveMembers(members);
        }
    }

    /** Drops the conversation's messages from the client; the conversation stays. */
    public void clearMessages(String conversationId, ResultCallback2<Boolean> callback) {
        ConversationEntity conversation = getConversation(conversationId);
        if (conversation == null) {
            if (callback != null) {
                // An unknown id reports an error through the callback, and nothing is cleared.
                callback.onError(ConversationOpError.fromCode(-1017, "conversation " + conversationId + " not found"));
            }
            return;
        }
        MessageDao.clearConversation(conversationId);
        // Last message and unread are reset before the save, so listeners see the emptied state
        // with reason 3.
        conversation.setLastMessage(null);
        conversation.setUnreadCount(0);
        updateConversation(conversation, 3);
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    /** A conversation new to the client counts the stored messages of others after its read index as unread. */
    private static void countUnread(ConversationEntity conversation) {
        long unread = 0;
        for (ChatMessage message : MessageDao.getMessages(conversation.getConversationId())) {
            // Counts only messages from others above the read index. With readIndex 5 and others'
            // messages at 4, 6 and 7, unread is 2.
            if (message.getSender() != ChatConfig.userId && message.getIndex() > conversation.getReadIndex()) {
                unread++;
            }
            // The comparison uses the running lastMessageIndex, so the entity ends on the highest
            // index; among equal indices the later message in the list wins.
            if (message.getIndex() >= conversation.getLastMessageIndex()) {
                conversation.setLastMessage(message);
                conversation.setLastMessageIndex(message.getIndex());
            }
        }
        // The larger count wins, so an entity already holding 5 keeps 5 when only 2 messages are
        // counted.
        conversation.setUnreadCount(Math.max(unread, conversation.getUnreadCount()));
    }

    /** The conversation is read to its end, here and on the server. */
    public void markRead(String conversationId) {
        ConversationEntity conversation = getConversation(conversationId);
        if (conversation != null) {
            conversation.setUnreadCount(0);
            // The read index jumps to the last message index, and the server is sent 0 rather than
            // an index.
            conversation.setReadIndex(conversation.getLastMessageIndex());
            updateConversation(conversation, 4);
            new ReadMarkTask().send(conversation, 0L);
        }
    }

    /** The conversation is read up to the index, here and on the server (which answers the unread count). */
    public void markReadIndex(String conversationId, long index) {
        ConversationEntity conversation = getConversation(conversationId);
        // Only forward moves count; an equal or lower index changes nothing and sends nothing. The
        // local unread count is left as it is.
        if (conversation != null && index > conversation.getReadIndex()) {
            conversation.setReadIndex(index);
            updateConversation(conversation, 4);
            new ReadMarkTask().send(conversation, index);
        }
    }

    /** An inbox's conversation sync ended (1 done, 2 failed) or began (0); the host hears it. */
    public void updatePendingState(int inboxType, int state) {
        ImServiceLocator.getInstance().getBridge().onIMInitResult(inboxType, state);
    }

    /** A listener goes after those of its priority or higher, so a higher one hears first. */
    public void addListener(ConversationListener listener) {
        // Duplicates, judged by equals, are ignored.
        if (listener != null && !listeners.contains(listener)) {
            int index = 0;
            // The new listener is inserted after every listener of equal or higher priority. With
            // priorities 5, 3, 3, 1, a new 3 lands at index 3, so equal priorities keep
            // registration order. This depends on the list already being sorted.
            while (index < listeners.size() && listeners.get(index).getPriority() >= listener.getPriority()) {
                index++;
            }
            listeners.add(index, listener);
        }
    }

    public void removeListener(ConversationListener listener) {
        listeners.remove(listener);
    }
}
