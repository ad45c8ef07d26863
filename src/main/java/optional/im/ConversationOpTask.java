package optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

/**
 * A request on one conversation that the client knows (-1017 when it doesn't): sent in the
 * conversation's inbox; an answer whose body status is not OP_SUCCEED fails with that status
 * (ConversationOpError reads it from the body).
 */
abstract class ConversationOpTask<T> extends BaseImTask<T> {
    /**
     * Codes the client fails a task with on its own, before anything is sent.
     */
    static final int CONVERSATION_NOT_FOUND = -1017;
    static final int INVALID_ARGUMENT = -1015;

    ConversationOpTask(IMCMD cmd, ResultCallback2<T> callback) {
        super(cmd.getValue(), callback);
    }

    /** The known conversation, or null after failing the task. */
    protected ConversationEntity known(String conversationId) {
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            // The task is already failed here, so a caller that gets null must stop without
            // sending.
            fail(ImPacket.fromErrorCode(CONVERSATION_NOT_FOUND));
        }
        return conversation;
    }

    protected long sendFor(ConversationEntity conversation, RequestBody body, PacketCallback callback, Object... args) {
        return send(conversation.getInboxType(), body, callback, args);
    }

    /** The body's status, or null when the answer carries no body of this command. */
    protected abstract Integer status(ImPacket packet);

    /** Applies a successful answer to the client's state and gives the task's result. */
    protected abstract T apply(ImPacket packet);

    @Override
    protected boolean isSuccess(ImPacket packet) {
        // A missing response or body counts as failure; status() is reached only when the body is
        // there, so subclasses may read the body without a null check.
        Integer status = packet.getResponse() == null || packet.getResponse().body == null ? null : status(packet);
        return status != null && status == 0;
    }

    @Override
    protected void execute(ImPacket packet, Runnable done) {
        // An OK answer with a succeeding body is applied; an OK answer carrying no body of this
        // command fails with -9999; anything else fails with the packet's own error.
        if (packet.isResponseSuccess() && isSuccess(packet)) {
            onSuccess(apply(packet));
        } else if (packet.isResponseSuccess() && (packet.getResponse().body == null || status(packet) == null)) {
            fail(ImPacket.fromErrorCode(-9999));
        } else {
            fail(packet);
        }
        // Runs after every branch, once the result or error has been handed on.
        done.run();
    }

    /**
     * A status the server left unset counts as 0, that is success.
     */
    protected static Integer orZero(Integer value) {
        return value == null ? 0 : value;
    }
}
