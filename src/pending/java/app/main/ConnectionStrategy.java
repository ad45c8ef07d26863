/*
 * A channel controller that can be attached and reports its ConnectionState3.
 */
package app.main;

public interface ConnectionStrategy extends ChannelController {
    void onAttach();
    ConnectionState3 getState();
}
