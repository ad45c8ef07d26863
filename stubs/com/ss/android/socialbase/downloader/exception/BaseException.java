// Stand-in for the maker's socialbase downloader (not served): downloads a URL to a file, written from the project's callers.
package com.ss.android.socialbase.downloader.exception;

/** A failed download. */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
