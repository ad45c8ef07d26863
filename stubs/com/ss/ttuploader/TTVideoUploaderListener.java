// A small working replacement for the maker's uploader library, written from the project's callers.
package com.ss.ttuploader;

/** Hears a video upload: onNotify's what is 0 when done, 1 for progress, 2 when it failed. */
public interface TTVideoUploaderListener {
    void onNotify(int what, long parameter, TTVideoInfo info);

    void onLog(int what, int code, String info);

    String getStringFromExtern(int code);

    void onUploadVideoStage(int stage, long value);

    int videoUploadCheckNetState(int code, int type);
}
