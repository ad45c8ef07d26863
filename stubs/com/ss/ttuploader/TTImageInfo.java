// A small working replacement for the maker's uploader library, written from the project's callers.
package com.ss.ttuploader;

/** One file's state in an upload by TTImageUploader. */
public class TTImageInfo {
    public int mFileIndex;
    public long mProgress;
    public long mErrcode;
    /** The stored object's key (the server's store_uri). */
    public String mImageToskey;
    public String mImageUri;

    @Override
    public String toString() {
        return "{index:" + mFileIndex + ", progress:" + mProgress + ", errcode:" + mErrcode + ", key:" + mImageToskey + "}";
    }
}
