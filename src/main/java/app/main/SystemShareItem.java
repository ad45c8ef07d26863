/*
 * System share entry, fixed to SharePlatformType.SYSTEM. A click obtains a handler from
 * ShareHandlerFactory, reports the platform to ShareManager, then shares, logging the content and
 * recording code 1 if share returns true or code 3 if not, each with the milliseconds since
 * ShareMetrics.startTime. Label and icon fall back from the item's own values to AppEnvironment's
 * SYSTEM configuration and finally to the SDK resources.
 */
package app.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import game_sdk.packers.rocket_sdk.R;

/**
 * 系统分享项（System Share）
 */
public class SystemShareItem extends BaseShareItem {

    @Override
    public ShareTarget2 getItemType() {
        return SharePlatformType.SYSTEM;
    }

    @Override
    public void onItemClick(Context context, View view, ShareContent content) {
        if (content == null) {
            return;
        }

        // The handler always uses the SYSTEM platform type.
        SharePlatformType type = SharePlatformType.SYSTEM;
        ShareTarget handler = ShareHandlerFactory.createHandler(context, type);
        // Reported before the null check, so a missing handler still counts as a click.
        ShareManager.getInstance().onPlatformClicked(type);

        // Without a handler nothing is shared or measured.
        if (handler != null) {
            if (handler.share(content)) {
                ShareLogger.log(content);
                long cost = System.currentTimeMillis() - ShareMetrics.startTime;
                ShareMetrics.record(1, cost);
            } else {
                long cost = System.currentTimeMillis() - ShareMetrics.startTime;
                ShareMetrics.record(3, cost);
            }
        }
    }

    @Override
    public int getTextId() {
        return 0;
    }

    @Override
    public String getText() {
        // 优先使用自定义标签
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        // 尝试从AppEnvironment获取配置的标签
        String envLabel = AppEnvironment.getInstance().getPlatformLabel(SharePlatformType.SYSTEM);
        // An empty configured label is skipped just like a null one.
        if (!TextUtils.isEmpty(envLabel)) {
            return envLabel;
        }
        // 兜底使用Manager获取的Context获取默认文本
        if (ShareManager.getInstance().getAppContext() != null) {
            return ShareManager.getInstance().getAppContext().getString(R.string.share_sdk_action_system_share);
        }
        // An empty string, never null, when ShareManager has no application context.
        return "";
    }

    // 获取图标资源：优先使用自定义，默认使用系统图标
    @Override
    public int getIconId() {
        if (iconRes > 0) {
            return iconRes;
        }
        int envIcon = AppEnvironment.getInstance().getPlatformIcon(SharePlatformType.SYSTEM);
        // A non-positive configured ID falls through to the SDK system-share icon.
        if (envIcon > 0) {
            return envIcon;
        }
        // 否则使用SDK默认图标
        return R.drawable.share_sdk_share_icon_system;
    }

    @Override
    public String getIconUrl() {
        return null;
    }
}
