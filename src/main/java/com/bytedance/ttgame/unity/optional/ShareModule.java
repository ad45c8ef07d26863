/*
 * Connects game-side bridge calls to an IShareService component for sharing, background video
 * sharing and deep links, and reports results back as bridge events or callback results. A
 * foreground share request copies its JSON fields into an Intent for ShareTransferActivity. The
 * static doShare takes the same fields plus an Activity, chooses text, image, video or link
 * sharing by content type, and passes a TTShareModel either to a share panel or straight to the
 * service. Two static flags, panelDismiss and receivedShareResult, are shared by the panel dismiss
 * callback and ShareEventCallback, and they decide when that activity finishes. Deep-link calls
 * must store schemes and host before deeplinkInit registers the config; later invitation and
 * fission results come back through contexts saved by the latest request.
 */
package com.bytedance.ttgame.unity.optional;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.TTPanelItemType;
import com.bytedance.ttgame.module.share.api.callback.TTCallBackForAppLink;
import com.bytedance.ttgame.module.share.api.callback.TTCallbackForFission;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.depend.ITTShareDeepLinkConfig;
import com.bytedance.ttgame.module.share.api.entity.TTDYAnchorAppInfo;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.ITTPanelItem;
import com.bytedance.ttgame.module.share.api.panel.OnTTPanelActionCallback;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContentBuilder;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.unity.activity.ShareTransferActivity;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareModule implements BaseModule {

    /**
     * Source of the current activity, which is used to start the share activity, to run background
     * shares and to read the launch intent; it is also passed to the deep-link config
     * registration.
     */
    private GameApplication mApplication;
    /**
     * Stored by deeplinkSetSchemas and read lazily by the deep-link config's getSchemeList;
     * deeplinkInit does nothing while this or host is null.
     */
    private List<String> schemes;
    /**
     * Stored by deeplinkSetToken and passed as is to obtainInvitationCode; it stays null if the
     * setter was never called.
     */
    private String token;
    /**
     * Read each time the service asks the app-link callback for its host list, so a later
     * deeplinkSetHost is seen without re-initialising.
     */
    private String host;
    /**
     * Event name for foreground share results; doShare registers it before any result or error can
     * be sent on it.
     */
    private static final String SDK_SHARE_CONTENT_RESULT = "requestShareContentResult";
    /**
     * Event name for background share results; shareBehind registers it before starting the share.
     */
    private static final String SDK_SHARE_CONTENT_BEHINE_RESULT = "requestShareContentBehindResult";
    /**
     * Translates service error codes into GMShareErrorType values sent to the game;
     * SparseIntArray.get returns 0 for a missing key, which callers replace with
     * GMShareErrorTypeOther.
     */
    private static SparseIntArray mErrorCodeMap = new SparseIntArray();
    /**
     * Set by requestNeedUsePanel. doShare uses it to decide whether a missing channel is an error,
     * and ShareEventCallback uses it to decide when to finish the activity.
     */
    private static boolean mUsePanel;
    /**
     * Panel id copied into each share Intent; it stays null until requestNeedUsePanel supplies
     * one.
     */
    private String mPanelId;
    /**
     * Reset to false at the start of doShare and set true when the panel closes;
     * ShareEventCallback needs it to know whether it may finish the activity itself.
     */
    private static boolean panelDismiss;
    /**
     * Reset to false at the start of doShare and set true once a share result arrives; the panel
     * dismiss callback reads it to decide whether to finish the activity.
     */
    private static boolean receivedShareResult;

    /**
     * Service error codes given names here because the static block maps them by constant rather
     * than by literal.
     */
    private static final int ERROR_SDK_APP_VERSION_NOT_SUPPORT = 10015;
    private static final int ERROR_SDK_APP_INIT_FAILED = 10016;
    private static final int ERROR_SDK_IMAGE_LOCAL_URL_ERROR = 10053;
    private static final int ERROR_SDK_IMAGE_URL_NOT_SUPPORT = 10054;

    static {
        // mapping Share Error Code
        mErrorCodeMap.put(10011, GMShareErrorType.GMShareErrorTypeAppNotInstalled);
        // Several service codes collapse onto one type. For example, 10010 and 10013 both become
        // GMShareErrorTypeDataNull (1018), and 10021, 10031 and 10041 all become
        // GMShareErrorTypeNoTitle (1005).
        mErrorCodeMap.put(10010, GMShareErrorType.GMShareErrorTypeDataNull);
        mErrorCodeMap.put(10090, GMShareErrorType.GMShareErrorTypeExceedMaxFileSize);
        mErrorCodeMap.put(10091, GMShareErrorType.GMShareErrorTypeExceedMaxImageSize);
        mErrorCodeMap.put(10012, GMShareErrorType.GMShareErrorTypeContextNull);
        mErrorCodeMap.put(10072, GMShareErrorType.GMShareErrorTypeFileNameNull);
        mErrorCodeMap.put(10070, GMShareErrorType.GMShareErrorTypeNotSupportFile);
        mErrorCodeMap.put(10071, GMShareErrorType.GMShareErrorTypeFilePathNull);
        mErrorCodeMap.put(10023, GMShareErrorType.GMShareErrorTypeIconNull);
        mErrorCodeMap.put(10020, GMShareErrorType.GMShareErrorTypeNotSupportH5);
        mErrorCodeMap.put(10021, GMShareErrorType.GMShareErrorTypeNoTitle);
        mErrorCodeMap.put(10001, GMShareErrorType.GMShareErrorTypeUserCancel);
        mErrorCodeMap.put(10013, GMShareErrorType.GMShareErrorTypeDataNull);
        mErrorCodeMap.put(10061, GMShareErrorType.GMShareErrorTypeNoVideo);
        mErrorCodeMap.put(10060, GMShareErrorType.GMShareErrorTypeNotSupportVideo);
        mErrorCodeMap.put(10063, GMShareErrorType.GMShareErrorTypeVideoFileNull);
        mErrorCodeMap.put(10041, GMShareErrorType.GMShareErrorTypeNoTitle);
        mErrorCodeMap.put(10040, GMShareErrorType.GMShareErrorTypeNotSupportText);
        mErrorCodeMap.put(10051, GMShareErrorType.GMShareErrorTypeNoImage);
        mErrorCodeMap.put(10052, GMShareErrorType.GMShareErrorTypeImageError);
        mErrorCodeMap.put(10050, GMShareErrorType.GMShareErrorTypeNotSupportImage);
        mErrorCodeMap.put(10032, GMShareErrorType.GMShareErrorTypeNoImage);
        mErrorCodeMap.put(10031, GMShareErrorType.GMShareErrorTypeNoTitle);
        mErrorCodeMap.put(10030, GMShareErrorType.GMShareErrorTypeNotSupportTW);
        mErrorCodeMap.put(10022, GMShareErrorType.GMShareErrorTypeNoWebPageURL);
        // 10062 and 10092 both map to GMShareErrorTypeExceedMaxVideoSize (1011).
        mErrorCodeMap.put(10062, GMShareErrorType.GMShareErrorTypeExceedMaxVideoSize);
        mErrorCodeMap.put(10092, GMShareErrorType.GMShareErrorTypeExceedMaxVideoSize);
        mErrorCodeMap.put(10014, GMShareErrorType.GMShareErrorTypeOther);
        mErrorCodeMap.put(ERROR_SDK_IMAGE_LOCAL_URL_ERROR, GMShareErrorType.GMShareErrorTypeLocalImagePathError);
        mErrorCodeMap.put(ERROR_SDK_IMAGE_URL_NOT_SUPPORT, GMShareErrorType.GMShareErrorTypeNotSupportImageUrl);
        mErrorCodeMap.put(ERROR_SDK_APP_VERSION_NOT_SUPPORT, GMShareErrorType.GMShareErrorTypeNotSupportAppVersion);
        mErrorCodeMap.put(ERROR_SDK_APP_INIT_FAILED, GMShareErrorType.GMShareErrorTypeNotAppInit);
        // The 11000–11004 range maps to the background-share and login errors 1039–1043.
        mErrorCodeMap.put(11000, GMShareErrorType.GMShareErrorTypeBehindAuthError);
        mErrorCodeMap.put(11004, GMShareErrorType.GMShareErrorTypeNotDouyinLogin);
        mErrorCodeMap.put(11003, GMShareErrorType.GMShareErrorTypeNotToutiaoChannel);
        mErrorCodeMap.put(11001, GMShareErrorType.GMShareErrorTypeBehindCreateVideo);
        mErrorCodeMap.put(11002, GMShareErrorType.GMShareErrorTypeBehindUploadVideo);
        mErrorCodeMap.put(10055, GMShareErrorType.GMShareErrorTypeImageFetchFailed);
        mErrorCodeMap.put(10066, GMShareErrorType.GMShareErrorTypeVideoFetchFailed);
        mErrorCodeMap.put(10064, GMShareErrorType.GMShareErrorTypeVideoTitleEmpty);
        mErrorCodeMap.put(10065, GMShareErrorType.GMShareErrorTypeTargetUrlEmpty);
    }

    /**
     * Only keeps the application; nothing is registered with the service until a bridge method
     * runs.
     */
    public ShareModule(GameApplication application) {
        this.mApplication = application;
    }

    @UNBridgeMethod(
            callName = "requestNeedUsePanel"
    )
    public void setUserPanel(@UNBridgeParam("need") boolean usePanel,
                             @UNBridgeParam("panelId") String panelId) {
        // Both values are read when requestShareContent builds its Intent, so they must be set
        // before that call to apply to it.
        mUsePanel = usePanel;
        mPanelId = panelId;
    }


    @UNBridgeMethod(
            callName = "requestShareContent"
    )
    public void shareContent(@UNBridgeParam("data") JSONObject params) {
        SdkLog.v("SdkInteraction", "share");
        // Every field is read with optString or optInt, so a missing key becomes "" or 0. A
        // content type of 0 selects text, and a share source of 0 selects no fixed channel.
        Intent intent = new Intent(mApplication.getCurrentActivity(), ShareTransferActivity.class);
        intent.putExtra("panelId", mPanelId);
        intent.putExtra("userPanel", mUsePanel);

        intent.putExtra("title", params.optString("title"));
        intent.putExtra("desc", params.optString("desc"));
        intent.putExtra("imagePath", params.optString("imagePath"));
        intent.putExtra("thumbImagePath", params.optString("thumbImagePath"));
        intent.putExtra("imageUrl", params.optString("imageUrl"));
        intent.putExtra("webPageUrl", params.optString("webPageUrl"));
        intent.putExtra("videoUrl", params.optString("videoUrl"));
        intent.putExtra("videoPath", params.optString("videoPath"));
        intent.putExtra("contentType", params.optInt("contentType"));
        intent.putExtra("shareSource", params.optInt("shareSource"));
        intent.putExtra("aweUniqueId", params.optString("aweUniqueId"));
        intent.putExtra("aweHashtag", params.optString("aweHashtag"));
        intent.putExtra("aweExtraJson", params.optString("aweExtraJson"));
        // Starts the activity from the current activity; the share itself and its result event
        // happen after this method returns.
        mApplication.getCurrentActivity().startActivity(intent);
    }


    @UNBridgeMethod(
            callName = "requestShareBehindEnable",
            sync = true
    )
    public boolean shareBehindEnable() {
        // Declared sync, so the service's boolean goes straight back to the caller instead of
        // through an event.
        return ComponentsHelper.getComponent(IShareService.class).shareBehindEnable();
    }


    @UNBridgeMethod(
            callName = "requestShareContentBehind"
    )
    public void shareBehind(@UNBridgeParam("data") JSONObject params) {
        // Registers the result event before the share starts, because the callback below may send
        // on it at any time afterwards.
        UNBridge.registerEvent(SDK_SHARE_CONTENT_BEHINE_RESULT);
        IShareService shareService = ComponentsHelper.getComponent(IShareService.class);
        boolean withAnchor = params.optBoolean("withAnchor");
        String videoPath = params.optString("videoPath");
        // A local path wins over a URL here. For example, videoPath "" and videoUrl set gives the
        // URL, while a non-empty videoPath is used even if videoUrl is also set.
        String videoUrl = TextUtils.isEmpty(videoPath) ? params.optString("videoUrl") : videoPath;
        // The channel is always the same fixed TTShareItemType for background shares, whatever
        // shareSource the game sends.
        TTShareModel shareModel = buildVideoShareModel(
                params.optString("title"),
                videoUrl,
                TTShareItemType.DOUYIN,
                params.optString("aweHashtag"),
                params.optString("aweExtraJson"),
                new TTShareEventCallback.EmptyShareEventCallBack() {
                    @Override
                    public void onShareResultEvent(TTShareResult ttShareResult) {
                        JSONObject json = new JSONObject();

                        // Service code 10000 is reported as code 0 with the channel. Any other
                        // code goes through mErrorCodeMap: 11002 becomes 1041, while an unmapped
                        // code such as 12345 reads back as 0 and is sent as GMShareErrorTypeOther
                        // (1017) with the service message.
                        if (ttShareResult.errorCode == 10000) {
                            BaseModule.add(json, "code", 0);
                            BaseModule.add(json, "channel", ttShareResult.shareType);
                        } else {
                            int code = mErrorCodeMap.get(ttShareResult.errorCode);
                            BaseModule.add(json, "code", code == 0 ? GMShareErrorType.GMShareErrorTypeOther : code);
                            BaseModule.add(json, "message", ttShareResult.errorMsg);
                            BaseModule.add(json, "channel", ttShareResult.shareType);
                        }

                        UNBridge.sendEvent(SDK_SHARE_CONTENT_BEHINE_RESULT, json);
                    }
                }
        );
        // withAnchor is forwarded to the service; the JSON extra reaches the model through
        // buildVideoShareModel.
        shareService.shareContentBehind(mApplication.getCurrentActivity(), shareModel, withAnchor);
    }

    /**
     * Static entry point for a foreground share, taking the same fields that shareContent puts in
     * its Intent. The given activity is finished by the result or dismiss handling, so it should
     * exist only to host the share.
     */
    public static void doShare(Activity activity,
                               boolean usePanel,
                               String panelId,
                               String title,
                               String desc,
                               String imagePath,
                               String thumbImagePath,
                               String imageUrl,
                               String webPageUrl,
                               String videoUrl,
                               String videoPath,
                               int shareContentType,
                               int shareSource,
                               String aweUniqueId,
                               String aweHashTag,
                               String aweExtJson) {
        SdkLog.v("SdkInteraction", " title: " + title
                + " desc: " + desc + " imagePath: " + imagePath
                + " thumbImagePath: " + thumbImagePath
                + " imageUrl: " + imageUrl + " webPageUrl: " + webPageUrl
                + " videoUrl: " + videoUrl + " videoPath: " + videoPath
                + " shareContentType: " + shareContentType
                + " shareSource: " + shareSource
                + "aweHashTag:" + aweHashTag + "aweExtJson:" + aweExtJson);

        // Clears the flags left by an earlier share, so that a stale dismiss or result cannot make
        // this share finish the activity early.
        panelDismiss = false;
        receivedShareResult = false;

        UNBridge.registerEvent(SDK_SHARE_CONTENT_RESULT);

        // Gives null for share source 0 and for any value outside 1–16.
        TTShareItemType type = getShareItemType(shareSource);

        // Checks the static mUsePanel, not the usePanel argument. With no panel and no resolvable
        // channel there is nowhere to share, so code -1 is sent and the activity is finished.
        if (!mUsePanel && type == null) {
            // 没有指定平台，且没有使用panel
            sendUnknownType(activity, null);
            return;
        }

        // Content types 2 and 3 both use link sharing. Any other value, including a content type
        // the game left out (0 is text), falls to default only if it is not 0–4.
        switch (shareContentType) {
            case GMShareContentType.GMShareContentTypeText:
                SdkLog.v("SdkInteraction", "share text ");
                shareText(activity, usePanel, panelId, title, desc, type);
                break;
            case GMShareContentType.GMShareContentTypeImage:
                SdkLog.v("SdkInteraction", "share image.");
                // A non-empty imageUrl takes priority over the local imagePath, and the chosen one
                // is set as the model's image URL.
                shareImage(activity, usePanel, panelId, title, desc, TextUtils.isEmpty(imageUrl) ? imagePath : imageUrl, type);
                break;
            case GMShareContentType.GMShareContentTypeVideo:
                SdkLog.v("SdkInteraction", "share video.");
                // The order is the reverse of shareBehind: a non-empty videoUrl is used first, and
                // videoPath only when videoUrl is empty.
                videoUrl = TextUtils.isEmpty(videoUrl) ? videoPath : videoUrl;
                shareVideo(activity, usePanel, panelId, videoUrl, type, aweHashTag, aweUniqueId, aweExtJson);
                break;
            case GMShareContentType.GMShareContentTypeWebPage:
            case GMShareContentType.GMShareContentTypeImageUrl:
                SdkLog.v("SdkInteraction", "share link.");
                // Both URL fields and videoUrl are passed on so that shareLink can choose a
                // target. The thumbnail comes only from thumbImagePath.
                shareLink(activity, usePanel, panelId, title, desc, thumbImagePath, imageUrl, webPageUrl, videoUrl, type);
                break;
            default:
                SdkLog.v("SdkInteraction", "share unkown type.");
                // type may be non-null here, so the game receives
                // GMShareErrorTypeAppNotSupportShareType rather than -1.
                sendUnknownType(activity, type);
                break;

        }
    }

    /**
     * Reports a share that cannot start. Code -1 means no channel was chosen, and 1003 means the
     * content type is unknown. The activity is finished here because no service result will ever
     * arrive to finish it.
     */
    private static void sendUnknownType(Activity activity, TTShareItemType type) {

        JSONObject json = new JSONObject();
        if (type == null) {
            BaseModule.add(json, "code", -1);
        } else {
            BaseModule.add(json, "code", GMShareErrorType.GMShareErrorTypeAppNotSupportShareType);
        }
        BaseModule.add(json, "message", "share unkown type.");
        UNBridge.sendEvent(SDK_SHARE_CONTENT_RESULT, json);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    private static void shareText(Activity activity,
                                  boolean usePanel,
                                  String panelId,
                                  String title,
                                  String desc,
                                  TTShareItemType type) {
        IShareService shareService = ComponentsHelper.getComponent(IShareService.class);

        // Text-only model. ShareEventCallback later sends the result event and finishes the
        // activity according to the panel flags.
        TTShareModel shareModel = new TTShareModel.Builder()
                .setTitle(title)
                .setText(desc)
                .setShareType(type)
                .setIsOnlyShareText(true)
                .setEventCallBack(new ShareEventCallback(activity))
                .build();
        // With a panel the user picks the channel and the dismiss callback joins the finish logic;
        // otherwise the model goes directly to its set channel, which may be null when panel mode
        // is on.
        if (usePanel) {
            shareService.showPanel(activity, constructTTPanelContent(activity, panelId, shareModel));
        } else {
            shareService.share(activity, shareModel);
        }
    }

    private static void shareImage(Activity activity,
                                   boolean usePanel,
                                   String panelId,
                                   String title,
                                   String desc,
                                   String image,
                                   TTShareItemType type) {
        IShareService shareService = ComponentsHelper.getComponent(IShareService.class);

        // Image-only model; image holds either a remote URL or a local path, as chosen in doShare.
        TTShareModel shareModel = new TTShareModel.Builder()
                .setTitle(title)
                .setText(desc)
                .setImageUrl(image)
                .setIsOnlyShareImage(true)
                .setShareType(type)
                .setEventCallBack(new ShareEventCallback(activity))
                .build();
        if (usePanel) {
            shareService.showPanel(activity, constructTTPanelContent(activity, panelId, shareModel));
        } else {
            shareService.share(activity, shareModel);
        }
    }

    private static void shareLink(Activity activity,
                                  boolean usePanel,
                                  String panelId,
                                  String title,
                                  String desc,
                                  String thumbImagePath,
                                  String imageUrl,
                                  String webPageUrl,
                                  String videoUrl,
                                  TTShareItemType type) {
        // Target priority is webPageUrl, then imageUrl, then videoUrl. For example, webPageUrl ""
        // with imageUrl set uses imageUrl, and if all three are empty the link is "".
        String targetUrl = "";
        if (!TextUtils.isEmpty(webPageUrl)) {
            targetUrl = webPageUrl;
        } else if (!TextUtils.isEmpty(imageUrl)) {
            targetUrl = imageUrl;
        } else if (!TextUtils.isEmpty(videoUrl)) {
            targetUrl = videoUrl;
        }

        // The thumbnail is taken only from thumbImagePath, even when imageUrl became the link
        // target.
        TTShareModel shareModel = new TTShareModel.Builder()
                .setTitle(title)
                .setText(desc)
                .setLinkUrl(targetUrl)
                .setShareType(type)
                .setIsOnlyShareH5(true)
                .setThumbnailUrl(thumbImagePath) // 缩略图使用thumbImagePath，不把imageUrl设置为缩略图
                .setEventCallBack(new ShareEventCallback(activity))
                .build();
        IShareService shareService = ComponentsHelper.getComponent(IShareService.class);
        if (usePanel) {
            shareService.showPanel(activity, constructTTPanelContent(activity, panelId, shareModel));
        } else {
            shareService.share(activity, shareModel);
        }
    }

    private static void shareVideo(Activity activity,
                                   boolean usePanel,
                                   String panelId,
                                   String videoPath,
                                   TTShareItemType type,
                                   String aweHashTag,
                                   String aweUniqueId,
                                   String aweExtJson) {
        // Foreground video shares use an empty title; hashtags and the extra JSON go into the
        // model.
        TTShareModel shareModel = buildVideoShareModel("", videoPath, type, aweHashTag, aweExtJson, new ShareEventCallback(activity));
        IShareService shareService = ComponentsHelper.getComponent(IShareService.class);
        if (usePanel) {
            shareService.showPanel(activity, constructTTPanelContent(activity, panelId, shareModel));
        } else {
            shareService.share(activity, shareModel);
        }
    }

    private static TTShareModel buildVideoShareModel(String title,
                                                     String videoPath,
                                                     TTShareItemType type,
                                                     String aweHashTag,
                                                     String aweExtJson,
                                                     TTShareEventCallback.EmptyShareEventCallBack callback) {

        // Every video model carries anchor info with a fixed business type; the game's extra JSON
        // is attached to it when it parses.
        TTDYAnchorAppInfo info = new TTDYAnchorAppInfo();
        info.setAnchorBusinessType(10);

        // Invalid JSON in aweExtJson is logged and the game extra is left unset; the model is
        // still built and the share goes ahead.
        try {
            info.setGameExtra(new JSONObject(aweExtJson));
        } catch (JSONException e) {
            SdkLog.e("share anchor error", e.toString());
        }

        // Hashtags are split on commas with no trimming, so "a,b" gives ["a","b"] and "a, b" gives
        // ["a"," b"]; an empty string gives an empty list.
        ArrayList<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(aweHashTag)) {
            tags.addAll(Arrays.asList(aweHashTag.split(",")));
        }

        return new TTShareModel.Builder()
                .setTitle(title)
                .setVideoUrl(videoPath)
                .setHashTag(tags)
                .setTTDYAnchorAppInfo(info)
                .setShareType(type)
                .setIsOnlyShareVideo(true)
                .setEventCallBack(callback)
                .build();
    }

    /**
     * Wraps the model in panel content. The callback below remembers the last clicked channel and
     * takes part in finishing the host activity.
     */
    private static TTPanelContent constructTTPanelContent(final Activity activity,
                                                          String panelId,
                                                          TTShareModel shareModel) {
        return new TTPanelContentBuilder(activity)
                .withShareContent(shareModel)
                .withPanelActionCallback(new OnTTPanelActionCallback.EmptyPanelActionCallback() {
                    // Last item type clicked; it stays null if the panel closes without a click.
                    private TTPanelItemType channel;

                    @Override
                    public void onPanelClick(ITTPanelItem panel) {
                        channel = panel.getItemType();
                    }

                    @Override
                    public void onPanelDismiss(boolean dismissEvent) {
                        // Set before the checks so that a share result arriving after this dismiss
                        // finishes the activity itself, through ShareEventCallback's panel branch.
                        panelDismiss = true;
                        if (!activity.isFinishing()) {
                            // 当分享套件结果已经回调，则直接关闭Activity
                            // 当分享套件结果没有返回，但Panel主动取消时，关闭Activity
                            if (receivedShareResult || !dismissEvent) {
                                activity.finish();
                            }
                        }
                        // 选择系统分享时，立即关闭Activity
                        if (channel == TTShareItemType.SYSTEM && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                })
                .withPanelId(panelId)
                .build();
    }

    /**
     * Maps the game's share source (1–16) to the service item type. 0 and unknown values give
     * null, which means no fixed channel and leaves the choice to the panel.
     */
    static TTShareItemType getShareItemType(int shareSource) {
        switch (shareSource) {
            case GMUGShareSource.GMUGShareSourceNone:
                return null;
            case GMUGShareSource.GMUGShareSourceQQZone:
                return TTShareItemType.QZONE;
            case GMUGShareSource.GMUGShareSourceQQFriend:
                return TTShareItemType.QQ;
            case GMUGShareSource.GMUGShareSourceWeChatFriend:
                return TTShareItemType.WX;
            case GMUGShareSource.GMUGShareSourceWeChatTimeLine:
                return TTShareItemType.WX_TIMELINE;
            case GMUGShareSource.GMUGShareSourceWeibo:
                return TTShareItemType.WEIBO;
            case GMUGShareSource.GMUGShareSourceAwe:
                return TTShareItemType.DOUYIN;
            case GMUGShareSource.GMUGShareSourceFacebook:
                return TTShareItemType.FACEBOOK;
            case GMUGShareSource.GMUGShareSourceMessenger:
                return TTShareItemType.MESSENGER;
            case GMUGShareSource.GMUGShareSourceInstagram:
                return TTShareItemType.INSTAGRAM;
            case GMUGShareSource.GMUGShareSourceWhatsApp:
                return TTShareItemType.WHATSAPP;
            case GMUGShareSource.GMUGShareSourceLine:
                return TTShareItemType.LINE;
            case GMUGShareSource.GMUGShareSourceKakao:
                return TTShareItemType.KAKAO;
            case GMUGShareSource.GMUGShareSourceTiktok:
                return TTShareItemType.TIKTOK;
            case GMUGShareSource.GMUGShareSourceTwitter:
                return TTShareItemType.TWITTER;
            case GMUGShareSource.GMUGShareSourceSnapChat:
                return TTShareItemType.SNAPCHAT;
            case GMUGShareSource.GMUGShareSourceAweIM:
                return TTShareItemType.DOUYIN_IM;
            default:
                return null;
        }
    }

    @UNBridgeMethod(
            callName = "deeplinkSetSchemas"
    )
    public void setSchemas(@UNBridgeParam("schemes") List<String> schemes) {
        SdkLog.v("SdkInteraction", "setSchemas");
        // Stores the caller's list reference; the config's getSchemeList returns this field as it
        // is when asked.
        this.schemes = schemes;
    }

    @UNBridgeMethod(
            callName = "deeplinkSetToken"
    )
    public void setToken(@UNBridgeParam("token") String token) {
        SdkLog.v("SdkInteraction", "setToken");
        this.token = token;
    }

    @UNBridgeMethod(
            callName = "deeplinkSetHost"
    )
    public void setHost(@UNBridgeParam("host") String host) {
        SdkLog.v("SdkInteraction", "setHost");
        this.host = host;
    }

    @UNBridgeMethod(
            callName = "deeplinkInit"
    )
    public void deeplinkInit() {
        SdkLog.v("SdkInteraction", "deeplinkInit");

        // Both schemes and host must have been set, otherwise the call silently does nothing;
        // token is not required here.
        if (schemes != null && host != null) {
            initShareDeepLinkConfig();
            // The game's activity was started (maybe by a link) before the game could set up deep
            // links, so its intent is taken now.
            Activity activity = mApplication.getCurrentActivity();
            if (activity != null) {
                // The launch intent is handed to the service only when a current activity exists.
                ComponentsHelper.getComponent(IShareService.class).parseNewIntent(activity.getIntent());
            }
        }
    }

    @UNBridgeMethod(
            callName = "deeplinkPasteboard"
    )
    public void doAttribution() {
        SdkLog.v("SdkInteraction", "doAttribution");
        IShareService shareService = ComponentsHelper.getComponent(IShareService.class);
        // No result is returned through the bridge; the service handles the outcome itself.
        shareService.doAttribution();
    }

    @UNBridgeMethod(
            callName = "deeplinkGetInvitation"
    )
    public void obtainInvitationCode(@UNBridgeParam UNBridgeContext context) {
        SdkLog.v("SdkInteraction", "obtainInvitationCode");
        IShareService shareService = ComponentsHelper.getComponent(IShareService.class);
        // The result arrives asynchronously through onResultForInvitationCode. Only one context is
        // kept, so a second request before the first answer replaces the one that gets the reply.
        shareService.obtainInvitationCode(token);
        getInvitationContext = context;
    }

    @UNBridgeMethod(
            callName = "deeplinkShareUrl"
    )
    public void processUrl(@UNBridgeParam("url") String url,
                           @UNBridgeParam("invitationCode") String invitationCode,
                           @UNBridgeParam("extra") Object extra,
                           @UNBridgeParam UNBridgeContext context) {
        SdkLog.v("SdkInteraction", "processUrl");

        IShareService shareService = ComponentsHelper.getComponent(IShareService.class);
        // The service answers synchronously, and the URL is returned at once through this call's
        // context.
        String shareUrl = shareService.processUrl(url, invitationCode, extra);
        JSONObject jsonObject = new JSONObject();
        BaseModule.add(jsonObject, "shareUrl", shareUrl);
        context.callBackResult(jsonObject);
    }

    @UNBridgeMethod(
            callName = "deeplinkCheckFission"
    )
    public void checkFission(@UNBridgeParam("token") String inToken,
                             @UNBridgeParam("invitationCode") String invitationCode,
                             @UNBridgeParam UNBridgeContext context) {
        SdkLog.v("SdkInteraction", "processUrl");
        // An empty or null invitation code uses the one-argument overload; otherwise both values
        // are forwarded.
        if (TextUtils.isEmpty(invitationCode)) {
            ComponentsHelper.getComponent(IShareService.class).checkFission(inToken);
        } else {
            ComponentsHelper.getComponent(IShareService.class).checkFission(inToken, invitationCode);
        }
        // The answer comes through onResultForCheckFission, which reads this field; as with
        // invitations, only the latest context is kept.
        checkFissionContext = context;
    }

    /**
     * These contexts are written only by the two request methods and read only by the fission
     * callback; they are null until the first request.
     */
    private UNBridgeContext getInvitationContext;
    private UNBridgeContext checkFissionContext;

    private void initShareDeepLinkConfig() {
        // Every method reads the module's fields when the service calls it, not when the config is
        // built. getHostList builds a fresh one-element list, which holds null if host was cleared
        // after init.
        ITTShareDeepLinkConfig config = new ITTShareDeepLinkConfig() {
            @Override
            public List<String> getSchemeList() {
                return schemes;
            }

            @Override
            public boolean processCustomParameter(JSONObject jsonObject) {
                // This hook, dealWithSchema and dealWithClipboard all return false and do no other
                // work.
                return false;
            }

            @Override
            public TTCallBackForAppLink getCallBackForAppLink() {
                return new TTCallBackForAppLink() {
                    @Override
                    public List<String> getHostList() {
                        List<String> list = new ArrayList<>();
                        list.add(host);
                        return list;
                    }

                    @Override
                    public boolean dealWithSchema(String s) {
                        return false;
                    }
                };
            }

            @Override
            public TTCallbackForFission getCallbackForFission() {
                return new TTCallbackForFission() {
                    @Override
                    public void onResultForCheckFission(boolean requestState, String message, String data) {
                        // A result that arrives before any checkFission call has no context and is
                        // dropped.
                        if (checkFissionContext == null) {
                            return;
                        }

                        if (requestState) {
                            JSONObject jsonObject = new JSONObject();
                            BaseModule.add(jsonObject, "data", data);
                            checkFissionContext.callBackResult(jsonObject);
                        } else {
                            // Failures always report code 0 and pass the service message through.
                            checkFissionContext.callBackFailed(0, message);
                        }
                    }

                    @Override
                    public void onResultForInvitationCode(boolean requestState, String message, String data) {
                        // Same handling as fission: with no pending context the result is dropped;
                        // on success data is wrapped as {"data": data}; on failure code 0 is sent.
                        if (getInvitationContext == null) {
                            return;
                        }

                        if (requestState) {
                            JSONObject jsonObject = new JSONObject();
                            BaseModule.add(jsonObject, "data", data);
                            getInvitationContext.callBackResult(jsonObject);
                        } else {
                            getInvitationContext.callBackFailed(0, message);
                        }
                    }
                };
            }

            @Override
            public boolean dealWithClipboard(String s) {
                return false;
            }
        };

        IShareService shareService = ComponentsHelper.getComponent(IShareService.class);
        // Registered against the application, not an activity, so it is not tied to the activity
        // that was current at init.
        shareService.initShareDeepLinkConfig(mApplication, config);
    }

    // 0 表示不需要分享到平台，其实可以使用showPanel
    public class GMUGShareSource {
        /**
         * Share source values sent by the game; getShareItemType turns 1–16 into item types and
         * treats 0 as no channel.
         */
        static final int GMUGShareSourceNone = 0;
        static final int GMUGShareSourceQQZone = 1;
        static final int GMUGShareSourceQQFriend = 2;
        static final int GMUGShareSourceWeChatFriend = 3;
        static final int GMUGShareSourceWeChatTimeLine = 4;
        static final int GMUGShareSourceWeibo = 5;
        static final int GMUGShareSourceAwe = 6;
        static final int GMUGShareSourceFacebook = 7;
        static final int GMUGShareSourceMessenger = 8;
        static final int GMUGShareSourceInstagram = 9;
        static final int GMUGShareSourceWhatsApp = 10;
        static final int GMUGShareSourceLine = 11;
        static final int GMUGShareSourceKakao = 12;
        static final int GMUGShareSourceTiktok = 13;
        static final int GMUGShareSourceTwitter = 14;
        static final int GMUGShareSourceSnapChat = 15;
        static final int GMUGShareSourceAweIM = 16;
    }

    /**
     * Content types read by doShare's switch; ImageUrl (2) and WebPage (3) share one branch.
     */
    public class GMShareContentType {
        static final int GMShareContentTypeText = 0;//分享纯文本
        static final int GMShareContentTypeImage = 1;//分享纯图片既图片路径储存在本地
        static final int GMShareContentTypeImageUrl = 2;//分享链接类型和Feeds类型就是图片链接在网上
        static final int GMShareContentTypeWebPage = 3;//分享游戏链接 图片存在本地
        static final int GMShareContentTypeVideo = 4;//分享游戏视频信息
    }

    /**
     * Codes sent to the game in the "code" field. 0 is used for success, and a service code
     * missing from mErrorCodeMap becomes GMShareErrorTypeOther (1017).
     */
    static class GMShareErrorType {

        public static final int GMShareErrorTypeNotSupportApp = -1; //不支持分享的平台
        public static final int GMShareErrorTypeAppNotInstalled = 1001;//分享平台未安装
        public static final int GMShareErrorTypeAppNotSupportAPI = 1002;//分享平台的Api接口版本不兼容无法使用
        public static final int GMShareErrorTypeAppNotSupportShareType = 1003;//该分享平台不支持这种类型的分享
        public static final int GMShareErrorTypeInvalidContent = 1004;//无效的分享对象，数据格式有问题
        public static final int GMShareErrorTypeNoTitle = 1005;//当前分享缺少标题
        public static final int GMShareErrorTypeNoWebPageURL = 1006;//没有指定分享的链接
        public static final int GMShareErrorTypeNoImage = 1007;//分享图片资源无效(本地图片或分享网络图片不存在)
        public static final int GMShareErrorTypeNoVideo = 1008;//该分享内容无有效视频资源
        public static final int GMShareErrorTypeUserCancel = 1009;//用户取消分享
        public static final int GMShareErrorTypeNoValidItemInPanel = 1010; //面板内无有效可用分享平台
        public static final int GMShareErrorTypeExceedMaxVideoSize = 1011; // 视频大小超出最大限制
        public static final int GMShareErrorTypeExceedMaxImageSize = 1012; // 图片大小超出最大限制
        public static final int GMShareErrorTypeExceedMaxTitleSize = 1013; // 标题长度超出最大限制
        public static final int GMShareErrorTypeExceedMaxDescSize = 1014; // 描述长度超出最大限制
        public static final int GMShareErrorTypeExceedMaxWebPageURLSize = 1015; // 链接长度超出最大限制
        public static final int GMShareErrorTypeExceedMaxFileSize = 1016; // 超出最大文件尺寸

        public static final int GMShareErrorTypeOther = 1017; // 其他错误
        public static final int GMShareErrorTypeDataNull = 1018;//没有分享数据
        public static final int GMShareErrorTypeContextNull = 1019;//页面上下文为空
        public static final int GMShareErrorTypeIconNull = 1020; // 没有icon
        public static final int GMShareErrorTypeImageError = 1021; // icon图片错误
        public static final int GMShareErrorTypeVideoFileNull = 1022; // 视频文件为空
        public static final int GMShareErrorTypeFilePathNull = 1023; // 文件为空路径
        public static final int GMShareErrorTypeFileNameNull = 1024; // 文件名为空
        public static final int GMShareErrorTypeNotSupportH5 = 1025; // 分享平台不支持h5分享
        public static final int GMShareErrorTypeNotSupportTW = 1026; // 分享平台暂不支持小程序分享
        public static final int GMShareErrorTypeNotSupportText = 1027; // 分享平台暂不支持text分享
        public static final int GMShareErrorTypeNotSupportImage = 1028; // 分享平台暂不支持image分享
        public static final int GMShareErrorTypeNotSupportVideo = 1029; // 分享平台暂不支持video分享
        public static final int GMShareErrorTypeNotSupportFile = 1030; // 分享平台暂不支持file分享
        public static final int GMShareErrorTypeLocalImagePathError = 1031; // 本地图片路径错误
        public static final int GMShareErrorTypeNotSupportImageUrl = 1032; // 不支持图片链接

        /**
         * In mErrorCodeMap, 1033 and 1034 come from the named constants 10015 and 10016; 1035–1038
         * come from 10055, 10064, 10065 and 10066.
         */
        public static final int GMShareErrorTypeNotSupportAppVersion = 1033;
        public static final int GMShareErrorTypeNotAppInit = 1034;
        public static final int GMShareErrorTypeImageFetchFailed = 1035;
        public static final int GMShareErrorTypeVideoTitleEmpty = 1036;
        public static final int GMShareErrorTypeTargetUrlEmpty = 1037;
        public static final int GMShareErrorTypeVideoFetchFailed = 1038;

        public static final int GMShareErrorTypeBehindAuthError = 1039; // 授权错误
        public static final int GMShareErrorTypeBehindCreateVideo = 1040; // 创建视频失败
        public static final int GMShareErrorTypeBehindUploadVideo = 1041; // 上传视频失败
        public static final int GMShareErrorTypeNotToutiaoChannel = 1042; // 非头条渠道包
        public static final int GMShareErrorTypeNotDouyinLogin = 1043; // 未登录抖音
    }

    /**
     * Result handler for foreground shares. It keeps the host activity so it can finish it once
     * both the result and any panel dismissal allow it.
     */
    private static class ShareEventCallback extends TTShareEventCallback.EmptyShareEventCallBack {
        Activity activity;

        public ShareEventCallback(Activity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onShareResultEvent(TTShareResult ttShareResult) {
            // The base class is an empty callback, so this call adds no behaviour before the
            // result is translated below.
            super.onShareResultEvent(ttShareResult);

            TTShareItemType shareType = ttShareResult.shareType;

            JSONObject json = new JSONObject();
            // Same translation as background shares: 10000 becomes 0, and any other code is
            // mapped, with an unmapped one becoming 1017.
            if (ttShareResult.errorCode == 10000) {
                BaseModule.add(json, "code", 0);
                BaseModule.add(json, "channel", ttShareResult.shareType);
            } else {
                int errorCode = mErrorCodeMap.get(ttShareResult.errorCode);
                BaseModule.add(json, "code", errorCode == 0 ? GMShareErrorType.GMShareErrorTypeOther : errorCode);
                BaseModule.add(json, "message", ttShareResult.errorMsg);
                BaseModule.add(json, "channel", ttShareResult.shareType);
            }

            UNBridge.sendEvent(SDK_SHARE_CONTENT_RESULT, json);
            // 不使用panel时，收到结果后直接关闭Activity；
            // 使用panel时，需要等待panel关闭后再关闭。
            receivedShareResult = true;
            // receivedShareResult is set before this check so that a panel dismissed later will
            // finish the activity itself. In panel mode the activity closes here only if the panel
            // has already closed; without a panel it closes right away.
            if (mUsePanel && panelDismiss && !activity.isFinishing()) {
                activity.finish();
            } else if (!mUsePanel && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
