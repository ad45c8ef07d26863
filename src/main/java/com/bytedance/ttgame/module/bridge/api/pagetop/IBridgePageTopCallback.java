/*
 * Receives the titles that the page-top bridge passes on.
 */
package com.bytedance.ttgame.module.bridge.api.pagetop;

public interface IBridgePageTopCallback {
    void setTitle(String title);
}
