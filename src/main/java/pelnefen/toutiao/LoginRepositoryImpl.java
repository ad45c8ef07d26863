/*
 * Implements LoginRepository with a single Retrofit client pointed at the BSDK server URL. Each
 * network method wraps one AccountApi call in a NetworkOnlyBoundResource and returns that
 * resource's LiveData for the caller to observe. Visitor login builds its parameters from
 * GameSdkConfig and runs the client UUID handling before issuing the request. saveLoginAccount
 * skips the network and writes the account to the local database on a background thread.
 */
package pelnefen.toutiao;

import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.network.livedata.NetworkOnlyBoundResource;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import app.main.SdkDatabaseHolder;

import java.util.HashMap;

import timber.log.Timber;

public class LoginRepositoryImpl implements LoginRepository {
    /**
     * Built once per repository instance during field initialization, so IRetrofitService must
     * already be registered with ServiceManager when the repository is constructed.
     */
    private final IRetrofit retrofit =
            ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);


    @Override
    public LiveData<Resource<UserInfoResponse>> visitorLogin(boolean isCreate, @Nullable UserInfoData oldLoginData) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                HashMap<String, Object> params = new HashMap<>();
                // user_type 1 marks a visitor account; SecondEnterRepositoryImpl uses the same
                // value to decide whether to run UUID handling.
                params.put("user_type", 1);
                params.put("login_id", GameSdkConfig.getLoginId());
                params.put("ui_flag", GameSdkConfig.getUiFlag());
                // The flag is sent as the integer 1 or 0, not as a boolean.
                if (isCreate) {
                    params.put("is_create", 1);
                } else {
                    params.put("is_create", 0);
                }
                // 处理uuid
                ClientUuidStore.handleUUIDStuff(isCreate, oldLoginData);
                return retrofit.create(AccountApi.class).visitorLogin(true,params);
            }
        }.asLiveData();
    }

    @Override
    public void saveLoginAccount(UserInfoData data) {
        // The insert runs on AsyncTask's shared thread pool. This method returns at once, without
        // waiting for the insert or reporting its outcome.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkDatabaseHolder.getInstance().getDatabase().getUserInfoDao().insertUser(data);
                }catch(Exception e){
                    e.printStackTrace();
                    Timber.tag("gsdk").e(e);
                }
            }
        });
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> accountLogin(HashMap<String, Object> params) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // The caller's params are sent as given; the leading true is passed to every
                // AccountApi call in this class.
                return retrofit.create(AccountApi.class).login(true,params);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> accountLoginCn(HashMap<String, Object> params) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // Same pattern as accountLogin, but through the loginCn endpoint.
                return retrofit.create(AccountApi.class).loginCn(true,params);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<VisitorStatusResponse>> visitorStatus() {
        return new NetworkOnlyBoundResource<VisitorStatusResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<VisitorStatusResponse>> createCall() {
                // Sends no parameters other than the shared true flag.
                return retrofit.create(AccountApi.class).visitorStatus(true);
            }
        }.asLiveData();
    }
}
