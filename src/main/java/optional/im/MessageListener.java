/*
 * Callbacks that MessageModel sends to the observers of one open conversation, one kind of change
 * or load result each.
 */
package optional.im;

import java.util.List;
import java.util.Map;

/** Hears what happens to the messages of a conversation. */
public interface MessageListener {
    void onAddMessage(int statusCode, ChatMessage message);

    /**
     * statusCode is 0 on success and the error's code on failure; MessageModel always passes null
     * for option.
     */
    void onSendMessage(int statusCode, ChatMessage message, SendOption option);

    void onMessageEvent(int statusCode, MessageEvent event);

    void onDelMessage(ChatMessage message);

    void onMessageExtraChanged(ChatMessage message, Map<String, List<MessageExtra>> ext, Map<String, List<MessageExtra>> oldExt);

    void onClearMessage(String conversationId, boolean isDeleteAll);

    void onLoadMore(List<ChatMessage> messages);

    void onGetMessage(List<ChatMessage> messages, int msgSource);

    void onRecallMessage(ChatMessage message);

    void onUpdateMessage(List<ChatMessage> messages);

    /**
     * MessageModel passes loadDirection 0 after resetUnread and 1 after loadAround.
     */
    void onQueryMessage(List<ChatMessage> messages, int loadDirection);
}
