/*
 * Binds the current visitor account to a user type through a network request, exposing the result
 * as LiveData of Resource. The Retrofit client is built once per repository instance. Each
 * bindVisitor call wraps a fresh NetworkOnlyBoundResource, whose createCall builds the request.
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
import com.bytedance.ttgame.sdk.module.account.api.MobileBindVisitorApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;

public class VisitorBindRepositoryImpl implements VisitorBindService {
    /**
     * The client is created when the field initializes, so constructing the repository already
     * requires the registered Retrofit service.
     */
    private IRetrofit retrofit = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);

    @Override
    public LiveData<Resource<UserInfoResponse>> bindVisitor(int userType) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // The API proxy is created on each call. For example, userType 2 sends {user_type:
                // 2}.
                MobileBindVisitorApi api = retrofit.create(MobileBindVisitorApi.class);
                HashMap<String,Integer> paramsMap = new HashMap<>();
                paramsMap.put("user_type",userType);
                return api.bindVisitor(true,paramsMap);
            }
        }.asLiveData();
    }

}
