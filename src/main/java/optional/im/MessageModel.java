/*
 * Keeps a window of the newest stored messages of one conversation for its observers, sized by the
 * counter shown and never smaller than pageSize. Reads go through MessageDao; server pages come in
 * through History and the pulled-message path, both of which end in receive. The static OPEN
 * registry ties each conversation id to its live models, so the static message calls and receive
 * can reach every model of a message's conversation through tell. A model is registered in its
 * constructor and must be released to leave the registry.
 */
package optional.im;

import android.text.TextUtils;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.MessagesInConversationRequestBody;
import com.bytedance.im.core.proto.MessagesInConversationResponseBody;
import com.bytedance.im.core.proto.RecallMessageRequestBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The messages of one conversation as a chat screen shows them: the client's stored messages, a
 * page at a time, with observers told of each added, sent, received, deleted or recalled message.
 * Opening it asks the server for the newest page; paging past the stored messages asks the server
 * for older ones. The static calls act on a message and tell the model of its conversation.
 */
public class MessageModel {
    /**
     * Conversation id to every model constructed for it and not yet released; tell, addMessage and
     * receive read it to reach observers.
     */
    private static final Map<String, List<MessageModel>> OPEN = new ConcurrentHashMap<>();
    private final String conversationId;
    private final List<MessageListener> observers = new CopyOnWriteArrayList<>();
    private int pageSize = ChatConfig.DEFAULT_COUNT;
    private int loadCount = ChatConfig.DEFAULT_COUNT;
    /**
     * How many of the newest messages getMessageList returns when that is more than pageSize; it
     * grows as messages are added, received or paged in.
     */
    private int shown;
    /**
     * While true, tell skips this model entirely; resume then sends the whole list so nothing
     * missed is lost.
     */
    private boolean paused;
    /**
     * Set only from a History answer's has_more; until the first answer it is false, so loadNext
     * does not ask the server.
     */
    private boolean serverHasMore;

    public MessageModel(String conversationId) {
        this.conversationId = conversationId;
        // The first model for a conversation creates its list; later ones join it.
        List<MessageModel> models = OPEN.get(conversationId);
        if (models == null) {
            models = new CopyOnWriteArrayList<>();
            OPEN.put(conversationId, models);
        }
        models.add(this);
    }

    public ConversationEntity getConversation() {
        return ConversationManager.getInstance().getConversation(conversationId);
    }

    /** The newest messages the model shows, oldest first. */
    public List<ChatMessage> getMessageList() {
        List<ChatMessage> all = MessageDao.getMessages(conversationId);
        // Example: 30 stored, shown 10, pageSize 20 gives from = 30 - 20 = 10, so the last 20 are
        // returned; with fewer stored than the window, from is 0 and all are returned.
        int from = Math.max(0, all.size() - Math.max(shown, pageSize));
        return new ArrayList<>(all.subList(from, all.size()));
    }

