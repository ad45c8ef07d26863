package com.bytedance.ttgame.module.gameinfo.api;

/** One server's ping: the server with its time (ms), code 0 or why it failed, and whether it was the last. */
public interface IPingServerCallback {
    /**
     * Check finished, not a count of calls, to know the run is over.
     */
    void onUpdatePing(ServerInfo serverInfo, GameInfoError error, boolean finished);
}
