/*
 * Updates members' aliases one user at a time: next takes the first uid left, runs a MessageQuery
 * with its alias, and calls itself again from that query's callback, so each update starts only
 * after the previous one ends. Members returned collect in updated and refused users in failed;
 * once no uids are left, the callback gets a response body built from both. Both lists belong to
 * the task, so one instance serves one run.
 */
package optional.im;

import com.bytedance.im.core.proto.BatchUpdateConversationParticipantResponseBody;
import com.bytedance.im.core.proto.ConversationOperationStatus;
import com.bytedance.im.core.proto.Participant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sets the aliases of several members (the map gives each user id's alias), one after another; the
 * result lists the members changed and the users whose change the server refused.
 */
final class ParticipantBatchTask {
    private final ResultCallback2<BatchUpdateConversationParticipantResponseBody> callback;
    private final List<Participant> updated = new ArrayList<>();
    private final List<Long> failed = new ArrayList<>();

    ParticipantBatchTask(ResultCallback2<BatchUpdateConversationParticipantResponseBody> callback) {
        this.callback = callback;
    }

    void run(String conversationId, List<Long> uids, int inboxType, Map<String, String> aliases) {
        // Copied because next removes uids from the list as it goes.
        next(conversationId, new ArrayList<>(uids), aliases);
    }

    private void next(final String conversationId, final List<Long> left, final Map<String, String> aliases) {
        if (left.isEmpty()) {
            if (callback != null) {
                // Status is OP_FAILED if any user failed, else OP_SUCCEED; with uids 5 and 6 where
                // 6 fails, participants holds 5's member and failed_participants is [6].
                callback.onSuccess(new BatchUpdateConversationParticipantResponseBody.Builder()
                        .status((failed.isEmpty() ? ConversationOperationStatus.OP_SUCCEED : ConversationOperationStatus.OP_FAILED).getValue())
                        .participants(updated).failed_participants(failed).build());
            }
            return;
        }
        final long uid = left.remove(0);
        // Aliases are keyed by the uid's decimal string; a missing alias is sent as an empty
        // string.
        String alias = aliases == null ? null : aliases.get(String.valueOf(uid));
        new MessageQuery(new ResultCallback2<ConversationMember>() {
            @Override
            public void onSuccess(ConversationMember member) {
                // A null member counts as a failure for that uid.
                if (member == null) {
                    onError(ConversationOpError.fromCode(ConversationOpTask.INVALID_ARGUMENT, "no member " + uid));
                    return;
                }
                updated.add(new Participant.Builder().user_id(member.getUid()).role(member.getRole()).alias(member.getAlias())
                        .sec_uid(member.getSecUid()).sort_order(member.getSortOrder()).build());
                next(conversationId, left, aliases);
            }

            @Override
            public void onError(ConversationOpError error) {
                failed.add(uid);
                next(conversationId, left, aliases);
            }
        }).run(conversationId, uid, alias == null ? "" : alias, null, null);
    }
}
