/*
 * Holds process-wide static state for chat conversations: a map from conversation id to its
 * MessageModel, and a second map from conversation id to a uuid list. That list serves as the last
 * snapshot of message order handed to observers. getOrCreateModel must run first for a
 * conversation, since lookups through the model return null, -1 or an error code when no model
 * exists. getIMMessages rewrites the uuid snapshot from the model's list, and destroyModel or
 * removeUuids drop both entries for a conversation.
 */
package optional.im;

import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.model.IMMessage;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageCache {
    /**
     * Created lazily inside the synchronized getOrCreateModel. Readers check it for null first and
     * treat a missing map like a missing conversation.
     */
    private static Map<String, MessageModel> messageModels;
    /**
     * Values are CopyOnWriteArrayList instances created here or in getIMMessages. The same list
     * object is later cleared and refilled rather than replaced.
     */
    static Map<String, List<String>> uuidsByConversation = new ConcurrentHashMap<>();

    /**
     * Linear scan returning the first position whose uuid equals msgUuid, in the order getMessages
     * yields. Returns -1 for an empty uuid, no model, or no match.
     */
    public static int indexOfMessage(String cid, String msgUuid) {
        if (TextUtils.isEmpty(msgUuid)) {
            return -1;
        }

        List<ChatMessage> messages = getMessages(cid);
        if (messages == null || messages.isEmpty()) {
            return -1;
        }

        int size = messages.size();
        for (int i = 0; i < size; i++) {
            ChatMessage message = messages.get(i);
            if (message != null) {
                String uuid = message.getUuid();
                if (TextUtils.equals(msgUuid, uuid)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Synchronized so two callers cannot both create the map or a model for the same id. Calling
     * it again for an existing conversation returns the same model but empties its uuid snapshot,
     * so the next list-change diff starts from nothing.
     */
    public static synchronized MessageModel getOrCreateModel(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }

        if (messageModels == null) {
            messageModels = new ConcurrentHashMap<>();
        }

        MessageModel messageModel = messageModels.get(conversationId);
        if (messageModel == null) {
            ImDebugLogger.logDebug("initMessageModel, new MessageModel, cid:" + conversationId);
            messageModel = new MessageModel(conversationId);
            messageModels.put(conversationId, messageModel);
        }

        List<String> uuids = uuidsByConversation.get(conversationId);
        if (uuids == null) {
            uuidsByConversation.put(conversationId, new CopyOnWriteArrayList<>());
        } else {
            uuids.clear();
        }

        return messageModel;
    }

    /**
     * Checks the in-memory model first and calls back synchronously on a hit. Otherwise the lookup
     * runs on TaskRunner by uuid alone, and whatever the store returns is passed to onSuccess, as
     * there is no failure path.
     */
    public static void loadMessage(String cid, String msgUuid, final ResultCallback2<ChatMessage> callback) {
        ChatMessage message = findMessage(cid, msgUuid);
        if (message != null) {
            if (callback != null) {
                callback.onSuccess(message);
            }
            return;
        }

        // Not in memory: query the message store in the background
        TaskRunner.execute(new BackgroundTask() {
            public ChatMessage queryMessage() {
                return MessageDao.getMessageByUuid(msgUuid);
            }

            @Override
            public Object doInBackground() {
                return queryMessage();
            }
        }, new ResultCallback<ChatMessage>() {
            @Override
            public void onResult(ChatMessage message) {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    /**
     * Uses TextUtils.equals, so a null msgUuid matches a message whose uuid is also null.
     */
    public static ChatMessage findMessage(String cid, String msgUuid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        if (messageModels == null) {
            return null;
        }

        MessageModel messageModel = messageModels.get(cid);
        if (messageModel == null) {
            return null;
        }

        List<ChatMessage> messages = messageModel.getMessageList();
        for (ChatMessage message : messages) {
            if (message != null && TextUtils.equals(message.getUuid(), msgUuid)) {
                return message;
            }
        }

        return null;
    }

    public static void destroyModel(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        if (messageModels == null) {
            return;
        }

        MessageModel model = messageModels.get(cid);
        if (model == null) {
            return;
        }

        ImDebugLogger.logDebug("destroyMessageModel, cid:" + cid);

        // A failing release is ignored, so both map entries are still removed.
        try {
            model.release();
        } catch (Exception e) {
        }
        messageModels.remove(cid);
        uuidsByConversation.remove(cid);
    }

    public static void pauseModel(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        if (messageModels == null) {
            return;
        }

        MessageModel model = messageModels.get(cid);
        if (model == null) {
            return;
        }

        model.pause();
    }

    public static void resumeModel(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        if (messageModels == null) {
            return;
        }

        MessageModel model = messageModels.get(cid);
        if (model == null) {
            return;
        }

        model.resume();
    }

    public static List<ChatMessage> getMessages(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        if (messageModels == null) {
            return null;
        }

        MessageModel model = messageModels.get(cid);
        if (model == null) {
            return null;
        }

        List<ChatMessage> messages = model.getMessageList();
        // In debug mode, callers including indexOfMessage and getIMMessages see the model's list
        // reversed by Collections.reverse.
        if (ChatConfig.debugMode) {
            Collections.reverse(messages);
        }

        return messages;
    }

    public static List<String> getUuids(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        return uuidsByConversation.get(cid);
    }

    /**
     * Removes both entries without calling release on the model. Returns the removed snapshot, or
     * null if there was none.
     */
    public static List<String> removeUuids(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        if (messageModels != null) {
            messageModels.remove(cid);
        }

        return uuidsByConversation.remove(cid);
    }

    public static List<IMMessage> getIMMessages(String cid) {
        List<ChatMessage> chatMessages = getMessages(cid);
        if (chatMessages == null) {
            return null;
        }

        // The snapshot is cleared and refilled in the same loop as the converted list, so
        // afterwards it holds exactly these messages' uuids in the same order. A missing entry is
        // created first.
        List<IMMessage> list = new CopyOnWriteArrayList<>();
        List<String> uuids = uuidsByConversation.get(cid);
        if (uuids == null) {
            uuids = new CopyOnWriteArrayList<>();
            uuidsByConversation.put(cid, uuids);
        }

        uuids.clear();
        for (ChatMessage chatMessage : chatMessages) {
            list.add(ImModelConverter2.toMessage(chatMessage));
            uuids.add(chatMessage.getUuid());
        }

        return list;
    }

    /**
     * Returns -1003 for an empty id or no map, -9999 when the conversation has no model, and -1001
     * when the model has no conversation. Returns 0 once a load of ChatConfig.MAX_COUNT messages
     * has been started. loadPrevious uses the same codes.
     */
    public static int loadNext(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return -1003;
        }

        if (messageModels == null) {
            return -1003;
        }

        MessageModel model = messageModels.get(cid);
        if (model == null) {
            return -9999;
        }

        if (model.getConversation() == null) {
            return -1001;
        }

        model.setLoadCount(ChatConfig.MAX_COUNT);
        model.loadNext();

        return 0;
    }

    public static int loadPrevious(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return -1003;
        }

        if (messageModels == null) {
            return -1003;
        }

        MessageModel model = messageModels.get(cid);
        if (model == null) {
            return -9999;
        }

        if (model.getConversation() == null) {
            return -1001;
        }

        model.setLoadCount(ChatConfig.MAX_COUNT);
        model.loadPrevious();

        return 0;
    }
}
