// A small working replacement for the maker's uploader library, written from the project's callers.
package com.ss.ttuploader;

/**
 * Hands an uploader a file's bytes; the first argument of each method is the file's index.
 * getValue(index, 0) is the data's size; read answers the count read, 0 at the end, -1 on error.
 */
public interface TTMediaDataReader {
    int open(int index);

    int read(int index, long offset, byte[] buffer, int size);

    long getValue(int index, int key);

    int close(int index);
}
