/*
 * Service contract for showing and dismissing the rating prompt and for plugging in a custom
 * rating dialog.
 */
package com.bytedance.ttgame.module.rating.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.module.rating.api.callback.ICustomRatingDialog;
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig;

/**
 * IRatingService
 */
public interface IRatingService extends IService {

    @Deprecated
    void dismissRatingView();

    void setCustomUICallback(ICustomRatingDialog customRatingDialog);

    @Deprecated
    void showRatingView(Activity activity, IRatingViewCallback callback);

    /**
     * This IRatingConfig overload is the non-deprecated way to show the prompt; the callback-based
     * overload above is deprecated.
     */
    void showRatingView(Activity activity, IRatingConfig ratingConfig);

}
