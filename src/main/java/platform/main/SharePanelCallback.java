package platform.main;

import app.main.ShareContent;
import app.main.ShareItem;

/**
 * The share panel's events. onPanelDismiss is told true when the panel closes because an item
 * was chosen (its share is under way) and false when the user cancelled it.
 */
public interface SharePanelCallback {
    void onPanelItemClick(ShareItem item);

    void onPanelShow();

    void onPanelDismiss(boolean shareChosen);

    boolean onItemIntercept(ShareItem item, ShareContent shareContent, ItemInterceptCallback interceptCallback);
}
