/*
 * Adapts a ResultCallback2 of ConversationEntity to a ConversationOpListener. Success reports a
 * ConversationOpResult built with 0 together with the converted conversation. An error reports the
 * result converted from the error with a null conversation. A null listener turns both callbacks
 * into no-ops.
 */
package optional.im;

import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;

public class ConversationOpCallbackAdapter implements ResultCallback2<ConversationEntity> {

    private ConversationOpListener listener;

    public ConversationOpCallbackAdapter(ConversationOpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(ConversationEntity conversationEntity) {
        if (listener != null) {
            listener.onResult(new ConversationOpResult(0), ImModelConverter2.toConversation(conversationEntity));
        }
    }

    @Override
    public void onError(ConversationOpError error) {
        if (listener != null) {
            ConversationOpResult opResult = ImModelConverter2.toConversationOpResult(error);
            listener.onResult(opResult, null);
        }
    }
}
