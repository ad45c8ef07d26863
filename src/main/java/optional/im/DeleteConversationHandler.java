/*
 * Deletes a conversation either on the server and then locally, or only locally, and reports the
 * conversation id through the task callback. deleteConversation looks up the cached conversation
 * and rejects a missing or temporary one with -1017. It then either calls sendDelete, which clears
 * the cached message body and sends a stranger or normal delete request, or goes straight to
 * deleteLocalConversation. When the server answers, execute finds the conversation again by id and
 * runs the same local deletion. That deletion removes the database row on a background executor
 * and then drops the conversation from the manager.
 */
package optional.im;

import com.bytedance.im.core.proto.DeleteConversationRequestBody;
import com.bytedance.im.core.proto.DeleteStrangerConversationRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

final class DeleteConversationHandler extends BaseImTask<String> {
    /**
     * Fixed at construction; it picks both the command code given to the base class and which
     * request body sendDelete builds.
     */
    private boolean stranger;

    DeleteConversationHandler() {
        this(false, null);
    }

    DeleteConversationHandler(boolean stranger) {
        this(stranger, null);
    }

    DeleteConversationHandler(boolean stranger, ResultCallback2<String> callback) {
        // The command is chosen before super runs, so a stranger handler uses
        // DELETE_STRANGER_CONVERSATION and any other uses MARK_CONVERSATION_DELETE.
        super((stranger ? IMCMD.DELETE_STRANGER_CONVERSATION : IMCMD.MARK_CONVERSATION_DELETE).getValue(), callback);
        this.stranger = stranger;
    }

    void sendDelete(int sdkId, String conversationId, long conversationShortId, int conversationType,
                    long lastMessageIndex) {
        // The cached message body is removed before anything is sent, so it is gone even if the
        // server call later fails.
        ConversationStateCache.removeMessageBody(sdkId, conversationId);

        RequestBody requestBody;
        if (stranger) {
            // Stranger deletes carry only the short id, but the conversation id still rides along
            // as a packet param so execute can find the local entity.
            DeleteStrangerConversationRequestBody body =
                    new DeleteStrangerConversationRequestBody.Builder().conversation_short_id(conversationShortId).build();
            requestBody = new RequestBody.Builder().delete_stranger_conversation_body(body).build();
            // execute casts getParams()[0] to the conversation id, which relies on this trailing
            // argument.
            send(sdkId, requestBody, null, conversationId);
        } else {
            DeleteConversationRequestBody body =
                    new DeleteConversationRequestBody.Builder().conversation_id(conversationId)
                            .conversation_short_id(conversationShortId).conversation_type(conversationType)
                            .last_message_index(lastMessageIndex).build();
            requestBody = new RequestBody.Builder().delete_conversation_body(body).build();
            send(sdkId, requestBody, null, conversationId);
        }
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        // Accepts every packet; execute checks isResponseSuccess itself.
        return true;
    }

    @Override
    protected void execute(final ImPacket packet, final Runnable finishCallback) {
        if (packet.isResponseSuccess()) { // success
            String conversationId = (String) packet.getParams()[0];
            final ConversationEntity conversation = ConversationManager.getInstance().getConversation(conversationId);
            // A conversation removed or turned temporary while the request was in flight fails
            // with -1017 even though the server accepted the delete.
            if (!(conversation == null || conversation.isTemp())) {
                // success, then update the db
                deleteLocalConversation(conversation);
            } else {
                // fail, no conversation
                fail(ImPacket.fromErrorCode(-1017));
            }
        } else {
            // Server failures are reported as the fixed code -9999 rather than the response packet
            // itself.
            fail(ImPacket.fromErrorCode(-9999));
        }
    }

    /**
     * Only a true result from the database delete reports success and removes the conversation
     * from the manager; false fails with -3001.
     */
    void deleteLocalConversation(final ConversationEntity conversation) {
        AsyncExecutor.execute(new AsyncTask2() {
            public Boolean compute() {
                return ConversationDbHelper.deleteConversation(conversation.getConversationId());
            }

            @Override
            public Object doInBackground() {
                return compute();
            }
        }, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    // Success is reported before the manager drops the conversation.
                    onSuccess(conversation.getConversationId());
                    ConversationManager.getInstance().removeConversation(conversation);
                } else {
                    fail(ImPacket.fromErrorCode(-3001));
                }
            }
        });
    }

    public void delete(String conversationId) {
        deleteConversation(conversationId, false);
    }

    /**
     * With isLocal true no request is sent and only the database row and cached entity are
     * removed.
     */
    public void deleteConversation(final String conversationId, boolean isLocal) {
        ImLogger.info("DeleteConversationHandler delete, conversationId:" + conversationId + ", isLocal:" + isLocal + ", isStranger:" + stranger);
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null || conversation.isTemp()) {
            fail(ImPacket.fromErrorCode(-1017));
            return;
        }

        // The conversation's inbox type is passed as the sdkId for the remote request.
        if (!isLocal) {
            // remote change
            sendDelete(conversation.getInboxType(), conversationId, conversation.getConversationShortId(), conversation.getConversationType(), conversation.getLastMessageIndex());
        } else {
            // local change
            deleteLocalConversation(conversation);
        }
    }
}
