// A small working replacement for the maker's uploader library, written from the project's callers.
package com.ss.ttuploader;

/** A video upload's state: progress, error, and once stored its key, video id and cover. */
public class TTVideoInfo {
    public long mProgress;
    public long mErrcode;
    public String mTosKey;
    public String mVideoId;
    public String mCoverUri;
    public String mCoverUrl;
}
