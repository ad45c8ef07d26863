/*
 * Single-method hook that receives each Packet handed to it.
 */
package optional.im;

public interface BundleFetcher {
    void onPacket(Packet packet);
}
