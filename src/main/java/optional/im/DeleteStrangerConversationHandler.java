/*
 * Sends a server-only delete for a stranger conversation identified by its short id; no local
 * database or cache state is touched. A successful response completes with true and a failed one
 * passes the packet to fail. isSuccess accepts every packet, so only isResponseSuccess decides the
 * outcome, and the task is marked retryable.
 */
package optional.im;

import com.bytedance.im.core.proto.DeleteStrangerConversationRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

public class DeleteStrangerConversationHandler extends BaseImTask<Boolean> {
    public DeleteStrangerConversationHandler(ResultCallback2<Boolean> callback) {
        super(IMCMD.DELETE_STRANGER_CONVERSATION.getValue(), callback);
    }

    public void sendDeleteStranger(int sdkId, long ciid) {
        DeleteStrangerConversationRequestBody body =
                new DeleteStrangerConversationRequestBody.Builder().conversation_short_id(ciid).build();
        RequestBody requestBody = new RequestBody.Builder().delete_stranger_conversation_body(body).build();
        // No packet params are sent because the result is a plain true.
        send(sdkId, requestBody, null);
    }

    @Override
    protected boolean isSuccess(ImPacket p) {
        return true;
    }

    @Override
    protected void execute(ImPacket p, final Runnable r) {
        if (p.isResponseSuccess()) { // success
            onSuccess(true);
        } else {
            fail(p);
        }
    }

    @Override
    protected boolean isRetryable() {
        return true;
    }
}
