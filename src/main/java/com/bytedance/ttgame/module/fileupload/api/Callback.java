package com.bytedance.ttgame.module.fileupload.api;

/** The end of an upload: true when the server kept the whole file. */
public interface Callback {
    /**
     * Called on the main thread. It is false too when the file couldn't be read.
     */
    void onResult(boolean success);
}
