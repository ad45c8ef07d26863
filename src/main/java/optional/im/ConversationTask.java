/*
 * Requests one conversation's info from the server by id and stores the reply through
 * ConversationQuery.keep, giving the stored entity to the callback. A conversation the client
 * already knows lends its short id, type and inbox to the request. An unknown one goes to the
 * first configured inbox. When the network call succeeds but the server's answer is not a success,
 * the local copy is removed before the base task's usual handling.
 */
package optional.im;

import com.bytedance.im.core.proto.GetConversationInfoV2RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

import java.util.Collections;

/**
 * Takes a conversation's info from the server again and keeps it; a conversation the server no
 * longer gives the user is dropped from the client.
 */
final class ConversationTask extends ConversationOpTask<ConversationEntity> {
    ConversationTask() {
        this(null);
    }

    ConversationTask(ResultCallback2<ConversationEntity> callback) {
        super(IMCMD.GET_CONVERSATION_INFO_V2, callback);
    }

    void run(String conversationId) {
        // A null or empty id fails at once with INVALID_ARGUMENT, and nothing is sent.
        if (conversationId == null || conversationId.isEmpty()) {
            fail(ImPacket.fromErrorCode(INVALID_ARGUMENT));
            return;
        }
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(conversationId);
        GetConversationInfoV2RequestBody.Builder body = new GetConversationInfoV2RequestBody.Builder().conversation_id(conversationId);
        if (conversation != null) {
            body.conversation_short_id(conversation.getConversationShortId()).conversation_type(conversation.getConversationType());
        }
        // For an unknown conversation with configured inboxes {3, 0} the request uses inbox 3;
        // with none configured it uses 0.
        int inbox = conversation != null ? conversation.getInboxType() : firstInbox();
        // The id is the packet's only extra param; execute reads it back as getParams()[0].
        send(inbox, new RequestBody.Builder().get_conversation_info_v2_body(body.build()).build(), null, conversationId);
    }

    /** The one-to-one conversation with a friend, created when it doesn't stand yet. */
    void run(int inboxType, String nickname, long friendId, int type, long time, boolean persistent) {
        // Looks the conversation up through ConversationQuery with the friend's id as the only
        // member, relaying its result to this task's own onSuccess and onError.
        new ConversationQuery(callbackOrNull()).run(inboxType, Collections.singletonList(friendId), null);
    }

    private ResultCallback2<ConversationEntity> callbackOrNull() {
        return new ResultCallback2<ConversationEntity>() {
            @Override
            public void onSuccess(ConversationEntity result) {
                ConversationTask.this.onSuccess(result);
            }

            @Override
            public void onError(ConversationOpError error) {
                ConversationTask.this.onError(error);
            }
        };
    }

    private static int firstInbox() {
        int[] inboxes = Ids.getIds();
        return inboxes == null || inboxes.length == 0 ? 0 : inboxes[0];
    }

    @Override
    protected Integer status(ImPacket packet) {
        // A missing info body yields null; any body that is present counts as status 0.
        return packet.getResponse().body.get_conversation_info_v2_body == null ? null : 0;
    }

    @Override
    protected ConversationEntity apply(ImPacket packet) {
        // Stores the server's info under the inbox the request was sent to.
        return ConversationQuery.keep(packet.getRequest().inbox_type, packet.getResponse().body.get_conversation_info_v2_body.conversation_info);
    }

    @Override
    protected void execute(ImPacket packet, Runnable done) {
        // Only a reply that arrived but was not a success drops the conversation; a network
        // failure keeps the local copy.
        if (packet.isNetworkSuccess() && !packet.isResponseSuccess()) {
            ConversationEntity gone = ConversationManager.getInstance().getConversation((String) packet.getParams()[0]);
            if (gone != null) {
                ConversationManager.getInstance().removeConversation(gone);
            }
        }
        super.execute(packet, done);
    }
}
