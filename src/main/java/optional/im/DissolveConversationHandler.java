/*
 * Dissolves a conversation on the server, then either deletes it from the local database or marks
 * it dissolved there, depending on isDelete. sendDissolve looks up the cached conversation, clears
 * its cached message body and sends the request with the conversation id and isDelete as packet
 * params. execute reads both back and runs the database change on a background executor. It then
 * sets status 1 on the cached entity, removes that entity when deleting, notifies listeners and
 * reports the id. Every outcome is also logged through ImEventTracker.
 */
package optional.im;

import com.bytedance.im.core.proto.DissolveConversationRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

final class DissolveConversationHandler extends BaseImTask<String> {

    DissolveConversationHandler(ResultCallback2<String> callback) {
        super(IMCMD.DISSOLVE_CONVERSATION.getValue(), callback);
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        return true;
    }

    @Override
    protected void execute(final ImPacket packet, final Runnable finishCallback) {
        // The params are read before the response is checked, so the failure path can use the
        // conversation id too.
        final String conversationId = (String) packet.getParams()[0];
        final boolean isDelete = (Boolean) packet.getParams()[1];
        // isSuccess returns true for every packet, so only isResponseSuccess decides here.
        if (packet.isResponseSuccess() && isSuccess(packet)) {
            AsyncExecutor.execute(new AsyncTask2() {
                public Boolean compute() {

                    boolean ret;
                    if (isDelete) {
                        ret = ConversationDbHelper.deleteConversation(conversationId);
                    } else {
                        ret = ConversationDbHelper.dissolveConversation(conversationId);
                    }
                    return ret;
                }

                @Override
                public Object doInBackground() {
                    return compute();
                }
            }, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean ret) {
                    if (ret) {
                        ConversationEntity conversation = ConversationManager.getInstance().getConversation(conversationId);
                        if (conversation != null) {
                            // mark as dissolved
                            conversation.setStatus(1);

                            // A deleted conversation is removed from the manager before listeners
                            // hear it was dissolved; otherwise it stays with status 1.
                            if (isDelete) {
                                ConversationManager.getInstance().removeConversation(conversation);
                            }
                            ConversationManager.getInstance().notifyConversationDissolved(conversation);
                        }
                        // Success depends only on the database result, even if the conversation is
                        // no longer cached.
                        onSuccess(conversationId);
                    } else {
                        fail(ImPacket.fromErrorCode(-3001));
                    }
                    // The event is reported for both database outcomes and carries that result.
                    ImEventTracker.create(packet, ret).put("conversation_id", conversationId).report();
                }
            });
        } else {
            // On a server failure no database work runs: the packet is failed, finishCallback is
            // run and a false event is reported.
            fail(packet);
            finishCallback.run();
            ImEventTracker.create(packet, false).put("conversation_id", conversationId).report();
        }
    }

    void sendDissolve(String conversationId, boolean isDelete) {
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(conversationId);
        // An uncached conversation fails with -1017 and no request is sent.
        if (conversation == null) {
            fail(ImPacket.fromErrorCode(-1017));
            return;
        }

        // The cached message body is removed before sending and stays removed if the server call
        // fails.
        ConversationStateCache.removeMessageBody(conversation.getInboxType(), conversationId);
        DissolveConversationRequestBody body =
                new DissolveConversationRequestBody.Builder().conversation_id(conversationId)
                        .conversation_short_id(conversation.getConversationShortId())
                        .conversation_type(conversation.getConversationType())
                        .build();
        RequestBody requestBody = new RequestBody.Builder().dissolve_conversation_body(body).build();
        // Param order matters: execute reads the conversation id from index 0 and isDelete from
        // index 1.
        send(conversation.getInboxType(), requestBody, null, conversationId, isDelete);
    }
}
