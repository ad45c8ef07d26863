/*
 * Shares videos to TikTok through the TikTok open SDK. The constructor initializes the SDK with
 * the client key and creates the API from the current top activity; without one, api stays null,
 * isAvailable is false, and every share fails with 10011. share runs shareContent, which validates
 * the input, copies optional TikTokShareParams from the content's extra into fields, and
 * dispatches by type. Videos go through VideoResolver to shareVideoFile, which builds a
 * Share.Request. A true return means resolution has started.
 */
package platform.optional.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.base.AnchorObject;
import com.bytedance.sdk.open.tiktok.base.ImageObject;
import com.bytedance.sdk.open.tiktok.base.MediaContent;
import com.bytedance.sdk.open.tiktok.base.MicroAppInfo;
import com.bytedance.sdk.open.tiktok.base.VideoObject;
import com.bytedance.sdk.open.tiktok.share.Share;

import app.main.ShareContent;
import app.main.ShareContentType;
import app.main.ShareExtra;
import app.main.ShareError;
import app.main.ImageDownloadCallback;
import app.main.VideoDownloadCallback;
import app.main.AppEnvironment;
import app.main.ImageResolver;
import app.main.VideoResolver;
import app.main.ShareHandler;
import app.main.FileProviderUtils;
import app.main.PackageUtils;

import java.util.ArrayList;

public class TikTokShareHandler extends ShareHandler {

    private TikTokOpenApi api;

    private Context context;

    /**
     * Starts at 10014; each failure path overwrites it, and share reports it when shareContent
     * returns false.
     */
    private int errorCode = 10014;

    /**
     * Request extras. They are overwritten only when a later content carries TikTokShareParams;
     * otherwise earlier values on this handler remain in use.
     */
    private String state;
    private MicroAppInfo microAppInfo;
    private ArrayList<String> hashTags;
    private AnchorObject anchorInfo;

    public TikTokShareHandler(Context context) {
        super(context);
        this.context = context;
        Activity activity = AppEnvironment.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        // The factory is initialized with the client key before create, and the API is bound to
        // whichever activity is on top at construction.
        TikTokOpenConfig openConfig = new TikTokOpenConfig(AppEnvironment.getInstance().getTikTokClientKey());
        TikTokOpenApiFactory.init(openConfig);
        api = TikTokOpenApiFactory.create(activity);
    }

    @Override
    public boolean share(ShareContent param) {
        boolean flag = shareContent(param);
        if (!flag) {
            ShareError.report(errorCode, param);
        }
        return flag;
    }

    private boolean shareContent(ShareContent content) {
        if (!isAvailable()) {
            errorCode = 10011;
            return false;
        }

        if (context == null) {
            errorCode = 10012;
            return false;
        }

        if (content == null) {
            errorCode = 10013;
            return false;
        }

        if (content != null) {
            ShareExtra extra = content.getExtra();
            if (extra != null) {
                Object data = extra.getModelInfo();
                // The instanceof test already rejects null, so any other model info type is
                // ignored.
                if (data != null && (data instanceof TikTokShareParams)) {
                    TikTokShareParams shareParams = (TikTokShareParams) data;
                    state = shareParams.getState();
                    microAppInfo = shareParams.getMicroAppInfo();
                    hashTags = shareParams.getHashTags();
                    anchorInfo = shareParams.getAnchorInfo();
                }
            }
        }

        ShareContentType contentType = content.getContentType();

        switch (contentType) {
            // Only VIDEO is shared; every other listed type fails at once with its own fixed code.
            case H5:
                errorCode = 10020;
                return false;
            case IMAGE:
                errorCode = 10050;
                return false;
            case VIDEO:
                return shareVideo(content);
            case TEXT_IMAGE:
                errorCode = 10030;
                return false;
            case TEXT:
                errorCode = 10040;
                return false;
            case FILE:
                errorCode = 10070;
                return false;
            default:
                // Example: content with no video URL sets 10061, then setNotSupportedError leaves
                // 10014 to be reported.
                return shareVideo(content) || setNotSupportedError();
        }
    }

    private boolean setNotSupportedError() {
        errorCode = 10014;
        return false;
    }

