/*
 * Fetches one page of the block list from the server in three forms: the full list, the list
 * filtered by conversation type, or the list inside one conversation. Each send method requires a
 * logged-in user, turns a non-positive limit into 50 and sends no packet params. execute parses
 * get_blocklist_body with BlockListParser into a BlockListPage only when that body is present and
 * the response succeeded; otherwise the packet goes to fail.
 */
package optional.im;

import com.bytedance.im.core.proto.ConversationType;
import com.bytedance.im.core.proto.GetBlockListRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

public class GetBlockListHandler extends BaseImTask<BlockListPage> {
    /**
     * Prefix for this handler's log lines.
     */
    private static final String TAG = "GetBlockListHandler";

    public GetBlockListHandler() {
        super(IMCMD.GET_BLOCKLIST.getValue());
    }

    public GetBlockListHandler(ResultCallback2<BlockListPage> callback) {
        super(IMCMD.GET_BLOCKLIST.getValue(), callback);
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        // Walks the response chain step by step so a missing level yields false instead of a null
        // dereference.
        return packet != null && packet.getResponse() != null
                && packet.getResponse().body != null
                && packet.getResponse().body.get_blocklist_body != null;
    }

    @Override
    protected void execute(ImPacket packet, final Runnable r) {
        // A response without a block-list body fails even if its status is success; both failure
        // paths pass the packet unchanged.
        if (isSuccess(packet)) {
            if (packet.isResponseSuccess()) {
                BlockListPage blockListPage = BlockListParser.parse(packet.getResponse().body.get_blocklist_body);
                onSuccess(blockListPage);
            } else {
                fail(packet);
            }
        } else {
            fail(packet);
        }
    }

    public void sendGetBlockList(int sdkId, long cursor, int limit) {
        // When not logged in the call only logs and returns, so the callback gets neither success
        // nor failure.
        if (!ImServiceLocator.getInstance().isLoggedIn()) {
            ImLogger.error(TAG
                    + ", should login first");
            return;
        }

        // A non-positive limit falls back to 50; for example a limit of 0 or -1 requests 50
        // entries.
        if (limit <= 0) {
            // Default count
            limit = 50;
        }
        GetBlockListRequestBody.Builder builder =
                new GetBlockListRequestBody.Builder().cursor(cursor).limit(limit);
        RequestBody requestBody = new RequestBody.Builder().get_blocklist_body(builder.build()).build();
        send(sdkId, requestBody, null);
    }

    public void sendGetBlockListByType(int sdkId, long cursor, int limit, int conversationType) {
        if (!ImServiceLocator.getInstance().isLoggedIn()) {
            ImLogger.error(TAG
                    + ", should login first");
            return;
        }

        if (limit <= 0) {
            // Default count
            limit = 50;
        }
        // The type-scoped query sets block_type false and gives only the conversation type, with
        // no conversation id.
        GetBlockListRequestBody.Builder builder =
                new GetBlockListRequestBody.Builder().cursor(cursor).block_type(false)
                        .conv_type(ConversationType.fromValue(conversationType))
                        .limit(limit);
        RequestBody requestBody = new RequestBody.Builder().get_blocklist_body(builder.build()).build();
        send(sdkId, requestBody, null);
    }

    public void sendGetBlockListByConversation(int sdkId, long cursor, int limit, String conversationId,
                                               long conversationShortId, int conversationType) {
        if (!ImServiceLocator.getInstance().isLoggedIn()) {
            ImLogger.error(TAG
                    + ", should login first");
            return;
        }

        if (limit <= 0) {
            // Default count
            limit = 50;
        }
        // The conversation-scoped query sets block_type true and identifies the conversation by
        // id, short id and type.
        GetBlockListRequestBody.Builder builder =
                new GetBlockListRequestBody.Builder().cursor(cursor).block_type(true).conv_id(
                        conversationId).conv_short_id(conversationShortId)
                        .conv_type(ConversationType.fromValue(conversationType))
                        .limit(limit);
        RequestBody requestBody = new RequestBody.Builder().get_blocklist_body(builder.build()).build();
        send(sdkId, requestBody, null);
    }
}
