/*
 * Passes show and hide requests for a given activity to the shared floating menu manager.
 */
package com.bytedance.ttgame.module.floating.impl;

import android.app.Activity;

import com.bytedance.ttgame.module.floating.api.IFloatingService;

import app.main.FloatingMenuManager;

/** Shows the floating menu (FloatingMenuManager) over the given activity and removes it again. */
public class FloatingService implements IFloatingService {
    @Override
    public void showFloatingView(Activity activity) {
        // A null activity is ignored: nothing is shown and no error is raised.
        if (activity != null) {
            FloatingMenuManager.Companion.getInstance().show(activity);
        }
    }

    @Override
    public void hideFloatingView(Activity activity) {
        if (activity != null) {
            FloatingMenuManager.Companion.getInstance().hide(activity);
        }
    }
}
