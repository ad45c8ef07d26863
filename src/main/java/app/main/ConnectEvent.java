/*
 * Immutable pair of a channel id and the state it reached; toString gives a readable form for
 * logs.
 */
package app.main;

/** A websocket channel reached a state. */
public class ConnectEvent {
    public final int channelId;
    public final ConnectionState state;

    public ConnectEvent(int channelId, ConnectionState state) {
        this.channelId = channelId;
        this.state = state;
    }

    @Override
    public String toString() {
        return "ConnectEvent{channelId=" + channelId + ", state=" + state + "}";
    }
}
