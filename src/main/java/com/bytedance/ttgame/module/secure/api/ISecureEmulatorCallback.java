/*
 * Receives the isEmulator answer: a verdict with an offline id, or an error.
 */
package com.bytedance.ttgame.module.secure.api;

public interface ISecureEmulatorCallback {
    void OnSuccess(boolean isEmulator, String offlineId);

    void OnFailed(int errorCode, String error);
}
