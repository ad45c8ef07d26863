package optional.im;

import java.util.Map;

/** Puts values into a conversation's core ext on the server and in the client. */
final class ConversationExtUpdate {
    private final UpsertConversationCoreExtInfoTask task;

    /**
     * Without a callback.
     */
    ConversationExtUpdate() {
        task = new UpsertConversationCoreExtInfoTask();
    }

    ConversationExtUpdate(ResultCallback2<ConversationEntity> callback) {
        task = new UpsertConversationCoreExtInfoTask(TaskCallbacks.of(callback));
    }

    /**
     * Every run goes through the same task.
     */
    long run(String conversationId, Map<String, String> ext, PacketCallback callback) {
        return task.sendUpsert(conversationId, ext, callback);
    }
}
