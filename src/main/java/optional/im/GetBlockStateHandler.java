/*
 * Asks the server whether a user is in a block list, either in general or within one conversation,
 * and completes with the in_blocklist flag from the response. Both send methods return without
 * sending, after logging, when no user is logged in. execute first checks that
 * check_in_blocklist_body is present and then that the response succeeded; either failure passes
 * the packet to fail.
 */
package optional.im;

import com.bytedance.im.core.proto.CheckInBlockListRequestBody;
import com.bytedance.im.core.proto.ConversationType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

public class GetBlockStateHandler extends BaseImTask<Boolean> {
    /**
     * Prefix for this handler's log lines.
     */
    private static final String TAG = "GetBlockStateHandler";

    public GetBlockStateHandler() {
        super(IMCMD.CHECK_IN_BLOCKLIST.getValue());
    }

    public GetBlockStateHandler(ResultCallback2<Boolean> callback) {
        super(IMCMD.CHECK_IN_BLOCKLIST.getValue(), callback);
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        // Walks the response chain step by step so a missing level yields false instead of a null
        // dereference.
        return packet != null && packet.getResponse() != null
                && packet.getResponse().body != null
                && packet.getResponse().body.check_in_blocklist_body != null;
    }

    @Override
    protected void execute(ImPacket packet, final Runnable r) {
        if (isSuccess(packet)) {
            if (packet.isResponseSuccess()) {
                // The flag from the response is handed on without conversion.
                Boolean isBlocked = packet.getResponse().body.check_in_blocklist_body.in_blocklist;
                onSuccess(isBlocked);
            } else {
                fail(packet);
            }
        } else {
            fail(packet);
        }
    }

    public void sendCheckBlockState(int sdkId, long uid) {
        // When not logged in the call only logs and returns, so the callback gets neither success
        // nor failure.
        if (!ImServiceLocator.getInstance().isLoggedIn()) {
            ImLogger.error(TAG
                    + ", should login first");
            return;
        }

        // The plain check sends only the user id, with no block type or conversation fields.
        CheckInBlockListRequestBody.Builder builder = new CheckInBlockListRequestBody.Builder().user_to_check(uid);
        RequestBody requestBody = new RequestBody.Builder().check_in_blocklist_body(builder.build()).build();
        send(sdkId, requestBody, null);
    }

    public void sendCheckBlockStateInConversation(int sdkId, long uid, boolean inConversationMessage,
                                                  int conversationType, String conversationId, long conversationShortId) {
        if (!ImServiceLocator.getInstance().isLoggedIn()) {
            ImLogger.error(TAG
                    + ", should login first");
            return;
        }

        CheckInBlockListRequestBody.Builder builder = new CheckInBlockListRequestBody.Builder();
        // A conversation-scoped check sets block_type true and adds the conversation id, short id
        // and type to the user id.
        if (inConversationMessage) {
            builder.block_type(true)
                    .conv_id(conversationId)
                    .conv_short_id(conversationShortId)
                    .conv_id(conversationId)
                    .conv_type(ConversationType.fromValue(conversationType))
                    .user_to_check(uid);
        } else {
            // Otherwise block_type is false and only the user and conversation type are sent.
            builder.block_type(false)
                    .user_to_check(uid)
                    .conv_type(ConversationType.fromValue(conversationType));
        }
        RequestBody requestBody = new RequestBody.Builder().check_in_blocklist_body(builder.build()).build();
        send(sdkId, requestBody, null);
    }
}
