/*
 * Shares links, images and videos to Facebook through the SDK's ShareDialog and reports the
 * outcome to ShareManager's ShareCallback. share validates the content and picks a path by content
 * type; links build the dialog content at once, while images and remote videos are first resolved
 * asynchronously and then shown. Each handler creates its own CallbackManager and publishes it in
 * FacebookCallbackRegistry, from which FacebookActivityResultHandler forwards activity results;
 * the dialog callback funnels success, cancel and error into handleShareResult, which notifies and
 * then clears that shared state. Synchronous failures are reported from share with the code left
 * in errorCode.
 */
package platform.optional.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ttgame.module.share.impl.R;
import com.bytedance.ug.sdk.share.channel.facebook.helper.FacebookShareWrapper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import app.main.ShareCallback;
import app.main.ShareContent;
import app.main.ShareContentType;
import app.main.ShareError;
import app.main.SharePlatformType;
import app.main.ImageLoadListener;
import app.main.VideoDownloadCallback;
import app.main.AppEnvironment;
import app.main.ImageResolver;
import app.main.VideoResolver;
import app.main.ShareManager;
import app.main.ShareHandler;
import app.main.FileUriUtils;
import app.main.UrlUtils;
import app.main.FileProviderUtils;
import app.main.PackageUtils;
import app.main.ToastUtils2;

public class FacebookShareHandler extends ShareHandler {

    private Context context;
    /**
     * Failure code of the latest rejected step, read by share when shareContent returns false; it
     * is not reset between calls, and paths that return false after only a toast leave the
     * previous value in place.
     */
    private int errorCode = ShareManager.ERROR_OTHER;
    private FacebookCallback<Sharer.Result> facebookCallback;
    private CallbackManager callbackManager;

    public FacebookShareHandler(Context context) {
        super(context);
        this.context = context;
        // All three dialog outcomes go through handleShareResult: success passes the result,
        // cancel passes nothing, and error passes only the exception.
        facebookCallback = new FacebookCallback<com.facebook.share.Sharer.Result>() {

            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result) {
                handleSuccess(result);
            }

            private void handleSuccess(com.facebook.share.Sharer.Result result) {
                handleShareResult(result, null);
            }

            @Override
            public void onCancel() {
                handleShareResult(null, null);
            }

            @Override
            public void onError(FacebookException error) {
                handleShareResult(null, error);
            }
        };

