/*
 * Shares ShareContent to Twitter through the Twitter SDK's TweetComposer. share() sends the
 * content by type to one helper. Each helper checks the fields it needs, stores an error code in
 * the inherited mErrorCode on failure, and reports success through notifyShareResult just before
 * or as it opens the composer. When share() gets false it reports whatever mErrorCode holds at
 * that moment. Image content comes from a local path, a downloaded remote URL, or a saved
 * in-memory image, tried in that order.
 */
package platform.optional.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ttgame.module.share.impl.R;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import app.main.ShareContent;
import app.main.ImageDownloadCallback;
import app.main.AppEnvironment;
import app.main.ImageResolver;
import app.main.ShareHandler;
import platform.main.ImageUriUtils;
import app.main.FileProviderUtils;
import app.main.ToastUtils2;
import app.main.PackageUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Twitter
 */
public class TwitterShareChannel extends ShareHandler {
    /**
     * Static and shared by all instances: the first constructor that finds it false initializes
     * the SDK, and later ones skip that step.
     */
    private static volatile boolean twitterInitialized = false;

    public TwitterShareChannel(Context context) {
        super(context);
        if(!twitterInitialized) {
            // Uses the application context, not the given one, and reads the key and secret from
            // AppEnvironment at that moment.
            Twitter.initialize(
                    new TwitterConfig.Builder(mContext.getApplicationContext())
                            .twitterAuthConfig(new TwitterAuthConfig(AppEnvironment.getInstance().getTwitterKey(), AppEnvironment.getInstance().getTwitterSecret()))
                            .build());
            twitterInitialized = true;
        }
    }

    /**
     * Returns true when sharing was started or handed to an asynchronous download; false means
     * share() reports mErrorCode. A null context stores 10012, null content stores 10013, and FILE
     * content stores 10070.
     */
    private boolean dispatchShare(ShareContent content) {
        if (mContext == null) {
            mErrorCode = 10012;
            return false;
        }
        if (content == null) {
            mErrorCode = 10013;
            return false;
        }
        switch (content.getContentType()) {
            case H5:
                return shareLink(content);
            case FILE:
                mErrorCode = 10070;
                return false;
            case TEXT_IMAGE:
                return shareTextImage(content);
            case TEXT:
                return shareText(content);
            case IMAGE:
                return shareImage(content);
            case VIDEO:
                return shareVideo(content);
            // For any other content type, each helper is tried in turn and the first that returns
            // true wins; a helper that returns true may already have reported a result. If none
            // returns true, 10014 replaces whatever code the helpers left, and false is returned.
            default:
                if (shareLink(content)
                        || shareTextImage(content)
                        || shareText(content)
                        || shareImage(content)
                        || shareVideo(content)) {
                    return true;
                } else if(setNoChannelError()) {
                    return true;
                } else {
                    return false;
                }
        }
    }

    /**
     * Stores 10014 and returns false.
     */
    private boolean setNoChannelError() {
        mErrorCode = 10014;
        return false;
    }

    /**
     * Failures are reported here, once, with the code left by dispatchShare; the paths that
     * succeed report their own result.
     */
    @Override
    public boolean share(ShareContent content) {
        boolean retVal = dispatchShare(content);
        if(!retVal) {
            notifyShareResult(mErrorCode, content);
        }
        return retVal;
    }

