/*
 * Builder fills the fields, and show then starts the share timer and records the activity as the
 * top one. The dialog opens either at once or after the server's share info arrives; a refused
 * request ends in onDismiss(false) instead. showDialog builds the items, offers them to
 * panelItemsCallback, opens ShareDialog and tells the panel listener. The dialog calls back
 * onItemClick, which sets the content's platform and the manager's callback before the item
 * shares.
 */
package app.main;

import android.app.Activity;

import platform.main.PanelItemsCallback;
import platform.main.SharePanelCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The share panel: asks the server for the panel's share info (unless disabled), then shows the
 * panel dialog with the channels' items and the system, copy-link and SMS items.
 */
public class SharePanel {
    Activity activity;
    String cancelText;
    boolean disableGetShareInfo;
    SharePanelCallback panelListener;
    ShareContent shareContent;
    String panelId;
    String resourceId;
    JSONObject data;
    PanelItemsCallback panelItemsCallback;

    void show() {
        ShareMetrics.startTime = System.currentTimeMillis();
        // Missing content, a missing activity or a finishing one ends here without telling any
        // listener, though the timer has already been reset.
        if (shareContent == null || activity == null || activity.isFinishing()) {
            return;
        }
        AppEnvironment.getInstance().setTopActivity(activity);
        if (disableGetShareInfo) {
            showDialog();
            return;
        }
        // The share info passed to onShareInfo is not kept; only its arrival decides that the
        // dialog opens.
        ShareManager.getInstance().fetchShareInfo(panelId, resourceId, shareContent, new ShareManager.ShareInfoCallback() {
            @Override
            public void onShareInfo(JSONObject shareInfo) {
                showDialog();
            }

            @Override
            public void onRefused() {
                // fetchShareInfo has already sent ERROR_OTHER to the content's listener, so only
                // the panel listener still needs to hear that no share was chosen.
                onDismiss(false);
            }
        });
    }

    /** The panel's items: the channels that are set up, then system share, copy link and SMS. */
    List<ShareItem> items() {
        List<ShareItem> items = new ArrayList<>();
        for (SharePlatformType type : AppEnvironment.getInstance().getPlatforms()) {
            items.add(new ChannelShareItem(type));
        }
        // The system, copy-link and SMS items always come after the channels, in this order.
        items.add(new SystemShareItem());
        items.add(new CopyLinkShareItem());
        items.add(new SmsShareItem());
        return items;
    }

    private void showDialog() {
        // The share info can arrive on the main thread long after show, so the activity is checked
        // again before the dialog opens.
        if (activity.isFinishing()) {
            return;
        }
        List<ShareItem> items = items();
        if (panelItemsCallback != null) {
            // The items go to the callback as a single group: a list holding the one item list.
            panelItemsCallback.onPanelItemsReady(this, Collections.singletonList(items));
        }
        new ShareDialog(activity, this, items).show();
        if (panelListener != null) {
            panelListener.onPanelShow();
        }
    }

    /** A click on an item: the content goes to the item's platform, then the panel closes. */
    void onItemClick(ShareDialog dialog, ShareItem item, android.view.View view) {
        if (panelListener != null) {
            panelListener.onPanelItemClick(item);
        }
        // Precondition: each item's type is a SharePlatformType, the only ShareTarget2 shown here;
        // the content keeps the chosen platform afterwards.
        shareContent.setPlatformType((SharePlatformType) item.getItemType());
        if (panelItemsCallback != null) {
            // This runs after the platform is set, so the callback sees the chosen platform and
            // can change the content before the item shares it.
            panelItemsCallback.onResetOriginalData(shareContent);
        }
        // Set before the item's click so that a channel whose result comes back later finds the
        // listener through getShareCallback.
        ShareManager.getInstance().setShareCallback(shareContent.getEventListener());
        item.onItemClick(activity, view, shareContent);
        // The dialog closes only after the item has run its share.
        dialog.dismissAfterShare();
    }

    void onDismiss(boolean shareChosen) {
        if (panelListener != null) {
            panelListener.onPanelDismiss(shareChosen);
        }
    }

    /**
     * Each setter writes straight into one panel, and build returns that same panel each time, so
     * setters called after build still change it.
     */
    public static class Builder {
        private final SharePanel panel = new SharePanel();

        public Builder(Activity activity) {
            panel.activity = activity;
        }

        public Builder setCancelText(String cancelText) {
            panel.cancelText = cancelText;
            return this;
        }

        public Builder setDisableGetShareInfo(boolean disable) {
            panel.disableGetShareInfo = disable;
            return this;
        }

        public Builder setPanelListener(SharePanelCallback listener) {
            panel.panelListener = listener;
            return this;
        }

        public Builder setShareContent(ShareContent shareContent) {
            panel.shareContent = shareContent;
            return this;
        }

        public Builder setPanelId(String panelId) {
            panel.panelId = panelId;
            return this;
        }

        public Builder setResourceId(String resourceId) {
            panel.resourceId = resourceId;
            return this;
        }

        public Builder setData(JSONObject data) {
            panel.data = data;
            return this;
        }

        public Builder setPanelItemsCallback(PanelItemsCallback callback) {
            panel.panelItemsCallback = callback;
            return this;
        }

        public SharePanel build() {
            return panel;
        }
    }
}
