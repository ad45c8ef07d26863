package optional.im;

/** The handler the options name for answers that no task claims: they are logged. */
public class ImDefaultHandler {
    public void handle(ImPacket packet) {
        // The packet's toString shows only seq, cmd and code.
        ImLogger.info("unclaimed answer " + packet);
    }
}
