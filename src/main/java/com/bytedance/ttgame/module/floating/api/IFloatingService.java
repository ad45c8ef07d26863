package com.bytedance.ttgame.module.floating.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IService;

/** The floating menu module: the draggable SDK icon over the game's activity. */
public interface IFloatingService extends IService {
    /**
     * FloatingService ignores a null activity.
     */
    void showFloatingView(Activity activity);

    void hideFloatingView(Activity activity);
}
