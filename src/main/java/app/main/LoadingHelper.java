/*
 * Shows and hides one shared loading dialog from any thread by posting the work to the activity's
 * UI thread, where dialog calls must run. Both entry points ignore a null or finishing activity.
 * hideLoading dismisses whichever dialog is current, even one created by another activity.
 */
package app.main;

import android.app.Activity;

import game_sdk.packers.rocket_sdk.R;

import timber.log.Timber;

public class LoadingHelper {


    /**
     * One dialog is shared by all callers; it is bound to the activity that created it and is
     * created again when a different activity shows loading.
     */
    private volatile static LoadingDialog loadingDialog;

    public static void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> showLoadingInternal(activity));
    }

    private static void showLoadingInternal(Activity activity) {
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != activity) {
            loadingDialog = new LoadingDialog(activity, R.style.loading_material_dialog_style);
            loadingDialog.setOwnerActivity(activity);
            loadingDialog.setCancelable(true);
        }
        // This is set on every show, so a reused dialog can also be dismissed by touching outside
        // it.
        loadingDialog.setCanceledOnTouchOutside(true);
        // isFinishing is checked again because the activity can start finishing between posting
        // and running. Show failures are only printed, leaving the dialog hidden.
        if (!loadingDialog.isShowing() && !activity.isFinishing()) {
            try {
                loadingDialog.show();
            }  catch (Exception e) { 
                e.printStackTrace();
            }
        }
    }

    public static void hideLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> hideLoadingInternal(activity));
    }

    private static void hideLoadingInternal(Activity activity) {
        try {
            // A dialog belonging to a finishing activity is left alone rather than dismissed.
            if (!activity.isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Timber.tag("gsdk").e(e);
        }
    }
}
