/*
 * Translates share data in both directions between the SDK's TT models and the app's share types,
 * and builds a SharePanel from panel content. toShareContent and toShareModel convert content, the
 * two enum mappers keep content types aligned, and buildShareModel turns simpler share data into a
 * model for toPanelContent. Missing panel ids are filled from the SDK core config and written back
 * into the caller's object. Panel and share events are bridged through listener and callback
 * adapters created here.
 */
package platform.optional.share;

import android.text.TextUtils;

import com.bytedance.ttgame.module.share.api.entity.TTDYAnchorAppInfo;
import com.bytedance.ttgame.module.share.api.entity.TTDYMicroAppInfo;
import com.bytedance.ttgame.module.share.api.entity.TTShareContentType;
import com.bytedance.ttgame.module.share.api.entity.TTShareData;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContentBuilder;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.module.share.impl.R;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.ShareContent;
import app.main.ShareContentType;
import app.main.ShareExtra;
import app.main.SharePanel;
import app.main.SharePlatformType;
import app.main.ShareStrategy;

import java.util.ArrayList;

public class ShareModelConverter {

    private SharePanel panel;

    /**
     * Builds the panel once from content, which must be non-null. An empty content.panelId is
     * overwritten with the configured default, and the nested share content is converted with the
     * tag panel for its ShareEventListener.
     */
    public ShareModelConverter(TTPanelContent content) {

        if (TextUtils.isEmpty(content.panelId)) {
            content.panelId = SdkCoreData.getInstance().getConfig().shareConfig.panelId;
        }
        panel = new SharePanel.Builder(content.activity)
                .setCancelText(
                        SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_share_cancel))
                .setDisableGetShareInfo(content.disableGetShareInfo)
                .setPanelListener(new SharePanelListener(content.onPanelActionCallback, content.shareContent))
                .setShareContent(toShareContent(content.shareContent, "panel"))
                .setPanelId(content.panelId)
                .setResourceId(content.resourceId)
                .setData(content.data)
                .setDisableGetShareInfo(content.disableGetShareInfo)
                .setPanelItemsCallback(new PanelItemsCallbackAdapter(content.panelItemsCallback))
                .build();
    }

    public SharePanel getPanel() {
        return panel;
    }

    /**
     * Returns null for a null model. An empty panel id is filled in place on the model, the
     * content type is written as both contentType and contentKind, and from is passed to the
     * ShareEventListener. The model's content type must be non-null, because toContentKind
     * switches on it.
     */
    public static ShareContent toShareContent(TTShareModel model, String from) {

        if (model == null) {
            return null;
        }

        if (TextUtils.isEmpty(model.getPanelId())) {
            model.setPanelId(SdkCoreData.getInstance().getConfig().shareConfig.panelId);
        }

        ShareContent.Builder builder = new ShareContent.Builder();

        builder.setImage(model.getImage())
                .setHiddenImageUrl(model.getHiddenImageUrl())
                .setImageUrl(model.getImageUrl())
                .setQrcodeImageUrl(model.getQrcodeImageUrl())
                .setTargetUrl(model.getTargetUrl())
                .setTitle(model.getTitle())
                .setVideoUrl(model.getVideoUrl())
                .setContentType(toContentKind(model.getShareContentType()))
                .setContentKind(toContentKind(model.getShareContentType()))
                .setText(model.getText());

        String extraParam = model.getExtraParams();
        ArrayList<String> hashTags = model.getHashTag();
        TTDYMicroAppInfo microAppInfo = model.getDyMicroAppInfo();
        TTDYAnchorAppInfo anchorAppInfo = model.getDyAnchorAppInfo();
        ShareExtra extra = new ShareExtra();

        // fillShareParams writes hashtags, mini-app and anchor info into extra, which is then
        // attached.
        ShareSdkInitializer.fillShareParams(extraParam, hashTags, microAppInfo, anchorAppInfo, extra);
        builder.setExtra(extra);

        // The share type reaches SharePlatformType through its channel. A null share type or a
        // null strategy leaves that field unset on the builder.
        if (model.getShareType() != null) {
            builder.setPlatformType(SharePlatformType.fromChannel(TTShareItemType.getChannel(model.getShareType())));
        }

        if (model.getShareStrategy() != null) {
            builder.setStrategy(ShareStrategy.fromApi(model.getShareStrategy()));
        }

        builder.setEventListener(new ShareEventListener(model.getEventCallBack(), from));

        return builder.build();
    }

    /**
     * Copies the model's media, text and URL fields onto an existing content in place. Content
     * type, extra, event listener and panel id stay as they were, and a null share type or
     * strategy keeps the content's current value. If either argument is null, nothing is changed.
     */
    public static void applyToShareContent(TTShareModel model, ShareContent content) {
        if (model == null || content == null) {
            return;
        }

        content.setImage(model.getImage());
        content.setHiddenImageUrl(model.getHiddenImageUrl());
        content.setImageUrl(model.getImageUrl());
        content.setQrcodeImageUrl(model.getQrcodeImageUrl());
        content.setTargetUrl(model.getTargetUrl());
        content.setTitle(model.getTitle());
        content.setVideoUrl(model.getVideoUrl());
        content.setText(model.getText());

        if (model.getShareType() != null) {
            content.setPlatformType(SharePlatformType.fromChannel(TTShareItemType.getChannel(model.getShareType())));
        }

        if (model.getShareStrategy() != null) {
            content.setStrategy(ShareStrategy.fromApi(model.getShareStrategy()));
        }
    }

    /**
     * Inverse of toShareContent, with renamed fields: imageUrl becomes the thumbnail url and
     * targetUrl becomes the link url. A null content returns null.
     */
    public static TTShareModel toShareModel(ShareContent content) {
        if (content == null) {
            return null;
        }

        TTShareModel.Builder builder = new TTShareModel.Builder();
        builder.setImage(content.getImage())
                .setHiddenImageUrl(content.getHiddenImageUrl())
                .setThumbnailUrl(content.getImageUrl())
                .setQrcodeImageUrl(content.getQrcodeImageUrl())
                .setLinkUrl(content.getTargetUrl())
                .setTitle(content.getTitle())
                .setVideoUrl(content.getVideoUrl())
                .setShareContentType(toShareContentType(content.getContentType()))
                .setText(content.getText());

        // Extra model info is applied only when an extra exists, but the event callback adapter is
        // created even when the listener is null.
        if (content.getExtra() != null) {
            ShareSdkInitializer.applyExtraParams(builder, content.getExtra().getModelInfo());
        }

        if (content.getPlatformType() != null) {
            builder.setShareType(ShareItemTypeMapper.toShareItemType(content.getPlatformType()));
        }
        builder.setEventCallBack(new ShareEventCallbackAdapter(content.getEventListener()));

        // Each strategy maps to the SDK's strategy string; for example SHARE_WITH_TOKEN gives
        // token and SHARE_WITH_IMAGE_TOKEN gives image. A null strategy, or one not listed here,
        // leaves the strategy unset.
        ShareStrategy strategy = content.getStrategy();
        if (strategy != null) {
            switch (strategy) {
                case NORMAL:
                    builder.setShareStrategy("sdk");
                    break;
                case SHARE_WITH_COMPONENT:
                    builder.setShareStrategy("sys");
                    break;
                case SHARE_WITH_COMPONET_OPTIMIZE:
                    builder.setShareStrategy("sys_opt");
                    break;
                case SHARE_WITH_TOKEN:
                    builder.setShareStrategy("token");
                    break;
                case SHARE_WITH_VIDEO:
                    builder.setShareStrategy("video");
                    break;
                case SHARE_WITH_IMAGE_TOKEN:
                    builder.setShareStrategy("image");
                    break;
            }
        }
        return builder.build();
    }

    /**
     * Wraps the model from buildShareModel in panel content built for shareData's activity and
     * panel id. Returns null whenever buildShareModel does, which also covers a null shareData
     * before getActivity is reached.
     */
    public static TTPanelContent toPanelContent(TTShareData shareData) {
        TTShareModel shareModel = buildShareModel(shareData);

        if (shareModel == null) {
            return null;
        }

        TTPanelContentBuilder builder = new TTPanelContentBuilder(shareData.getActivity());
        return builder.withShareContent(shareModel)
                .withPanelId(shareData.getPanelId())
                .build();
    }

    /**
     * Builds a model marked as sharing only one kind of content, chosen by the content model's
     * type. Returns null for null data, a null content model, or any type without a case, such as
     * ALL. Every case copies the strategy, share type and event callback.
     */
    public static TTShareModel buildShareModel(TTShareData shareData) {
        if (shareData == null || shareData.getShareContentModel() == null) {
            return null;
        }
        TTShareModel shareModel = null;
        switch (shareData.getShareContentModel().getShareContentType()) {
            // H5 maps desc to text, the web page url to the link and the image url to the
            // thumbnail.
            case H5:
                shareModel = new TTShareModel.Builder().setTitle(shareData.getShareContentModel().getTitle())
                        .setText(shareData.getShareContentModel().getDesc())
                        .setLinkUrl(shareData.getShareContentModel().getWebPageUrl())
                        .setShareStrategy(shareData.getShareStrategy())
                        .setThumbnailUrl(shareData.getShareContentModel().getImageUrl())
                        .setIsOnlyShareH5(true)
                        .setShareType(shareData.getShareContentModel().getShareType())
                        .setEventCallBack(shareData.getEventCallBack())
                        .build();
                break;
            // Text shares carry the title as their only content field.
            case TEXT:
                shareModel = new TTShareModel.Builder().setTitle(shareData.getShareContentModel().getTitle())
                        .setShareStrategy(shareData.getShareStrategy())
                        .setIsOnlyShareText(true)
                        .setShareType(shareData.getShareContentModel().getShareType())
                        .setEventCallBack(shareData.getEventCallBack())
                        .build();
                break;
            case IMAGE:
                shareModel = new TTShareModel.Builder().setShareStrategy(shareData.getShareStrategy())
                        .setIsOnlyShareImage(true)
                        .setImageUrl(shareData.getShareContentModel().getImageUrl())
                        .setShareType(shareData.getShareContentModel().getShareType())
                        .setEventCallBack(shareData.getEventCallBack())
                        .build();
                break;
            // Video shares read hashtags, mini-app info and anchor info from the extend model,
            // which must be non-null here.
            case VIDEO:
                shareModel = new TTShareModel.Builder().setShareStrategy(shareData.getShareStrategy())
                        .setIsOnlyShareVideo(true)
                        .setVideoUrl(shareData.getShareContentModel().getVideoUrl())
                        .setHashTag(shareData.getShareContentModel().getShareDouYinExtendModel().getHashTag())
                        .setTTDYMicroAppInfo(shareData.getShareContentModel().getShareDouYinExtendModel().getDyMicroAppInfo())
                        .setTTDYAnchorAppInfo(shareData.getShareContentModel().getShareDouYinExtendModel().getDyAnchorAppInfo())
                        .setShareType(shareData.getShareContentModel().getShareType())
                        .setEventCallBack(shareData.getEventCallBack())
                        .build();
                break;
            default:
        }
        return shareModel;
    }

    /**
     * Maps each SDK content type to the app type of the same name, and any other value falls back
     * to ALL. contentType must be non-null, because a switch on a null enum throws
     * NullPointerException.
     */
    public static ShareContentType toContentKind(TTShareContentType contentType) {

        switch (contentType) {

            case H5:
                return ShareContentType.H5;
            case TEXT:
                return ShareContentType.TEXT;
            case IMAGE:
                return ShareContentType.IMAGE;
            case VIDEO:
                return ShareContentType.VIDEO;
            case ALL:
                return ShareContentType.ALL;
            case FILE:
                return ShareContentType.FILE;
            case MINI_APP:
                return ShareContentType.MINI_APP;
            case TEXT_IMAGE:
                return ShareContentType.TEXT_IMAGE;
            default:
                return ShareContentType.ALL;
        }
    }

    /**
     * Mirror of toContentKind, so the eight listed types round-trip between the two methods.
     * Unlisted values become ALL, and a null value throws NullPointerException.
     */
    public static TTShareContentType toShareContentType(ShareContentType contentType) {

        switch (contentType) {

            case H5:
                return TTShareContentType.H5;
            case TEXT:
                return TTShareContentType.TEXT;
            case IMAGE:
                return TTShareContentType.IMAGE;
            case VIDEO:
                return TTShareContentType.VIDEO;
            case ALL:
                return TTShareContentType.ALL;
            case FILE:
                return TTShareContentType.FILE;
            case MINI_APP:
                return TTShareContentType.MINI_APP;
            case TEXT_IMAGE:
                return TTShareContentType.TEXT_IMAGE;
            default:
                return TTShareContentType.ALL;
        }
    }
}
