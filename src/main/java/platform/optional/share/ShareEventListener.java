/*
 * Implements the app's ShareCallback on top of a TT share event callback, so that events raised on
 * the app side reach the API in its own types. Permission and download events are converted
 * through ShareModelConverter and the static mappers of ShareEventCallbackAdapter. Share results
 * are also logged as a "share_result" event, tagged with the from value given at construction.
 */
package platform.optional.share;

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.ShareCallback;
import platform.main.ShareDialogAction;
import platform.main.ShareDialogType;
import platform.main.DownloadStatus;
import platform.main.PermissionStatus;
import app.main.ShareContent;
import app.main.ShareError;
import app.main.ShareDialog;

import org.json.JSONObject;

public class ShareEventListener implements ShareCallback {
    private TTShareEventCallback callback;
    /**
     * Written into every share_result log under the key "from".
     */
    private String from;

    public ShareEventListener(TTShareEventCallback callback, String from) {
        this.callback = callback;
        this.from = from;
    }

    @Override
    public void onPermissionGranted(PermissionStatus status, ShareContent shareContent, String s) {
        if(callback != null) {
            TTShareModel shareModel = ShareModelConverter.toShareModel(shareContent);
            callback.onPermissionGrantedEvent(ShareEventCallbackAdapter.toApiPermission(status), shareModel, s);
        }
    }

    @Override
    public void onDownloadStatus(DownloadStatus status, String s, ShareContent shareContent) {
        if(callback != null) {
            TTShareModel shareModel = ShareModelConverter.toShareModel(shareContent);
            callback.onDownloadEvent(ShareEventCallbackAdapter.toApiDownloadStatus(status), s, shareModel);
        }
    }

    @Override
    public void onShareResult(ShareError shareError) {
        if(callback != null) {
            // The app's platformType is mapped back to an API item type, the reverse of the lookup
            // that ShareEventCallbackAdapter performs.
            TTShareResult result = new TTShareResult(shareError.errorCode, ShareItemTypeMapper.toShareItemType(shareError.platformType));
            result.detailErrorCode = shareError.detailErrorCode;
            result.errorMsg = shareError.errorMsg;
            result.extraBundle = shareError.extraBundle;
            result.transaction = shareError.transaction;
            callback.onShareResultEvent(result);
        }
        // Logging runs even when callback is null. For example, an errorCode equal to
        // ShareError.SUCCESS logs status 1, and any other code logs status 0. Any exception raised
        // while building or sending the log is caught and printed, so it does not reach the
        // caller.
        try {
            JSONObject params = new JSONObject();
            params.put("status", shareError.errorCode == ShareError.SUCCESS ? 1 : 0);
            params.put("error_code", shareError.errorCode);
            params.put("channel", TTShareItemType.getChannel(ShareItemTypeMapper.toShareItemType(shareError.platformType)));
            params.put("from", from);
            SdkCoreData.getInstance().sendLog("share_result", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Panel events are ignored here.
     */
    @Override
    public void onPanelEvent(ShareDialogType dialogType, ShareDialogAction dialogAction, ShareDialog dialog, ShareContent shareContent) {

    }
}
