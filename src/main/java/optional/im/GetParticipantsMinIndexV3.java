/*
 * Requests the minimum index of each participant in one stored conversation and hands the server's
 * list to the callback. requestParticipantsMinIndex looks the conversation up and sends it as
 * params[0]. execute reads it back both to deliver the result and to tag the tracking event.
 */
package optional.im;

import com.bytedance.im.core.proto.GetConversationParticipantsMinIndexV3RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ParticipantMinIndex;
import com.bytedance.im.core.proto.RequestBody;

import java.util.List;

public class GetParticipantsMinIndexV3 extends BaseImTask<List<ParticipantMinIndex>> {
    public GetParticipantsMinIndexV3() {
        super(IMCMD.GET_CONVERSATION_PARTICIPANTS_MIN_INDEX_V3.getValue());
    }

    public GetParticipantsMinIndexV3(ResultCallback2<List<ParticipantMinIndex>> callback) {
        super(IMCMD.GET_CONVERSATION_PARTICIPANTS_MIN_INDEX_V3.getValue(), callback);
    }

    @Override
    protected void execute(ImPacket packet, Runnable finishRunnable) {
        // Failure covers both transport errors and a response without participants_min_index_body.
        boolean success = packet.isNetworkSuccess() && this.isSuccess(packet);
        // The conversation comes from params[0] as set by requestParticipantsMinIndex.
        ConversationEntity conversation = (ConversationEntity)packet.getParams()[0];
        String conversationId = conversation.getConversationId();
        if (success) {
            // The indexes list is passed to the callback unchanged.
            this.onSuccess(packet.getResponse().body.participants_min_index_body.indexes);
        } else {
            this.fail(packet);
        }

        // The event is reported on both outcomes, tagged with the conversation's id and type.
        ImEventTracker.create(packet, success).put("conversation_id", conversationId).put("conversation_type", conversation.getConversationType()).report();
    }

    public void requestParticipantsMinIndex(String conversationId) {
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(conversationId);
        // A missing or local-only conversation fails with -1017 and no request is sent.
        if (conversation != null && !conversation.isLocal()) {
            GetConversationParticipantsMinIndexV3RequestBody requestBody = (new GetConversationParticipantsMinIndexV3RequestBody.Builder()).conversation_short_id(conversation.getConversationShortId()).conversation_type(conversation.getConversationType()).conversation_id(conversation.getConversationId()).build();
            RequestBody body = (new RequestBody.Builder()).participants_min_index_body(requestBody).build();
            this.send(conversation.getInboxType(), body, null, new Object[]{conversation});
        } else {
            this.fail(ImPacket.fromErrorCode(-1017));
        }
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        // Each level is null-checked, so a packet without a response counts as failure instead of
        // throwing.
        return packet != null && packet.getResponse() != null && packet.getResponse().body != null && packet.getResponse().body.participants_min_index_body != null;
    }
}
