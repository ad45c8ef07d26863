/*
 * Bridges the game SDK's share interface to the sharing library and to DeepLinkApi. onInit calls
 * init only in the main process and only when shareConfig is enabled. init attaches the
 * Application to ShareManager2, builds one ShareConfig, and gives it to both ShareManager2 and
 * ShareSdkInitializer. Panel and direct shares pass through setDefaultStrategy and
 * checkH5ThumbnailUrl before reaching ShareManager2, while background shares go to
 * BehindShareHelper only on the channel isToutiaoChannel() accepts. The object holds no fields;
 * the channel is re-read from SdkCoreData on each check.
 */
package com.bytedance.ttgame.module.share;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.PermissionMediator;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.depend.ITTShareConfig;
import com.bytedance.ttgame.module.share.api.depend.ITTShareDeepLinkConfig;
import com.bytedance.ttgame.module.share.api.entity.TTShareContentType;
import com.bytedance.ttgame.module.share.api.entity.TTShareData;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.InitHook;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.ss.android.common.lib.AppLogNewUtils;

import app.main.ProcessUtil;
import app.main.ShareChannelInfo;
import app.main.ShareConfig;
import app.main.ShareContent;
import app.main.ShareEventListener;
import app.main.ShareManager2;
import app.main.ShareRequest;

import platform.optional.share.BehindShareHelper;
import platform.optional.share.DeepLinkInitializer;
import platform.optional.share.ShareAppConfigAdapter;
import platform.optional.share.ShareConfigProvider;
import platform.optional.share.ShareDefaultConfig;
import platform.optional.share.ShareDownloadAdapter;
import platform.optional.share.ShareDownloader;
import platform.optional.share.ShareImageAdapter;
import platform.optional.share.ShareImageLoader;
import platform.optional.share.ShareKeyAdapter;
import platform.optional.share.ShareModelConverter;
import platform.optional.share.ShareNetworkAdapter;
import platform.optional.share.ShareNetworkConfigImpl;
import platform.optional.share.SharePermissionAdapter;
import platform.optional.share.SharePermissionConfigImpl;
import platform.optional.share.ShareSdkInitializer;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Serves both IShareService and InitHook; onInit is the InitHook entry, and init can also be
 * called directly, which skips onInit's process and enable checks.
 */
public class ShareService implements IShareService, InitHook {

  @Override
  public void init(Application application, ITTShareConfig config) {
    // The caller's ITTShareConfig supplies only the app and key parts; the download, network,
    // image, default and permission parts always come from this module's own classes.
    ShareManager2.attachApplication(application);
    // 接入SDK配置项
    ShareConfig shareConfig = new ShareConfig.ShareConfigBuilder()
        .setAppConfig(new ShareAppConfigAdapter(config.getAppConfig()))
        .setDownloadConfig(new ShareDownloadAdapter(new ShareDownloader()))
        .setKeyConfig(new ShareKeyAdapter(config.getKeyConfig()))
        .setNetworkConfig(new ShareNetworkAdapter(new ShareNetworkConfigImpl()))
        .setImageConfig(new ShareImageAdapter(new ShareImageLoader()))
        .setDefaultConfig(new ShareDefaultConfig())
        .setPermissionConfig(new SharePermissionAdapter(
            new SharePermissionConfigImpl()))
        .build();

    // Both initialisers receive the same ShareConfig instance, so they share one set of adapters.
    ShareManager2.init(application, shareConfig);
    ShareSdkInitializer.init(application, shareConfig);
  }

  @Override
  public void onInit(Context context, @Nullable SdkConfig config) {
    // Other processes return before any setup, so this hook never initialises sharing from them.
    if (!ProcessUtil.isInMainProcess(context)) {
      return;
    }

    if(config == null) {
      return;
    }

    if(config.shareConfig != null && config.shareConfig.enable) {
      // The context is cast to Application, so onInit must receive the application context or the
      // cast throws ClassCastException.
      init((Application) context, new ShareConfigProvider(config.shareConfig));
    }
  }

  /**
   * A null shareContent skips conversion and the secure report but still sends the share_intent
   * log; a failed thumbnail check returns before that log is sent.
   */
  @Override
  public void showPanel(Activity activity, TTPanelContent shareContent) {
    if (shareContent != null) {
      setDefaultStrategy(shareContent.shareContent);

      if (!isToutiaoChannel()) {
        // Off-channel this panel flag is set for every share type, unlike setDefaultStrategy,
        // which leaves TTShareItemType.DOUYIN models alone.
        shareContent.disableGetShareInfo = true;
      }

      // Also false when the embedded shareContent model is null, so a panel without a model is
      // never shown.
      if (!checkH5ThumbnailUrl(shareContent.shareContent)) {
        return;
      }

      ShareManager2.showPanel(new ShareModelConverter(shareContent).getPanel());

      ServiceManager.get().getService(ISecureService.class)
          .reportNow("share");
    }
    SdkCoreData.getInstance().sendLog("share_intent", new JSONObject());
  }

