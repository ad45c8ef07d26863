/*
 * Sends one chat message as a broadcast request and records the server's verdict on that message.
 * sendMessage builds the request from the message's fields and passes the message itself to send
 * as the only packet parameter. execute reads it back from packet.getParams()[0], copies response
 * fields into the message's local ext entries, sets its status and reports to the callback. The
 * message status is set to 1 before sending, 2 when the server accepts it, and 3 on any failure.
 */
package optional.im;

import android.os.SystemClock;

import com.bytedance.im.core.proto.BroadcastSendMessageRequestBody;
import com.bytedance.im.core.proto.BroadcastSendMessageResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SendMessageStatus;

import java.util.List;

final class BroadcastSendMessage extends BaseImTask<ChatMessage> {
    BroadcastSendMessage(ResultCallback2<ChatMessage> callback) {
        super(IMCMD.BROADCAST_SEND_MESSAGE.getValue(), callback);
    }

    public void sendMessage(int inboxType, ChatMessage message) {
        // A null message fails at once with code -1015 and nothing is sent, so execute never
        // receives a null parameter.
        if (message == null) {
            this.fail(ImPacket.fromErrorCode(-1015));
        } else {
            // When the transform option is on, the transformed message replaces the local
            // reference, so both the request and the object updated later in execute are the
            // transformed one.
            if (ImServiceLocator.getInstance().getOptions().enableMessageTransform) {
                message = MessageTransformer.transform(message);
            }

            message.setMsgStatus(1);
            BroadcastSendMessageRequestBody.Builder builder = new BroadcastSendMessageRequestBody.Builder();
            List<Long> mentionIds = message.getMentionIds();
            // mentioned_users is set only when the list exists; a null list leaves that field
            // unset in the request.
            if (mentionIds != null) {
                builder.mentioned_users(mentionIds);
            }

            BroadcastSendMessageRequestBody requestBody = builder.conversation_id(message.getConversationId()).conversation_short_id(message.getConversationShortId()).conversation_type(message.getConversationType()).content(message.getContent()).ext(message.getExt()).message_type(message.getMsgType()).client_message_id(message.getUuid()).build();
            RequestBody body = (new RequestBody.Builder()).broadcast_send_message_body(requestBody).build();
            // The message goes in as params[0] and execute casts that slot back to ChatMessage, so
            // the position in the array matters.
            this.send(inboxType, body, null, new Object[]{message});
        }
    }

    @Override
    protected void execute(ImPacket packet, Runnable finishRunnable) {
        // Success needs a network success and a broadcast body in the response; isSuccess alone
        // would not reject a failed transport.
        boolean success = packet.isNetworkSuccess() && this.isSuccess(packet);
        ChatMessage message = (ChatMessage)packet.getParams()[0];
        if (success) {
            BroadcastSendMessageResponseBody body = packet.getResponse().body.broadcast_send_message_body;
            // Unlike the three fields below, a null status leaves any earlier extra_code entry in
            // place rather than clearing it.
            if (body.status != null) {
                message.addLocalExt("s:send_response_extra_code", String.valueOf(body.status));
            }

            if (body.extra_info != null) {
                message.addLocalExt("s:send_response_extra_msg", body.extra_info);
            } else {
                message.clearLocalExt("s:send_response_extra_msg");
            }

            if (body.check_code != null) {
                message.addLocalExt("s:send_response_check_code", String.valueOf(body.check_code));
            } else {
                message.clearLocalExt("s:send_response_check_code");
            }

            if (body.check_message != null) {
                message.addLocalExt("s:send_response_check_msg", body.check_message);
            } else {
                message.clearLocalExt("s:send_response_check_msg");
            }

            // Both SEND_SUCCEED and CHECK_MSG_NOT_PASS_BUT_SELF_VISIBLE count as sent; any other
            // status, or a null one, takes the failure branch even though the response body was
            // present.
            if (body.status != null && (body.status == SendMessageStatus.SEND_SUCCEED.getValue() || body.status == SendMessageStatus.CHECK_MSG_NOT_PASS_BUT_SELF_VISIBLE.getValue())) {
                message.setMsgStatus(2);
                // The server id is applied only when present, so an absent id keeps the message's
                // current id.
                if (body.server_message_id != null) {
                    message.setMsgId(body.server_message_id);
                }

                // Error entries are removed so values written by an earlier failure on the same
                // message object do not remain after a success.
                message.clearLocalExt("s:err_code");
                message.clearLocalExt("s:err_msg");
                message.addLocalExt("s:log_id", packet.getLogId());
                this.onSuccess(message);
            } else {
                message.setMsgStatus(3);
                message.addLocalExt("s:err_code", packet.getErrorCode() + "");
                message.addLocalExt("s:err_msg", packet.getErrorMessage());
                this.fail(packet);
            }
        } else {
            message.setMsgStatus(3);
            message.addLocalExt("s:err_code", packet.getErrorCode() + "");
            message.addLocalExt("s:err_msg", packet.getErrorMessage());
            this.fail(packet);
        }

        // Both reports run after either branch, so every response is tracked; duration is uptime
        // since the packet started, e.g. a start of 1000 and a current uptime of 1250 give 250.
        EventTracker.getInstance().category("core").event("broadcast_msg_send").put("duration", SystemClock.uptimeMillis() - packet.getStartTime()).put("create_time", message.getCreatedAt()).put("conversation_id", message.getConversationId()).put("message_type", message.getMsgType()).put("message_uuid", message.getUuid()).report();
        ImEventTracker.create(packet, success).put("conversation_id", message.getConversationId()).put("message_type", message.getMsgType()).put("message_uuid", message.getUuid()).report();
    }

    @Override
    protected boolean isRetryable() {
        return true;
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        // Only the presence of the broadcast body is checked here; the status inside it is judged
        // in execute.
        return packet.getResponse().body != null && packet.getResponse().body.broadcast_send_message_body != null;
    }
}
