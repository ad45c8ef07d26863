package app.main;

import android.app.Activity;
import android.app.Dialog;

/** The share SDK's dialogs' base: a dialog over the activity that shows it, in the dialog's theme. */
public class BaseDialog extends Dialog {
    protected Activity activity;

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        // Kept so subclasses reach the activity itself, not the themed context the dialog runs in.
        this.activity = activity;
    }
}
