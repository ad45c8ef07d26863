/*
 * Fetches fresh conversation info from the server for a set of changed conversations and applies
 * it locally. fetchInBatches splits a map of conversation id to MessageBody into batches of up to
 * 50, each sent by its own task instance. sendBatch builds provisional entities and the request on
 * the task executor, passing the batch map as params[0]. execute then either converts the returned
 * infos in the background and updates members and listeners, or on failure may announce the
 * provisional entities. With useCache set, batch ids are put into ConversationStateCache before
 * sending and removed once the response is handled.
 */
package optional.im;

import android.util.Pair;

import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.GetConversationInfoListV2RequestBody;
import com.bytedance.im.core.proto.GetConversationInfoV2RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class GetConversationInfoListV2 extends BaseImTask {
    /**
     * Provisional entities built from the batch's MessageBody values in sendBatch; only the
     * failure branch of execute reads them.
     */
    private List<ConversationEntity> conversations;
    /**
     * When true, batch ids are registered in ConversationStateCache before sending and removed
     * after the response, on success or failure.
     */
    private boolean useCache;

    private GetConversationInfoListV2() {
        this(false);
    }

    private GetConversationInfoListV2(boolean useCache) {
        super(IMCMD.GET_CONVERSATION_INFO_LIST_V2.getValue());
        this.useCache = useCache;
    }

    public static void fetch(int inboxType, Map<String, MessageBody> changedConvoQueues) {
        fetchInBatches(inboxType, changedConvoQueues, false);
    }

    public static void fetchInBatches(int inboxType, Map<String, MessageBody> changedConvoQueues, boolean useCache) {
        // A null or empty map sends nothing at all.
        if (changedConvoQueues != null && !changedConvoQueues.isEmpty()) {
            // Conversations are requested in batches of at most 50.
            int count = 0;
            Map<String, MessageBody> batchedConvoQueues = null;
            Iterator iterator = changedConvoQueues.keySet().iterator();

            // After the loop a final sendBatch sends whatever is left; with exactly 100 entries
            // that remainder is null, which sendBatch ignores.
            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                MessageBody messageBody = changedConvoQueues.get(key);
                // Entries whose body is null are skipped and do not count toward the batch size.
                if (messageBody != null) {
                    if (batchedConvoQueues == null) {
                        batchedConvoQueues = new HashMap();
                    }

                    ((Map)batchedConvoQueues).put(key, messageBody);
                    ++count;
                    // Example: 120 non-null entries go out as batches of 50 and 50 here, then 20
                    // in the final call after the loop.
                    if (count == 50) {
                        (new GetConversationInfoListV2(useCache)).sendBatch(inboxType, batchedConvoQueues);
                        count = 0;
                        // The variable is reset to null instead of cleared because the sent map is
                        // still held by the queued runnable and later read by execute through
                        // params[0].
                        batchedConvoQueues = null;
                    }
                }
            }

            (new GetConversationInfoListV2(useCache)).sendBatch(inboxType, (Map)batchedConvoQueues);
        }
    }

    private void sendBatch(final int inboxType, final Map<String, MessageBody> changedConvoQueues) {
        // This guard absorbs the null remainder that fetchInBatches may pass.
        if (changedConvoQueues != null && !changedConvoQueues.isEmpty()) {
            if (this.useCache) {
                // Participants are registered on the calling thread, before the executor runs the
                // request building.
                ConversationStateCache.putParticipants(inboxType, changedConvoQueues.keySet());
            }

            TaskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // conversations is rebuilt on each run, and entities the converter returns as
                    // null are dropped.
                    GetConversationInfoListV2.this.conversations = new ArrayList();
                    for (MessageBody messageBody : changedConvoQueues.values()) {
                        ConversationEntity conversation = ConversationConverter.fromMessageBody(inboxType, messageBody);
                        if (conversation != null) {
                            GetConversationInfoListV2.this.conversations.add(conversation);
                        }
                    }

                    List<GetConversationInfoV2RequestBody> v2RequestBodies = new ArrayList();
                    // Every batch entry gets a request body, including those whose provisional
                    // entity was null above.
                    for (MessageBody messageBody : changedConvoQueues.values()) {
                        v2RequestBodies.add((new GetConversationInfoV2RequestBody.Builder()).conversation_id(messageBody.conversation_id).conversation_short_id(messageBody.conversation_short_id).conversation_type(messageBody.conversation_type).build());
                    }
                    RequestBody body = (new RequestBody.Builder()).get_conversation_info_list_v2_body(new GetConversationInfoListV2RequestBody(v2RequestBodies)).build();
                    // The batch map travels as params[0]; execute uses it to match returned infos
                    // by conversation_id and to clean the cache.
                    GetConversationInfoListV2.this.send(inboxType, body, null, new Object[]{changedConvoQueues});
                }
            });
        }
    }

    @Override
    protected void execute(final ImPacket packet, Runnable finishRunnable) {
        // The inbox type is read back from the request rather than stored on the task.
        final int inboxType = packet.getRequest().inbox_type;
        final Map<String, MessageBody> changedConvoQueues = (Map)packet.getParams()[0];
        if (packet.isNetworkSuccess() && this.isSuccess(packet)) {
            // Filled by buildResult for conversations whose first page of participants has more,
            // then checked by onResult for each converted entity.
            final Set<String> needGetMembersConvoIds = new HashSet();
            AsyncExecutor.execute(new AsyncTask2() {
                public List<Pair<Pair<ConversationEntity, Boolean>, List<ConversationMember>>> buildResult() {
                    List<Pair<Pair<ConversationEntity, Boolean>, List<ConversationMember>>> result = null;
                    List<ConversationInfoV2> conversations = packet.getResponse().body.get_conversation_info_list_v2_body.conversation_info_list;
                    if (conversations != null && !conversations.isEmpty()) {
                        result = new ArrayList();

                        for(ConversationInfoV2 conversationInfo : conversations) {
                            // Infos whose id is not in the batch map are skipped, since the batch
                            // body supplies the create_time used for conversion.
                            MessageBody body = changedConvoQueues.get(conversationInfo.conversation_id);
                            if (body != null) {
                                Pair pair = ConversationConverter.fromConversationInfo(inboxType, body.create_time, conversationInfo);
                                // Results without an entity are dropped; first-page members are
                                // parsed only when the info carries them, otherwise null is paired
                                // with the entity.
                                if (pair != null && pair.first != null) {
                                    List<ConversationMember> firstPageMembers = null;
                                    if (conversationInfo.first_page_participants != null) {
                                        firstPageMembers = BlockListParser.parseParticipants(((ConversationEntity)pair.first).getConversationId(), conversationInfo.first_page_participants.participants);
                                    }

                                    ((List) result).add(new Pair(pair, firstPageMembers));
                                    // has_more must be non-null and true; a null flag counts as no
                                    // more members.
                                    if (conversationInfo.first_page_participants != null && conversationInfo.first_page_participants.has_more != null && conversationInfo.first_page_participants.has_more) {
                                        needGetMembersConvoIds.add(conversationInfo.conversation_id);
                                    }
                                }
                            }
                        }
                    }

                    return result;
                }

                @Override
                public Object doInBackground() {
                    return this.buildResult();
                }
            }, new ResultCallback<List<Pair<Pair<ConversationEntity, Boolean>, List<ConversationMember>>>>() {
                @Override
                public void onResult(List<Pair<Pair<ConversationEntity, Boolean>, List<ConversationMember>>> result) {
                    if (result != null && !result.isEmpty()) {
                        List<ConversationEntity> updateConversationList = new ArrayList();

                        for(Pair<Pair<ConversationEntity, Boolean>, List<ConversationMember>> pair : result) {
                            updateConversationList.add((ConversationEntity)((Pair)pair.first).first);
                            // Conversations flagged with more members get a ConversationDeleter
                            // request with null options instead of a member update; the rest have
                            // their members set to the first page, which may be null.
                            if (needGetMembersConvoIds.contains(((ConversationEntity)((Pair)pair.first).first).getConversationId())) {
                                (new ConversationDeleter()).request(((ConversationEntity)((Pair)pair.first).first).getConversationId(), (DeleteOptions)null);
                            } else {
                                ConversationManager.getInstance().updateMembers(((ConversationEntity)((Pair)pair.first).first).getConversationId(), (List)pair.second);
                            }
                        }

                        // All converted entities are announced together in one call with code 5
                        // after the loop.
                        ConversationManager.getInstance().notifyConversationsUpdated(true, 5, updateConversationList.toArray(new ConversationEntity[updateConversationList.size()]));
                    }

                    // These steps run even when nothing converted, so pending state and cache
                    // entries are released for every successful response.
                    ImEventTracker.create(packet, true).report();
                    ConversationStateCache.clearPending(inboxType, 1);
                    if (GetConversationInfoListV2.this.useCache && changedConvoQueues != null) {
                        ConversationStateCache.removeParticipants(inboxType, changedConvoQueues.keySet());
                    }

                }
            });
        } else {
            // Failure clears pending state with 2 where the success path uses 1.
            ConversationStateCache.clearPending(inboxType, 2);
            ImEventTracker.create(packet, false).report();
            // Only for error code -1000, and only when sendBatch built provisional entities, are
            // those announced as changed with code 6.
            if (packet.getErrorCode() == -1000 && this.conversations != null && !this.conversations.isEmpty()) {
                ConversationManager.getInstance().notifyConversationsChanged(6, this.conversations.toArray(new ConversationEntity[0]));
            }

            if (this.useCache && changedConvoQueues != null) {
                ConversationStateCache.removeParticipants(inboxType, changedConvoQueues.keySet());
            }
        }

    }

    @Override
    protected boolean isRetryable() {
        return true;
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        // A missing conversation_info_list counts as failure; an empty list passes and leads to no
        // updates.
        return packet.getResponse().body != null && packet.getResponse().body.get_conversation_info_list_v2_body != null && packet.getResponse().body.get_conversation_info_list_v2_body.conversation_info_list != null;
    }
}
