/*
 * Hooks that a page host implements for bridge-driven closing and URL opening.
 */
package com.bytedance.ttgame.module.bridge.api.apppage;

public interface IPageController {
    boolean doClose();

    void openUrl(String url, String title);
}
