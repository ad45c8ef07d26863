/*
 * Callback reporting that a window closed, with a boolean result.
 */
package com.bytedance.ttgame.module.rn.api;

public interface WindowListener {
    public void onWindowClosed(boolean result);

}
