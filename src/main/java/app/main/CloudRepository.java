/*
 * Supplies the cloud configuration as a LiveData stream by filling in the hooks of a
 * NetworkBoundResource. The hooks read the latest stored row, decide whether to call the server,
 * build the request, save a good response and log failures. Each getCloudData call builds a new
 * resource over the same DAO and the Retrofit instance created once in the constructor. Every
 * saved response, and every failed fetch that has a body, also sends a login_initialization log
 * event through SdkCoreData.
 */
package app.main;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.account.api.CloudApi;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.TeaAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CloudRepository implements CloudDataSource {
    private static final String TAG = "CloudRepository";
    private final RequestCloudDao2 dataSource;
    /**
     * Built once against the SDK server URL and reused by every request this repository makes.
     */
    private final IRetrofit retrofit;

    public CloudRepository(RequestCloudDao2 cloudDao) {
        this.dataSource = cloudDao;
        IRetrofitService iRetrofitService = ServiceManager.get().getService(IRetrofitService.class);
        this.retrofit = iRetrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    @Override
    public LiveData<Resource<RequestCloudData>> getCloudData() {
        // A new resource is made per call, and its asLiveData stream is what callers observe.
        return new NetworkBoundResource<RequestCloudData, RequestCloudResponse>(AppExecutors.getInstance()) {
            @Override
            protected void onFetchFailed(RequestCloudResponse requestCloudResponse) {
                logFailure(requestCloudResponse);
            }

            @Override
            protected void saveCallResult(@NonNull RequestCloudResponse requestCloudResponse) {
                saveCloudResponse(requestCloudResponse);
            }

            @Override
            protected boolean shouldFetch(@Nullable RequestCloudData requestCloudData) {
                // The stored value passed in plays no part in the decision.
                return isDeviceIdReady(requestCloudData);
            }

            protected void saveCloudResponse(@NonNull RequestCloudResponse requestCloudResponse) {
                // A response without data is neither logged nor saved.
                if (requestCloudResponse.data != null) {
                    // The success event is sent before the insert, so it is logged even if the
                    // insert throws.
                    CloudRepository.this.logInitResult(null, null);
                    // Every save uses id 1, so each response is written under the same key.
                    requestCloudResponse.data.id = 1;
                    try {
                        CloudRepository.this.dataSource.insert(requestCloudResponse.data);
                    } catch (Exception e) {
                        Timber.tag(CloudRepository.TAG).e(e);
                        e.printStackTrace();
                    }
                }
            }

            protected void logFailure(RequestCloudResponse requestCloudResponse) {
                // A failure with no response body sends no log event.
                if (requestCloudResponse != null) {
                    CloudRepository.this.logInitResult(String.valueOf(requestCloudResponse.code), requestCloudResponse.message);
                }
            }

            // Fetch from the server only once the device id is known
            protected boolean isDeviceIdReady(@Nullable RequestCloudData requestCloudData) {
                return !TextUtils.isEmpty(TeaAgent.getServerDeviceId());
            }

            @Override
            @NonNull
            protected LiveData<RequestCloudData> loadFromDb() {
                MutableLiveData<RequestCloudData> mutableLiveData = new MutableLiveData<>();
                try {
                    // If the DAO throws, the empty LiveData created above is returned instead, and
                    // this code never sets a value on it.
                    return CloudRepository.this.dataSource.getLatestRequestCloudLiveData();
                } catch (Exception e) {
                    Timber.tag(CloudRepository.TAG).e(e);
                    e.printStackTrace();
                    return mutableLiveData;
                }
            }

            @Override
            @NonNull
            protected LiveData<ApiResponse<RequestCloudResponse>> createCall() {
                CloudApi cloudApi = CloudRepository.this.retrofit.create(CloudApi.class);
                Map<String, String> hashMap = new HashMap<>();
                // The single query parameter is channel_id, taken from the config's channel op.
                hashMap.put("channel_id", SdkCoreData.getInstance().getConfig().getChannelOp());
                return cloudApi.requestCloud(hashMap);
            }
        }.asLiveData();
    }

    /**
     * Missing values are filled in, so a success is logged as code "0" with an empty message,
     * alongside the current login id. A JSONException leaves a partial object, which is still
     * sent.
     */
    private void logInitResult(@Nullable String errorCode, @Nullable String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (TextUtils.isEmpty(errorCode)) {
                errorCode = "0";
            }
            JSONObject put = jsonObject.put("error_code", errorCode);
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "";
            }
            put.put("error_msg", errorMsg).put("login_id", GameSdkConfig.getLoginId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog("login_initialization", jsonObject);
    }
}
