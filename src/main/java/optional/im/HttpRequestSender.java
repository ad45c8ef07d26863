package optional.im;

/**
 * The request sender the client runs: each packet is queued as pending and sent (over WS when
 * connected, else HTTP); a retry sends the same packet again.
 */
public class HttpRequestSender extends AbstractRequestSender {
    @Override
    protected void handleSend(ImPacket item) {
        // The contains check keeps a single queue entry when the same packet is sent again.
        if (!pendingQueue.contains(item)) {
            pendingQueue.add(item);
        }
        realSend(item);
    }

    @Override
    protected void handleRetry(ImPacket item) {
        // A retry is dropped for a packet that is no longer pending.
        if (pendingQueue.contains(item)) {
            realSend(item);
        }
    }

    @Override
    protected String getThreadName() {
        return "im-request-sender";
    }
}
