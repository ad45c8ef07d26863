/*
 * Share entry for whatever platform type is passed to the constructor. A click builds a handler
 * for that platform through ShareHandlerFactory, reports the click to ShareManager, runs the share
 * and records the elapsed time since ShareMetrics.startTime. Label and icon come from setLabel and
 * setIconRes when set, otherwise from AppEnvironment's per-platform configuration, with no
 * built-in default after that.
 */
package app.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * 分享渠道项
 * 封装平台标识，使用平台配置的标签和图标（除非自定义）
 */
public class ChannelShareItem extends BaseShareItem {

    private SharePlatformType channel; // 关联的分享平台类型

    public ChannelShareItem(SharePlatformType channel) {
        this.channel = channel;
    }

    @Override
    public ShareTarget2 getItemType() {
        return channel;
    }

    @Override
    public void onItemClick(Context context, View view, ShareContent content) {
        if (content == null) {
            return;
        }

        // The handler always uses this item's channel.
        SharePlatformType type = channel;
        ShareTarget handler = ShareHandlerFactory.createHandler(context, type);
        // The click is reported before the handler is checked, so it is counted even when the
        // factory returns no handler.
        ShareManager.getInstance().onPlatformClicked(type);

        // With no handler nothing is shared, nothing is logged and no metric is recorded.
        if (handler != null) {
            // Code 1 is recorded when share returns true and code 3 when it returns false; in both
            // cases the cost is the milliseconds since ShareMetrics.startTime.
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
    // 获取分享项标签（优先级：自定义标签 > 平台配置标签）
    public String getText() {
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        return AppEnvironment.getInstance().getPlatformLabel(channel);
    }

    @Override
    public int getIconId() {
        // Only a positive resource ID counts as custom; 0 falls through to the configured icon for
        // the channel.
        if (iconRes > 0) {
            return iconRes;
        }
        return AppEnvironment.getInstance().getPlatformIcon(channel);
    }

    @Override
    public String getIconUrl() {
        return null;
    }
}
