/*
 * Drives a ShareWindow for one piece of share content. The constructor builds a listener and binds
 * it, with the content, to the window. show displays the window and reports a "go_share" show.
 * Confirming opens the share app for the content's channel and reports a submit, while a dismiss
 * without an earlier confirm reports a cancel and a duration. The submitted flag shared by these
 * callbacks keeps one window from reporting both.
 */
package app.main;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ShareDialogHelper
{
    private boolean submitted;
    private ShareWindow dialog;
    private ShareContent shareInfo;
    private ShareWindow.ShareWindowListener shareWindowListener;
    /**
     * Held weakly so the helper does not keep the activity alive; show and dismiss do nothing once
     * it is gone or finishing.
     */
    private WeakReference<Activity> activityRef;

    public ShareDialogHelper(Activity activity, final ShareContent shareContent, ShareWindow shareWindow)
    {
        this.dialog = shareWindow;
        this.shareInfo = shareContent;
        this.activityRef = new WeakReference(activity);

        this.shareWindowListener = new ShareWindow.ShareWindowListener()
        {
            public void onConfirm(boolean param)
            {
                // Set before anything else so the dismiss that may follow does not report a
                // cancel.
                submitted = true;
                Activity context = activityRef.get();
                // Opening the share app and the 10000 report need a live activity; the event
                // callback and the click report run either way.
                if (context != null)
                {
                    FileProviderUtils.openShareApp(context, shareInfo.getShareChannel());
                    ShareError.report(10000, shareContent);
                }
                if (shareInfo.getEventCallback() != null)
                    shareInfo.getEventCallback().onTokenDialogEvent(TokenPosition.TOKEN_NORMAL, ActionType.CLICK, ShareContentType2.VIDEO, shareInfo);

                ShareLogger.reportClick(shareInfo, "go_share", "submit");
                // The flag from the window decides whether confirming also closes it.
                if (param)
                    dismiss();
            }

            public void onDismiss()
            {
                if (!submitted)
                {
                    ShareLogger.reportClick(shareInfo, "go_share", "cancel");
                    if ((shareInfo != null) && (shareInfo.getEventCallback() != null))
                    {
                        shareInfo.getEventCallback().onTokenDialogEvent(TokenPosition.TOKEN_NORMAL, ActionType.DISMISS, ShareContentType2.VIDEO, shareInfo);
                    }

                    // Reports the time elapsed since ShareMetrics.startTime.
                    ShareMetrics.reportDuration(2, System.currentTimeMillis() - ShareMetrics.startTime);

                }
            }
        };
        if (this.dialog != null)
            this.dialog.bind(this.shareInfo, this.shareWindowListener);
    }

    public void dismiss()
    {
        Activity activity = this.activityRef.get();
        if ((activity == null) || (activity.isFinishing()))
            return;
        // Only a visible window is dismissed, and any error from dismissing is swallowed.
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
            return;
        if (this.dialog != null)
            this.dialog.show();
        // The show is reported even when no window was supplied.
        ShareLogger.reportShow(this.shareInfo, "go_share");
        if (this.shareInfo.getEventCallback() != null)
            this.shareInfo.getEventCallback().onTokenDialogEvent(TokenPosition.TOKEN_NORMAL, ActionType.SHOW, ShareContentType2.VIDEO, this.shareInfo);
    }
}
