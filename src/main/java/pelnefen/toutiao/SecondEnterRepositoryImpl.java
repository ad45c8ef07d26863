/*
 * Logs a saved account back in. It sends the account's token, type and id, together with login id
 * and UI flag values from GameSdkConfig, through AccountApi.secondLogin or secondLoginCn. Each
 * call is wrapped in a NetworkOnlyBoundResource and returned as LiveData. The constructor fetches
 * the user DAO and builds the Retrofit client. Only the non-China path sends is_sc_login, and only
 * that path runs client UUID handling, and only for visitor accounts.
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
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import app.main.SdkDatabaseHolder;
import app.main.UserInfoDao2;

import java.util.HashMap;

import timber.log.Timber;

public class SecondEnterRepositoryImpl implements SecondEnterRepository {
    private final IRetrofit retrofit;
    private UserInfoDao2 accountStore;

    public SecondEnterRepositoryImpl() {
        // If the database lookup fails, the error is logged and accountStore stays null;
        // construction still goes on.
        try {
            accountStore = SdkDatabaseHolder.getInstance().getDatabase().getUserInfoDao();
        }catch(Exception e){
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }
        // This comes after the try block, so the final field is assigned even when the database
        // lookup throws.
        retrofit = ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);

    }

    @Override
    public LiveData<Resource<UserInfoResponse>> secondEnterGame(UserInfoData userInfoData) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // userInfoData must not be null; its fields are read when createCall builds this
                // map.
                HashMap<String, Object> params = new HashMap<>();
                params.put("token", userInfoData.token);
                params.put("user_type", userInfoData.userType);
                params.put("user_id", userInfoData.userId);
                params.put("login_id", GameSdkConfig.getLoginId());

                params.put("ui_flag", GameSdkConfig.getUiFlag());
                params.put("is_sc_login", userInfoData.isScLogin);
                // 处理uuid
                if (userInfoData.userType == 1) {
                    ClientUuidStore.handleUUIDStuff(userInfoData);
                }
                return retrofit.create(AccountApi.class).secondLogin(true,params);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> secondEnterGameCn(UserInfoData userInfoData) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // Sends the same first five fields as secondEnterGame, leaves out is_sc_login, and
                // does no UUID handling.
                HashMap<String, Object> params = new HashMap<>();
                params.put("token", userInfoData.token);
                params.put("user_type", userInfoData.userType);
                params.put("user_id", userInfoData.userId);
                params.put("login_id", GameSdkConfig.getLoginId());
                params.put("ui_flag", GameSdkConfig.getUiFlag());
                return retrofit.create(AccountApi.class).secondLoginCn(true,params);
            }
        }.asLiveData();
    }
}
