package com.bytedance.ttgame.module.share.api.panel;

import com.bytedance.ttgame.module.share.api.TTPanelItemType;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

/** One item of the share panel as the game sees it. */
public interface ITTPanelItem {
    /**
     * Text comes as a resource id or as a string, and the icon as an id or a URL.
     */
    int getTextId();

    String getTextStr();

    int getIconId();

    String getIconUrl();

    void setItemView(TTPanelItemViewHolder itemViewHolder);

    /**
     * The item's type is passed in, so one implementation can serve more than one type.
     */
    void onItemClick(TTPanelItemViewHolder itemViewHolder, TTPanelItemType itemType, TTShareModel shareModel);

    TTPanelItemType getItemType();
}
