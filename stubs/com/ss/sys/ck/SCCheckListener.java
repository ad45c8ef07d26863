// A small working replacement for the maker's check-code library, written from the project's callers.
package com.ss.sys.ck;

/** Hears the check-code dialog. */
public interface SCCheckListener {
    void dialogOnClose(int closeType);

    void dialogOnError(String error);

    void dialogOnReady();

    void dialogOnResult(boolean successful, String data);
}
