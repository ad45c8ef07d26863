/*
 * Adapts internal MessageListener events to one of two external observer kinds, chosen by the
 * constructor used, so only one of the two fields is ever set. A full observer receives each event
 * with messages converted by ImModelConverter2. A simple observer instead gets list changes:
 * notifyMessageListChange copies the cached uuid snapshot, rebuilds it through
 * MessageCache.getIMMessages, and reports old and new orders with the added or deleted uuids and a
 * change type. Recall and update events reach the simple observer as onMessageUpdate with one
 * conversation id and uuid.
 */
package optional.im;

import android.support.annotation.Nullable;

import com.bytedance.ttgame.module.im.api.observer.IIMMessageObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MessageObserverAdapter implements MessageListener {
    private IIMMessageObserver messageObserver;
    private IIMSimpleMessageObserver simpleObserver;

    public MessageObserverAdapter(IIMMessageObserver observer) {
        messageObserver = observer;
    }

    public MessageObserverAdapter(IIMSimpleMessageObserver observer) {
        simpleObserver = observer;
    }

    /**
     * The old snapshot must be copied before getIMMessages runs, because that call clears and
     * refills the same cached list; without the copy, old and newest would always be equal. If the
     * orders match, for example [a, b] before and after, nothing is reported. If the model now
     * also holds c, the call gets old [a, b] and newest [a, b, c].
     */
    private void notifyMessageListChange(String conversationId, int changeType,
                                         @Nullable List<String> addedMsgUuids,
                                         @Nullable List<String> deletedMsgUuids) {
        if (simpleObserver != null) {
            List<String> old = new ArrayList<>();
            if (MessageCache.getUuids(conversationId) != null) {
                old.addAll(MessageCache.getUuids(conversationId));
            }
            // Refreshes the cached uuid list of the conversation
            MessageCache.getIMMessages(conversationId);

            List<String> newest = new ArrayList<>();
            if (MessageCache.getUuids(conversationId) != null) {
                newest.addAll(MessageCache.getUuids(conversationId));
            }
            if (old.equals(newest)){
                return;
            }
            simpleObserver.onMessageListChange(conversationId, changeType, old, newest, addedMsgUuids, deletedMsgUuids);

            ImDebugLogger.logDebug("onMessageListChange, cid:" + conversationId + ", reason:" + changeType);
        }
    }

    private static String conversationIdOfMessage(ChatMessage message) {
        return message == null ? null : message.getConversationId();
    }

    /**
     * Takes the conversation id from the first element only, so every list passed here is treated
     * as belonging to one conversation. An empty or null list gives null.
     */
    private static String conversationIdOfList(List<ChatMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return null;
        }

        return MessageObserverAdapter.conversationIdOfMessage(messages.get(0));
    }

    @Override
    public void onAddMessage(int opAct, ChatMessage message) {
        ImDebugLogger.logDebug("onAddMessage, statusCode:" + opAct);

        if (messageObserver != null) {
            messageObserver.onAddMessage(opAct, ImModelConverter2.toMessage(message));
        }

        List<String> uuids = new ArrayList<>();
        uuids.add(message.getUuid());

        // Added, sent and received messages are all reported with change type 2, with the new
        // uuids as the added list.
        notifyMessageListChange(conversationIdOfMessage(message),
                2,
                uuids,
                null);
    }

    @Override
    public void onSendMessage(int opAct, ChatMessage message, SendOption option) {
        ImDebugLogger.logDebug("onSendMessage, statusCode:" + opAct);

        if (messageObserver != null) {
            messageObserver.onSendMessage(opAct, ImModelConverter2.toMessage(message));
        }

        List<String> uuids = new ArrayList<>();
        uuids.add(message.getUuid());

        notifyMessageListChange(conversationIdOfMessage(message),
                2,
                uuids,
                null);
    }

    @Override
    public void onMessageEvent(int opAct, MessageEvent event) {

    }

    @Override
    public void onDelMessage(ChatMessage message) {
        ImDebugLogger.logDebug("onDelMessage");

        if (messageObserver != null) {
            messageObserver.onDelMessage(ImModelConverter2.toMessage(message));
        }

        // The full observer is told even about a null message. The simple observer is only told
        // when there is a uuid to report as deleted.
        if (message == null) {
            return;
        }

        List<String> uuids = new ArrayList<>();
        uuids.add(message.getUuid());

        notifyMessageListChange(conversationIdOfMessage(message),
                4,
                null,
                uuids);
    }

    @Override
    public void onMessageExtraChanged(ChatMessage message, Map<String, List<MessageExtra>> ext, Map<String, List<MessageExtra>> oldExt) {

    }

    @Override
    public void onClearMessage(String conversationId, boolean isDeleteAll) {
        ImDebugLogger.logDebug("onClearMessage, conversationId:" + conversationId + ", needNotify:" + isDeleteAll);
        if (messageObserver != null) {
            messageObserver.onClearMessage(conversationId, isDeleteAll);
        }

        // The deleted list is copied before notifyMessageListChange refreshes the snapshot.
        // removeUuids afterwards drops both the model and the snapshot for the cleared
        // conversation.
        List<String> deletedUuids = MessageCache.getUuids(conversationId);
        notifyMessageListChange(conversationId,
                4,
                null,
                deletedUuids == null ? null : new ArrayList<>(deletedUuids));

        MessageCache.removeUuids(conversationId);
    }

    @Override
    public void onLoadMore(List<ChatMessage> lists) {
        ImDebugLogger.logDebug("onLoadMore, list:" + (lists == null ? null : lists.size()));

        // In debug mode the incoming list is reversed before conversion, so both observers and the
        // added uuids see the reversed order.
        if (lists != null && ChatConfig.debugMode) {
            Collections.reverse(lists);
        }

        if (messageObserver != null) {
            messageObserver.onLoadMore(ImModelConverter2.toMessageList(lists));
        }

        List<String> uuids = new ArrayList<>();
        if (lists != null) {
            for (ChatMessage message : lists) {
                uuids.add(message.getUuid());
            }
        }

        // Load-more results are reported as change type 1 with every loaded uuid as added. A null
        // list yields an empty added list and a null conversation id.
        notifyMessageListChange(conversationIdOfList(lists),
                1,
                uuids,
                null);
    }

    @Override
    public void onGetMessage(List<ChatMessage> messages, int msgSource) {
        ImDebugLogger.logDebug("onGetMessage, list:"
                + (messages == null ? null : messages.size())
                + ", msgSource:" + msgSource);

        if (messageObserver != null) {
            messageObserver.onGetMessage(ImModelConverter2.toMessageList(messages));
        }

        List<String> uuids = new ArrayList<>();
        for (ChatMessage message : messages) {
            uuids.add(message.getUuid());
        }

        notifyMessageListChange(conversationIdOfList(messages),
                2,
                uuids,
                null);
    }

    @Override
    public void onRecallMessage(ChatMessage message) {
        ImDebugLogger.logDebug("onRecallMessage");
        if (messageObserver != null) {
            messageObserver.onRecallMessage(ImModelConverter2.toMessage(message));
        }
        // Recall is not diffed against the snapshot. The simple observer only learns which message
        // changed, or gets two nulls when none is given.
        if (simpleObserver != null) {
            if (message == null) {
                simpleObserver.onMessageUpdate(null, null);
            } else {
                simpleObserver.onMessageUpdate(message.getConversationId(), message.getUuid());
            }
        }
    }

    @Override
    public void onUpdateMessage(List<ChatMessage> messages) {
        ImDebugLogger.logDebug("onUpdateMessage, list:" + (messages == null ? null : messages.size()));

        if (messageObserver != null) {
            messageObserver.onUpdateMessage(ImModelConverter2.toMessageList(messages));
        }

        if (simpleObserver != null) {
            // Only the first updated message is reported to the simple observer, so a batch of
            // three updates yields one onMessageUpdate call.
            ChatMessage message = (messages == null || messages.isEmpty()) ? null : messages.get(0);
            if (message == null) {
                simpleObserver.onMessageUpdate(null, null);
            } else {
                simpleObserver.onMessageUpdate(message.getConversationId(), message.getUuid());
            }
        }
    }

    @Override
    public void onQueryMessage(List<ChatMessage> messages, int loadDirection) {
        ImDebugLogger.logDebug("onQueryMessage, list:"
                + (messages == null ? null : messages.size())
                + ", direction:" + loadDirection);

        if (messages != null && ChatConfig.debugMode) {
            Collections.reverse(messages);
        }

        if (messageObserver != null) {
            messageObserver.onQueryMessage(ImModelConverter2.toMessageList(messages), loadDirection);
        }

        // Direction 1 maps to change type 5 with no added uuids, and direction 2 to type 3 with
        // every queried uuid as added. Any other direction maps to type 0 with none.
        int changeType = 0;
        List<String> uuids = null;
        if (loadDirection == 1) {
            changeType = 5;
        } else if (loadDirection == 2) {
            uuids = new ArrayList<>();
            changeType = 3;
            if (messages != null) {
                for (ChatMessage message : messages) {
                    uuids.add(message.getUuid());
                }
            }
        }

        notifyMessageListChange(conversationIdOfList(messages),
                changeType,
                uuids,
                null);
    }
}
