/*
 * Immutable description of one outgoing socket message, plus a mutable string map of extras that
 * WsChannelClient sends along with the fixed fields.
 */
package optional.im;

import java.util.HashMap;
import java.util.Map;

public class WsMessage {
    private final long seqId;
    private final long logId;
    private final int service;
    private final int method;
    private final String payloadEncoding;
    private final String payloadType;
    private final byte[] payload;
    private final int cmd;
    private Map<String, String> extras;

    /**
     * Stores the payload array reference as given and starts with an empty extras map, so
     * getExtras is never null for a constructed message.
     */
    public WsMessage(long seqId, long logId, int service, int method, String payloadEncoding, String payloadType, byte[] payload,int cmd) {
        this.seqId = seqId;
        this.logId = logId;
        this.service = service;
        this.method = method;
        this.payloadEncoding = payloadEncoding;
        this.payloadType = payloadType;
        this.payload = payload;
        this.cmd = cmd;
        this.extras = new HashMap<>();
    }

    public long getSeqId() {
        return seqId;
    }

    public void putExtra(String key, String value) {
        // A later call with the same key replaces the earlier value. Null or empty values stay in
        // the map but are skipped by WsChannelClient.sendMessage.
        extras.put(key, value);
    }

    public long getLogId() {
        return logId;
    }

    public int getService() {
        return service;
    }

    public int getMethod() {
        return method;
    }

    public String getPayloadEncoding() {
        return payloadEncoding;
    }

    public String getPayloadType() {
        return payloadType;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getCmd() {
        return cmd;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
