/*
 * Lets a TT panel-items callback edit the app's ShareContent: each reset hook converts the content
 * to a TTShareModel, hands it to the callback, then copies the model back into the same
 * ShareContent object.
 */
package platform.optional.share;

import com.bytedance.ttgame.module.share.api.callback.TTPanelItemsCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

import platform.main.PanelItemsCallback;
import app.main.ShareContent;
import app.main.ShareItem;
import app.main.SharePanel;

import java.util.List;

public class PanelItemsCallbackAdapter implements PanelItemsCallback {
    private TTPanelItemsCallback callback;
    public PanelItemsCallbackAdapter(TTPanelItemsCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onResetOriginalData(ShareContent shareContent) {
        if(callback != null) {
            TTShareModel shareModel = ShareModelConverter.toShareModel(shareContent);
            callback.resetPanelItemOriginalData(shareModel);
            // Must run after the callback so that its edits reach the caller's ShareContent; with
            // a null callback the content is left untouched.
            ShareModelConverter.applyToShareContent(shareModel, shareContent);
        }
    }

    @Override
    public void onResetServerData(ShareContent shareContent) {
        if(callback != null) {
            TTShareModel shareModel = ShareModelConverter.toShareModel(shareContent);
            callback.resetPanelItemServerData(shareModel);
            ShareModelConverter.applyToShareContent(shareModel, shareContent);
        }
    }

    /**
     * Does nothing, so panel items are not forwarded to the callback.
     */
    @Override
    public void onPanelItemsReady(SharePanel panel, List<List<ShareItem>> list) {
    }
}
