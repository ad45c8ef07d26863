package optional.im;

import java.util.Map;

/** Puts values into the user's setting ext of a conversation on the server and in the client. */
final class ConversationTagsTask {
    private final UpsertConversationSettingExtInfoTask task;

    ConversationTagsTask() {
        task = new UpsertConversationSettingExtInfoTask();
    }

    /**
     * The result callback is adapted through TaskCallbacks.of; the per-send callback given to run
     * is a separate one.
     */
    ConversationTagsTask(ResultCallback2<ConversationEntity> callback) {
        task = new UpsertConversationSettingExtInfoTask(TaskCallbacks.of(callback));
    }

    long run(String conversationId, Map<String, String> ext, PacketCallback callback) {
        return task.sendUpsert(conversationId, ext, callback);
    }
}
