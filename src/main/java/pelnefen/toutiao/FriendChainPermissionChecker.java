/*
 * Asks the game server whether the current access token may open the friend chain for a platform,
 * and reports the outcome through the callback. Each call builds a new Retrofit client and sends
 * the app id, access token and platform code. The reply is sorted into four cases: success (HTTP
 * success and body code 0), server refusal, unsuccessful or missing response, and network
 * exception. Each case is also logged to LoginMonitor.
 */
package pelnefen.toutiao;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.ApiCallback;
import app.main.ApiResponse2;

import java.util.HashMap;
import java.util.Map;

public class FriendChainPermissionChecker {
    /**
     * 判断是否有开放好友链权限接口
     * @param platformCode 平台类型
     * @param callback 回调
     */
    public static void hasOpenFriendChainPermission(int platformCode,
                                    final ICallback<ChainPermissionResponse> callback) {

        // Start time for the duration passed to the success monitor.
        final long startTime = System.currentTimeMillis();
        // A new Retrofit client is created on every call rather than reused.
        IRetrofit retrofit = ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
        AccountApi accountApi = retrofit.create(AccountApi.class);


        Map<String, Object> params = new HashMap<>();
        params.put("aid", SdkCoreData.getInstance().getConfig().appId);
        params.put("access_token", GameSdkConfig.getAccessToken());
        params.put("platform_code", platformCode);

        // One error object per call, shared by all failure branches. Each branch fills in code and
        // message just before calling onFailed.
        final ChainPermissionResponse errorDate = new ChainPermissionResponse();

        accountApi.hasFriendChainPermission(true, params).enqueue(
                new ApiCallback<ChainPermissionResponse>() {
                    @Override
                    public void onResponse(Call<ChainPermissionResponse> call, ApiResponse2<ChainPermissionResponse> response) {
                        if (response != null && response.isSuccessful()) {
                            ChainPermissionResponse apiResponse = response.body();
                            // Only body code 0 counts as success. An HTTP-successful reply with a
                            // non-zero code goes to the failure branch with the server's code and
                            // message.
                            if (apiResponse != null && apiResponse.code == 0) {

                                callback.onSuccess(apiResponse);

                                final long endTime = System.currentTimeMillis();
                                final long dueTime = endTime - startTime;
                                //监控
                                if (apiResponse.data != null) {
                                    LoginMonitor.checkOpenFriendChainSuccess(dueTime, platformCode, apiResponse.data.hasPermission);
                                }
                            } else {
                                // Defaults for a missing body: an HTTP-successful reply with a
                                // null body reports code -1 and "fail".
                                String errorMsg = "fail";
                                int errorCode = -1;
                                if (apiResponse != null) {
                                    errorMsg = apiResponse.message;
                                    errorCode = apiResponse.code;
                                }
                                errorDate.code = errorCode;
                                errorDate.message = errorMsg;
                                callback.onFailed(errorDate);
                                LoginMonitor.checkOpenFriendChainFail(platformCode, errorDate.code, errorDate.message);
                            }
                        } else {
                            // A null or HTTP-unsuccessful response also reports -1 and "fail".
                            errorDate.code = -1;
                            errorDate.message = "fail";
                            callback.onFailed(errorDate);
                            LoginMonitor.checkOpenFriendChainFail(platformCode, errorDate.code, errorDate.message);
                        }
                    }

                    @Override
                    public void onFailure(Call<ChainPermissionResponse> call, Throwable t) {
                        // Exceptions report -3000 with the throwable's message, which may itself
                        // be null.
                        errorDate.code = -3000;
                        errorDate.message = t.getMessage();
                        callback.onFailed(errorDate);
                        LoginMonitor.checkOpenFriendChainFail(platformCode, errorDate.code, errorDate.message);
                    }
                }
        );
    }
}
