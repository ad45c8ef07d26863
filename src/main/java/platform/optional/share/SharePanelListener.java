/*
 * Receives panel callbacks from the app and forwards them to a TT panel action callback, adding
 * analytics logs for item clicks and panel dismissals. It also holds the TTShareModel being
 * shared, so that a click on the DOUYIN item can switch that model to the "sdk" share strategy.
 */
package platform.optional.share;

import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.panel.OnTTPanelActionCallback;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import platform.main.ItemInterceptCallback;
import platform.main.SharePanelCallback;
import app.main.ShareContent;
import app.main.ShareItem;
import app.main.SharePlatformType;

import org.json.JSONObject;

public class SharePanelListener implements SharePanelCallback {
    private OnTTPanelActionCallback callback;
    /**
     * May be null; in that case the strategy change on click is skipped.
     */
    private TTShareModel shareModel = null;
    public SharePanelListener(OnTTPanelActionCallback callback, TTShareModel shareModel) {
        this.callback = callback;
        this.shareModel = shareModel;
    }

    @Override
    public void onPanelItemClick(ShareItem item) {
        if(callback != null) {
            callback.onPanelClick(new SharePanelItem(item));
        }
        // Runs after the callback has seen the click, and it dereferences item, so a null item
        // throws here.
        if (item.getItemType() == SharePlatformType.DOUYIN && shareModel != null) {
            shareModel.setShareStrategy("sdk");
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", SharePlatformType.getChannelName((SharePlatformType) item.getItemType()));
            jsonObject.put("from", "panel");
            SdkCoreData.getInstance().sendLog("click_share", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPanelShow() {
        if(callback != null) {
            callback.onPanelShow();
        }
    }

    @Override
    public void onPanelDismiss(boolean isCancel) {
        if(callback != null) {
            callback.onPanelDismiss(isCancel);
        }
        // Logged on every dismissal, whatever the value of isCancel and whether or not a callback
        // exists.
        SdkCoreData.getInstance().sendLog("cancel_share_panel", new JSONObject());
    }

    @Override
    public boolean onItemIntercept(ShareItem item, ShareContent shareContent, ItemInterceptCallback interceptCallback) {
        return false;
    }
}
