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

    public void dismissLifecycleDialog() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        boolean activityGone = context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
        if (isShowing() && !activityGone) {
            dismiss();
        }
    }
}
