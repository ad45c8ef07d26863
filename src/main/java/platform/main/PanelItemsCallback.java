package platform.main;

import app.main.ShareContent;
import app.main.ShareItem;
import app.main.SharePanel;

import java.util.List;

/** Lets the app change the content before a panel item shares it, and see the panel's items. */
public interface PanelItemsCallback {
    void onResetOriginalData(ShareContent shareContent);

    void onResetServerData(ShareContent shareContent);

    void onPanelItemsReady(SharePanel panel, List<List<ShareItem>> items);
}
