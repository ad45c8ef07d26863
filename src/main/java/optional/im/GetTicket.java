/*
 * Requests a ticket string for a one-to-one conversation and delivers it to the callback, failing
 * with the packet otherwise.
 */
package optional.im;

import com.bytedance.im.core.proto.ConversationType;
import com.bytedance.im.core.proto.GetTicketRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.TicketType;

public class GetTicket extends BaseImTask<String> {

    public GetTicket() {
        super(IMCMD.GET_TICKET.getValue());
    }

    public GetTicket(ResultCallback2<String> callback) {
        super(IMCMD.GET_TICKET.getValue(), callback);
    }

    void requestTicket(int inboxType, long conversationShortId, long toId) {
        // Conversation type is fixed to ONE_TO_ONE_CHAT and ticket type to TICKET_TYPE_APP; only
        // the short id and target id vary per call.
        GetTicketRequestBody requestBody = (new GetTicketRequestBody.Builder()).conversation_short_id(conversationShortId).conversation_type(ConversationType.ONE_TO_ONE_CHAT).ticket_type(TicketType.TICKET_TYPE_APP).to_id(toId).build();
        RequestBody body = (new RequestBody.Builder()).get_ticket_body(requestBody).build();
        // An empty params array is enough because execute reads only the response.
        this.send(inboxType, body, null, new Object[0]);
    }

    @Override
    protected void execute(ImPacket packet, Runnable finishRunnable) {
        boolean success = packet.isNetworkSuccess() && this.isSuccess(packet);
        if (success) {
            this.onSuccess(packet.getResponse().body.get_ticket_body.ticket);
        } else {
            this.fail(packet);
        }

        // The event is reported whether or not the request succeeded.
        ImEventTracker.create(packet, success).report();
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        // Only get_ticket_body is required, so a body whose ticket is null still counts as success
        // and that null is passed on.
        return packet != null && packet.getResponse() != null && packet.getResponse().body != null && packet.getResponse().body.get_ticket_body != null;
    }
}
