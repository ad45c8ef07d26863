package com.ttgame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates the account dialogs' layouts by name. The build holds one skin, the layouts themselves,
 * so a dialog's view already carries it and there is nothing to change on it.
 */
public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public View inflaterView(String layoutName, Activity activity) {
        // An unknown name gives id 0, and inflating id 0 throws Resources.NotFoundException.
        int layoutId = activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());
        // With no parent given, the root's layout_ attributes take effect only once the view is
        // added to one.
        return LayoutInflater.from(activity).inflate(layoutId, null);
    }

    public void changeSkinDialog(Activity activity, View view) {
    }
}
