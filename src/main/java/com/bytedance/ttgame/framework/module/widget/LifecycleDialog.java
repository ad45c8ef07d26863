package com.bytedance.ttgame.framework.module.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * The SDK's dialogs: dismissLifecycleDialog closes one only while it shows and its activity is
 * alive, so closing a dialog whose activity has gone does not throw.
 */
public class LifecycleDialog extends Dialog {
    public LifecycleDialog(Context context) {
        super(context);
    }

    public LifecycleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LifecycleDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /** The one tips dialog shown at a time; a new one is made when it is gone. */
    protected static LifecycleDialog sharedDialog;

    public void dismissLifecycleDialog() {
        if (isShowing() && !isDestroyed()) {
            dismiss();
        }
    }

    /** Whether the activity that the dialog shows on is finishing or gone. */
    public boolean isDestroyed() {
        Context context = getContext();
        // Unwraps wrapper layers, such as a themed context, until an Activity is found.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A context with no Activity beneath counts as alive, so such a dialog can still be
        // dismissed.
        return context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }
}
