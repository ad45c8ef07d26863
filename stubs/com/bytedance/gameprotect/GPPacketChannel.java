// A small working replacement for the maker's game-protection library, written from the project's callers.
package com.bytedance.gameprotect;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The packets the protection layer trades with the game's server through the game: the game reads
 * what to send and writes what came back. With no protection server behind it, only echo requests
 * are ever queued to send; packets written are taken and dropped.
 */
public class GPPacketChannel {
    private final ConcurrentLinkedQueue<byte[]> outData = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<byte[]> outText = new ConcurrentLinkedQueue<>();

    public static GPPacketChannel open() {
        return new GPPacketChannel();
    }

    /** Queues one echo request to send per count, in both the binary and the text form. */
    public void testEchoRequest(int count) {
        for (int i = 0; i < count; i++) {
            byte[] echo = ("echo " + i).getBytes(StandardCharsets.UTF_8);
            outData.add(echo);
            outText.add(echo);
        }
    }

    /** The next packet to send, or an empty one when none waits. */
    public byte[] readPacket() {
        byte[] packet = outData.poll();
        return packet != null ? packet : new byte[0];
    }

    public byte[] readPacketText() {
        byte[] packet = outText.poll();
        return packet != null ? packet : new byte[0];
    }

    /** 0 when the packet was taken, -1 for none. */
    public int writePacket(byte[] data) {
        return data == null ? -1 : 0;
    }

    public int writePacketText(byte[] data) {
        return writePacket(data);
    }
}
