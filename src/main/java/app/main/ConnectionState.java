package app.main;

/** The state of a websocket channel. */
public enum ConnectionState {
    /**
     * Declaration order fixes ordinal(), so reordering changes each state's ordinal.
     */
    CONNECTION_UNKNOWN, CONNECTING, CONNECTED, CONNECT_FAILED, CONNECT_CLOSED
}
