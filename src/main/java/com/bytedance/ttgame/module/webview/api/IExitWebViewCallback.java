package com.bytedance.ttgame.module.webview.api;

/** Told when the web view that was opened with it closes. */
public interface IExitWebViewCallback {
    /**
     * Called once, when the screen really finishes; not when it is recreated, e.g. on rotation.
     */
    void onExit();
}
