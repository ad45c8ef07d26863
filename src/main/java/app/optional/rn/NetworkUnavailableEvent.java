/*
 * RnException subtype in which every instance carries the same fixed error code and message.
 */
package app.optional.rn;

public class NetworkUnavailableEvent extends RnException {
    public NetworkUnavailableEvent() {
        super("-1003", "RN not support");
    }
}
