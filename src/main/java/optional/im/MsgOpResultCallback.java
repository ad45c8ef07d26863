/*
 * Turns the outcome of a message operation into a MsgOpResult for an external MsgOpListener, along
 * with the converted message. Failures carry a mapped error code and check details; successes
 * carry error code 0 and the check details of the returned message.
 */
package optional.im;

import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;

public class MsgOpResultCallback implements ResultCallback2<ChatMessage> {

    private ChatMessage message;
    private MsgOpListener listener;

    public MsgOpResultCallback(ChatMessage message, MsgOpListener listener) {
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void onFailure(ConversationOpError result) {
        // A null error still reaches the listener, but with a null MsgOpResult.
        if (listener != null) {
            MsgOpResult msgOpResult = null;
            int blockListStatus;
            if (result != null) {
                // For conversation type 4, the check code, check message and extra text come from
                // the send response stored on the message rather than from the error. Either way,
                // blockListStatus is derived from that check code, narrowed to int.
                if (message != null && message.getConversationType() == 4) {
                    long checkCode = ImModelConverter2.getSendResponseCheckCode(message);
                    String checkMsg = ImModelConverter2.getSendResponseCheckMsg(message);
                    String extra = ImModelConverter2.getSendResponseExtraMsg(message);
                    msgOpResult = new MsgOpResult(ImModelConverter2.mapErrorCode(result.getErrorCode()), checkCode, checkMsg, extra);
                    blockListStatus = ImModelConverter2.mapStatusCode((int) checkCode);
                } else {
                    msgOpResult = new MsgOpResult(ImModelConverter2.mapErrorCode(result.getErrorCode()), result.getCheckCode(), result.getCheckMsg(), ImModelConverter2.buildErrorMessage(result));
                    blockListStatus = ImModelConverter2.mapStatusCode((int) result.getCheckCode());
                }

                msgOpResult.blockListStatus = blockListStatus;
            }

            listener.onResult(msgOpResult, ImModelConverter2.toMessage(message));
        }
    }

    @Override
    public void onSuccess(ChatMessage result) {
        if (listener != null) {
            // Check fields are read from the result message, not from the message given to the
            // constructor.
            long checkCode = ImModelConverter2.getSendResponseCheckCode(result);
            String checkMsg = ImModelConverter2.getSendResponseCheckMsg(result);
            String extra = ImModelConverter2.getSendResponseExtraMsg(result);
            MsgOpResult msgOpResult = new MsgOpResult(0, checkCode, checkMsg, extra);
            listener.onResult(msgOpResult, ImModelConverter2.toMessage(result));
        }
    }
}
