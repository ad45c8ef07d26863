package optional.im;

/**
 * When the websocket counts as failing: this many failures (0: never) within the check seconds;
 * after the discard seconds the count starts again.
 */
public class WsConfig {
    public int wsConnAbnormalMax;
    /**
     * Both windows are counted in seconds, not milliseconds.
     */
    public long wsFailCheckSeconds;
    public long wsFailDiscardSeconds;
}
