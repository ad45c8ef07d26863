/*
 * Drives a ShareDialog for one piece of share content, reporting under "lead_share" with
 * TOKEN_GUIDE as the token position. The constructor binds the content and a listener to the
 * dialog, and show displays it and reports a show. Confirming runs a ShareClickReporter and
 * reports a submit, while a dismiss with no earlier confirm reports a cancel and the elapsed time.
 * The submitted flag shared by these callbacks keeps one dialog from reporting both.
 */
package app.main;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class VideoShareDialogHelper
{
    private boolean submitted;
    private ShareDialog dialog;
    private ShareContent shareInfo;
    /**
     * Held weakly so the helper does not keep the activity alive; show and dismiss return early
     * once it is gone or finishing.
     */
    private WeakReference<Activity> activityRef;
    private ShareDialog.ShareDialogListener listener;

    public VideoShareDialogHelper(Activity paramActivity, ShareContent paramShareContent, ShareDialog paramShareDialog)
    {
        this.dialog = paramShareDialog;
        this.shareInfo = paramShareContent;
        this.activityRef = new WeakReference(paramActivity);
        this.listener = new ShareDialog.ShareDialogListener()
        {
            public void onConfirm(boolean paramAnonymousBoolean)
            {
                // Set first so the dismiss that may follow reports no cancel.
                VideoShareDialogHelper.this.submitted = true;
                new ShareClickReporter().report(VideoShareDialogHelper.this.shareInfo);
                if (VideoShareDialogHelper.this.shareInfo.getEventCallback() != null)
                    VideoShareDialogHelper.this.shareInfo.getEventCallback().onTokenDialogEvent(TokenPosition.TOKEN_GUIDE, ActionType.CLICK,
                            ShareContentType2.VIDEO, VideoShareDialogHelper.this.shareInfo);
                ShareLogger.reportClick(VideoShareDialogHelper.this.shareInfo, "lead_share", "submit");
                // VideoShareDialog2 passes true, so confirming from that dialog also closes it.
                if (paramAnonymousBoolean)
                    VideoShareDialogHelper.this.dismiss();
            }

            public void onDismiss()
            {
                if (!VideoShareDialogHelper.this.submitted)
                {
                    ShareLogger.reportClick(VideoShareDialogHelper.this.shareInfo, "lead_share", "cancel");
                    if ((VideoShareDialogHelper.this.shareInfo != null) && (VideoShareDialogHelper.this.shareInfo.getEventCallback() != null))
                    {
                        VideoShareDialogHelper.this.shareInfo.getEventCallback().onTokenDialogEvent(TokenPosition.TOKEN_GUIDE, ActionType.DISMISS,
                                ShareContentType2.VIDEO, VideoShareDialogHelper.this.shareInfo);
                    }
                    // The elapsed time is measured from ShareMetrics.startTime.
                    ShareMetrics.reportDuration(2, System.currentTimeMillis() - ShareMetrics.startTime);
                }
            }
        };

        if (this.dialog != null)
            this.dialog.bind(this.shareInfo, this.listener);
    }

    public void dismiss()
    {
        Activity activity = activityRef.get();
        if ((activity == null) || (activity.isFinishing()))
            return;
        // Only a visible dialog is dismissed, and any error from dismissing is swallowed.
        if ((this.dialog != null) && (this.dialog.isShowing()))
            try
            {
                this.dialog.dismiss();
                return;
            }
            catch (Throwable localThrowable)
            {
            }
    }

    public void show()
    {
        Activity activity = activityRef.get();

        if ((activity == null) || (activity.isFinishing()))
        {
            return;
        }
        if (this.dialog != null) {
            this.dialog.show();
        }
        // The show is reported and the SHOW event fired even when no dialog was supplied.
        ShareLogger.reportShow(this.shareInfo, "lead_share");
        if (this.shareInfo.getEventCallback() != null) {
            this.shareInfo.getEventCallback().onTokenDialogEvent(TokenPosition.TOKEN_GUIDE, ActionType.SHOW, ShareContentType2.VIDEO, this.shareInfo);
        }
    }
}
