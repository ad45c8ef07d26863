/*
 * Immutable result of a successful room join that carries the room id, user id and join time.
 * Instances come only from success(), because the constructor is private.
 */
package com.bytedance.ttgame.module.rtc.api;

/**
 * 返回对象
 */
public class AudioResult {
    private  String uid;
    private String roomId;
    private int elapsed;

    public static AudioResult success(String roomId, String uid, int elapsed) {
        return new AudioResult(roomId, uid, elapsed);
    }

    /**
     * Arguments come in the same order as in success(): roomId first, then uid.
     */
    private AudioResult(String roomId, String uid, int elapsed) {
         this.roomId = roomId;
         this.uid = uid;
         this.elapsed = elapsed;
    }

    public String getUid() {
        return uid;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getElapsed() {
        return elapsed;
    }

}
