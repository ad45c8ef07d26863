// A small working replacement for the maker's uploader library, written from the project's callers.
package com.ss.ttuploader;

/** what: 1 progress (value percent), 3 one file done, 4 one file failed; value as in TTImageUploaderListener. */
public interface TTImageXUploaderListener {
    void onNotify(int what, long value, TTImageXInfo info);
}
