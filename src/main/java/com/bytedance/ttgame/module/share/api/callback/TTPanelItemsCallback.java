package com.bytedance.ttgame.module.share.api.callback;

import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

/** Lets the game change the content before the panel's items share it. */
public interface TTPanelItemsCallback {
    /**
     * Both methods receive the model itself, so changes made here are what gets shared.
     */
    void resetPanelItemOriginalData(TTShareModel shareModel);

    void resetPanelItemServerData(TTShareModel shareModel);
}
