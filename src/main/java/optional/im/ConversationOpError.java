package optional.im;

/** The error of an IM operation: the code, the message and the check code the server gave. */
public class ConversationOpError {
    private final int errorCode;
    private final String errorMessage;
    private final long checkCode;
    private final String checkMsg;
    private final String logId;

    public ConversationOpError(int errorCode, String errorMessage, long checkCode, String checkMsg, String logId) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.checkCode = checkCode;
        this.checkMsg = checkMsg;
        this.logId = logId;
    }

    public static ConversationOpError fromPacket(ImPacket packet) {
        if (packet == null) {
            return new ConversationOpError(-1, null, 0L, null, null);
        }
        return new ConversationOpError(packet.getCode(), packet.getErrorMessage(), 0L, null, packet.getLogId());
    }

    public static ConversationOpError fromCode(int code, String message) {
        return new ConversationOpError(code, message, 0L, null, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorMsg() {
        return errorMessage;
    }

    public String getStatusMsg() {
        return errorMessage;
    }

    public int getStatus() {
        return errorCode;
    }

    public String getMessage() {
        return errorMessage;
    }

    public long getCheckCode() {
        return checkCode;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public String getLogId() {
        return logId;
    }

    @Override
    public String toString() {
        return "ConversationOpError{code=" + errorCode + ", message=" + errorMessage + "}";
    }
}
