/*
 * Collects a panel's activity, share content, panel id and action callback into a single
 * TTPanelContent through chained calls, and build hands out that same object. Fields that have no
 * setter here (resourceId, data, disableGetShareInfo and panelItemsCallback) stay at their Java
 * defaults.
 */
package com.bytedance.ttgame.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

/** Builds a TTPanelContent. */
public class TTPanelContentBuilder {
    /**
     * Created once per builder, so calling build twice returns the same instance, and setters
     * called after build still change it.
     */
    private final TTPanelContent content = new TTPanelContent();

    public TTPanelContentBuilder(Activity activity) {
        content.activity = activity;
    }

    public TTPanelContentBuilder withShareContent(TTShareModel shareContent) {
        content.shareContent = shareContent;
        return this;
    }

    public TTPanelContentBuilder withPanelId(String panelId) {
        content.panelId = panelId;
        return this;
    }

    public TTPanelContentBuilder withPanelActionCallback(OnTTPanelActionCallback callback) {
        content.onPanelActionCallback = callback;
        return this;
    }

    public TTPanelContent build() {
        return content;
    }
}
