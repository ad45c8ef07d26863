/*
 * Blocks or unblocks users: modify builds a MODIFY_BLOCKLIST request, scoped to one conversation
 * when inConversation is set, and passes the user list as the packet's param. execute answers with
 * that list minus the users the server reports as failed.
 */
package optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ModifyBlocklistRequestBody;
import com.bytedance.im.core.proto.ModifyBlocklistResponseBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;

/** Adds users to or takes them off the block list; the answer is the users whose change was made. */
final class ModifyBlockListTask extends BaseImTask<List<Long>> {
    ModifyBlockListTask(ResultCallback2<List<Long>> callback) {
        super(IMCMD.MODIFY_BLOCKLIST.getValue(), callback);
    }

    void modify(int inboxType, List<Long> users, boolean block, boolean inConversation, String conversationId,
                long conversationShortId, int conversationType) {
        // With no logged-in user the callback fails with -1001 and nothing is sent.
        if (!ImServiceLocator.getInstance().isLoggedIn()) {
            fail(ImPacket.error(-1001));
            return;
        }
        ModifyBlocklistRequestBody.Builder body = new ModifyBlocklistRequestBody.Builder().users(users).block(block)
                .block_type(inConversation).conv_type(com.bytedance.im.core.proto.ConversationType.fromValue(conversationType));
        // Conversation id and short id go only into conversation-scoped requests; block_type
        // carries the same flag.
        if (inConversation) {
            body.conv_id(conversationId).conv_short_id(conversationShortId);
        }
        send(inboxType, new RequestBody.Builder().modify_blocklist_body(body.build()).build(), null, users);
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        return packet.getResponse() != null && packet.getResponse().body != null
                && packet.getResponse().body.modify_blocklist_body != null;
    }

    @Override
    protected void execute(ImPacket packet, Runnable done) {
        if (packet.isResponseSuccess() && isSuccess(packet)) {
            ModifyBlocklistResponseBody body = packet.getResponse().body.modify_blocklist_body;
            // Copied so the removal leaves the caller's list intact; users [1,2,3] with failed [2]
            // yield [1,3].
            List<Long> changed = new ArrayList<>((List<Long>) packet.getParams()[0]);
            changed.removeAll(body.failed_users);
            onSuccess(changed);
        } else {
            fail(packet);
        }
        // done runs on both the success and the failure path.
        done.run();
    }
}
