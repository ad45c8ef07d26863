/*
 * Declares the four kinds of event one share reports to its caller; ShareContent.notifyResult
 * delivers onShareResult whenever a listener is set on the content.
 */
package app.main;

import platform.main.DownloadStatus;
import platform.main.PermissionStatus;
import platform.main.ShareDialogAction;
import platform.main.ShareDialogType;

/** The events of one share: permissions, downloads, the result, the panel's dialogs. */
public interface ShareCallback {
    void onPermissionGranted(PermissionStatus status, ShareContent shareContent, String permission);

    void onDownloadStatus(DownloadStatus status, String link, ShareContent shareContent);

    void onShareResult(ShareError shareError);

    void onPanelEvent(ShareDialogType dialogType, ShareDialogAction dialogAction, ShareDialog dialog, ShareContent shareContent);
}
