package app.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** One item of the share panel: its platform, label, icon and what a click on it does. */
public interface ShareItem {
    /**
     * The panel casts this to SharePlatformType, so it must be one.
     */
    ShareTarget2 getItemType();

    void onItemClick(Context context, View view, ShareContent content);

    int getTextId();

    String getText();

    int getIconId();

    String getIconUrl();

    void bindFeedback(View target, ImageView iconView, TextView labelView);
}
