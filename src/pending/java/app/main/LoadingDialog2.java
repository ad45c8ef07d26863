/*
 * Shows a loading ProgressDialog restyled with a custom layout, a transparent window, a container
 * background and a RotatingDrawable spinner. The ProgressDialog is created on the first show and
 * reused by later ones. dismiss and isShowing act on that dialog and treat a missing one as not
 * showing.
 */
package app.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import game_sdk.packers.rocket_sdk.R;

public class LoadingDialog2 implements LoadingDialogApi
{
    private TextView messageView;
    private ProgressDialog progressDialog;
    private Activity mActivity;

    public LoadingDialog2(Activity paramActivity)
    {
        this.mActivity = paramActivity;
    }

    public void show()
    {
        // Without an activity there is nothing to attach to, so any earlier dialog reference is
        // dropped.
        if (this.mActivity == null)
        {
            this.progressDialog = null;
            return;
        }

        // A second show while the dialog is visible does nothing, so the styling below runs only
        // when the dialog is actually being shown.
        if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
            return;
        if (this.progressDialog == null)
            this.progressDialog = new ProgressDialog(this.mActivity);

        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(true);
        try
        {
            this.progressDialog.show();
            // setContentView comes after show so the custom layout replaces the content
            // ProgressDialog builds when it is shown.
            this.progressDialog.setContentView(R.layout.share_sdk_ss_progress_dialog);
            this.progressDialog.getWindow().setBackgroundDrawable(this.mActivity.getResources().getDrawable(R.drawable.share_sdk_transparent));
            Resources localResources = this.mActivity.getResources();
            View localView = this.progressDialog.findViewById(R.id.container);
            ProgressBar localProgressBar = (ProgressBar)this.progressDialog.findViewById(R.id.progress);
            this.messageView = ((TextView)this.progressDialog.findViewById(R.id.loading));
            UiUtils.setViewBackground(localView, localResources.getDrawable(R.drawable.share_sdk_bg_ss_progress_dialog));
            // The loading icon is wrapped in RotatingDrawable, so it turns in 12 steps of 30
            // degrees, 100 ms apart.
            localProgressBar.setIndeterminateDrawable(new RotatingDrawable(localResources.getDrawable(R.drawable.share_sdk_icon_loading)));
            this.messageView.setTextColor(localResources.getColor(R.color.share_sdk_loading_text));
            this.messageView.setText(R.string.share_sdk_token_loading_tips);
        }
        catch (Exception localException)
        {
            // A styling failure is only logged, and the dialog may already be visible without its
            // custom look.
            LogUtils.e(localException.toString());
        }
    }

    public void dismiss()
    {
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
    }

    public boolean isShowing()
    {
        return (this.progressDialog != null) && (this.progressDialog.isShowing());
    }
}
