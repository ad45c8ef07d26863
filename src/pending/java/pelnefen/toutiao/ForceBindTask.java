/*
 * Forced-bind step that runs after the platform auth returns. On success it reads the access token
 * and net type from the bundle and requests a one-step forced bind in mode 1 with the profile key
 * given at construction. The API answers through an anonymous callback that routes to the
 * subclass's onBindSuccess or onBindError. Platform errors go through handleError and then
 * onBindError. cancel sets a flag checked at both entry points and cancels any bind request
 * created so far.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.os.Bundle;

public abstract class ForceBindTask extends LoginTaskBase implements BindCallback {
    private static final int FORCE_BIND_MODE = 1;
    private ForceBindCallback bindRequest;
    /**
     * Declared volatile so that a cancel on one thread is seen by callbacks arriving on another.
     */
    private volatile boolean isCancel = false;
    private String mFrom;
    private String mToken;
    private String mProfileKey;
    protected BdAccountApi accountApi;
    private Context mContext;

    public ForceBindTask(Context context, String profileKey) {
        mContext = context;
        accountApi = BdAccountFactory.createBDAccountApi(mContext);
        isCancel = false;
        mProfileKey = profileKey;
    }

    @Override
    public void onSuccess(Bundle options) {
        if (isCancel) {
            return;
        }
        extractLoginParams(options);

        bindRequest = new ForceBindCallback() {

            @Override
            public void onSuccess(ApiResult2<BindData> bindResult) {
                ForceBindTask.this.onBindSuccess(bindResult);
            }

            @Override
            public void onError(ApiResult2<BindData> responseEntry, int errorCode) {
                // The failure passed on is rebuilt from the response entry and the net type read
                // in onSuccess; errorCode does not feed into it.
                onBindError(getForceBindErrorResponse(responseEntry, mFrom));
            }
        };

        // The request object is stored before this call, so a cancel that arrives after it can
        // reach the request.
        accountApi.oneForceBindLogin(mToken, mFrom, mProfileKey, FORCE_BIND_MODE, bindRequest);
    }

    @Override
    public void onError(PlatformError ex) {
        if (isCancel) {
            return;
        }
        handleError(ex);
        onBindError(ex);
    }

    public void cancel() {
        isCancel = true;
        if (bindRequest != null) {
            bindRequest.cancel();
        }
    }

    private void extractLoginParams(Bundle result) {
        mToken = result.getString("access_token");
        mFrom = result.getString("net_type");
    }
}
