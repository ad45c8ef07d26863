/*
 * Sends chat messages and settles them when the answer arrives. send(int, ChatMessage) builds the
 * request with a copied ext, sets status 1, registers the uuid with MessageSender, then sends with
 * the message as the packet's first param. execute first checks the uuid is still registered, so a
 * send cancelled meanwhile is dropped. Otherwise success sets the server id and status 2 and hands
 * the message to ChatMessageTask, failure sets status 3 and saves it, and listeners hear the
 * outcome either way.
 */
package optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SendMessageRequestBody;
import com.bytedance.im.core.proto.SendMessageResponseBody;

import java.util.Map;

/**
 * Sends a message (its attachments in ext) to its conversation; the message is kept with the server's id
 * when it is accepted.
 */
final class MessageSendTask extends BaseImTask<ChatMessage> {
    /** The ext key that carries a message's attachments (uploaded uri, URLs, sizes) to the other members, as JSON. */
    static final String ATTACHMENTS = "s:attachments";

    MessageSendTask(ResultCallback2<ChatMessage> callback) {
        super(IMCMD.SEND_MESSAGE.getValue(), callback);
    }

    /** Sends message bodies built elsewhere, keyed by their uuid. */
    static void send(int inboxType, Map<String, MessageBody> messages) {
        send(inboxType, messages, false);
    }

    static void send(int inboxType, Map<String, MessageBody> messages, boolean force) {
        // Each entry gets its own task with no callback, so results reach only MessageSender's
        // listeners; null numeric fields of the body become 0.
        for (Map.Entry<String, MessageBody> entry : messages.entrySet()) {
            MessageBody body = entry.getValue();
            ChatMessage message = new ChatMessage();
            message.setUuid(entry.getKey());
            message.setConversationId(body.conversation_id);
            message.setConversationShortId(body.conversation_short_id == null ? 0L : body.conversation_short_id);
            message.setConversationType(body.conversation_type == null ? 0 : body.conversation_type);
            message.setMsgType(body.message_type == null ? 0 : body.message_type);
            message.setContent(body.content);
            message.setExt(body.ext);
            new MessageSendTask(null).send(inboxType, message);
        }
    }

    void send(int inboxType, ChatMessage message) {
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(message.getConversationId());
        // A new map is built so that adding the attachments key never changes the message's own
        // ext.
        java.util.Map<String, String> ext = message.getExt() == null ? new java.util.HashMap<String, String>() : new java.util.HashMap<>(message.getExt());
        if (message.getAttachments() != null && !message.getAttachments().isEmpty()) {
            ext.put(ATTACHMENTS, GsonHolder.gson.toJson(message.getAttachments()));
        }
        SendMessageRequestBody body = new SendMessageRequestBody.Builder().conversation_id(message.getConversationId())
                .conversation_short_id(message.getConversationShortId()).conversation_type(message.getConversationType())
                .content(message.getContent()).ext(ext)
                .message_type(message.getMsgType()).ticket(conversation == null ? null : conversation.getTicket())
                .client_message_id(message.getUuid()).build();
        // Status 1 and the uuid's registration must come before the send, since execute looks up
        // the uuid to decide whether the answer still counts.
        message.setMsgStatus(1);
        MessageSender.getInstance().onSending(message);
        send(inboxType, new RequestBody.Builder().send_message_body(body).build(), null, message);
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        return packet.getResponse() != null && packet.getResponse().body != null && packet.getResponse().body.send_message_body != null;
    }

    @Override
    protected void execute(ImPacket packet, Runnable done) {
        ChatMessage message = (ChatMessage) packet.getParams()[0];
        // onSent both checks and removes the uuid; false means the message was cancelled, so the
        // answer is ignored and no status is set.
        if (!MessageSender.getInstance().onSent(message)) {
            done.run();
            return;
        }
        SendMessageResponseBody body = isSuccess(packet) ? packet.getResponse().body.send_message_body : null;
        // A missing status is read as success; any non-zero status fails even when a response body
        // is present.
        if (packet.isResponseSuccess() && body != null && (body.status == null || body.status == 0)) {
            message.setMsgId(body.server_message_id);
            message.setMsgStatus(2);
            new ChatMessageTask().run(message);
            onSuccess(message);
        } else {
            message.setMsgStatus(3);
            MessageDao.save(message);
            fail(packet);
        }
        // Listeners hear the packet's code on both the success and the failure path.
        MessageSender.getInstance().notifySend(packet.getCode(), message);
        done.run();
    }
}
