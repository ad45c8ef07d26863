/*
 * Requests the read index of each participant in one stored conversation and hands the server's
 * list to the callback. requestParticipantsReadIndex looks the conversation up and sends it as
 * params[0]. execute reads it back to deliver the result and to tag the tracking event.
 */
package optional.im;

import com.bytedance.im.core.proto.GetConversationParticipantsReadIndexV3RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ParticipantReadIndex;
import com.bytedance.im.core.proto.RequestBody;

import java.util.List;

public class GetParticipantsReadIndexV3 extends BaseImTask<List<ParticipantReadIndex>> {
    public GetParticipantsReadIndexV3() {
        super(IMCMD.GET_CONVERSATION_PARTICIPANTS_READ_INDEX_V3.getValue());
    }

    public GetParticipantsReadIndexV3(ResultCallback2<List<ParticipantReadIndex>> callback) {
        super(IMCMD.GET_CONVERSATION_PARTICIPANTS_READ_INDEX_V3.getValue(), callback);
    }

    @Override
    protected void execute(ImPacket packet, Runnable finishRunnable) {
        // Success needs both a network success and a participants_read_index_body in the response.
        boolean success = packet.isNetworkSuccess() && this.isSuccess(packet);
        // This cast relies on requestParticipantsReadIndex placing the conversation in the first
        // slot of the params.
        ConversationEntity conversation = (ConversationEntity) packet.getParams()[0];
        String conversationId = conversation.getConversationId();
        if (success) {
            // The indexes list goes to the callback as received.
            this.onSuccess(packet.getResponse().body.participants_read_index_body.indexes);
        } else {
            this.fail(packet);
        }

        // Reported on success and failure alike, with the conversation's id and type attached.
        ImEventTracker.create(packet, success).put("conversation_id", conversationId).put("conversation_type", conversation.getConversationType()).report();
    }

    public void requestParticipantsReadIndex(String conversationId) {
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(conversationId);
        // Conversations not found or only stored locally fail with -1017 without any network call.
        if (conversation != null && !conversation.isLocal()) {
            GetConversationParticipantsReadIndexV3RequestBody requestBody = (new GetConversationParticipantsReadIndexV3RequestBody.Builder()).conversation_short_id(conversation.getConversationShortId()).conversation_type(conversation.getConversationType()).conversation_id(conversation.getConversationId()).build();
            RequestBody body = (new RequestBody.Builder()).participants_read_index_body(requestBody).build();
            this.send(conversation.getInboxType(), body, null, new Object[]{conversation});
        } else {
            this.fail(ImPacket.fromErrorCode(-1017));
        }
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        // Every level is null-checked, so an absent response is treated as failure rather than
        // raising an exception.
        return packet != null && packet.getResponse() != null && packet.getResponse().body != null && packet.getResponse().body.participants_read_index_body != null;
    }
}