    public void addObserver(MessageListener observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        // Keeps shown at least the new page size, so the window does not shrink below it.
        shown = Math.max(shown, pageSize);
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public void resetUnread() {
        ConversationManager.getInstance().markRead(conversationId);
        // Shrinks the window back to one page before telling observers with loadDirection 0.
        shown = pageSize;
        for (MessageListener observer : observers) {
            observer.onQueryMessage(getMessageList(), 0);
        }
        // Anchor 0 asks for the newest page, with a limit no smaller than the number already
        // stored, so the server answer can refresh all of them.
        new History(this, false).request(0L, Math.max(pageSize, MessageDao.getMessages(conversationId).size()));
    }

    /** Shows the page around an index (the read index), and the conversation is read up to it. */
    public void loadAround(long index, int position) {
        ConversationManager.getInstance().markReadIndex(conversationId, index);
        // Example: position 35 and pageSize 20 give shown = 55, enough to include the page after
        // the read position.
        shown = Math.max(pageSize, position + pageSize);
        for (MessageListener observer : observers) {
            observer.onQueryMessage(getMessageList(), 1);
        }
        new History(this, false).request(0L, Math.max(pageSize, MessageDao.getMessages(conversationId).size()));
    }

    /**
     * Older messages: the model shows another load count of them, asked from the server (before
     * the oldest stored one) when the client holds too few.
     */
    public void loadNext() {
        // The window grows first; if the store already holds enough, the branch below is skipped
        // and observers get the larger list at once.
        shown += loadCount;
        List<ChatMessage> all = MessageDao.getMessages(conversationId);
        if (all.size() < shown && serverHasMore) {
            // Finds the smallest positive index among stored messages; index 0 means not numbered
            // yet and is ignored. Example: indexes 0, 12 and 7 give 7. If none has an index, 0
            // stays, which History sends as the newest-page anchor.
            long oldest = 0L;
            for (ChatMessage message : all) {
                oldest = message.getIndex() > 0 && (oldest == 0L || message.getIndex() < oldest) ? message.getIndex() : oldest;
            }
            // The answer arrives later in History.execute, which calls onLoadMore through receive
            // or, when nothing new came, by itself.
            new History(this, true).request(oldest, loadCount);
            return;
        }
        updateHasMore();
        for (MessageListener observer : observers) {
            observer.onLoadMore(getMessageList());
        }
    }

    /** Whether older messages stand beyond those shown, stored or on the server. */
    private void updateHasMore() {
        ConversationEntity conversation = getConversation();
        if (conversation != null) {
            // hasMore is true when stored messages lie beyond the window or the last server answer
            // said has_more.
            conversation.setHasMore(MessageDao.getMessages(conversationId).size() > shown || serverHasMore);
        }
    }

    /** Newer messages: the stored ones the model shows. */
    public void loadPrevious() {
        for (MessageListener observer : observers) {
            // Always reports msgSource 0 with the current window.
            observer.onGetMessage(getMessageList(), 0);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        for (MessageListener observer : observers) {
            observer.onUpdateMessage(getMessageList());
        }
    }

    public void release() {
        // The empty list stays in OPEN after the last model leaves; the constructor reuses it.
        observers.clear();
        List<MessageModel> models = OPEN.get(conversationId);
        if (models != null) {
            models.remove(this);
        }
    }

    private static void tell(ChatMessage message, Event event) {
        // Observers of paused models are skipped; a conversation with no open model gets no event.
        List<MessageModel> models = OPEN.get(message.getConversationId());
        if (models == null) {
            return;
        }
        for (MessageModel model : models) {
            if (model.paused) {
                continue;
            }
            for (MessageListener observer : model.observers) {
                event.to(observer);
            }
        }
    }

    private interface Event {
        void to(MessageListener observer);
    }

    /** Keeps a message the user wrote, not yet sent, and shows it. */
    public static void addMessage(final ChatMessage message, ResultCallback2<ChatMessage> callback) {
        // Status 0 marks a kept, unsent message; sendMessage sets 3 when the conversation is
        // unknown, and receive sets 2, the only status recallMessage accepts.
        message.setMsgStatus(0);
        if (message.getCreatedAt() == 0L) {
            message.setCreatedAt(System.currentTimeMillis());
        }
        // A sender of 0 is taken as unset and filled with the current user.
        if (message.getSender() == 0L) {
            message.setSender(ChatConfig.userId);
        }
        new ChatMessageTask(callback).run(message);
        List<MessageModel> models = OPEN.get(message.getConversationId());
        // Each open model's window grows by one, so with shown at least pageSize the new message
        // is appended without the oldest shown one dropping out.
        for (MessageModel model : models == null ? Collections.<MessageModel>emptyList() : models) {
            model.shown++;
        }
        tell(message, observer -> observer.onAddMessage(0, message));
    }

    /** Sends a message, kept first when it is new; observers hear how the send ended. */
    public static void sendMessage(final ChatMessage message, final ResultCallback2<ChatMessage> callback) {
        // Only a message not yet stored under its uuid is added, so resumeSend on a stored message
        // adds no duplicate and does not grow the window again.
        if (MessageDao.getMessageByUuid(message.getUuid()) == null) {
            addMessage(message, null);
        }
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(message.getConversationId());
        if (conversation == null) {
            // With an unknown conversation the message gets status 3 and only the callback hears
            // of it; observers are not told.
            message.setMsgStatus(3);
            if (callback != null) {
                callback.onError(ConversationOpError.fromPacket(ImPacket.error(ConversationOpTask.CONVERSATION_NOT_FOUND)));
            }
            return;
        }
        new MessageSendTask(new ResultCallback2<ChatMessage>() {
            @Override
            public void onSuccess(final ChatMessage sent) {
                // Success reports the object the send task returned, while the error path reports
                // the original message.
                tell(sent, observer -> observer.onSendMessage(0, sent, null));
                if (callback != null) {
                    callback.onSuccess(sent);
                }
            }

            @Override
            public void onError(final ConversationOpError error) {
                tell(message, observer -> observer.onSendMessage(error.getCode(), message, null));
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }).send(conversation.getInboxType(), message);
    }

    public static void resumeSend(ChatMessage message) {
        sendMessage(message, null);
    }

    /** Deletes a message (on the server too, unless only locally); observers see it go. */
    public static void deleteMessage(final ChatMessage message, boolean localOnly, final ResultCallback2<ChatMessage> callback) {
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(message.getConversationId());
        // A conversation not found counts as not a stranger.
        boolean stranger = conversation != null && conversation.isStranger();
        new DeleteMessageHandler(stranger, new ResultCallback2<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage deleted) {
                // Only success tells observers, and both they and the callback get the message
                // passed in, not the one the handler returned; on error observers hear nothing.
                tell(message, observer -> observer.onDelMessage(message));
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(ConversationOpError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }).deleteMessage(message, localOnly);
    }

    /**
     * Recalls a message on the server (its sender, or a manager of its group); the message is
     * marked recalled as the server marks it, and observers are told.
     */
    public static void recallMessage(final ChatMessage message, final ResultCallback2<ChatMessage> callback) {
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(message.getConversationId());
        // All three are preconditions: status 2, a server message id, and a known conversation.
        // Otherwise the callback gets INVALID_ARGUMENT and nothing is sent.
        if (message.getMsgStatus() != 2 || message.getMsgId() == 0L || conversation == null) {
            if (callback != null) {
                callback.onError(ConversationOpError.fromPacket(ImPacket.error(ConversationOpTask.INVALID_ARGUMENT)));
            }
            return;
        }
        new Recall(message, callback).request(conversation);
    }

    /**
     * Messages the server gave (pulled, or a page of history): each kept under its client's uuid
     * (a message the user sent comes back under its own), and the open models told of the new ones
     * and of those changed (a recall).
     */
    static void receive(List<MessageBody> bodies, boolean older) {
        Map<String, List<ChatMessage>> added = new LinkedHashMap<>();
        for (MessageBody body : bodies) {
            // Bodies without a type, with type 0, or without a server id are skipped.
            if (body.message_type == null || body.message_type == 0 || body.server_message_id == null) {
                continue;
            }
            String clientId = body.ext.get(MessageExtKeys.CLIENT_MESSAGE_ID);
            // Example: no client id and server id 42 give uuid "s42". A body carrying the client
            // id that addMessage stored under matches that stored object, which is updated in
            // place instead of duplicated.
            String uuid = TextUtils.isEmpty(clientId) ? "s" + body.server_message_id : clientId;
            final ChatMessage known = MessageDao.getMessageByUuid(uuid);
            final ChatMessage message = known != null ? known : new ChatMessage();
            // The recalled flag and version are read before the fields below overwrite them, so
            // the event choice further down can compare old and new.
            boolean wasRecalled = known != null && known.isRecalled();
            long version = known == null ? 0L : known.getVersion();
            message.setUuid(uuid);
            message.setMsgId(body.server_message_id);
            message.setConversationId(body.conversation_id);
            message.setConversationShortId(body.conversation_short_id == null ? 0L : body.conversation_short_id);
            message.setConversationType(body.conversation_type == null ? 0 : body.conversation_type);
            message.setMsgType(body.message_type);
            message.setContent(body.content);
            // ext is replaced by a copy of the body's ext. Attachments are replaced only when the
            // body carries the JSON under ATTACHMENTS; otherwise a known message keeps its own.
            message.setExt(new java.util.HashMap<>(body.ext));
            String attachments = body.ext.get(MessageSendTask.ATTACHMENTS);
            if (!TextUtils.isEmpty(attachments)) {
                message.setAttachments(GsonHolder.gson.fromJson(attachments,
                        new com.google.gson.reflect.TypeToken<List<MessageAttachment>>() { }.getType()));
            }
            message.setSender(body.sender == null ? 0L : body.sender);
            message.setCreatedAt(body.create_time == null ? 0L : body.create_time);
            message.setIndex(body.index_in_conversation == null ? 0L : body.index_in_conversation);
            message.setOrderIndex(body.order_in_conversation == null ? 0L : body.order_in_conversation);
            message.setVersion(body.version == null ? 0L : body.version);
            message.setMsgStatus(2);
            // Only a message new to the client and from another user can count as unread.
            final boolean unread = known == null && message.getSender() != ChatConfig.userId;
            new ChatMessageTask() {
                @Override
                protected void apply(ConversationEntity conversation) {
                    // Example: read index 10 and message index 11 raise the unread count by one;
                    // index 10 or lower does not.
                    if (unread && message.getIndex() > conversation.getReadIndex()) {
                        conversation.setUnreadCount(conversation.getUnreadCount() + 1);
                    }
                }
            }.run(message);
            // New messages are grouped per conversation in arrival order for one batched event.
            if (known == null) {
                List<ChatMessage> list = added.get(message.getConversationId());
                if (list == null) {
                    list = new ArrayList<>();
                    added.put(message.getConversationId(), list);
                }
                list.add(message);
            } else if (message.isRecalled() && !wasRecalled) {
                tell(message, observer -> observer.onRecallMessage(message));
            } else if (message.getVersion() != version || body.index_in_conversation != null) {
                tell(message, observer -> observer.onUpdateMessage(Collections.singletonList(message)));
            }
        }
        for (final List<ChatMessage> list : added.values()) {
            List<MessageModel> models = OPEN.get(list.get(0).getConversationId());
            for (MessageModel model : models == null ? Collections.<MessageModel>emptyList() : models) {
                // Each open model's window grows by the batch size, so the new messages are
                // included without the earlier shown ones dropping out.
                model.shown += list.size();
                model.updateHasMore();
            }
            // One event per conversation carrying the whole batch: onLoadMore for an older page,
            // otherwise onGetMessage with source 0.
            tell(list.get(0), observer -> {
                if (older) {
                    observer.onLoadMore(list);
                } else {
                    observer.onGetMessage(list, 0);
                }
            });
        }
    }

    /** A page of the conversation's messages from the server, before an index (0: the newest). */
    private static final class History extends BaseImTask<Boolean> {
        private final MessageModel model;
        private final boolean older;

        History(MessageModel model, boolean older) {
            super(IMCMD.GET_MESSAGES_BY_CONVERSATION.getValue());
            this.model = model;
            this.older = older;
        }

        void request(long before, int limit) {
            ConversationEntity conversation = model.getConversation();
            // Without a known conversation nothing is sent, and execute never runs for this
            // request.
            if (conversation == null) {
                return;
            }
            MessagesInConversationRequestBody body = new MessagesInConversationRequestBody.Builder()
                    .conversation_id(conversation.getConversationId()).conversation_type(conversation.getConversationType())
                    .conversation_short_id(conversation.getConversationShortId()).anchor_index(before).limit(limit).build();
            send(conversation.getInboxType(), new RequestBody.Builder().messages_in_conversation_body(body).build(), null);
        }

        @Override
        protected boolean isSuccess(ImPacket packet) {
            // Success only means the response carries a messages-in-conversation body; execute
            // also checks isResponseSuccess.
            return packet.getResponse() != null && packet.getResponse().body != null && packet.getResponse().body.messages_in_conversation_body != null;
        }

        @Override
        protected void execute(ImPacket packet, Runnable done) {
            boolean got = false;
            if (packet.isResponseSuccess() && isSuccess(packet)) {
                MessagesInConversationResponseBody body = packet.getResponse().body.messages_in_conversation_body;
                // A missing has_more counts as false.
                model.serverHasMore = Boolean.TRUE.equals(body.has_more);
                // got compares the stored count before and after receive. Example: 40 then 45
                // makes it true. Bodies that only updated known messages leave it false.
                int stored = MessageDao.getMessages(model.conversationId).size();
                receive(body.messages, older);
                got = MessageDao.getMessages(model.conversationId).size() > stored;
            }
            model.updateHasMore();
            // When an older page brought nothing new, receive sent no onLoadMore, so this model
            // answers its loadNext itself with the current window.
            if (older && !got) {
                for (MessageListener observer : model.observers) {
                    observer.onLoadMore(model.getMessageList());
                }
            }
            // done runs on every path, after the observers were told.
            done.run();
        }
    }

    /** RECALL_MESSAGE: the server marks the message recalled for every member. */
    private static final class Recall extends BaseImTask<ChatMessage> {
        private final ChatMessage message;

        Recall(ChatMessage message, ResultCallback2<ChatMessage> callback) {
            super(IMCMD.RECALL_MESSAGE.getValue(), callback);
            this.message = message;
        }

        void request(ConversationEntity conversation) {
            RecallMessageRequestBody body = new RecallMessageRequestBody.Builder().conversation_id(conversation.getConversationId())
                    .conversation_type(conversation.getConversationType()).conversation_short_id(conversation.getConversationShortId())
                    .server_message_id(message.getMsgId()).build();
            send(conversation.getInboxType(), new RequestBody.Builder().recall_message_body(body).build(), null);
        }

        @Override
        protected boolean isSuccess(ImPacket packet) {
            return packet.getResponse() != null && packet.getResponse().body != null && packet.getResponse().body.recall_message_body != null;
        }

        @Override
        protected void execute(ImPacket packet, Runnable done) {
            // The status is read only when the body exists; otherwise it stays null and the recall
            // fails.
            Integer status = isSuccess(packet) ? packet.getResponse().body.recall_message_body.status : null;
            if (packet.isResponseSuccess() && status != null && status == 0) {
                // ext is copied, marked recalled and set back. The recall uid is the current user
                // even when a group manager recalls another's message.
                Map<String, String> ext = new java.util.HashMap<>(message.getExt());
                ext.put(ChatMessage.EXT_IS_RECALLED, "true");
                ext.put("s:recall_uid", String.valueOf(ChatConfig.userId));
                message.setExt(ext);
                MessageDao.save(message);
                tell(message, observer -> observer.onRecallMessage(message));
                onSuccess(message);
            } else {
                // Any other outcome, including a non-zero status, goes to fail with the packet.
                fail(packet);
            }
            done.run();
        }
    }
}
