/*
 * Sends a server delete for one stranger message, using the message's conversation short id and
 * server message id. The message object travels as a packet param, so execute can return that same
 * ChatMessage on success; a failed response passes the packet to fail. isSuccess accepts every
 * packet and the task is marked retryable.
 */
package optional.im;

import com.bytedance.im.core.proto.DeleteStrangerMessageRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

public class DeleteStrangerMessageHandler extends BaseImTask<ChatMessage> {
    public DeleteStrangerMessageHandler() {
        super(IMCMD.DELETE_STRANGER_MESSAGE.getValue());
    }

    public DeleteStrangerMessageHandler(ResultCallback2<ChatMessage> callback) {
        super(IMCMD.DELETE_STRANGER_MESSAGE.getValue(), callback);
    }

    /**
     * msg is dereferenced at once, so it must not be null.
     */
    public void sendDeleteStrangerMessage(int sdkId, ChatMessage msg) {
        DeleteStrangerMessageRequestBody body =
                new DeleteStrangerMessageRequestBody.Builder().conversation_short_id(msg.getConversationShortId())
                        .server_message_id(msg.getMsgId())
                        .build();
        RequestBody requestBody = new RequestBody.Builder().delete_stranger_message_body(body).build();
        // The message is the only param, and execute casts getParams()[0] back to ChatMessage.
        send(sdkId, requestBody, null, msg);
    }

    @Override
    protected boolean isSuccess(ImPacket p) {
        return true;
    }

    @Override
    protected void execute(ImPacket p, final Runnable r) {
        if (p.isResponseSuccess()) {
            onSuccess((ChatMessage) p.getParams()[0]);
        } else {
            fail(p);
        }
    }

    @Override
    protected boolean isRetryable() {
        return true;
    }
}
