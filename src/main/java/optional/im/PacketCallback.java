package optional.im;

/** Hears how one sent packet ended. */
public interface PacketCallback {
    /**
     * The packet itself is handed over, so its code and response can be read.
     */
    void onSuccess(ImPacket packet);

    void onFail(ImPacket packet);
}
