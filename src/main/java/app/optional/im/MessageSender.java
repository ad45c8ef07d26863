/*
 * Static pass-throughs from the game's broadcast calls to BroadcastApi. Each one passes its
 * arguments and callback on unchanged, so results arrive however BroadcastApi delivers them.
 */
package app.optional.im;

import java.util.List;

import optional.im.BroadcastApi;
import optional.im.ChatMessage;
import optional.im.ConversationEntity;
import optional.im.MessagePage;
import optional.im.ResultCallback2;

/** The game's broadcast calls, handed to the IM client. */
public final class MessageSender {
    private MessageSender() {
    }

    public static void send(int inboxType, ChatMessage message, ResultCallback2<ChatMessage> callback) {
        BroadcastApi.send(inboxType, message, callback);
    }

    public static void queryNewMessages(int inboxType, long shortId, long cursor, long limit, ResultCallback2<MessagePage> callback) {
        // Maps to BroadcastApi.receive with shortId, cursor and limit in the same order.
        BroadcastApi.receive(inboxType, shortId, cursor, limit, callback);
    }

    public static void queryUserCounts(int inboxType, List<ConversationEntity> conversations, ResultCallback2<List<ConversationEntity>> callback) {
        BroadcastApi.countUsers(inboxType, conversations, callback);
    }
}
