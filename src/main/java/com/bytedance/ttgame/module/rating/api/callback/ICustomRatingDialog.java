/*
 * Lets a game draw its own rating dialog. When the library asks to show its praise dialog, the
 * default method stores the library's callback in CustomDialogManager and then calls
 * onCustomRatingShow.
 */
package com.bytedance.ttgame.module.rating.api.callback;

import com.bytedance.praisedialoglib.callback.IPraiseDialogCallback;

import app.optional.rating.PraiseDialogListener;

/**
 *
 * 如果开发者需要实现自定评分框UI，实现该方法
 * */
public interface ICustomRatingDialog extends PraiseDialogListener {

    /**
     * 自定义评分框的UI，并展示
     * */
    void onCustomRatingShow();

    /**
     * @param callback
     */
    @Override
    default void onPraiseDialogShow(IPraiseDialogCallback callback) {
        //set IPraiseDialogCallback
        CustomDialogManager.Companion.getInstance().setIPraiseDialogCallback(callback);
        // The callback is stored first, so the custom UI can already reach it when this runs.
        onCustomRatingShow();
    }


}
