/*
 * Shows a dialog holding a DownloadProgressView and keeps the latest progress value in mProgress.
 * setProgress stores the value, and refreshProgress passes it to the view only while the dialog is
 * showing. A value set while the dialog is hidden waits in mProgress until a later refresh, such
 * as the one onCreate makes after inflating the layout.
 */
package app.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.ug.sdk.share.impl.ui.view.DownloadProgressView;

import game_sdk.packers.rocket_sdk.R;

public class DownloadProgressDialog extends BaseDialog implements ProgressListener
{
    private int mProgress;
    private DownloadProgressView progressView;

    public DownloadProgressDialog(@NonNull Activity activity)
    {
        super(activity, R.style.share_sdk_token_dialog);
        this.mProgress = 0;
        // Both cancel rules are read once, at construction, from the AppEnvironment singleton.
        setCancelable(AppEnvironment.getInstance().isDialogCancelable());
        setCanceledOnTouchOutside(AppEnvironment.getInstance().isDialogCanceledOnTouchOutside());
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.share_sdk_download_progress_dlg, null);
        this.progressView = ((DownloadProgressView)view.findViewById(R.id.share_download_pv));
        refreshProgress();
        setContentView(view);
    }

    public void setProgress(int progress)
    {
        if (this.mProgress != progress)
            this.mProgress = progress;
        // Even an unchanged value triggers a refresh, so a repeat call re-applies the current
        // progress to the view.
        refreshProgress();
    }

    private void refreshProgress()
    {
        if (isShowing()) {
            this.progressView.setProgress(this.mProgress);
        }
    }
}