  /**
   * A null activity or model is ignored without any callback; otherwise the model is converted
   * with the source tag direct, wrapped in a ShareRequest with no preset share info, sent, then
   * reported to ISecureService and logged as click_share.
   */
  @Override
  public void share(Activity activity, TTShareModel shareModel) {
    if (activity == null || shareModel == null) {
      return;
    }
    // 设置默认分享策略
    setDefaultStrategy(shareModel);

    if (!checkH5ThumbnailUrl(shareModel)) {
      return;
    }

    ShareContent shareContent = ShareModelConverter.toShareContent(shareModel, "direct");

    ShareRequest request = new ShareRequest.ShareRequestBuilder(activity)
        .setRequestData(shareModel.getRequestData())
        .setPanelId(shareModel.getPanelId())
        .setResourceId(shareModel.getResourceId())
        .setShareContent(shareContent)
        .setDisableGetShareInfo(shareModel.isDisableGetShareInfo())
        .setShareInfo(null)
        .setForceUpdate(shareModel.isForceUpdate())
        .setEventListener(new ShareEventListener() {
          // Every interception hook returns false, so this request declines to intercept the
          // channel choice, the panel show and the panel dismiss.
          @Override
          public boolean interceptChannel(ShareContent content, ShareChannelInfo channelInfo) {
            return false;
          }

          @Override
          public boolean interceptPanelShow() {
            return false;
          }

          @Override
          public boolean interceptPanelDismiss() {
            return false;
          }
        }).build();

    ShareManager2.share(request);

    ServiceManager.get().getService(ISecureService.class)
        .reportNow("share");
    // Building the log JSON can throw JSONException; it is caught and printed, so the exception
    // never reaches the caller after the share has already been sent.
    try {
      JSONObject object = new JSONObject();
      object.put("channel", TTShareItemType.getChannel(shareModel.getShareType()));
      object.put("from", "direct");
      SdkCoreData.getInstance().sendLog("click_share", object);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Does not consult isToutiaoChannel(), so it can return true while shareContentBehind still
   * rejects the current channel with code 11003.
   */
  @Override
  public boolean shareBehindEnable() {
    // 如果是抖音登录默认可以后台分享
    if ("douyin".equals(GameSdkConfig.getLoginWay())) {
      return true;
    }
    // 如果设置了宿主名字，也可以后台分享
    return !TextUtils.isEmpty(GameSdkConfig.getAwemeName());
  }

  /**
   * Dispatches to showPanel or share after conversion, and a null converted result returns
   * silently. shareData must be non-null, since getActivity() is called on it first.
   */
  @Override
  public void shareContent(TTShareData shareData, boolean isPanel) {
    Activity activity = shareData.getActivity();

    if (isPanel) {
      TTPanelContent panelContent = ShareModelConverter.toPanelContent(shareData);
      if (panelContent == null) {
        return;
      }

      showPanel(activity, panelContent);
    } else {
      TTShareModel shareModel = ShareModelConverter.buildShareModel(shareData);
      if (shareModel == null) {
        return;
      }

      share(activity, shareModel);
    }
  }

  /**
   * Unlike shareContent, a null shareData is tolerated; a model that fails to build also returns
   * without any callback.
   */
  @Override
  public void shareContentSilent(TTShareData shareData, boolean isSilent) {
    if (shareData == null) {
      return;
    }

    TTShareModel shareModel = ShareModelConverter.buildShareModel(shareData);

    if (shareModel == null) {
      return;
    }

    shareContentBehind(shareData.getActivity(), shareModel, isSilent);
  }

  /**
   * Skips the setDefaultStrategy and thumbnail checks that share() applies. Off-channel, the error
   * result goes only to a non-null callback. The mgame_click_share event is sent in both branches,
   * through AppLogNewUtils rather than SdkCoreData.
   */
  @Override
  public void shareContentBehind(Activity activity, TTShareModel shareModel, boolean silent) {

    if(isToutiaoChannel()) {
      BehindShareHelper.Companion.getInstance().shareContentBehind(activity, shareModel, silent);
    } else {
      TTShareResult shareResult = new TTShareResult(11003, shareModel.getShareType());
      shareResult.errorMsg = "only channel toutiao can share behind";
      if (shareModel.getEventCallBack() != null) {
        shareModel.getEventCallBack().onShareResultEvent(shareResult);
      }
    }
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("channel", TTShareItemType.getChannel(shareModel.getShareType()));
      jsonObject.put("from", "direct");
      AppLogNewUtils.onEventV3("mgame_click_share", jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rejects a null model, and rejects a MESSENGER share of H5 content whose thumbnail URL is null.
   * Only null is tested, so an empty URL passes; every other type and content combination returns
   * true.
   */
  private boolean checkH5ThumbnailUrl(@Nullable TTShareModel shareModel) {
    if (shareModel == null) {
      return false;
    }
    if (shareModel.getShareType() == TTShareItemType.MESSENGER &&
        shareModel.getShareContentType() == TTShareContentType.H5) {
      //对于messengerH5分享，缩略图不能为空
      if (shareModel.getThumbnailUrl() == null) {
        //回调错误
        if (shareModel.getEventCallBack() != null) {
          // The callback gets code 10023 with the share type; the error is logged whether or not a
          // callback exists.
          TTShareResult result = new TTShareResult(10023, shareModel.getShareType());
          shareModel.getEventCallBack().onShareResultEvent(result);
        }
        Timber.e("ThumbnailUrl is null");
        return false;
      }
    }
    return true;
  }
  /**
   * Activity results and permission results are forwarded unchanged, to ShareManager2 and
   * PermissionMediator respectively.
   */
  @Override
  public void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data) {
    ShareManager2.handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
      int[] grantResults) {
    PermissionMediator.dispatchPermissionResult(activity, requestCode, permissions, grantResults);
  }

  /**
   * A null config skips deep-link setup; unlike onInit, there is no main-process check here.
   */
  @Override
  public void initShareDeepLinkConfig(Application application, ITTShareDeepLinkConfig config) {
    if (config == null){
      return;
    }
    DeepLinkInitializer.init(application, config);
  }

  /**
   * Changes the model in place, and only outside the channel isToutiaoChannel() accepts; a
   * strategy the caller already set is kept.
   */
  private void setDefaultStrategy(TTShareModel shareModel) {
    if (shareModel == null) {
      return;
    }

    boolean isToutiaoChannel = isToutiaoChannel();
    //非头条渠道disableGetShareInfo必须是true，抖音分享时不做设置
    if (!isToutiaoChannel && shareModel.getShareType() != TTShareItemType.DOUYIN) {
      shareModel.setIsDisableGetShareInfo(true);
    }
    //非头条渠道默认走系统分享，抖音分享时默认走sdk分享
    if (!isToutiaoChannel && TextUtils.isEmpty(shareModel.getShareStrategy())) {
      // Example off-channel: a DOUYIN model with an empty strategy keeps its disableGetShareInfo
      // value and gets sdk, while a MESSENGER model with an empty strategy gets
      // disableGetShareInfo true and sys.
      if (shareModel.getShareType() == TTShareItemType.DOUYIN) {
        shareModel.setShareStrategy("sdk");
      }else {
        shareModel.setShareStrategy("sys");
      }
    }
  }

  /**
   * True only when SdkCoreData holds a config whose channel equals a name chosen by
   * FlavorUtilKt.isCnFlavor(), with one literal per flavor. A null config gives false, so every
   * caller then treats the app as off-channel.
   */
  private boolean isToutiaoChannel() {
    boolean isToutiaoChannel = false;
    SdkConfig config = SdkCoreData.getInstance().getConfig();
    if (config != null) {
      String toutiaoChannelName = FlavorUtilKt.isCnFlavor() ? "bsdkintl" : "GooglePlay";
      isToutiaoChannel = toutiaoChannelName.equals(config.channel);
    }
    return isToutiaoChannel;
  }

  //======================================DeepLink==============================================

  @Override
  public void doAttribution() {
    // This method and every method below it pass their arguments unchanged to the same-named
    // DeepLinkApi static method.
    DeepLinkApi.doAttribution();
  }

  @Override
  public void doAttribution(ClipData msg) {
    DeepLinkApi.doAttribution(msg);
  }

  @Override
  public void obtainInvitationCode(String content) {
    DeepLinkApi.obtainInvitationCode(content);
  }

  /**
   * Returns DeepLinkApi's value as is; the second argument arrives here as searchId but is named
   * from in IShareService.
   */
  @Override
  public String processUrl(String url, String searchId, Object activity) {
    return DeepLinkApi.processUrl(url, searchId, activity);
  }

  @Override
  public void checkFission(String content) {
    DeepLinkApi.checkFission(content);
  }

  @Override
  public void checkFission(String content, String inputCode) {
    DeepLinkApi.checkFission(content, inputCode);
  }

  @Override
  public void checkScheme() {
    DeepLinkApi.checkScheme();
  }

  @Override
  public void checkScheme(ClipData msg) {
    DeepLinkApi.checkScheme(msg);
  }

  @Override
  public void onActivated(ClipData msg) {
    DeepLinkApi.onActivated(msg);
  }

  @Override
  public void parseNewIntent(Intent intent){ DeepLinkApi.parseNewIntent(intent); }
}
