/*
 * Sends an add-participants request for a conversation and, when the reply succeeds, brings local
 * state up to date off the calling thread. The public entry points fill in the conversation type,
 * inbox type and short id. addParticipantsInternal then builds the request and stores the
 * conversation id and the participant list as packet args, and execute reads them back by
 * position. In the background step, failed participants are dropped, a missing conversation may be
 * created locally, members are saved and the member count is raised. The result step saves the
 * conversation and members in the manager, delivers the members, reports the event and runs the
 * callback.
 */
package optional.im;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.im.core.proto.ConversationAddParticipantsRequestBody;
import com.bytedance.im.core.proto.ConversationAddParticipantsResponseBody;
import com.bytedance.im.core.proto.ConversationOperationStatus;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SecUidPair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AddParticipantsTask extends BaseImTask<List<ConversationMember>> {
    /**
     * Holds the short id from the latest addParticipants or addParticipantsToMember call and is -1
     * until then. execute creates a missing local conversation only when this is above 0.
     * addParticipantsToConversation leaves it unchanged.
     */
    private long requestConversationShortId = -1L;

    AddParticipantsTask() {
        super(IMCMD.ADD_CONVERSATION_PARTICIPANTS.getValue());
    }

    AddParticipantsTask(ResultCallback2<List<ConversationMember>> callback) {
        super(IMCMD.ADD_CONVERSATION_PARTICIPANTS.getValue(), callback);
    }

    /**
     * Returns -1 without sending when the list is null or empty or the id is empty. Otherwise it
     * returns what send returns. The args array puts the id first and the list second, which is
     * the order execute casts back.
     */
    private long addParticipantsInternal(String conversationId, long conversationShortId, List<Long> participants, int conversationType, int inboxType, Map<String, String> secExt, PacketCallback callback) {
        if (participants == null || participants.isEmpty() || TextUtils.isEmpty(conversationId)) {
            return -1L;
        }
        ConversationAddParticipantsRequestBody.Builder builder = new ConversationAddParticipantsRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversationShortId)
                .conversation_type(conversationType)
                .participants(participants);
        // biz_ext is set only when a map is given, so a null secExt leaves that field unset in the
        // request.
        if (secExt != null) {
            builder.biz_ext(secExt);
        }
        ConversationAddParticipantsRequestBody body = builder.build();
        RequestBody requestBody = new RequestBody.Builder()
                .conversation_add_participants_body(body)
                .build();
        return send(inboxType, requestBody, callback, new Object[]{conversationId, participants});
    }

    /**
     * Maps each reported uid to its sec_uid for MemberListBuilder, and returns null when there is
     * no body or no pairs. Pairs without a uid are skipped, and a repeated uid keeps the last
     * sec_uid seen.
     */
    private Map<Long, String> extractSecUids(ConversationAddParticipantsResponseBody responseBody) {
        if (responseBody == null) {
            return null;
        }
        List<SecUidPair> secPairs = responseBody.sec_success_participants;
        if (secPairs == null || secPairs.isEmpty()) {
            return null;
        }
        Map<Long, String> map = new HashMap<>();
        for (SecUidPair pair : secPairs) {
            if (pair == null || pair.uid == null) {
                continue;
            }
            map.put(pair.uid, pair.sec_uid);
        }
        return map;
    }

    /**
     * Saves a new row as a group chat the user belongs to, taking the short id from the field
     * rather than from the reply.
     */
    private void insertConversationLocally(String conversationId) {
        ConversationEntity entity = new ConversationEntity();
        entity.setConversationId(conversationId);
        entity.setConversationShortId(this.requestConversationShortId);
        entity.setConversationType(ImConstants.ConversationType.GROUP_CHAT);
        entity.setIsMember(true);
        ConversationStore.save(entity);
    }

    public long addParticipants(String conversationId, long conversationShortId, List<Long> participants, int conversationType, int inboxType, Map<String, String> secExt) {
        this.requestConversationShortId = conversationShortId;
        return addParticipantsInternal(conversationId, conversationShortId, participants, conversationType, inboxType, secExt, null);
    }

    /**
     * Fixes the type to group chat and the inbox type to 0. addParticipants then sets the same
     * short id again.
     */
    public long addParticipantsToMember(String conversationId, long conversationShortId, List<Long> participants, Map<String, String> secExt) {
        this.requestConversationShortId = conversationShortId;
        return addParticipants(conversationId, conversationShortId, participants, ImConstants.ConversationType.GROUP_CHAT, 0, secExt);
    }

    /**
     * Takes the short id, type and inbox type from the locally known conversation. Returns -1 when
     * the list is null or empty or the conversation is unknown, and passes the callback on to
     * send.
     */
    public long addParticipantsToConversation(String conversationId, List<Long> participants, Map<String, String> secExt, PacketCallback callback) {
        if (participants == null || participants.isEmpty()) {
            return -1L;
        }
        ConversationEntity entity = ConversationManager.getInstance().getConversation(conversationId);
        if (entity == null) {
            return -1L;
        }
        return addParticipantsInternal(conversationId, entity.getConversationShortId(), participants, entity.getConversationType(), entity.getInboxType(), secExt, callback);
    }

    @Override
    protected void execute(final ImPacket packet, final Runnable callback) {
        // isSuccess already requires a response, so this adds only the packet's own ok flag.
        boolean success = packet.isOk() && isSuccess(packet);
        final String conversationId = (String) packet.getArgs()[0];
        final List participants = (List) packet.getArgs()[1];
        // Taken before failed participants are removed, so total_count reports how many were
        // requested.
        final int size = participants.size();
        if (success) {
            // Every link in this chain was checked for null by isSuccess.
            final ConversationAddParticipantsResponseBody responseBody = packet.getResponse().body.conversation_add_participants_body;
            AsyncExecutor.execute(new AsyncTask2() {
                public Pair<ConversationEntity, List<ConversationMember>> computeResult() {
                    if (responseBody.failed_participants != null) {
                        // Changes the list taken from the packet args, so the count and the member
                        // lookup below see only the accepted participants.
                        participants.removeAll(responseBody.failed_participants);
                    }
                    // Read before saveMembers runs, so it reflects the state from before this
                    // reply.
                    long syncTime = MemberRepository.getSyncTime(conversationId);
                    ConversationEntity entity = ConversationManager.getInstance().getConversation(conversationId);
                    // entity is looked up before the insert, so saveMembers below still gets type
                    // -1 for a conversation that was just created.
                    if (AddParticipantsTask.this.requestConversationShortId > 0L && entity == null) {
                        AddParticipantsTask.this.insertConversationLocally(conversationId);
                    }
                    MemberRepository.saveMembers(conversationId,
                            entity != null ? entity.getConversationType() : -1,
                            MemberListBuilder.build(conversationId, participants, AddParticipantsTask.this.extractSecUids(responseBody), syncTime));
                    ConversationEntity updated = ConversationStore.get(conversationId);
                    if (updated != null) {
                        if (packet.getResponse() != null) {
                            updated.setInboxType(packet.getResponse().inbox_type);
                        }
                        // Adds the accepted count. For example, a stored count of 10 with 5
                        // requested and 2 failed becomes 13.
                        updated.setMemberCount(updated.getMemberCount() + participants.size());
                        ConversationStore.update(updated);
                    }
                    // updated is null when the store has no row for the id, and onResult then
                    // skips saving the conversation.
                    return new Pair<>(updated, MemberRepository.getMembers(conversationId, participants));
                }

                @Override
                public Object doInBackground() {
                    return computeResult();
                }
            }, new ResultCallback<Pair<ConversationEntity, List<ConversationMember>>>() {
                @Override
                public void onResult(Pair<ConversationEntity, List<ConversationMember>> result) {
                    if (result.first != null) {
                        ConversationManager.getInstance().saveConversation(result.first, 1);
                    }
                    AddParticipantsTask.this.onResponse(result.second, packet);
                    ConversationManager.getInstance().saveMembers(result.second);
                    ImEventTracker.start(packet, true)
                            .put("conversation_id", conversationId)
                            .put("total_count", Integer.valueOf(size))
                            .put("count", result.second.size())
                            .report();
                    // On success the callback runs last, after the members are delivered and the
                    // event is reported. On failure it runs before the report.
                    callback.run();
                }
            });
        } else {
            fail(packet);
            callback.run();
            // The failure event carries only total_count, since no members were confirmed.
            ImEventTracker.start(packet, false)
                    .put("conversation_id", conversationId)
                    .put("total_count", Integer.valueOf(size))
                    .report();
        }
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        // Success needs a non-null response, body and add-participants body whose status equals
        // OP_SUCCEED. Any missing link counts as failure.
        return packet.getResponse() != null
                && packet.getResponse().body != null
                && packet.getResponse().body.conversation_add_participants_body != null
                && packet.getResponse().body.conversation_add_participants_body.status != null
                && packet.getResponse().body.conversation_add_participants_body.status.intValue() == ConversationOperationStatus.OP_SUCCEED.getValue();
    }
}
