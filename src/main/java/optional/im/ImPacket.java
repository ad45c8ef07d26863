package optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.Response;

/**
 * One request of the IM client on its way: the Wire request, the task that handles its answer,
 * the per-send callback and arguments, send and retry counts, and the answer or the error.
 */
public class ImPacket {
    /**
     * Fixed at construction; pushes and error packets use 0.
     */
    private final long sequenceId;
    private BaseImTask task;
    private Request request;
    private Response response;
    private Object[] args;
    private boolean retryable;
    private int priority;
    private int timeoutType;
    private PacketCallback callback;
    private int errorCode;
    private String errorMessage;
    private long startTime;
    private long requestStartTime;
    private int sendCount;
    private int httpRetryCount;
    private boolean forceHttp;
    private boolean fromWs;

    public ImPacket(long sequenceId, BaseImTask task) {
        this.sequenceId = sequenceId;
        this.task = task;
    }

    /** A packet that never went out, carrying only an error code. */
    public static ImPacket error(int code) {
        // Sequence 0 and no task. With no response, getCode returns this code.
        ImPacket packet = new ImPacket(0L, null);
        packet.errorCode = code;
        return packet;
    }

    public static ImPacket createError(int code) {
        return error(code);
    }

    public static ImPacket fromErrorCode(int code) {
        return error(code);
    }

    /** A server push gets a packet with its notify task; any other answer gives null. */
    public static ImPacket fromNotify(Response response) {
        // A null response or cmd, or a cmd IMCMD doesn't know, gives null.
        if (response == null || response.cmd == null) {
            return null;
        }
        IMCMD cmd = IMCMD.fromValue(response.cmd);
        if (cmd == null) {
            return null;
        }
        // A push without a sequence id gets 0.
        ImPacket packet = new ImPacket(response.sequence_id == null ? 0L : response.sequence_id, null);
        packet.response = response;
        return ImManager.attachNotifyHandler(cmd, packet);
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public BaseImTask getTask() {
        return task;
    }

    public void setResponseTask(BaseImTask task) {
        this.task = task;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /** Decodes the HTTP answer's body as a Wire Response; a body that doesn't decode is an error. */
    public void setHttpResponse(HttpResponse httpResponse) {
        try {
            // Any exception, including one from a malformed body, becomes error -1001, and
            // response keeps its previous value.
            response = Response.ADAPTER.decode(httpResponse.getBody());
        } catch (Exception e) {
            setError(-1001, "response decode failed: " + e.getMessage());
        }
    }

    public Object[] getArgs() {
        return args;
    }

    public Object[] getParams() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimeoutType(int timeoutType) {
        this.timeoutType = timeoutType;
    }

    public PacketCallback getCallback() {
        return callback;
    }

    public void setCallback(PacketCallback callback) {
        this.callback = callback;
    }

    public void setError(int code, String message) {
        errorCode = code;
        errorMessage = message;
    }

    public void setErrorCode(int code) {
        errorCode = code;
    }

    /** The server answered the request with status OK. */
    public boolean isSuccess() {
        // Needs errorCode 0, a response, and status_code 0; a null status_code does not count as
        // success.
        return isNetworkSuccess() && response.status_code != null && response.status_code == 0;
    }

    /** The transport carried the request and an answer came back. */
    public boolean isNetworkSuccess() {
        // True even when the server's status is an error; isSuccess also checks the status.
        return errorCode == 0 && response != null;
    }

    public boolean isOk() {
        return isSuccess();
    }

    /** The server's status for the request is OK. */
    public boolean isResponseSuccess() {
        return isSuccess();
    }

    /** The server's status code, or the client's error code when no answer came. */
    public int getCode() {
        // A client error wins over the server status: errorCode 0 with status 3 gives 3, but
        // errorCode -1001 gives -1001 whatever the response holds.
        if (response != null && response.status_code != null && errorCode == 0) {
            return response.status_code;
        }
        return errorCode;
    }

    public int getErrorCode() {
        return getCode();
    }

    public String getErrorMessage() {
        // The server's error_desc shows only when no client message was set.
        if (errorMessage == null && response != null) {
            return response.error_desc;
        }
        return errorMessage;
    }

    public String getLogId() {
        return response == null ? null : response.log_id;
    }

    public int getCmd() {
        // The request's cmd comes first, then the answer's, else 0; a push has only the answer.
        if (request != null && request.cmd != null) {
            return request.cmd;
        }
        return response == null || response.cmd == null ? 0 : response.cmd;
    }

    public String getMessageUuid() {
        // Only a send-message request has a client message id; any other request gives null.
        if (request != null && request.body != null && request.body.send_message_body != null) {
            return request.body.send_message_body.client_message_id;
        }
        return null;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void onSent() {
        sendCount++;
    }

    /**
     * True once a single send has been counted, so it must be checked before onSent.
     */
    public boolean isRetry() {
        return sendCount > 0;
    }

    /**
     * After a reset, isRetry reads false again.
     */
    public void resetSendCount() {
        sendCount = 0;
    }

    public int getMaxRetryCount() {
        // Two retries when retryable, none otherwise; this does not depend on sendCount.
        return retryable ? 2 : 0;
    }

    public long getRetryInterval() {
        // The same 5000 ms for every packet.
        return 5000L;
    }

    public int getHttpRetryCount() {
        return httpRetryCount;
    }

    public void incrementHttpRetryCount() {
        httpRetryCount++;
    }

    public boolean isForceHttp() {
        return forceHttp;
    }

    public void setForceHttp(boolean forceHttp) {
        this.forceHttp = forceHttp;
    }

    public void setFromWs(boolean fromWs) {
        this.fromWs = fromWs;
    }

    /** Clearing a pending packet's callback: its answer then goes to its task alone. */
    public void setOptions(DeleteOptions options) {
        this.callback = options;
    }

    @Override
    public String toString() {
        // Shows only seq, cmd and code, so log lines carry no message content.
        return "ImPacket{seq=" + sequenceId + ", cmd=" + getCmd() + ", code=" + getCode() + "}";
    }
}
