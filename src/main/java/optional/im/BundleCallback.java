/*
 * Callback for chat messages, conversation entity lists and removed ones, a message tied to one
 * entity, a boolean flag, codes and keys.
 */
package optional.im;

import java.util.List;

public interface BundleCallback {
    void onMessage(ChatMessage message);

    void onFlag(boolean success);

    void onEntities(List<ConversationEntity> list);

    void onEntitiesRemoved(List<ConversationEntity> list);

    void onEntityMessage(ConversationEntity target, ChatMessage message);

    void onCode(int code);

    void onKey(String key);
}
