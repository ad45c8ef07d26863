/*
 * Sends account bind and unbind requests to the SDK server. One Retrofit client is built in the
 * constructor and shared by both methods. Each method wraps a single network call in a
 * NetworkOnlyBoundResource and returns its LiveData, so no cached result is read or stored.
 */
package pelnefen.toutiao;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.network.livedata.NetworkOnlyBoundResource;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.account.api.AccountManagementApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;

public class AccountBindingService implements AccountBindingApi {
    /**
     * Built once per service instance against ChannelConstants.BSDK_SERVER_URL, and reused by
     * every request from this instance.
     */
    private final IRetrofit retrofit;

    public AccountBindingService() {
        // The constructor depends on ServiceManager already providing an IRetrofitService.
        IRetrofitService seekService = ServiceManager.get().getService(IRetrofitService.class);
        retrofit = seekService.createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> bindOrChangeBind(HashMap<String, Object> data) {

        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // The request is only built when the bound resource calls createCall; the caller's
                // map is passed through as the request data.
                return retrofit.create(AccountManagementApi.class).bindOrChangeBind(true, data);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> unBind(HashMap<String, Object> data) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // Same pattern as bindOrChangeBind, but against the unbind endpoint.
                return retrofit.create(AccountManagementApi.class).unBind(true, data);
            }
        }.asLiveData();
    }
}
