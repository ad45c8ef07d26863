/*
 * Links a third-party account to the player's stored account. connectThreeAccount fetches history
 * accounts, authorizes the platform derived from the user type, then posts a bind request with the
 * connect type and the first history account's id and type. Results are broadcast on EventBus as
 * LoginStatusEvent objects built with type 8 rather than returned, and those paths finish the
 * given activity. Success also publishes and saves the returned user and refreshes headers;
 * failures clear the headers. An empty history list ends the flow with no event.
 */
package pelnefen.toutiao;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.core.SdkEngine;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.login.ConnectApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.ApiCallback;
import app.main.ApiResponse2;
import app.main.LoginFlagStore;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ThirdAccountConnector {
    /**
     * Key under which the requested user type travels in the bind parameters.
     */
    public final static String CONNECT_TYPE = "connect_type";
    public void connectThreeAccount(Activity activity, int userType) {
        // Start time taken before the history lookup, so the success monitor covers the whole
        // flow.
        final long startTime = System.currentTimeMillis();
        // The platform is resolved once from userType and reused by the authorization below.
        final SocialPlatform platform = LoginPlatformUtils.getPlatformByUserType(userType);

        ITTAccountService accountService = SdkEngine.getInstance().getComponent(ITTAccountService.class);
        // Without the account service, the method returns with no event posted and the activity
        // left open.
        if (accountService == null) {
            return;
        }
        accountService.getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> data) {
                // Only the first history account is linked; a null or empty list posts nothing.
                if(data!=null&&data.size()>0){
                    UserInfoData historyUser = data.get(0);

                    AuthorizeServiceProvider.provideAuthorizeService().authorize(activity, platform, new LoginPlatform.AuthorizeCallback() {
                        @Override
                        public void onSuccess(UserInfoResponse authResponse) {
                            IRetrofitService retrofitService = ServiceManager.get().getService(IRetrofitService.class);
                            // Bind requests go to the BSDK server URL, whereas the friend-chain
                            // check uses the GSDK one.
                            IRetrofit retrofit = retrofitService.createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);

                            ConnectApi connectApi = retrofit.create(ConnectApi.class);
                            // Parameters are boxed as Long. For example, userType 3 with history
                            // user 42 of type 1 sends {connect_type: 3, user_id: 42, user_type:
                            // 1}.
                            connectApi.bindConnect(true, buildConnectParams(userType, historyUser)).enqueue(new ApiCallback<UserInfoResponse>() {
                                @Override
                                public void onResponse(Call<UserInfoResponse> call, ApiResponse2<UserInfoResponse> response) {
                                    // A null response or body maps to -3000 "empty response". The
                                    // monitor logs the HTTP code only when a response object
                                    // exists.
                                    if (response == null || response.body() == null) {
                                        failConnect(activity, -3000, "empty response");
                                        if (response != null) {
                                            LoginMonitor.connectAccountFailMonitor(historyUser.userId, 0, response.code(), response.toString(), userType);
                                        }
                                        return;
                                    }

                                    // A body is present but the HTTP status failed. The body is
                                    // still converted, so the server's code reaches listeners.
                                    if (!response.isSuccessful()) {
                                        failConnectWithResponse(activity, response.body());
                                        if (response != null) {
                                            LoginMonitor.connectAccountFailMonitor(historyUser.userId, 0, response.code(), response.toString(), userType);
                                        }
                                        return;
                                    }
                                    UserInfoResponse result = response.body();
                                    UserInfoData userInfo = result.data;

                                    // HTTP success alone is not enough; the body's own success
                                    // flag decides the branch.
                                    if (response.body().isSuccess()) {//成功

                                        // The guest-entrance flag is cleared here, the opposite of
                                        // what the auto-login paths set.
                                        LoginFlagStore.putBoolean("is_guest_entrance", false, SdkCoreData.getInstance().getAppContext());

                                        // The ttUserId from the authorization result replaces the
                                        // one returned by the server.
                                        if (userInfo != null && authResponse != null && authResponse.data != null) {
                                            userInfo.ttUserId = authResponse.data.ttUserId;
                                        }

                                        LoginResultManager.getInstance().setTTUserInfo(LoginResultManager.getInstance().adapt(userInfo));
                                        new LoginRepositoryImpl().saveLoginAccount(userInfo);

                                        new LoginResultMapper().updateHeaders(userInfo);

                                        // The event is built from the whole response body, which
                                        // already includes the copied ttUserId.
                                        LoginStatusEvent loInfo = new LoginStatusEvent(new LoginResultMapper().convertToTTUserInfo(response.body()), 8);
                                        EventBus.getDefault().post(loInfo);

                                       finishActivity(activity);
                                        // The success monitor needs user info and logs both the
                                        // old and the new user id.
                                        if (userInfo != null) {
                                            final long endTime = System.currentTimeMillis();
                                            LoginMonitor.connectAccountSuccessMonitor(historyUser.userId, userInfo.userId, userType, endTime - startTime);

                                        }
                                    } else {
                                        failConnectWithResponse(activity, response.body());
                                        // The failure monitor is recorded only when the failed
                                        // body still carries user data.
                                        if (userInfo != null) {
                                            LoginMonitor.connectAccountFailMonitor(historyUser.userId, userInfo.userId, response.body().code, response.body().message, userType);

                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<UserInfoResponse> call, Throwable throwable) {
                                    // The throwable's message is used, or an empty string when the
                                    // throwable is null.
                                    failConnect(activity, -3000, throwable != null ? throwable.getMessage() : "");
                                    LoginMonitor.connectAccountFailMonitor(historyUser.userId, 0, -3000, throwable != null ? throwable.getMessage() : "", userType);
                                }
                            });


                        }

                        @Override
                        public void onFailed(int errorCode, String errMsg, String content) {
                            // Authorization failures post the event and finish the activity, but
                            // record no monitor entry.
                            failConnect(activity, errorCode, errMsg);
                        }
                    }, null);
                }

            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> error) {
                failConnect(activity, -16001, "gethistory account error");
                // Both user ids are 0 because no account is known when the history lookup fails.
                LoginMonitor.connectAccountFailMonitor(0, 0, -16001, "gethistory account error", userType);

            }
        });
    }

    /**
     * With a null historyUser, only connect_type is sent.
     */
    private HashMap<String,Long> buildConnectParams(int loginType, UserInfoData historyUser) {
        HashMap<String, Long> paramsMap = new HashMap<>();
        paramsMap.put(CONNECT_TYPE, (long) loginType);
        if (historyUser != null) {
            paramsMap.put("user_id", historyUser.userId);
            paramsMap.put("user_type", (long) historyUser.userType);
        }
        return paramsMap;
    }

    private void finishActivity(Activity activity) {
        // The check prevents finishing an activity that is already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Failure with an explicit code. Headers are cleared before the event is posted and the
     * activity finished.
     */
    private void failConnect(Activity activity, int errCode, String errMsg) {
        new LoginResultMapper().updateHeaders(null);
        LoginStatusEvent event = new LoginStatusEvent(new LoginResultMapper().errorData(errCode, errMsg), 8);
        EventBus.getDefault().post(event);
       finishActivity(activity);
    }

    /**
     * Variant that converts a server response, so listeners get the server's code and message.
     */
    private void failConnectWithResponse(Activity activity, UserInfoResponse response) {
        new LoginResultMapper().updateHeaders(null);
        LoginStatusEvent event = new LoginStatusEvent(new LoginResultMapper().convertToTTUserInfo(response), 8);
        EventBus.getDefault().post(event);
       finishActivity(activity);
    }
}
