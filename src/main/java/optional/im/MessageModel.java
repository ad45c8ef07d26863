package optional.im;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The messages of one conversation as a chat screen shows them: the client's stored messages, a
 * page at a time, with observers told of each added, sent, deleted or recalled message. The static
 * calls act on a message and tell the model of its conversation.
 */
public class MessageModel {
    private static final Map<String, List<MessageModel>> OPEN = new ConcurrentHashMap<>();
    private final String conversationId;
    private final List<MessageListener> observers = new CopyOnWriteArrayList<>();
    private int pageSize = ChatConfig.DEFAULT_COUNT;
    private int loadCount = ChatConfig.DEFAULT_COUNT;
    private int shown;
    private boolean paused;

    public MessageModel(String conversationId) {
        this.conversationId = conversationId;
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
        shown = Math.max(shown, pageSize);
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public void resetUnread() {
        ConversationManager.getInstance().markRead(conversationId);
        shown = pageSize;
        for (MessageListener observer : observers) {
            observer.onQueryMessage(getMessageList(), 0);
        }
    }

    /** Shows the page around an index (the read index), and the conversation is read up to it. */
    public void loadAround(long index, int position) {
        ConversationManager.getInstance().markReadIndex(conversationId, index);
        shown = Math.max(pageSize, position + pageSize);
        for (MessageListener observer : observers) {
            observer.onQueryMessage(getMessageList(), 1);
        }
    }

    /** Older messages: the model shows another load count of them. */
    public void loadNext() {
        shown += loadCount;
        for (MessageListener observer : observers) {
            observer.onLoadMore(getMessageList());
        }
    }

    /** Newer messages: the stored ones the model shows. */
    public void loadPrevious() {
        for (MessageListener observer : observers) {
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
        observers.clear();
        List<MessageModel> models = OPEN.get(conversationId);
        if (models != null) {
            models.remove(this);
        }
    }

    private static void tell(ChatMessage message, Event event) {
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
        message.setMsgStatus(0);
        if (message.getCreatedAt() == 0L) {
            message.setCreatedAt(System.currentTimeMillis());
        }
        new ChatMessageTask(callback).run(message);
        tell(message, observer -> observer.onAddMessage(0, message));
    }

    /** Sends a message, kept first when it is new; observers hear how the send ended. */
    public static void sendMessage(final ChatMessage message, final ResultCallback2<ChatMessage> callback) {
        if (MessageDao.getMessageByUuid(message.getUuid()) == null) {
            addMessage(message, null);
        }
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(message.getConversationId());
        if (conversation == null) {
            message.setMsgStatus(3);
            if (callback != null) {
                callback.onError(ConversationOpError.fromPacket(ImPacket.error(ConversationOpTask.CONVERSATION_NOT_FOUND)));
            }
            return;
        }
        new MessageSendTask(new ResultCallback2<ChatMessage>() {
            @Override
            public void onSuccess(final ChatMessage sent) {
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
        boolean stranger = conversation != null && conversation.isStranger();
        new DeleteMessageHandler(stranger, new ResultCallback2<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage deleted) {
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

    /** Recalls a message the user sent: it is marked recalled and observers are told. */
    public static void recallMessage(final ChatMessage message, ResultCallback2<ChatMessage> callback) {
        if (message.getMsgStatus() != 2) {
            if (callback != null) {
                callback.onError(ConversationOpError.fromPacket(ImPacket.error(ConversationOpTask.INVALID_ARGUMENT)));
            }
            return;
        }
        message.addLocalExt("s:is_recalled", "true");
        MessageDao.save(message);
        tell(message, observer -> observer.onRecallMessage(message));
        if (callback != null) {
            callback.onSuccess(message);
        }
    }
}