    private boolean shareVideo(final ShareContent content) {
        // Needs a video URL; a failed resolve is reported as 10066 from the callback.
        if (TextUtils.isEmpty(content.getVideoUrl())) {
            errorCode = 10061;
            return false;
        } else {
            VideoResolver resolver = new VideoResolver();
            resolver.resolve(content, new VideoDownloadCallback() {
                @Override
                public void onDownloaded(String path) {
                    shareVideoFile(path);
                }

                @Override
                public void onFailed() {
                    ShareError.report(10066, content);
                }
            });
            // Returns true before the video is resolved, so the boolean from shareVideoFile inside
            // the callback never reaches the caller.
            return true;
        }
    }

    private boolean shareVideoFile(String mediaUrl) {
        if (TextUtils.isEmpty(mediaUrl)) {
            return false;
        }

        ArrayList<String> videoList = new ArrayList<>();
        // When both the SDK and the device support FileProvider, the path is converted to a
        // content URI for the installed package, preferring PACKAGE_NAME_M as TikTokPlatform does;
        // otherwise the raw path is passed.
        if (api.isShareSupportFileProvider() && FileProviderUtils.supportsFileProvider()) {
            if (PackageUtils.isInstalled(TikTokPlatform.PACKAGE_NAME_M)) {
                String url = FileProviderUtils.getFileUri(context, TikTokPlatform.PACKAGE_NAME_M, mediaUrl);
                videoList.add(url);
            } else {
                String url = FileProviderUtils.getFileUri(context, TikTokPlatform.PACKAGE_NAME_T, mediaUrl);
                videoList.add(url);
            }
        } else {
            videoList.add(mediaUrl);
        }

        VideoObject video = new VideoObject();
        video.mVideoPaths = videoList;
        MediaContent content = new MediaContent();
        content.mMediaObject = video;
        Share.Request request = new Share.Request();
        request.mMediaContent = content;
        // Each extra is set only when present; an empty state string or an empty hashtag list is
        // left off the request.
        if (!TextUtils.isEmpty(state)) {
            request.mState = state;
        }
        if (microAppInfo != null) {
            request.mMicroAppInfo = microAppInfo;
        }
        if (anchorInfo != null) {
            request.mAnchorInfo = anchorInfo;
        }
        if (hashTags != null && hashTags.size() > 0) {
            request.mHashTagList = hashTags;
        }

        // Returns the SDK's own result for dispatching the request.
        return api.share(request);
    }

    private boolean shareImage(final ShareContent content) {
        // Needs an image URL. Local files are shared directly, remote ones after a download, with
        // 10055 reported if the download fails; returns true once started.
        if (TextUtils.isEmpty(content.getImageUrl())) {
            errorCode = 10051;
            return false;
        } else {
            ImageResolver resolver = new ImageResolver();
            if (resolver.isLocalFile(content.getImageUrl())) {
                shareImageFile(content.getImageUrl());
            } else {
                resolver.download(content, new ImageDownloadCallback() {
                    @Override
                    public void onDownloaded(String path) {
                        shareImageFile(path);
                    }

                    @Override
                    public void onDownloadFailed() {
                        ShareError.report(10055, content);
                    }
                }, false);
            }
            return true;
        }
    }

    private boolean shareImageFile(String mediaUrl) {
        if (TextUtils.isEmpty(mediaUrl)) {
            return false;
        }

        // Wraps the single path in an ImageObject and applies the same optional extras as videos,
        // but without FileProvider conversion.
        ArrayList<String> videoList = new ArrayList<>();
        videoList.add(mediaUrl);

        ImageObject image = new ImageObject();
        image.mImagePaths = videoList;
        MediaContent content = new MediaContent();
        content.mMediaObject = image;
        Share.Request request = new Share.Request();
        request.mMediaContent = content;
        if (!TextUtils.isEmpty(state)) {
            request.mState = state;
        }
        if (microAppInfo != null) {
            request.mMicroAppInfo = microAppInfo;
        }
        if (anchorInfo != null) {
            request.mAnchorInfo = anchorInfo;
        }
        if (hashTags != null && hashTags.size() > 0) {
            request.mHashTagList = hashTags;
        }

        return api.share(request);
    }

    @Override
    public boolean isAvailable() {
        // api is null when no top activity existed at construction, which makes sharing
        // unavailable.
        if (api != null) {
            return api.isAppSupportShare();
        }
        return false;
    }
}
