// A small working replacement for the maker's game-protection library, written from the project's callers.
package com.bytedance.gameprotect;

/** Answer of GameProtect.isEmulator, given on a background thread. */
public interface IEmulatorCallback {
    void OnSuccess(boolean isEmulator, String message);

    void OnFailure(String message);
}
