/*
 * Share module contract covering panel, direct, silent and background sharing, setup, forwarding
 * of activity and permission results, and deep-link calls. Three entry points are marked
 * @Deprecated; shareContent and shareContentSilent take TTShareData instead of the panel or model
 * types.
 */
package com.bytedance.ttgame.module.share.api;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.module.share.api.depend.ITTShareConfig;
import com.bytedance.ttgame.module.share.api.depend.ITTShareDeepLinkConfig;
import com.bytedance.ttgame.module.share.api.entity.TTShareData;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;

public interface IShareService extends IService {
    @Deprecated
    void showPanel(Activity activity, TTPanelContent shareContent);
    @Deprecated
    void share(Activity activity, TTShareModel shareModel);
    /**
     * ShareService bases this only on the login way and a configured name, not on the channel that
     * shareContentBehind checks.
     */
    boolean shareBehindEnable();
    void shareContent(TTShareData shareModel, boolean isPanel);
    void shareContentSilent(TTShareData shareData, boolean isSilent);
    @Deprecated
    void shareContentBehind(Activity activity, TTShareModel shareModel, boolean isSilent);
    /**
     * ShareService.onInit calls this after its main-process and enable checks; a direct call skips
     * both checks.
     */
    void init(Application application, ITTShareConfig config);

    void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(Activity activity, int requestCode,
                                    String[] permissions, int[] grantResults);
    void initShareDeepLinkConfig(Application application, ITTShareDeepLinkConfig config);

    // ============================DeepLink============================

    void doAttribution();

    void doAttribution(ClipData clipData);

    /**
     * 当游戏内玩家填写邀请码时，调用此接口。
     */
    void obtainInvitationCode(String inputInvitationCode);

    /**
     * ShareService passes from to DeepLinkApi.processUrl as its search id argument.
     */
    String processUrl(String content, String from, Object activity);

    void checkFission(String content);

    void checkFission(String content, String inputCode);

    /**
     * 检查剪切板中是否有抖音口令
     */
    void checkScheme();

    /**
     * 检查剪切板中是否有抖音口令
     */
    void checkScheme(ClipData clipData);

    void onActivated(ClipData clipData);

    void parseNewIntent(Intent intent);
}
