/*
 * Shares images and videos to Snapchat through the Snap Creative Kit. share runs shareContent,
 * which checks installation, context and content, dispatches by type and reports the errorCode
 * left behind on a false return. Images are sent from a local path, after a download, or after an
 * in-memory image is saved; videos go through VideoResolver. Downloads and resolution finish in
 * callbacks, so a true return means only that sending has started, and later failures are reported
 * separately with their own codes.
 */
package platform.optional.share;

import android.content.Context;
import android.text.TextUtils;

import com.snapchat.kit.sdk.SnapCreative;
import com.snapchat.kit.sdk.creative.api.SnapCreativeKitApi;
import com.snapchat.kit.sdk.creative.exceptions.SnapMediaSizeException;
import com.snapchat.kit.sdk.creative.media.SnapMediaFactory;
import com.snapchat.kit.sdk.creative.media.SnapPhotoFile;
import com.snapchat.kit.sdk.creative.media.SnapVideoFile;
import com.snapchat.kit.sdk.creative.models.SnapPhotoContent;
import com.snapchat.kit.sdk.creative.models.SnapVideoContent;
import com.snapchat.kit.sdk.util.SnapUtils;

import app.main.ShareContent;
import app.main.ShareContentType;
import app.main.ShareError;
import app.main.ImageDownloadCallback;
import app.main.VideoDownloadCallback;
import app.main.ImageResolver;
import app.main.VideoResolver;
import app.main.ShareHandler;

import java.io.File;

public class SnapchatShareHandler extends ShareHandler {

    /**
     * Used for every Snap API call and for the package manager lookup in isAvailable.
     */
    private Context context;

    /**
     * Starts at 10014, the same code setNotSupportedError sets. Failure paths overwrite it before
     * returning false, and it persists across calls on the same handler.
     */
    private int errorCode = 10014;

    public SnapchatShareHandler(Context context) {
        super(context);
        this.context = context;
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
        // Availability is checked first, so a missing Snapchat install reports 10011 even when
        // content is null.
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

        ShareContentType contentType = content.getContentType();
        switch (contentType) {
            // Only IMAGE and VIDEO are shared; every other listed type fails at once with its own
            // fixed code.
            case H5:
                errorCode = 10020;
                return false;
            case IMAGE:
                return shareImage(content);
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
                // Image is tried before video. Example: content with neither an image nor a video
                // URL sets 10051, then 10061, and setNotSupportedError leaves 10014 to be
                // reported.
                return shareImage(content) || shareVideo(content) || setNotSupportedError();
        }
    }

    private boolean setNotSupportedError() {
        errorCode = 10014;
        return false;
    }

    private boolean shareImage(final ShareContent content) {
        // Needs either an image URL or an in-memory image; when both are present, the URL takes
        // precedence.
        if (TextUtils.isEmpty(content.getImageUrl()) && content.getImage() == null) {
            errorCode = 10051;
            return false;
        }

        ImageResolver resolver = new ImageResolver();
        if (!TextUtils.isEmpty(content.getImageUrl())) {
            if (resolver.isLocalFile(content.getImageUrl())) {
                sendPhoto(context, new File(content.getImageUrl()));
            } else {
                // Remote images are downloaded first; a failed download is reported as 10055 from
                // the callback because share has already returned true.
                resolver.download(content, new ImageDownloadCallback() {
                    @Override
                    public void onDownloaded(String path) {
                        sendPhoto(context, new File(path));
                    }

                    @Override
                    public void onDownloadFailed() {
                        ShareError.report(10055, content);
                    }
                }, false);
            }
            return true;
        } else if (content.getImage() != null) {
            String path = resolver.saveImage(content.getImage());
            // An empty saved path returns false without setting a new code, so whatever errorCode
            // already holds gets reported.
            if (!TextUtils.isEmpty(path)) {
                sendPhoto(context, new File(path));
                return true;
            }
        }
        return false;
    }

    private boolean shareVideo(final ShareContent content) {
        // Needs a video URL. A failed resolve is reported as 10066, and conversion failures inside
        // sendVideo are reported as 10062 or 10063.
        if (TextUtils.isEmpty(content.getVideoUrl())) {
            errorCode = 10061;
            return false;
        }

        VideoResolver resolver = new VideoResolver();
        resolver.resolve(content, new VideoDownloadCallback() {
            @Override
            public void onDownloaded(String path) {
                sendVideo(context, new File(path), content);
            }

            @Override
            public void onFailed() {
                ShareError.report(10066, content);
            }
        });
        return true;
    }

    /**
     * A SnapMediaSizeException leaves snapPhotoFile null, so the photo is not sent and no
     * ShareError is reported.
     */
    public void sendPhoto(Context context, File photoFile) {
        SnapCreativeKitApi snapCreativeKitApi = SnapCreative.getApi(context);
        SnapMediaFactory snapMediaFactory = SnapCreative.getMediaFactory(context);
        SnapPhotoFile snapPhotoFile = null;
        try {
            snapPhotoFile = snapMediaFactory.getSnapPhotoFromFile(photoFile);
        } catch (SnapMediaSizeException e) {
             e.printStackTrace();
        }
        if (null == snapPhotoFile) {
            return;
        }
        SnapPhotoContent snapPhotoContent = new SnapPhotoContent(snapPhotoFile);
        snapCreativeKitApi.send(snapPhotoContent);
    }

    /**
     * Any exception while building the Snap video is reported as 10062, and a null result as
     * 10063; either way nothing is sent.
     */
    public void sendVideo(Context context, File videoFile, ShareContent content) {
        SnapCreativeKitApi snapCreativeKitApi = SnapCreative.getApi(context);
        SnapMediaFactory snapMediaFactory = SnapCreative.getMediaFactory(context);
        SnapVideoFile snapVideoFile = null;
        try {
            snapVideoFile = snapMediaFactory.getSnapVideoFromFile(videoFile);
        } catch (Exception e) {
            ShareError.report(10062, content);
            return;
        }
        if (null == snapVideoFile) {
            ShareError.report(10063, content);
            return;
        }
        SnapVideoContent snapVideoContent = new SnapVideoContent(snapVideoFile);
        snapCreativeKitApi.send(snapVideoContent);
    }

    @Override
    public boolean isAvailable() {
        // Uses the Snap SDK's installation check with this context's package manager, not
        // PackageUtils as the platform class does.
        return SnapUtils.isSnapchatInstalled(this.context.getPackageManager(), SnapchatPlatform.PACKAGE_NAME);
    }
}
