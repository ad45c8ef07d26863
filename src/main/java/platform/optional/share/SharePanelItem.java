/*
 * Presents an app ShareItem to the TT share panel as an ITTPanelItem: text, icon and type are read
 * from the wrapped item, with defaults of 0, the empty string or null when the item is null. View
 * binding and click handling are left empty, so the object only describes the item.
 */
package platform.optional.share;

import com.bytedance.ttgame.module.share.api.TTPanelItemType;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.panel.ITTPanelItem;
import com.bytedance.ttgame.module.share.api.panel.TTPanelItemViewHolder;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

import app.main.ShareItem;
import app.main.SharePlatformType;

public class SharePanelItem implements ITTPanelItem {
    /**
     * May be null; every getter checks for that before use.
     */
    private ShareItem item;

    public SharePanelItem(ShareItem item) {
        this.item = item;
    }

    @Override
    public int getTextId() {
        return item == null ? 0 : item.getTextId();
    }

    @Override
    public String getTextStr() {
        // Returns the empty string, not null, when there is no item.
        return item == null ? "" : item.getText();
    }

    @Override
    public int getIconId() {
        return item == null ? 0 : item.getIconId();
    }

    @Override
    public String getIconUrl() {
        return item == null ? "" : item.getIconUrl();
    }

    /**
     * Does nothing, so the panel gets no custom view setup from this item.
     */
    @Override
    public void setItemView(TTPanelItemViewHolder itemViewHolder) {

    }

    /**
     * Does nothing when the panel reports a click on this item.
     */
    @Override
    public void onItemClick(TTPanelItemViewHolder itemViewHolder, TTPanelItemType itemType, TTShareModel shareModel) {

    }

    @Override
    public TTPanelItemType getItemType() {
        if(item == null) {
            return null;
        }
        // The cast assumes the item's type is a SharePlatformType; any other type throws
        // ClassCastException, and a null type throws NullPointerException at the switch.
        SharePlatformType platformType = (SharePlatformType) item.getItemType();
        // Each of the 21 listed platforms maps to the TTShareItemType constant of the same name;
        // any other platform yields null.
        switch (platformType) {
            case QQ:
                return TTShareItemType.QQ;
            case WX:
                return TTShareItemType.WX;
            case LINE:
                return TTShareItemType.LINE;
            case KAKAO:
                return TTShareItemType.KAKAO;
            case QZONE:
                return TTShareItemType.QZONE;
            case WEIBO:
                return TTShareItemType.WEIBO;
            case DOUYIN:
                return TTShareItemType.DOUYIN;
            case DOUYIN_IM:
                return TTShareItemType.DOUYIN_IM;
            case SYSTEM:
                return TTShareItemType.SYSTEM;
            case TIKTOK:
                return TTShareItemType.TIKTOK;
            case TWITTER:
                return TTShareItemType.TWITTER;
            case DINGDING:
                return TTShareItemType.DINGDING;
            case FACEBOOK:
                return TTShareItemType.FACEBOOK;
            case SNAPCHAT:
                return TTShareItemType.SNAPCHAT;
            case WHATSAPP:
                return TTShareItemType.WHATSAPP;
            case COPY_LINK:
                return TTShareItemType.COPY_LINK;
            case INSTAGRAM:
                return TTShareItemType.INSTAGRAM;
            case WX_TIMELINE:
                return TTShareItemType.WX_TIMELINE;
            case MESSENGER:
                return TTShareItemType.MESSENGER;
            case TOUTIAO:
                return TTShareItemType.TOUTIAO;
            case IMAGE_SHARE:
                return TTShareItemType.IMAGE_SHARE;
            default:
                return null;
        }
    }


}
