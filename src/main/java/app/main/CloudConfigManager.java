/*
 * Holds the login and protocol configuration served by the cloud, starting from local defaults and
 * replacing them as data arrives. A single lazily created instance subscribes to a CloudDataLoader
 * result stream, whose updates replace the cached RequestCloudData and set the loaded flag, and
 * network-available callbacks restart loading a capped number of times. requestProtocolAddress
 * queries the server directly and falls back to the newest row in the local database. Every getter
 * reads whichever RequestCloudData was stored last. That state lives in plain instance fields
 * written from observer, network and thread-pool callbacks.
 */
package app.main;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.account.api.CloudApi;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class CloudConfigManager implements NetworkChangeReceiver.a {
    /**
     * Login-way codes 4 and 3, the values the two hide checks pass as literals into
     * isLoginWayHidden.
     */
    private static final int AWEME = 4;
    private static final int TOUTIAO = 3;
    private static final int RETRY_LIMIT = 2;
    /**
     * Counts network-triggered reloads. It is static, so the cap in isAvailable applies to the
     * whole process, and the shown code never resets it.
     */
    private static int retryCount;
    private CloudDataLoader cloudRepo;
    /**
     * True only after a SUCCESS resource that carries data. An ERROR or a data-less SUCCESS resets
     * it, and any other status leaves it as it was.
     */
    private boolean dataLoaded = false;
    private boolean dialogShown = false;
    /**
     * Current configuration. The constructor sets it to defaults, and afterwards it is replaced
     * only by non-null values, which the getters that dereference it without a check depend on.
     */
    private RequestCloudData cloudData;
    private static CloudConfigManager instance = null;
    public static final String DEFAULT_PROTOCOL_URL = "https://cdn.example/obj/rt-game-lf/wgame/index.html";

    private CloudConfigManager() {
        // Subscribes this instance to network changes, which arrive through isAvailable.
        NetworkStateMonitor.getInstance().register(SdkCoreData.getInstance().getAppContext(), this);
        // If building the database-backed loader throws, cloudRepo stays null. Then no observer is
        // attached and refreshCloudData does nothing, so the defaults stay until
        // requestProtocolAddress replaces them.
        try {
            this.cloudRepo = new CloudDataLoader(new CloudRepository(SdkDatabaseHolder.getInstance().getDatabase().getCloudDao()));
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }
        Observer<Resource<RequestCloudData>> observer = resource -> onResourceChanged(resource);
        CloudDataLoader cloudDataLoader = this.cloudRepo;
        if (cloudDataLoader != null) {
            cloudDataLoader.getResult().observeForever(observer);
        }
        // The initial configuration is built from local resources and SDK config, and is used
        // until the loader or requestProtocolAddress supplies data.
        this.cloudData = createDefaultData();
    }

    /**
     * Double-checked lazy creation. The first call also starts network monitoring and the loader
     * subscription, using whatever app context SdkCoreData holds at that moment.
     */
    public static CloudConfigManager getInstance() {
        if (instance == null) {
            synchronized (CloudConfigManager.class) {
                if (instance == null) {
                    instance = new CloudConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any non-null data is kept whatever the status. For example, ERROR with data updates
     * cloudData but sets dataLoaded to false.
     */
    private void onResourceChanged(Resource<RequestCloudData> resource) {
        if (resource == null) {
            return;
        }
        if (resource.data != null) {
            this.cloudData = resource.data;
        }
        Resource.Status status = resource.status;
        // SUCCESS sets the flag from whether data is present, ERROR clears it, and every other
        // status returns here without touching it.
        if (status != Resource.Status.SUCCESS) {
            if (status != Resource.Status.ERROR) {
                return;
            }
            this.dataLoaded = false;
        } else if (resource.data != null) {
            this.dataLoaded = true;
        } else {
            this.dataLoaded = false;
        }
    }

    /**
     * Builds the offline fallback. Protocol and policy URLs come from ProtocolUrlProvider,
     * zbProtocolUrl is the default constant, and visitor display and emulator pass both mirror the
     * config's isNeedVisitor. Every other flag is off or zero except display_visitor_conf, which
     * is true.
     */
    private RequestCloudData createDefaultData() {
        RequestCloudData requestCloudData = new RequestCloudData();
        requestCloudData.logoUrl = "";
        Context appContext = SdkCoreData.getInstance().getAppContext();
        requestCloudData.protocolUrl = ProtocolUrlProvider.getUserProtocolUrl(appContext);
        requestCloudData.policyUrl = ProtocolUrlProvider.getPrivacyPolicyUrl(appContext);
        requestCloudData.zbProtocolUrl = DEFAULT_PROTOCOL_URL;
        requestCloudData.little_helper = "false";
        requestCloudData.display_visitor = SdkCoreData.getInstance().getConfig().isNeedVisitor;
        requestCloudData.unlimited_visitor_status = false;
        requestCloudData.multi_bind_status = false;
        requestCloudData.game_net_quality_report = false;
        requestCloudData.pass_emulator = SdkCoreData.getInstance().getConfig().isNeedVisitor;
        requestCloudData.display_visitor_conf = true;
        requestCloudData.gateType = 0;
        requestCloudData.ageLimit = 0;
        return requestCloudData;
    }

    /**
     * Delegates to the loader's clearCloudData, and does nothing if the loader failed to build.
     * isAvailable calls this to retry loading.
     */
    public void refreshCloudData() {
        CloudDataLoader cloudDataLoader = this.cloudRepo;
        if (cloudDataLoader != null) {
            cloudDataLoader.clearCloudData();
        }
    }

    /**
     * Asks the server for fresh config and always answers through callback.onSuccess, never
     * onFailed. A code-0 response with data replaces cloudData. Otherwise, or on transport
     * failure, the newest database row replaces it if one exists, and failing that the current
     * config is used. Fallback answers arrive on a thread-pool thread.
     */
    public void requestProtocolAddress(final ICallback<ProtocolAddressData> callback) {
        IRetrofitService iRetrofitService = ServiceManager.get().getService(IRetrofitService.class);
        // A new Retrofit instance against the SDK server URL is created on every call.
        CloudApi cloudApi = iRetrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(CloudApi.class);
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("channel_id", SdkCoreData.getInstance().getConfig().getChannelOp());
        cloudApi.requestCloudWithCall(hashMap).enqueue(new ApiCallback<RequestCloudResponse>() {
            @Override
            public void onResponse(Call<RequestCloudResponse> call, ApiResponse2<RequestCloudResponse> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    RequestCloudResponse body = response.body();
                    // HTTP success alone is not enough: the body must carry code 0 and data, or
                    // the database fallback runs.
                    if (body != null && body.code == 0 && body.data != null) {
                        CloudConfigManager.this.cloudData = body.data;
                        callback.onSuccess(CloudConfigManager.this.buildProtocolAddress());
                        return;
                    }
                    // Fall back to the locally stored cloud data
                    CloudConfigManager.this.fetchCloudData(new ICallback<RequestCloudData>() {
                        @Override
                        public void onFailed(@Nullable RequestCloudData requestCloudData) {
                            handleFailure(requestCloudData);
                        }

                        @Override
                        public void onSuccess(@Nullable RequestCloudData requestCloudData) {
                            handleSuccess(requestCloudData);
                        }

                        // A stored row exists, so it becomes the current config before the answer
                        // is built.
                        public void handleSuccess(@Nullable RequestCloudData requestCloudData) {
                            CloudConfigManager.this.cloudData = requestCloudData;
                            callback.onSuccess(CloudConfigManager.this.buildProtocolAddress());
                        }

                        // No stored row, so the answer comes from whatever cloudData already
                        // holds, defaults included.
                        public void handleFailure(@Nullable RequestCloudData requestCloudData) {
                            callback.onSuccess(CloudConfigManager.this.buildProtocolAddress());
                        }
                    });
                } else {
                    // An unsuccessful or empty HTTP response takes the same database fallback.
                    CloudConfigManager.this.fetchCloudData(new ICallback<RequestCloudData>() {
                        @Override
                        public void onFailed(@Nullable RequestCloudData requestCloudData) {
                            handleFailure(requestCloudData);
                        }

                        @Override
                        public void onSuccess(@Nullable RequestCloudData requestCloudData) {
                            handleSuccess(requestCloudData);
                        }

                        public void handleSuccess(@Nullable RequestCloudData requestCloudData) {
                            CloudConfigManager.this.cloudData = requestCloudData;
                            callback.onSuccess(CloudConfigManager.this.buildProtocolAddress());
                        }

                        public void handleFailure(@Nullable RequestCloudData requestCloudData) {
                            callback.onSuccess(CloudConfigManager.this.buildProtocolAddress());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<RequestCloudResponse> call, Throwable throwable) {
                CloudConfigManager.this.fetchCloudData(new ICallback<RequestCloudData>() {
                    @Override
                    public void onFailed(@Nullable RequestCloudData requestCloudData) {
                        handleFailure(requestCloudData);
                    }

                    @Override
                    public void onSuccess(@Nullable RequestCloudData requestCloudData) {
                        handleSuccess(requestCloudData);
                    }

                    public void handleSuccess(@Nullable RequestCloudData requestCloudData) {
                        CloudConfigManager.this.cloudData = requestCloudData;
                        callback.onSuccess(CloudConfigManager.this.buildProtocolAddress());
                    }

                    public void handleFailure(@Nullable RequestCloudData requestCloudData) {
                        callback.onSuccess(CloudConfigManager.this.buildProtocolAddress());
                    }
                });
            }
        });
    }

    /**
     * A null or empty cloud value falls back to the locally built URL instead of returning an
     * empty string.
     */
    public String getProtocolUrl() {
        if (TextUtils.isEmpty(this.cloudData.protocolUrl)) {
            return ProtocolUrlProvider.getUserProtocolUrl(SdkCoreData.getInstance().getAppContext());
        }
        return this.cloudData.protocolUrl;
    }

    /**
     * Same fallback as getProtocolUrl, using the privacy-policy resource.
     */
    public String getPolicyUrl() {
        if (TextUtils.isEmpty(this.cloudData.policyUrl)) {
            return ProtocolUrlProvider.getPrivacyPolicyUrl(SdkCoreData.getInstance().getAppContext());
        }
        return this.cloudData.policyUrl;
    }

    public boolean isProtocolChecked() {
        return this.cloudData.protocolCheck;
    }

    public String getLogoUrl() {
        return this.cloudData.logoUrl;
    }

    public int getIdentityType() {
        return this.cloudData.identityType;
    }

    /**
     * The cloud sends this flag as text, and only an exact, case-sensitive "true" counts, so null
     * or "TRUE" reads as false.
     */
    public boolean isLittleHelper() {
        return "true".equals(this.cloudData.little_helper);
    }

    /**
     * Reads the same field as isDisplayVisitor, but answers true when no config is held.
     */
    public boolean shouldDisplayVisitor() {
        RequestCloudData requestCloudData = this.cloudData;
        if (requestCloudData != null) {
            return requestCloudData.display_visitor;
        }
        return true;
    }

    public boolean isDisplayVisitor() {
        return this.cloudData.display_visitor;
    }

    /**
     * Checks in order: the cleanApp config hides it outright, otherwise code 3 in hide_login_way
     * decides, and the channel-string check is used only when no config is held.
     */
    public boolean isTouTiaoLoginHidden() {
        if (SdkCoreData.getInstance().getConfig() != null && SdkCoreData.getInstance().getConfig().cleanApp) {
            return true;
        }
        if (this.cloudData != null) {
            return isLoginWayHidden(3);
        }
        return isKuaishouChannel();
    }

    /**
     * Same order of checks as isTouTiaoLoginHidden, with code 4.
     */
    public boolean isAwemeLoginHidden() {
        if (SdkCoreData.getInstance().getConfig() != null && SdkCoreData.getInstance().getConfig().cleanApp) {
            return true;
        }
        if (this.cloudData != null) {
            return isLoginWayHidden(4);
        }
        return isKuaishouChannel();
    }

    /**
     * A null or empty hide list means nothing is hidden. For example, [3] hides code 3 but not 4.
     */
    private boolean isLoginWayHidden(int loginWay) {
        RequestCloudData requestCloudData = this.cloudData;
        if (requestCloudData != null && requestCloudData.hide_login_way != null && this.cloudData.hide_login_way.size() > 0) {
            return this.cloudData.hide_login_way.contains(loginWay);
        }
        return false;
    }

    /**
     * Returns the config's own list object, not a new one, when a config is held.
     */
    public List<Integer> getLoginList() {
        RequestCloudData requestCloudData = this.cloudData;
        if (requestCloudData != null) {
            return requestCloudData.loginList;
        }
        return new ArrayList<>();
    }

    /**
     * True when the pango link channel reported by AppLogContext contains the fixed substring, and
     * false for a null or empty channel.
     */
    private boolean isKuaishouChannel() {
        String pangoLinkChannel = AppLogContext.getInstance().getPangoLinkChannel(SdkCoreData.getInstance().getAppContext());
        return !TextUtils.isEmpty(pangoLinkChannel) && pangoLinkChannel.contains("kuaishou");
    }

    /**
     * A flag that callers set and read; nothing in this class acts on it.
     */
    public void setDialogShown(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }

    public boolean isDialogShown() {
        return this.dialogShown;
    }

    public String getOneKeyConf() {
        RequestCloudData requestCloudData = this.cloudData;
        if (requestCloudData != null) {
            return requestCloudData.oneKeyConf;
        }
        return "";
    }

    /**
     * Same test as isKuaishouChannel, exposed to callers.
     */
    public boolean isKuaishouChannelPublic() {
        String pangoLinkChannel = AppLogContext.getInstance().getPangoLinkChannel(SdkCoreData.getInstance().getAppContext());
        return !TextUtils.isEmpty(pangoLinkChannel) && pangoLinkChannel.contains("kuaishou");
    }

    public boolean isUnlimitedVisitor() {
        RequestCloudData requestCloudData = this.cloudData;
        if (requestCloudData != null) {
            return requestCloudData.unlimited_visitor_status;
        }
        return false;
    }

    public boolean isMultiBind() {
        RequestCloudData requestCloudData = this.cloudData;
        if (requestCloudData != null) {
            return requestCloudData.multi_bind_status;
        }
        return false;
    }

    /**
     * Defaults to true when no config is held, while the other bind flags default to false and the
     * limits to 0.
     */
    public boolean isCanUnbind() {
        RequestCloudData requestCloudData = this.cloudData;
        if (requestCloudData != null) {
            return requestCloudData.isCanUnbind;
        }
        return true;
    }

    public int getBindLimit() {
        RequestCloudData requestCloudData = this.cloudData;
        if (requestCloudData != null) {
            return requestCloudData.bindLimit;
        }
        return 0;
    }

    public int getGateType() {
        RequestCloudData requestCloudData = this.cloudData;
        if (requestCloudData != null) {
            return requestCloudData.gateType;
        }
        return 0;
    }

    public int getAgeLimit() {
        RequestCloudData requestCloudData = this.cloudData;
        if (requestCloudData != null) {
            return requestCloudData.ageLimit;
        }
        return 0;
    }

    /**
     * Reads the SDK config, not cloud data, and gives false when no config is set.
     */
    public boolean isCleanApp() {
        if (SdkCoreData.getInstance().getConfig() != null) {
            return SdkCoreData.getInstance().getConfig().cleanApp;
        }
        return false;
    }

    /**
     * Returns the same flag as isCloudDataReady, maintained by onResourceChanged.
     */
    public boolean isDataLoaded() {
        return this.dataLoaded;
    }

    /**
     * A null or empty cloud value falls back to DEFAULT_PROTOCOL_URL.
     */
    public String getZbProtocolUrl() {
        RequestCloudData requestCloudData = this.cloudData;
        if (requestCloudData != null && !TextUtils.isEmpty(requestCloudData.zbProtocolUrl)) {
            return this.cloudData.zbProtocolUrl;
        }
        return DEFAULT_PROTOCOL_URL;
    }

    public boolean isPassEmulator() {
        return this.cloudData.pass_emulator;
    }

    public boolean isDisplayVisitorConf() {
        return this.cloudData.display_visitor_conf;
    }

    public boolean isCloudDataReady() {
        return this.dataLoaded;
    }

    // Retries loading the cloud config when the network comes back, at most twice
    @Override
    public void isAvailable(boolean available) {
        // Trace with dataLoaded false: the first two available events reload (retryCount 0 to 1,
        // then 1 to 2), and later ones return here. Offline events never count toward the cap.
        if (!available || retryCount >= 2 || this.dataLoaded) {
            return;
        }
        retryCount++;
        refreshCloudData();
    }

    /**
     * Reads the newest stored config on AsyncTask's pool rather than the calling thread. A
     * database exception is logged and treated like an empty table, so onFailed(null) is called.
     */
    private void fetchCloudData(final ICallback<RequestCloudData> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                RequestCloudData loadCloudDataSync = null;
                try {
                    loadCloudDataSync = SdkDatabaseHolder.getInstance().getDatabase().getCloudDao().getLatestRequestCloud();
                } catch (Exception e) {
                    Timber.tag("gsdk").e(e);
                }
                if (loadCloudDataSync != null) {
                    callback.onSuccess(loadCloudDataSync);
                } else {
                    callback.onFailed(null);
                }
            }
        });
    }

    /**
     * Copies the protocol and policy URLs as stored, without the empty-value fallback that the
     * getters apply. Only a null config uses ProtocolUrlProvider.
     */
    private ProtocolAddressData buildProtocolAddress() {
        ProtocolAddressData protocolAddressData = new ProtocolAddressData();
        if (this.cloudData != null) {
            protocolAddressData.userAgreementUrl = this.cloudData.protocolUrl;
            protocolAddressData.privacyPolicy = this.cloudData.policyUrl;
        } else {
            protocolAddressData.userAgreementUrl = ProtocolUrlProvider.getUserProtocolUrl(SdkCoreData.getInstance().getAppContext());
            protocolAddressData.privacyPolicy = ProtocolUrlProvider.getPrivacyPolicyUrl(SdkCoreData.getInstance().getAppContext());
        }
        return protocolAddressData;
    }
}
