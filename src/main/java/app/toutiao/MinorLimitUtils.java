/*
 * Both public calls build a fresh Retrofit client for the SDK's server URL, attach the current
 * user's SDK open id, and pass the call to one shared enqueue that turns the outcome into one
 * IMinorsCallback result. Nothing is cached between calls, and the user id is looked up each time
 * a call is made.
 */
package app.toutiao;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.channel.minors.IMinorsApi;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import app.main.ApiCallback;
import app.main.ApiResponse2;
import pelnefen.toutiao.MinorsLimitResponse;

/** The minors' pay limit of the logged-in user on a game server: set and fetched at gsdk/payment/minors. */
public class MinorLimitUtils {

    /**
     * country, serverId and content are passed into the request unchanged; only the open id is
     * added here.
     */
    public static void setMinorLimit(String country, String serverId, String content, IMinorsCallback callback) {
        enqueue(api().setMinorsLimit(country, sdkOpenId(), serverId, content), callback);
    }

    public static void getMinorLimit(String country, String serverId, IMinorsCallback callback) {
        enqueue(api().getMinorsLimit(country, sdkOpenId(), serverId), callback);
    }

    private static IMinorsApi api() {
        // Creates a new Retrofit instance for every request. Unlike sdkOpenId, this lookup expects
        // the retrofit service to be registered with ServiceManager.
        return ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(IMinorsApi.class);
    }

    private static String sdkOpenId() {
        ITTAccountService accountService = ServiceManager.get().getService(ITTAccountService.class);
        TTUserInfo userInfo = accountService == null ? null : accountService.getUserInfo();
        // Each missing link falls back to "": no account service, no user info, or a null open id.
        return userInfo == null || userInfo.getSdkOpenId() == null ? "" : userInfo.getSdkOpenId();
    }

    /** The answer's data on success (code 0, message "success"), else its code and message, or -1 for an HTTP error. */
    private static void enqueue(Call<MinorsLimitResponse> call, IMinorsCallback callback) {
        call.enqueue(new ApiCallback<MinorsLimitResponse>() {
            @Override
            public void onResponse(Call<MinorsLimitResponse> call, ApiResponse2<MinorsLimitResponse> response) {
                MinorsLimitResponse body = response.body();
                // With a null callback, both the answer and a transport failure are dropped
                // silently.
                if (callback == null) {
                    return;
                }
                // Three outcomes are possible. HTTP 200 with a body whose isSuccess is true gives
                // onSuccess(data). HTTP 200 with any other body gives onFailed with the server's
                // own code and message. Anything else, such as HTTP 500 or a 200 with no body,
                // gives -1 and "response fail: 500" (or 200).
                if (response.isSuccessful() && body != null && body.isSuccess()) {
                    callback.onSuccess(body.getData());
                } else if (response.isSuccessful() && body != null) {
                    callback.onFailed(body.getCode(), body.getMessage());
                } else {
                    callback.onFailed(-1, "response fail: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<MinorsLimitResponse> call, Throwable throwable) {
                if (callback != null) {
                    // Transport failures also map to -1; the message comes from the Throwable and
                    // may be null.
                    callback.onFailed(-1, throwable.getMessage());
                }
            }
        });
    }
}