        // A new manager per handler replaces whatever the registry held, so only the most recently
        // built handler's dialogs receive forwarded activity results.
        callbackManager = CallbackManager.Factory.create();
        FacebookCallbackRegistry.getInstance().setCallbackManager(callbackManager);
    }

    /**
     * The outcome follows which argument is non-null: a result wins, then an error, and with
     * neither, as from onCancel, the last branch applies.
     */
    private void handleShareResult(com.facebook.share.Sharer.Result result, FacebookException error) {
        ShareCallback callback = ShareManager.getInstance().getShareCallback();
        if (callback == null) {
            // Without a registered callback it returns before clearing, so ShareManager and the
            // registry keep their state.
            return;
        }

        // 10000: success, 10002: failure, 10001: cancelled
        int errorCode = ShareError.SUCCESS;
        if (result != null) {
            errorCode = ShareError.SUCCESS;
        } else if (error != null) {
            errorCode = 10002;
        } else {
            errorCode = 10001;
        }

        ShareError shareError = new ShareError(errorCode, SharePlatformType.FACEBOOK);
        String postId = null;
        if (result != null) {
            postId = result.getPostId();
        }
        // errorMsg carries the post id from a successful result; on error the exception text is
        // appended to it.
        shareError.errorMsg = postId;
        if (error != null) {
            String errorMsg = error.toString();
            shareError.errorMsg = postId + errorMsg;
        }

        callback.onShareResult(shareError);

        // Clearing after notifying means later activity results find no manager and are dropped
        // until a new handler registers one.
        ShareManager.getInstance().clear();
        FacebookCallbackRegistry.getInstance().clearCallbackManager();
    }

    /**
     * Only synchronous failures are reported here; asynchronous image and video failures report
     * from their listeners, because share has already returned true by then.
     */
    @Override
    public boolean share(ShareContent content) {
        boolean isSuccess = shareContent(content);
        if (!isSuccess) {
            ShareError.report(errorCode, content);
        }

        return isSuccess;
    }

    private boolean shareContent(ShareContent content) {
        // A null context or null content is rejected before the content type is read.
        if (context == null) {
            errorCode = 10012;
            return false;
        }

        if (content == null) {
            errorCode = 10013;
            return false;
        }

        ShareContentType shareType = content.getContentType();
        // Known types go straight to one path, and the three unsupported ones set their own code.
        // Any other type tries link, image and video in turn, stopping at the first that starts a
        // share. Example: content with no URL, image or video, with Facebook installed, sets
        // 10022, then 10051, then 10061, and rejectUnsupported finally leaves
        // ShareManager.ERROR_OTHER as the reported code.
        switch (shareType) {
            case H5:
                return shareLink(content);

            case TEXT_IMAGE:
                errorCode = 10030;
                return false;
            case TEXT:
                errorCode = 10040;
                return false;
            case IMAGE:
                return shareImage(content);

            case VIDEO:
                return shareVideo(content);

            case FILE:
                errorCode = 10070;
                return false;
            default:
                break;
        }

        if (shareLink(content)) {
            return true;
        }

        if (shareImage(content)) {
            return true;
        }

        if (shareVideo(content)) {
            return true;
        }

        return rejectUnsupported();
    }

    private boolean rejectUnsupported() {
        errorCode = ShareManager.ERROR_OTHER;
        return false;
    }

    /**
     * 分享单链接
     */
    private boolean shareLink(ShareContent content) {
        // Link sharing needs only a target URL and does not check that Facebook is installed; a
        // non-empty title becomes the quote.
        if (TextUtils.isEmpty(content.getTargetUrl())) {
            errorCode = 10022;
            return false;
        }

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(content.getTargetUrl()));
        if (!TextUtils.isEmpty(content.getTitle())) {
            builder.setQuote(content.getTitle());
        }
        ShareLinkContent shareContent = builder.build();
        showShareDialog(shareContent);
        // Returns true once the dialog is requested, even if showShareDialog finds no activity or
        // the dialog cannot show this content.
        return true;
    }

    /**
     * 图片分享
     */
    private boolean shareImage(final ShareContent content) {
        // Checks run in order: app installed, an image URL or bitmap present, and a non-empty
        // provider version list; the first and last show a toast instead of setting errorCode.
        if (!PackageUtils.isInstalled(FacebookShareProvider.PACKAGE_NAME)) {
            ToastUtils2.showToast(context, 200,
                    R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_facebook_not_install);
            return false;
        }

        if (TextUtils.isEmpty(content.getImageUrl()) && content.getImage() == null) {
            errorCode = 10051;
            return false;
        }

        if (FacebookShareWrapper.getProviderVersions().size() <= 0) {
            ToastUtils2.showToast(context, 201, R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_facebook_not_open);
            return false;
        }

        // 解析图片
        ImageResolver resolver = new ImageResolver();
        // Resolution is asynchronous; a null or recycled bitmap is dropped without any report.
        resolver.resolve(content, new ImageLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {

                if (bitmap != null && !bitmap.isRecycled()) {
                    sharePhoto(bitmap);
                }
            }

            @Override
            public void onLoadFailed() {
                // 失败
                ShareError.report(10055, content);
            }
        });


        // True here means resolution has started, not that the photo was shared.
        return true;
    }

    /**
     * 视频分享
     */
    private boolean shareVideo(final ShareContent content) {

        // 是否安装客户端
        if (!PackageUtils.isInstalled(FacebookShareProvider.PACKAGE_NAME)) {
            ToastUtils2.showToast(context, 200, R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_facebook_not_install);
            return false;
        }

        if (TextUtils.isEmpty(content.getVideoUrl())) {
            errorCode = 10061;
            return false;
        }

        // 授权
        if (FacebookShareWrapper.getProviderVersions().size() <= 0) {
            ToastUtils2.showToast(context, 201, R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_facebook_not_open);
            return false;
        }

        // Local paths become a Uri through FileUriUtils at once; remote URLs are downloaded first
        // and the downloaded path is converted through FileProviderUtils, while an empty
        // downloaded path is dropped without a report.
        if (!UrlUtils.isRemoteUrl(content.getVideoUrl())) {
            Uri filePathUri = FileUriUtils.getFileUri(context, content.getVideoUrl(), true);
            shareLocalVideo(filePathUri);
        } else {
            // 解析视频
            VideoResolver resolver = new VideoResolver();
            resolver.resolve(content, new VideoDownloadCallback() {
                @Override
                public void onDownloaded(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        // 将path转成URI
                        Uri filePathUri = FileProviderUtils.getUriForPath(path);
                        shareLocalVideo(filePathUri);
                    }
                }

                @Override
                public void onFailed() {
                    // 失败
                    ShareError.report(10066, content);
                }
            });
        }

        return true;
    }

    // 分享图片调用
    public void sharePhoto(Bitmap bitmap) {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        showShareDialog(content);
    }

    // 分享视频 调用
    public void shareLocalVideo(Uri path) {
        // A null Uri, as a failed conversion may give, ends the share silently.
        if (path == null) {
            return;
        }

        ShareVideo shareVideo = new ShareVideo.Builder()
                .setLocalUrl(path)
                .build();

        ShareVideoContent contentVideo = new ShareVideoContent.Builder()
                .setVideo(shareVideo)
                .build();
        showShareDialog(contentVideo);
    }

    private void showShareDialog(final com.facebook.share.model.ShareContent content) {

        // The dialog needs the current top activity; without one nothing is shown and no result is
        // reported.
        Activity mActivity = AppEnvironment.getInstance().getTopActivity();
        if (mActivity == null) {
            return;
        }

        final ShareDialog shareDialog = new ShareDialog(mActivity);
        // Each dialog registers the shared facebookCallback on this handler's callbackManager, the
        // one FacebookActivityResultHandler forwards to while the registry still holds it.
        shareDialog.registerCallback(callbackManager, facebookCallback);

        // If the dialog cannot show this content, nothing happens and no callback fires.
        if (shareDialog.canShow(content)) {
            shareDialog.show(content);
        }
    }

    /**
     * Always available; the install checks happen inside the image and video paths instead.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }
}
