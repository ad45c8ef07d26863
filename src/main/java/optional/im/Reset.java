package optional.im;

/** Drops the requests still pending from the session that ends. */
final class Reset {
    private Reset() {
    }

    static void reset() {
        // Only the sender's pending requests are dropped.
        PacketDispatcher.getInstance().getSender().cancelAll();
    }
}
