package optional.im;

/** Hears that the websocket failed as often as WsConfig allows. */
public interface WsFailListener {
    /**
     * Called once the failure count reaches wsConnAbnormalMax within the window.
     */
    void onWsFail();
}
