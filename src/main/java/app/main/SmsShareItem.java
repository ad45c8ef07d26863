/*
 * SMS share entry, fixed to SharePlatformType.SMS. A click asks ShareHandlerFactory for an SMS
 * handler, notifies ShareManager, and shares the content, logging it and recording metric code 1
 * on success or 3 on failure, with the cost measured from ShareMetrics.startTime. Its text and
 * icon resolve in order from the value set on the item, then AppEnvironment's SMS configuration,
 * then the SDK's SMS string and drawable.
 */
package app.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import game_sdk.packers.rocket_sdk.R;

/**
 * 短信分享项（SMS）
 */
public class SmsShareItem extends BaseShareItem {

    @Override
    public void onItemClick(Context context, View view, ShareContent content) {
        if (content == null) {
            return;
        }

        // The handler always uses the SMS platform.
        SharePlatformType type = SharePlatformType.SMS;
        ShareTarget handler = ShareHandlerFactory.createHandler(context, type);
        // The click is reported even when the handler below turns out to be null.
        ShareManager.getInstance().onPlatformClicked(type);

        // A null handler ends the click silently, with no log entry and no metric.
        if (handler != null) {
            // 执行分享逻辑，记录日志并更新监控指标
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
    // 获取分享标签：优先使用自定义，其次配置，最后默认短信文本
    public String getText() {
        // 优先使用自定义标签
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        // 如果不使用自定义标签，先尝试从AppEnvironment获取配置的标签
        // 如果获取不到，再尝试从ShareManager获取Context获取默认文本
        String envLabel = AppEnvironment.getInstance().getPlatformLabel(SharePlatformType.SMS);
        // An empty string from AppEnvironment counts as not configured.
        if (!TextUtils.isEmpty(envLabel)) {
            return envLabel;
        }
        if (ShareManager.getInstance().getAppContext() != null) {
            return ShareManager.getInstance().getAppContext().getString(R.string.share_sdk_action_sms_share);
        }
        // Reached only when ShareManager has no application context, so callers get an empty label
        // instead of null.
        return "";
    }

    // 获取图标资源：优先使用自定义，默认使用短信图标
    @Override
    public int getIconId() {
        if (iconRes > 0) {
            return iconRes;
        }
        int envIcon = AppEnvironment.getInstance().getPlatformIcon(SharePlatformType.SMS);
        // A configured ID of 0 or less is ignored in favour of the SDK's SMS icon.
        if (envIcon > 0) {
            return envIcon;
        }
        // 否则使用SDK默认图标
        return R.drawable.share_sdk_share_icon_sms;
    }

    @Override
    public ShareTarget2 getItemType() {
        return SharePlatformType.SMS;
    }

    @Override
    public String getIconUrl() {
        return null;
    }
}
