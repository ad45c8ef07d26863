/*
 * Copy-link share entry, fixed to SharePlatformType.COPY_LINK. A click creates a handler, reports
 * the click to ShareManager, then shares, logging the content on success and recording a metric
 * with the time since ShareMetrics.startTime. Label and icon resolve in three tiers: the value set
 * on this item, then AppEnvironment's configuration for COPY_LINK, then the SDK's own string and
 * drawable.
 */
package app.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import game_sdk.packers.rocket_sdk.R;

/**
 * 复制链接分享项（Copy Link）
 */
public class CopyLinkShareItem extends BaseShareItem {

    @Override
    public ShareTarget2 getItemType() {
        return SharePlatformType.COPY_LINK;
    }

    @Override
    public void onItemClick(Context context, View view, ShareContent content) {
        if (content == null) {
            return;
        }

        // The handler always uses the COPY_LINK platform type.
        SharePlatformType type = SharePlatformType.COPY_LINK;
        ShareTarget handler = ShareHandlerFactory.createHandler(context, type);
        // Reported before the handler's null check, so the click counts even if no handler could
        // be created.
        ShareManager.getInstance().onPlatformClicked(type);

        if (handler != null) {
            // 执行分享逻辑，记录日志并更新监控指标
            if (handler.share(content)) {
                ShareLogger.log(content);
                // Code 1 marks a true share result and code 3 a false one; nothing is recorded
                // when there is no handler.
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
    // 获取分享标签：优先使用自定义，其次配置，最后默认文本
    public String getText() {
        // 优先使用通过setLabel设置的自定义标签
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        // 其次从AppEnvironment获取配置的标签
        String envLabel = AppEnvironment.getInstance().getPlatformLabel(SharePlatformType.COPY_LINK);
        // An empty configured label is treated the same as a missing one and moves on to the SDK
        // string.
        if (!TextUtils.isEmpty(envLabel)) {
            return envLabel;
        }
        // 使用Manager获取的Context获取多语言默认文本
        if (ShareManager.getInstance().getAppContext() != null) {
            return ShareManager.getInstance().getAppContext().getString(R.string.share_sdk_action_copy_url);
        }
        // Without an application context from ShareManager the label is an empty string, never
        // null.
        return "";
    }

    @Override
    // 获取图标资源：优先使用自定义，其次配置，最后使用默认复制链接图标
    public int getIconId() {
        // 优先使用通过setIconRes设置的自定义图标
        if (iconRes > 0) {
            return iconRes;
        }
        // 其次从AppEnvironment获取配置的图标
        int envIcon = AppEnvironment.getInstance().getPlatformIcon(SharePlatformType.COPY_LINK);
        // Only a positive configured ID is used; 0 means nothing is configured, so the SDK
        // copy-link drawable is returned.
        if (envIcon > 0) {
            return envIcon;
        }
        // 最后使用SDK默认的复制图标
        return R.drawable.share_sdk_share_icon_copylink;
    }

    @Override
    public String getIconUrl() {
        return null;
    }
}
