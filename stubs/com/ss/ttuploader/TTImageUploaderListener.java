// A small working replacement for the maker's uploader library, written from the project's callers.
package com.ss.ttuploader;

/**
 * what: 1 progress (value percent), 3 one file done, 4 one file failed, 0 all done, 2 all
 * failed; value is the file's index except for progress.
 */
public interface TTImageUploaderListener {
    void onNotify(int what, long value, TTImageInfo info);
}
