package app.toutiao;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.network.livedata.NetworkOnlyBoundResource;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.account.api.AssociatedMailboxApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;

/** The associated mailbox screen's calls: a code sent to an email, then the email bound with that code. */
public class MailboxRepository {
    private final IRetrofit retrofit;

    public MailboxRepository() {
        retrofit = ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);
    }

    public LiveData<Resource<UserInfoResponse>> sendEmailCode(String email) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                HashMap<String, String> params = new HashMap<>();
                params.put("email", email);
                return retrofit.create(AssociatedMailboxApi.class).sendEmailCode(true, params);
            }
        }.asLiveData();
    }

    public LiveData<Resource<UserInfoResponse>> bindEmail(String code) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                HashMap<String, String> params = new HashMap<>();
                params.put("code", code);
                return retrofit.create(AssociatedMailboxApi.class).bindEmail(true, params);
            }
        }.asLiveData();
    }
}
