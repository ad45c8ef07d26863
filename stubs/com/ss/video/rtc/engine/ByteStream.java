// Plain stand-in for the native RTC engine's stream (the engine is a host, not rebuilt).
package com.ss.video.rtc.engine;

/** A user's audio stream in the room. */
public class ByteStream {
    public final String userId;

    public ByteStream(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "ByteStream{userId=" + userId + "}";
    }
}
