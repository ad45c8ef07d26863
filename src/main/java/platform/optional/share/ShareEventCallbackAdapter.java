/*
 * Converts share events in both directions between the TT share API and the app's ShareCallback.
 * Instances forward TT result, permission and download events to the app, rebuilding each payload
 * as app types. The static mappers translate permission and download enums either way, and
 * ShareEventListener also calls them for the reverse direction.
 */
package platform.optional.share;

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareDownloadStatus;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTSharePermissionType;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

import app.main.ShareCallback;
import platform.main.DownloadStatus;
import platform.main.PermissionStatus;
import app.main.ShareContent;
import app.main.ShareError;
import app.main.SharePlatformType;

public class ShareEventCallbackAdapter implements TTShareEventCallback {
    /**
     * When null, every event method is a no-op.
     */
    private ShareCallback handler;

    public ShareEventCallbackAdapter(ShareCallback handler) {
        this.handler = handler;
    }

    @Override
    public void onShareResultEvent(TTShareResult result) {
        if(handler != null) {
            // The platform is found in two steps: result.shareType is turned into its channel by
            // TTShareItemType.getChannel, and that channel into a SharePlatformType.
            ShareError shareError = new ShareError(result.errorCode,
                    SharePlatformType.fromChannel(TTShareItemType.getChannel(result.shareType)));
            // The message, transaction, detail code and extra bundle are copied field by field;
            // the error code went in through the constructor.
            shareError.errorMsg = result.errorMsg;
            shareError.transaction = result.transaction;
            shareError.detailErrorCode = result.detailErrorCode;
            shareError.extraBundle = result.extraBundle;
            handler.onShareResult(shareError);
        }
    }

    @Override
    public void onPermissionGrantedEvent(TTSharePermissionType type, TTShareModel shareModel, String resultCode) {
        if(handler != null) {
            // The TT model is rebuilt as a new ShareContent, with an empty string as the second
            // argument.
            ShareContent shareContent = ShareModelConverter.toShareContent(shareModel, "");
            handler.onPermissionGranted(toInternalPermission(type), shareContent, resultCode);
        }
    }

    @Override
    public void onDownloadEvent(TTShareDownloadStatus status, String resultCode, TTShareModel shareModel) {
        if(handler != null) {
            ShareContent shareContent = ShareModelConverter.toShareContent(shareModel, "");
            handler.onDownloadStatus(toInternalDownloadStatus(status), resultCode, shareContent);
        }
    }

    /**
     * Maps each of SHOW, DENIED and GRANTED to the constant of the same name; any other constant
     * gives null, and a null argument throws NullPointerException from the switch.
     */
    public static PermissionStatus toInternalPermission(TTSharePermissionType type) {
        switch (type) {
            case SHOW:
                return PermissionStatus.SHOW;
            case DENIED:
                return PermissionStatus.DENIED;
            case GRANTED:
                return PermissionStatus.GRANTED;
            default:
                return null;
        }
    }

    /**
     * Inverse of toInternalPermission, with the same null and unmatched-case behaviour;
     * ShareEventListener uses it when it sends permission events back to the API.
     */
    public static TTSharePermissionType toApiPermission(PermissionStatus type) {
        switch (type) {
            case SHOW:
                return TTSharePermissionType.SHOW;
            case DENIED:
                return TTSharePermissionType.DENIED;
            case GRANTED:
                return TTSharePermissionType.GRANTED;
            default:
                return null;
        }
    }

    /**
     * Maps START, FAILED, SUCCESS and CANCELED by name into the API's download status; other
     * values give null, and a null input throws NullPointerException.
     */
    public static TTShareDownloadStatus toApiDownloadStatus(DownloadStatus status) {
        switch (status) {
            case START:
                return TTShareDownloadStatus.START;
            case FAILED:
                return TTShareDownloadStatus.FAILED;
            case SUCCESS:
                return TTShareDownloadStatus.SUCCESS;
            case CANCELED:
                return TTShareDownloadStatus.CANCELED;
            default:
                return null;
        }
    }

    /**
     * Inverse of toApiDownloadStatus; onDownloadEvent uses it before calling the app handler.
     */
    public static DownloadStatus toInternalDownloadStatus(TTShareDownloadStatus status) {
        switch (status) {
            case START:
                return DownloadStatus.START;
            case FAILED:
                return DownloadStatus.FAILED;
            case SUCCESS:
                return DownloadStatus.SUCCESS;
            case CANCELED:
                return DownloadStatus.CANCELED;
            default:
                return null;
        }
    }
}
