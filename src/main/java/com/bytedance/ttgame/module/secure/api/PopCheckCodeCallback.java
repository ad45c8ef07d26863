package com.bytedance.ttgame.module.secure.api;

/** Hears the security check-code dialog: ready, closed, failed, and its result. */
public interface PopCheckCodeCallback {
    void dialogOnClose(int closeType);

    void dialogOnError(String error);

    void dialogOnReady();

    /**
     * successful tells whether the check passed; data carries what the dialog returned with it.
     */
    void dialogOnResult(boolean successful, String data);
}
