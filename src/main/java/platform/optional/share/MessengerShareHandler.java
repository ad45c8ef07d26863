/*
 * Shares content to Messenger through the Facebook SDK's MessageDialog. share runs doShare, which
 * checks availability, context and content, then dispatches by content type; on a false return,
 * the code left in mErrorCode is reported. Link content becomes a generic template with one URL
 * button. The dialog callback is registered on a CallbackManager that is created per handler and
 * published through CallbackManagerHolder, so MessengerActivityResultHandler must forward activity
 * results for reportResult to run. reportResult converts success, cancel or error into a
 * ShareError for the ShareManager callback, then clears both ShareManager and the held manager.
 */
package platform.optional.share;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.widget.MessageDialog;

import app.main.ShareCallback;
import app.main.ShareContent;
import app.main.ShareContentType;
import app.main.ShareError;
import app.main.SharePlatformType;
import app.main.AppEnvironment;
import app.main.ShareManager;
import app.main.ShareHandler;
import app.main.PackageUtils;

public class MessengerShareHandler extends ShareHandler {

    /**
     * Runs only after MessengerActivityResultHandler passes an activity result to the
     * CallbackManager this callback is registered on in shareLink.
     */
    private FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            onShareResult(result);
        }

        public void onShareResult(Sharer.Result result) {
            reportResult(result, null);
        }

        @Override
        public void onCancel() {
            reportResult(null, null);
        }

        @Override
        public void onError(FacebookException error) {
            reportResult(null, error);
        }
    };

    private CallbackManager callbackManager;

    public MessengerShareHandler(Context context) {
        super(context);
        // Publishing the new manager straight away means the most recently constructed handler's
        // manager replaces any earlier one in the holder.
        this.callbackManager = CallbackManager.Factory.create();
        CallbackManagerHolder.getInstance().setCallbackManager(this.callbackManager);
    }

    /**
     * Returns early when no ShareCallback is registered, and in that case neither ShareManager nor
     * the held CallbackManager is cleared.
     */
    private void reportResult(Sharer.Result result, FacebookException error) {
        ShareCallback callback = ShareManager.getInstance().getShareCallback();
        if (callback == null) {
            return;
        }
        // 10000 success, 10002 failure, 10001 cancelled
        int errorCode = result != null ? ShareError.SUCCESS :
                        error != null ? 10002 :
                                10001;

        ShareError shareError = new ShareError(errorCode, SharePlatformType.MESSENGER);

        String postId = result == null ? null : result.getPostId();
        // On success this carries the post id; on error the exception text is appended after it.
        shareError.errorMsg = (error == null) ? postId : postId + error.toString();
        callback.onShareResult(shareError);
        // Clearing ends the session; a new MessengerShareHandler must set a manager again before
        // later results can be forwarded.
        ShareManager.getInstance().clear();
        CallbackManagerHolder.getInstance().clearCallbackManager();
    }

    @Override
    public boolean share(ShareContent content) {
        // Only a false return from doShare is reported here; the dialog's own outcome arrives
        // later through reportResult.
        boolean ret = doShare(content);
        if (!ret) {
            ShareError.report(mErrorCode, content);
        }
        return ret;
    }

    @Override
    protected boolean doShare(ShareContent content) {
        // The guards run in this order, so a missing Messenger install yields 10011 even when
        // content is also null.
        if (!isAvailable()) {
            mErrorCode = 10011;
            return false;
        }

        if (mContext == null) {
            mErrorCode = 10012;
            return false;
        }

        if (content == null) {
            mErrorCode = 10013;
            return false;
        }

        ShareContentType type = content.getContentType();

        switch (type) {
            // Tries the template link first; if shareLink fails, for example because there is no
            // target URL or title, it falls back to shareWebPage.
            case H5:
                return shareLink(content) ||
                        shareWebPage(mContext, content);
            case TEXT:
                return shareText(mContext, content);
            case IMAGE:
                return shareImage(mContext, content);
            case TEXT_IMAGE:
                return shareTextImage(mContext, content);
            case VIDEO:
                return shareVideo(mContext, content);
            case FILE:
                // FILE is rejected outright with 10070, and no share method is attempted.
                mErrorCode = 10070;
                return false;
            default:
                // Each method is tried in turn and the first true wins. Failing methods may
                // overwrite mErrorCode, and if all of them fail, setNotSupportedError makes the
                // reported code ShareManager.ERROR_OTHER.
                return shareLink(content)
                    || shareWebPage(mContext, content)
                    || shareText(mContext, content)
                    || shareTextImage(mContext, content)
                    || shareImage(mContext, content)
                    || shareVideo(mContext, content)
                    || setNotSupportedError();
        }
    }

    private boolean shareLink(ShareContent content) {
        // The URL is checked before the title, so content missing both reports 10022.
        if (TextUtils.isEmpty(content.getTargetUrl())) {
            mErrorCode = 10022;
            return false;
        }

        if (TextUtils.isEmpty(content.getTitle())) {
            mErrorCode = 10021;
            return false;
        }

        Activity activity = AppEnvironment.getInstance().getTopActivity();
        // With no top activity, or when canShow rejects the content below, it returns false
        // without setting a code, so mErrorCode keeps its earlier value.
        if (activity == null) {
            return false;
        }

        ShareMessengerURLActionButton button = new ShareMessengerURLActionButton.Builder()
                .setTitle(content.getTitle())
                .setUrl(Uri.parse(content.getTargetUrl()))
                .build();

        ShareMessengerGenericTemplateElement.Builder elementBuilder = new ShareMessengerGenericTemplateElement.Builder()
                .setTitle(content.getTitle()).setButton(button);

        // The subtitle and image are optional and are added only when non-empty; the title serves
        // as both the element title and the button title.
        if (!TextUtils.isEmpty(content.getText())) {
            elementBuilder.setSubtitle(content.getText());
        }

        if (!TextUtils.isEmpty(content.getImageUrl())) {
            elementBuilder.setImageUrl(Uri.parse(content.getImageUrl()));
        }

        ShareMessengerGenericTemplateElement element = elementBuilder.build();

        ShareMessengerGenericTemplateContent linkContent = new ShareMessengerGenericTemplateContent.Builder()
                .setGenericTemplateElement(element)
                .setPageId(AppEnvironment.getInstance().getMessengerPageId())
                .build();

        MessageDialog messageDialog = new MessageDialog(activity);

        // The callback must be registered before show so the dialog's result is routed through
        // callbackManager to reportResult.
        messageDialog.registerCallback(callbackManager, callback);

        if (messageDialog.canShow(linkContent)) {

            messageDialog.show(linkContent);

            return true;
        }

        return false;
    }

    @Override
    public boolean isAvailable() {
        // Checks only that the package is installed; canShow in shareLink decides whether the
        // dialog can actually present the content.
        return PackageUtils.isInstalled(MessengerPlatform.PACKAGE_NAME);
    }

    private boolean setNotSupportedError() {
        mErrorCode = ShareManager.ERROR_OTHER;
        return false;
    }

    @Override
    protected String getPackageName() {
        return MessengerPlatform.PACKAGE_NAME;
    }
}
