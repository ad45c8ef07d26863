package com.bytedance.ug.sdk.deeplink;

/** What the game does with clipboard text (true when it took it). */
public interface CallBackForCheckClipboard {
    boolean dealWithClipboard(String text, boolean mayCheckInstall);
}