    /**
     * Needs both a target URL (10022 if empty) and a title (10021), and the URL is checked first.
     * A URL that java.net.URL rejects returns false after the stack trace is printed.
     */
    private boolean shareLink(final ShareContent content) {
        if (TextUtils.isEmpty(content.getTargetUrl())) {
            mErrorCode = 10022;
            return false;
        }

        if (TextUtils.isEmpty(content.getTitle())) {
            mErrorCode = 10021;
            return false;
        }

        try {
            new TweetComposer.Builder(mContext)
                    .text(content.getTitle())
                    .url(new URL(content.getTargetUrl()))
                    .show();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        // Reported only after the composer was shown without an exception.
        notifyShareResult(10000, content);
        return true;
    }

    /**
     * Requires the Twitter app to be installed; otherwise a toast is shown and false is returned.
     * It also needs a title (10031) and either an image URL or an image (10033).
     */
    private boolean shareTextImage(final ShareContent content) {
        if(!isAvailable()) {
            ToastUtils2.showToast(mContext, 208,
                    R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_twitter_not_install);
            return false;
        }

        if (TextUtils.isEmpty(content.getTitle())) {
            mErrorCode = 10031;
            return false;
        }

        if (TextUtils.isEmpty(content.getImageUrl()) && content.getImage() == null) {
            mErrorCode = 10033;
            return false;
        }

        ImageResolver imageResolver = new ImageResolver();
        if (!TextUtils.isEmpty(content.getImageUrl())) {
            // A local path is turned into a content Uri and shared at once; a remote URL is
            // downloaded first.
            if (imageResolver.isLocalFile(content.getImageUrl())) {
                notifyShareResult(10000, content);
                composeTextImage(content.getTitle(), ImageUriUtils.getImageUri(mContext, content.getImageUrl(), false));
            } else {
                // The outcome arrives later: on success it reports 10000 and opens the composer
                // with the downloaded file, and on failure it reports 10034.
                imageResolver.download(content, new ImageDownloadCallback() {
                    @Override
                    public void onDownloaded(String localUri) {
                        notifyShareResult(10000, content);
                        composeTextImage(content.getTitle(), FileProviderUtils.getUriForPath(localUri));
                    }

                    @Override
                    public void onDownloadFailed() {
                        notifyShareResult(10034, content);
                    }
                }, false);
            }
            // True here means sharing started or a download is pending, not that the share
            // finished.
            return true;
        }
        // Reached only when imageUrl is empty; the bitmap is written to a file and shared from
        // that path, and an empty path returns false.
        if(content.getImage() != null) {
            String image = imageResolver.saveImage(content.getImage());
            if(!TextUtils.isEmpty(image)) {
                notifyShareResult(10000, content);
                composeTextImage(content.getTitle(), FileProviderUtils.getUriForPath(image));
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the same flow as shareTextImage but without a title; a failed download reports 10055
     * instead of 10034.
     */
    private boolean shareImage(final ShareContent content) {
        if(!isAvailable()) {
            ToastUtils2.showToast(mContext, 208,
                    R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_twitter_not_install);
            return false;
        }

        if (TextUtils.isEmpty(content.getImageUrl()) && content.getImage() == null) {
            mErrorCode = 10033;
            return false;
        }

        ImageResolver imageResolver = new ImageResolver();
        if (!TextUtils.isEmpty(content.getImageUrl())) {
            if (imageResolver.isLocalFile(content.getImageUrl())) {
                notifyShareResult(10000, content);
                composeImage(ImageUriUtils.getImageUri(mContext, content.getImageUrl(), false));
            } else {
                imageResolver.download(content, new ImageDownloadCallback() {
                    @Override
                    public void onDownloaded(String localUri) {
                        notifyShareResult(10000, content);
                        composeImage(FileProviderUtils.getUriForPath(localUri));
                    }

                    @Override
                    public void onDownloadFailed() {
                        notifyShareResult(10055, content);
                    }
                }, false);
            }
            return true;
        }
        if(content.getImage() != null) {
            String image = imageResolver.saveImage(content.getImage());
            if(!TextUtils.isEmpty(image)) {
                notifyShareResult(10000, content);
                composeImage(FileProviderUtils.getUriForPath(image));
                return true;
            }
        }
        return false;
    }

    private void composeTextImage(String text, Uri imageUri) {
        new TweetComposer.Builder(mContext)
                .text(text)
                .image(imageUri)
                .show();
    }

    private void composeImage(Uri imageUri) {
        new TweetComposer.Builder(mContext)
                .image(imageUri)
                .show();
    }

    private boolean shareText(ShareContent content) {
        if (TextUtils.isEmpty(content.getTitle())) {
            mErrorCode = 10041;
            return false;
        }
        // A title is the only requirement, and no install check is made; the result is reported
        // before the composer opens.
        notifyShareResult(10000, content);
        new TweetComposer.Builder(mContext)
                .text(content.getTitle())
                .show();
        return true;
    }

    private boolean shareVideo(ShareContent content) {
        if(!isAvailable()) {
            ToastUtils2.showToast(mContext, 208,
                    R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_twitter_not_install);
            return false;
        }
        // Hands off to the inherited shareVideo overload once the app is known to be installed.
        return shareVideo(mContext, content);
    }

    /**
     * Checks the package name only, through PackageUtils.
     */
    @Override
    public boolean isAvailable() {
        return PackageUtils.isInstalled(
                TwitterShareItem.PACKAGE_NAME);
    }

    @Override
    protected String getPackageName() {
        return TwitterShareItem.PACKAGE_NAME;
    }
}
