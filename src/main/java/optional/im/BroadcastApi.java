/*
 * Offers three static calls for broadcast conversations. Each builds a BaseImTask subclass with
 * its command and callback, then sends a request body. The task finishes in execute when the
 * response packet arrives. A response succeeds only when the packet reports success and the
 * expected body field is present; otherwise fail(packet) reports it. After either outcome, execute
 * runs done last.
 */
package optional.im;

import com.bytedance.im.core.proto.BroadcastRecvMessageRequestBody;
import com.bytedance.im.core.proto.BroadcastRecvMessageResponseBody;
import com.bytedance.im.core.proto.BroadcastUserCount;
import com.bytedance.im.core.proto.BroadcastUserCounterRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;

/** The broadcast conversations' calls: send, receive a page of new messages, count their users. */
public final class BroadcastApi {
    private BroadcastApi() {
    }

    public static void send(int inboxType, ChatMessage message, ResultCallback2<ChatMessage> callback) {
        new BroadcastSendMessage(callback).sendMessage(inboxType, message);
    }

    public static void receive(int inboxType, long shortId, long cursor, long limit, ResultCallback2<MessagePage> callback) {
        new Receive(callback).request(inboxType, shortId, cursor, limit);
    }

    /** Each broadcast conversation's user count, as the server counts who sent or received there. */
    public static void countUsers(int inboxType, List<ConversationEntity> conversations, ResultCallback2<List<ConversationEntity>> callback) {
        // The task keeps this same list, updates its entities in place and hands the list back to
        // the callback.
        new Count(conversations, callback).request(inboxType);
    }

    private static final class Count extends BaseImTask<List<ConversationEntity>> {
        private final List<ConversationEntity> conversations;

        Count(List<ConversationEntity> conversations, ResultCallback2<List<ConversationEntity>> callback) {
            super(IMCMD.BROADCAST_USER_COUNTER.getValue(), callback);
            this.conversations = conversations;
        }

        void request(int inboxType) {
            // Asks for one count per conversation, identified by short id, in list order.
            List<Long> ids = new ArrayList<>();
            for (ConversationEntity conversation : conversations) {
                ids.add(conversation.getConversationShortId());
            }
            send(inboxType, new RequestBody.Builder()
                    .broadcast_user_counter_body(new BroadcastUserCounterRequestBody(ids)).build(), null);
        }

        @Override
        protected boolean isSuccess(ImPacket packet) {
            // Each level of the response is checked for null, so a reply without the counter body
            // counts as a failure rather than throwing.
            return packet.getResponse() != null && packet.getResponse().body != null && packet.getResponse().body.broadcast_user_counter_body != null;
        }

        @Override
        protected void execute(ImPacket packet, Runnable done) {
            if (packet.isResponseSuccess() && isSuccess(packet)) {
                // Matches every returned count against every conversation by short id. A
                // conversation with no matching count keeps its earlier member count, and a count
                // with no user_count sets 0.
                for (BroadcastUserCount count : packet.getResponse().body.broadcast_user_counter_body.counts) {
                    for (ConversationEntity conversation : conversations) {
                        if (count.conversation_short_id != null && count.conversation_short_id == conversation.getConversationShortId()) {
                            conversation.setMemberCount(count.user_count == null ? 0 : count.user_count.intValue());
                        }
                    }
                }
                // The callback receives the caller's own list, now carrying the updated counts.
                onSuccess(conversations);
            } else {
                fail(packet);
            }
            done.run();
        }
    }

    private static final class Receive extends BaseImTask<MessagePage> {
        Receive(ResultCallback2<MessagePage> callback) {
            super(IMCMD.BROADCAST_RECV_MESSAGE.getValue(), callback);
        }

        void request(int inboxType, long shortId, long cursor, long limit) {
            BroadcastRecvMessageRequestBody body = new BroadcastRecvMessageRequestBody.Builder().conversation_short_id(shortId)
                    .conversation_type(ImConstants.ConversationType.BROADCAST_CHAT).cursor(cursor).limit(limit).build();
            // The requested cursor goes along as an extra send parameter, so execute can read it
            // back from packet.getParams()[0] as the page's preCursor.
            send(inboxType, new RequestBody.Builder().broadcast_recv_message_body(body).build(), null, cursor);
        }

        @Override
        protected boolean isSuccess(ImPacket packet) {
            return packet.getResponse() != null && packet.getResponse().body != null && packet.getResponse().body.broadcast_recv_message_body != null;
        }

        @Override
        protected void execute(ImPacket packet, Runnable done) {
            if (packet.isResponseSuccess() && isSuccess(packet)) {
                BroadcastRecvMessageResponseBody body = packet.getResponse().body.broadcast_recv_message_body;
                MessagePage page = new MessagePage();
                page.messages = new ArrayList<>();
                // Copies each pulled message field by field, with missing numbers as 0. msgId goes
                // through the boxed setMsgId overload, which maps null to 0.
                for (MessageBody message : body.messages) {
                    ChatMessage chat = new ChatMessage();
                    chat.setConversationId(message.conversation_id);
                    chat.setConversationShortId(message.conversation_short_id == null ? 0L : message.conversation_short_id);
                    chat.setMsgId(message.server_message_id);
                    chat.setMsgType(message.message_type == null ? 0 : message.message_type);
                    chat.setContent(message.content);
                    chat.setExt(message.ext);
                    chat.setSender(message.sender == null ? 0L : message.sender);
                    chat.setCreatedAt(message.create_time == null ? 0L : message.create_time);
                    chat.setIndex(message.index_in_conversation == null ? 0L : message.index_in_conversation);
                    page.messages.add(chat);
                }
                page.preCursor = (Long) packet.getParams()[0];
                // A missing next_cursor leaves nextCursor equal to the requested cursor: a request
                // at 40 with no next_cursor gives preCursor 40 and nextCursor 40.
                page.nextCursor = body.next_cursor == null ? page.preCursor : body.next_cursor;
                onSuccess(page);
            } else {
                fail(packet);
            }
            done.run();
        }
    }
}
