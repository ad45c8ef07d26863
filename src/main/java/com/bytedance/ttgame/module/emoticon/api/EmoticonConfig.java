package com.bytedance.ttgame.module.emoticon.api;

/** The player's role and server, whose emoticon albums are asked for. */
public class EmoticonConfig {
    /**
     * Both must be set. If either is null, loadAlbumList answers CODE_NOT_CONFIGURED without a
     * request.
     */
    public String roleId;
    public String serverId;
}
