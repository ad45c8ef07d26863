/*
 * Deletes one chat message from the local database every time the message is valid, and also on
 * the server when the message has a server id and the caller did not ask for a local-only delete.
 * deleteMessage checks the message, may send a normal or stranger delete request, and then on a
 * background executor removes the row by uuid. It also works out whether the owning conversation
 * must be reloaded or, for a stranger conversation left empty, deleted. The result callback
 * updates or removes that conversation in the manager and reports the message. Any pending send of
 * the message is cancelled as well, and execute reports the stored message when the server
 * answers.
 */
package optional.im;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.im.core.proto.DeleteMessageRequestBody;
import com.bytedance.im.core.proto.DeleteStrangerMessageRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

final class DeleteMessageHandler extends BaseImTask<ChatMessage> {
    private boolean stranger;
    /**
     * Holds the message from the latest deleteMessage call so execute can report it, since no
     * packet params are sent; a later call on the same handler overwrites it.
     */
    private ChatMessage message;

    DeleteMessageHandler() {
        this(false, null);
    }

    DeleteMessageHandler(boolean stranger, ResultCallback2<ChatMessage> callback) {
        super((stranger ? IMCMD.DELETE_STRANGER_MESSAGE : IMCMD.DELETE_MESSAGE).getValue(), callback);
        this.stranger = stranger;
    }

    /**
     * Stranger requests carry only the short id and server message id; normal requests also carry
     * the conversation id and type.
     */
    private void sendDeleteMessage(int sdkId, String cid, long ciid, int ct, long msgId) {
        RequestBody.Builder requestBody = null;

        if (stranger) {
            DeleteStrangerMessageRequestBody body =
                    new DeleteStrangerMessageRequestBody.Builder().conversation_short_id(ciid)
                            .server_message_id(msgId)
                            .build();
            requestBody = new RequestBody.Builder().delete_stranger_message_body(body);
        } else {
            DeleteMessageRequestBody body =
                    new DeleteMessageRequestBody.Builder().conversation_id(cid).conversation_short_id(ciid).conversation_type(ct).message_id(
                            msgId).build();
            requestBody = new RequestBody.Builder().delete_message_body(body);
        }
        // The builder chosen by either branch is built once here.
        send(sdkId, requestBody.build(), null);
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        return true;
    }

    @Override
    protected void execute(ImPacket packet, final Runnable r) {
        // A successful server response reports the stored message; a failed one forwards the
        // packet itself.
        if (packet.isResponseSuccess()) {
            onSuccess(message);
        } else {
            fail(packet);
        }
    }

    public void delete(ChatMessage message) {
        this.deleteMessage(message, false);
    }

    public void deleteMessage(final ChatMessage msg, boolean isLocal) {
        ImLogger.info("DeleteMsgHandler delete, isLocal:" + isLocal + ", stranger:" + stranger);
        // A null message fails with -1015 before any state changes.
        if (msg == null) {
            fail(ImPacket.fromErrorCode(-1015));
            return;
        }

        // Stored before the request is sent so execute has it when the response comes back.
        this.message = msg;
        final String uuid = msg.getUuid();
        final String conversationId = msg.getConversationId();
        // Both a uuid and a conversation id are needed; if either is empty the call fails with
        // -1015 and nothing is deleted.
        if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(conversationId)) {
            final ConversationEntity conversation = ConversationManager.getInstance().getConversation(conversationId);
            // remote change
            if (conversation != null && msg.getMsgId() > 0 && !isLocal) {
                // Reached only with a cached conversation, a positive server id and isLocal false,
                // so a message whose id is 0 is deleted only locally.
                sendDeleteMessage(conversation.getInboxType(), conversationId, msg.getConversationShortId(),
                        msg.getConversationType(), msg.getMsgId());
            }
            // local change
            AsyncExecutor.execute(new AsyncTask2() {
                // The local delete runs whether or not a server request was sent.
                public Pair<Boolean, ConversationEntity> compute() {
                    boolean ret = MessageDao.deleteMessage(uuid);
                    ConversationEntity conversation = ConversationManager.getInstance().getConversation(conversationId);
                    // For a stranger conversation that has no messages left, the whole
                    // conversation row is deleted and the in-memory last message cleared; the
                    // returned entity then leads onResult to remove it from the manager.
                    if (stranger && MessageDao.getLastMessage(conversationId) == null) {
                        ImLogger.info("DeleteMsgHandler, stranger conversation message is empty, delete conversation");
                        ConversationDbHelper.deleteConversation(conversationId);
                        if (conversation != null) {
                            conversation.setLastMessage(null);
                        }
                        return new Pair<>(ret, conversation);
                    }
                    if (ret && (conversation != null)) {
                        // Reloading from the database is needed only when the deleted message was
                        // the conversation's last message, matched by uuid, or was a mention.
                        if ((conversation.getLastMessage() != null && uuid.equals(conversation.getLastMessage().getUuid())) || msg.isMention()) {
                            // the deleted message affected the conversation, reload it
                            conversation = ConversationDbHelper.refreshConversation(conversationId);
                            return new Pair<>(true, conversation);
                        }
                    }
                    // A null entity tells onResult there is no conversation to update.
                    return new Pair<>(ret, null);
                }

                @Override
                public Object doInBackground() {
                    return compute();
                }
            }, new ResultCallback<Pair<Boolean, ConversationEntity>>() {
                @Override
                public void onResult(Pair<Boolean, ConversationEntity> result) {
                    // A null result calls neither onSuccess nor fail.
                    if (result != null) {
                        boolean ret = result.first;
                        ConversationEntity newConversation = result.second;
                        if (ret) {
                            if (newConversation != null) {
                                // A stranger conversation with no last message is removed from the
                                // manager; any other reloaded conversation is pushed back to it as
                                // an update.
                                if (newConversation.isStranger() && newConversation.getLastMessage() == null) {
                                    // stranger
                                    ConversationManager.getInstance().removeConversation(newConversation);
                                } else {
                                    ConversationManager.getInstance().updateConversation(newConversation, 2);
                                }
                            }
                            onSuccess(msg);
                        } else {
                            // Fails with -3001 when the database delete returned false.
                            fail(ImPacket.fromErrorCode(-3001));
                        }
                    }
                }
            });

            // Cancelling happens right after the background work is scheduled, without waiting for
            // it to finish.
            MessageSender.getInstance().cancel(msg);
        } else {
            fail(ImPacket.fromErrorCode(-1015));
        }
    }
}
