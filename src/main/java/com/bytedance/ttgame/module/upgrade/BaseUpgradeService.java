/*
 * Asks a server whether a forced upgrade is required and, if one is returned, shows a dialog that
 * either hands off to the subclass's startForceUpgrade or finishes the activity. tryForceUpgrade
 * sends the request asynchronously, retries timeouts and reports a code through upgradeCallBack to
 * the registered IUpgradeCallBack. The pending call, the dialog and the retry count are fields
 * shared across retries; onRelease cancels the call and drops the callback.
 */
package com.bytedance.ttgame.module.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.IReleasable;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService;
import com.bytedance.ttgame.module.upgrade.model.UpgradeInfo;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttnet.http.RequestContext;
import com.ttgame.DownloadManager;
import app.main.NetworkUtils;
import com.ttgame.UpgradeDialog;

import java.net.SocketTimeoutException;

import timber.log.Timber;

public abstract class BaseUpgradeService implements IUpgradeService, IReleasable {

    private final static String UPGRAGE_TAG = "gsdk_upgrade";
    private RequestContext requestContext;
    private UpgradeDialog mDialog;
    private IUpgradeCallBack mCallBack;
    /**
     * Nothing shown resets this counter, so there are at most five timeout retries over the life
     * of one instance, not five per call.
     */
    private int retryCount;
    private Call<UpgradeInfo> mCall;

    /**
     * Built once and passed with every fetch, so all attempts use connect, read and write timeouts
     * of 5000.
     */
    BaseUpgradeService() {
        requestContext = new RequestContext();
        requestContext.timeout_connect = 5000;
        requestContext.timeout_read = 5000;
        requestContext.timeout_write = 5000;
    }

    @Override
    public void setUpgradeCallBack(IUpgradeCallBack callBack) {
        this.mCallBack = callBack;
    }

    // 1000 on success
    // 2001 no network
    // 2002 no upgrade
    // 2003 fail
    @Override
    public void tryForceUpgrade(@NonNull final Activity activity) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            upgradeCallBack(2001);
            return;
        }
        SdkConfig sdkConfig = SdkCoreData.getInstance().getConfig();
        // This return, and the one for missing package info below, report no code to the callback,
        // so a listener hears nothing in those cases.
        if (sdkConfig == null) {
            return;
        }
        IRetrofitService ttRetrofitMgr = ServiceManager.get().getService(IRetrofitService.class);
        IUpgradeNetwork upgradeNetwork = ttRetrofitMgr
                .createNewRetrofit("https://upgrade-api.example/").create(IUpgradeNetwork.class);
        // Only whether the property exists matters; its value is not read, and the base URL
        // becomes ChannelConstants.GSDK_SERVER_URL instead of the default host.
        if (System.getProperty("gsdk.server.url") != null) { // the setting points the upgrade host at its server
            upgradeNetwork = ttRetrofitMgr.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(IUpgradeNetwork.class);
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.tag(UPGRAGE_TAG).e(e);
        }

        if (packageInfo == null) {
            return;
        }

        // The relative path is resolved against whichever base URL was chosen above; the query
        // carries the channel, the app id and the installed versionName.
        mCall = upgradeNetwork
                .fetchUpgradeInfo(
                        true,
                        "gsdk/forceupdate/valid",
                        sdkConfig.channel,
                        sdkConfig.appId,
                        packageInfo.versionName,
                        requestContext);
        mCall.enqueue(new Callback<UpgradeInfo>() {
            @Override
            public void onResponse(Call<UpgradeInfo> call, SsResponse<UpgradeInfo> response) {
                // A response that is not successful ends silently with no callback code; only
                // onFailure reports 2003.
                if (response.isSuccessful()) {
                    final UpgradeInfo upgradeInfo = response.body();
                    // Any missing piece of the body, including empty text or url, counts as no
                    // upgrade: the notForceUpgrade hook runs and then 2002 is reported.
                    if (upgradeInfo == null
                            || upgradeInfo.data == null
                            || TextUtils.isEmpty(upgradeInfo.data.text)
                            || TextUtils.isEmpty(upgradeInfo.data.url)) {
                        notForceUpgrade(activity.getApplication());
                        upgradeCallBack(2002);
                        return;
                    }
                    // Checked after the no-upgrade branch, so a finishing activity can still get
                    // 2002 but never gets 1000 or a dialog.
                    if (activity.isFinishing()) {
                        return;
                    }
                    upgradeCallBack(1000);
                    // The listener captures upgradeInfo from the response that created the dialog;
                    // later responses can only change the message, so onConfirm keeps using the
                    // first data.
                    if (mDialog == null) {
                        mDialog = new UpgradeDialog(activity, new UpgradeDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                startForceUpgrade(activity, upgradeInfo.data, mDialog);
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling pauses all downloads, clears mDialog so that a later
                                // check builds a new dialog, and finishes the activity.
                                DownloadManager.getInstance(activity)
                                .pauseAll();
                                mDialog.dismiss();
                                mDialog = null;
                                activity.finish();
                            }
                        });

                        mDialog.create();
                    }
                    if (!mDialog.isShowing()) {
                        mDialog.setMessage(upgradeInfo.data.text);
                        mDialog.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpgradeInfo> call, Throwable t) {
                // Example: with six timeouts in a row, the first five each trigger a new
                // tryForceUpgrade, and the sixth finds retryCount at 5, logs and reports 2003; any
                // other error reports 2003 at once.
                if (t instanceof SocketTimeoutException && retryCount < 5) {
                    retryCount = retryCount + 1;
                    tryForceUpgrade(activity);
                    return;
                }
                Timber.tag(UPGRAGE_TAG).e(t);
                upgradeCallBack(2003);
            }
        });
    }

    /**
     * Maps 1000 to onUpgradeSuccess and any other code to onUpgradeFailed with that code; when no
     * callback is set, codes are dropped.
     */
    private void upgradeCallBack(int errCode) {
        if (mCallBack == null) {
            return;
        }
        if (errCode != 1000) {
            mCallBack.onUpgradeFailed(errCode);
            return;
        }
        mCallBack.onUpgradeSuccess();
    }

    public abstract void startForceUpgrade(Activity activity, UpgradeInfo.Data data, UpgradeDialog dialog);

    /**
     * Hook that runs when the server offers no upgrade, before 2002 is reported; it does nothing
     * by default.
     */
    public void notForceUpgrade(Context context) {
    }

    @Override
    public void onRelease() {
        if (mCall != null && mCall.isExecuted()) {
            mCall.cancel();
        }
        mCallBack = null;
    }

}
