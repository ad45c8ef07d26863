// A small working replacement for the maker's uploader library, written from the project's callers.
package com.ss.ttuploader;

/** One file's state in an upload by TTImageXUploader. */
public class TTImageXInfo {
    public int mFileIndex;
    public long mProgress;
    public long mErrcode;
    /** The stored object's key (the server's store_uri). */
    public String mStoreUri;
    /** The server's data about the stored object, as JSON. */
    public String mMediaInfo;
}
