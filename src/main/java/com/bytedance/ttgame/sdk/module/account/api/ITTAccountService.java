/*
 * Declares the account operations a game calls, as an IService. Most operations report their
 * outcome asynchronously through an ICallback typed to the result: TTUserInfoResult for logins,
 * binds and unbinds, TTSuccessionCodeResult for succession code calls, and a list of UserInfoData
 * for history. Only isLogin, getUserInfo, isAutoLogin, isFirstLogin, queryPelneFenStatus and
 * openUserCenter return a value directly. init takes a TTAccountConfig, such as one made by its
 * Builder. registerLoginCallback adds an ILoginStatusListener that is kept apart from the
 * callbacks passed to each call.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import java.util.List;
import java.util.Map;

/** The account module's service: login with and without its screens, binding, succession codes, the age gate. */
public interface ITTAccountService extends IService {
    void init(TTAccountConfig config);

    void openLoginPanel(Context context, ICallback<TTUserInfoResult> callback);

    boolean isLogin();

    TTUserInfo getUserInfo();

    void openSwitchAccountPanel(Context context, ICallback<TTUserInfoResult> callback);

    void registerLoginCallback(ILoginStatusListener listener);

    void openVisitorBindPanel(Context context, ICallback<TTUserInfoResult> callback);

    void loginWithoutUI(Context context, int loginType, ICallback<TTUserInfoResult> callback);

    void createVisitor(Activity activity, ICallback<TTUserInfoResult> callback);

    /**
     * Delivers stored accounts as UserInfoData, the same type that deleteHistoryAccount and
     * switchAccountWithoutUI take, so an entry picked from this list can be passed straight back
     * to them.
     */
    void getHistoryAccounts(ICallback<List<UserInfoData>> callback);

    /**
     * Reports through a plain Boolean callback rather than a result object with a code and
     * message.
     */
    void deleteHistoryAccount(UserInfoData userInfoData, ICallback<Boolean> callback);

    void switchAccountWithoutUI(UserInfoData userInfoData, ICallback<TTUserInfoResult> callback);

    boolean isAutoLogin();

    void autoLoginWithoutUI(ICallback<TTUserInfoResult> callback);

    void autoLoginWithPoorNetwork(ICallback<TTUserInfoResult> callback);

    void authBindWithoutUI(Context context, int bindType, ICallback<TTUserInfoResult> callback);

    void unBindWithoutUI(Context context, int unbindType, ICallback<TTUserInfoResult> callback);

    void createSuccessionCode(String successionCode, ICallback<TTSuccessionCodeResult> callback);

    void loginNoUIWithSuccessionCode(Activity activity, @Nullable TTSuccessionCodeInfo info, ICallback<TTUserInfoResult> callback);

    void forceRebindWithoutUI(Context context, int status, int forceRebindType, ICallback<TTUserInfoResult> callback);

    void querySuccessionCode(ICallback<TTSuccessionCodeResult> callback);

    void changeSuccessionCode(Activity activity, String newSuccessionCode, ICallback<TTSuccessionCodeResult> callback);

    void lastAccountLogin(ICallback<TTUserInfoResult> callback);

    /**
     * Besides answering through the callback, this also returns an int directly, which the other
     * panel openers do not.
     */
    int openUserCenter(Context context, ICallback<TTUserInfoResult> callback);

    void realNameVerify(Context context, int status, ICallback<TTUserInfoResult> callback);

    void connectAccount(Activity activity, int type, ICallback<TTUserInfoResult> callback);

    boolean isFirstLogin();

    boolean queryPelneFenStatus();

    void modifyPelneFenStatus(boolean showPelneFen);

    void judgePelneFen(IAccountPelneFenCallback callback);

    void pelneFen(Activity activity, IPelneFenCallback callback);

    void setupFacebookAutoEnabled(boolean enabled);

    /**
     * Unlike the login calls, this answers with the server's SdkUserInfo and takes a free-form
     * String-to-Object supplement map.
     */
    void openActivationCodePanel(Context context, Map<String, Object> supplement, ICallback<SdkUserInfo> callback);

    /**
     * Answers with the raw ChainPermissionResponse, so callers check code and read
     * data.hasPermission themselves.
     */
    void hasOpenFriendChainPermission(int platformId, ICallback<ChainPermissionResponse> callback);
}
