/*
 * An immutable error value built from a code and message, or from a packet. fromPacket finds the
 * one command body in the answer by reflection over ResponseBody's public fields. It then reads
 * status, extra_info, check_code and check_message by name, and any field that is missing or
 * unreadable comes back as null. Several getters return the same code or message under different
 * names.
 */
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

    /**
     * The packet's error; where the server answered OK but the command's body refused, the body's
     * status, extra info and check code and message.
     */
    public static ConversationOpError fromPacket(ImPacket packet) {
        if (packet == null) {
            // A missing packet gives code -1 and no message, log id or check info.
            return new ConversationOpError(-1, null, 0L, null, null);
        }
        int code = packet.getCode();
        String message = packet.getErrorMessage();
        Object body = body(packet);
        Object status = field(body, "status");
        Object extra = field(body, "extra_info");
        Object checkCode = field(body, "check_code");
        // Example: packet code 0 with a body status of 5 and extra_info "x" gives code 5, message
        // "x"; a non-zero packet code is kept, and the body's status is ignored.
        if (code == 0 && status instanceof Integer) {
            code = (Integer) status;
            message = extra instanceof String ? (String) extra : message;
        }
        // check_code counts only when it is a Long; otherwise 0.
        return new ConversationOpError(code, message, checkCode instanceof Long ? (Long) checkCode : 0L,
                (String) field(body, "check_message"), packet.getLogId());
    }

    /** The command's body in the packet's answer: the one field of the ResponseBody that is set. */
    private static Object body(ImPacket packet) {
        if (packet.getResponse() == null || packet.getResponse().body == null) {
            return null;
        }
        // Class.getFields gives no set order, so this works only when just one body field is set;
        // the first non-null, non-static value found wins.
        for (java.lang.reflect.Field field : com.bytedance.im.core.proto.ResponseBody.class.getFields()) {
            Object value = field(packet.getResponse().body, field.getName());
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers()) && value != null) {
                return value;
            }
        }
        return null;
    }

    private static Object field(Object message, String name) {
        if (message == null) {
            return null;
        }
        try {
            return message.getClass().getField(name).get(message);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static ConversationOpError fromCode(int code, String message) {
        return new ConversationOpError(code, message, 0L, null, null);
    }

    /**
     * getCode and getStatus return this same code.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public int getCode() {
        return errorCode;
    }

    /**
     * getErrorMsg, getStatusMsg and getMessage return this same message.
     */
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
        // Shows only the code and message; check info and log id are left out.
        return "ConversationOpError{code=" + errorCode + ", message=" + errorMessage + "}";
    }
}
