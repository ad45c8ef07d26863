/*
 * Contract for filtering chat messages, assigning a message type, converting bodies for a type,
 * and consuming bodies.
 */
package optional.im;

import com.bytedance.im.core.proto.MessageBody;

public interface ImMessageProcessor {
    boolean accept(ChatMessage msg);

    int getMessageType(ChatMessage msg);

    MessageBody convertBody(MessageBody body, int type);

    void onMessageBody(MessageBody msg);
}
