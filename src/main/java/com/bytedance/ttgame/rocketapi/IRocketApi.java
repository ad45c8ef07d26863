/*
 * Declares the calls a game channel implements, which the Rocket facade fetches from
 * ServiceManager by this interface. Rocket forwards its init, language, device id, new-intent,
 * account, pay and minors calls here with the arguments unchanged. Every method that takes a
 * callback returns void except bindUser, which also returns an int. Only a few methods answer
 * directly, such as the id and channel strings, the login and PelneFen status booleans and
 * getCurrentNetState.
 */
package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IPelneFenCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.PelneFenResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

import org.json.JSONObject;

import java.util.List;

/**
 * What the game's channel offers the game: init, ids, channel, events, permissions, account and pay.
 */
public interface IRocketApi extends IService {
    /**
     * Rocket.init calls this with only the context and callback, so on that path services arrives
     * as an empty array.
     */
    void init(Context context, InitCallback callback, IService... services);

    <T> T getComponent(Class<T> clz);

    String getDeviceID(Context context);

    String getInstallID(Context context);

    String getChannel(Context context);

    String getChannelOp(Context context);

    String getGSDKVersion();

    void changeLanguage(Context context, String language);

    /**
     * Rocket.onNewIntent has already stored the intent on the activity with setIntent before
     * calling this, so activity.getIntent() returns the same intent passed here.
     */
    void onNewIntent(Activity activity, Intent intent);

    void requestPermission(Activity activity, String[] permissions, IPermissionReqListener listener);

    void onEvent(String eventName, JSONObject params);

    void monitorEvent(String serviceName, JSONObject metric, JSONObject category, JSONObject extraValue);

    int getCurrentNetState(Context context);

    void setGameInfo(Context context, JSONObject gameInfo);

    void onLaunchEvent(Activity activity);

    void initOnHomeActivity(Context context);

    void querySdkOpenIdWithUserId(long userId, com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback callback);

    void payOnSuccess(Activity activity, String orderId, IPayCallback<RocketPayResult> callback);

    void login(Activity activity, IAccountCallback<UserInfoResult> callback);

    /**
     * Rocket.bindUser returns this int to the game unchanged, in addition to the callback.
     */
    int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback);

    void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback);

    void logout(Context context, IAccountCallback<UserInfoResult> callback);

    boolean isLogin();

    void pay(Activity activity, RocketPayInfo request, IPayCallback<RocketPayResult> callback);

    void registerExtraPayCallback(IPayCallback<RocketPayResult> payCallback);

    /**
     * queryGoods reports RocketGoods through an IPayCallback, while queryProducts takes a list of
     * product ids and reports to its own IQueryProductsCallback.
     */
    void queryGoods(Context context, QueryGoodsParams params, IPayCallback<RocketGoods> callback);

    void queryProducts(List<String> productIds, IQueryProductsCallback callback);

    void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> payCallback);

    void loginNoUI(Activity activity, int type, IAccountCallback<UserInfoResult> callback);

    /**
     * The game reaches this through Rocket.multiVisitorLogin, the only facade method that forwards
     * to a call with a different name.
     */
    void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback);

    void getHistoryAccount(IAccountCallback<List<ExtraData>> callback);

    /**
     * Identifies the stored account by the same long userId that switchAccountNoUI and
     * querySdkOpenIdWithUserId take.
     */
    void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback);

    void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback);

    boolean isCanAutoLoginNoUI();

    void autoLoginNoUI(IAccountCallback<UserInfoResult> callback);

    /**
     * Unlike the other login calls, its callback is typed for PeerNetworkUserInfoResult rather
     * than UserInfoResult.
     */
    void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback);

    void authBindNoUI(Activity activity, int loginType, IAccountCallback<UserInfoResult> callback);

    void unBindNoUI(Activity activity, int loginType, IAccountCallback<UserInfoResult> callback);

    /**
     * createSuccessionCode and changeSuccessionCode take a faceId and, like querySuccessionCode,
     * report a SuccessionCodeResult. loginNoUIWithSuccessionCode takes a SuccessionCodeInfo and
     * reports a UserInfoResult.
     */
    void createSuccessionCode(String faceId, IAccountCallback<SuccessionCodeResult> callback);

    void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo successionCodeInfo, IAccountCallback<UserInfoResult> callback);

    void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback);

    void changeSuccessionCode(Activity activity, String faceId, IAccountCallback<SuccessionCodeResult> callback);

    /**
     * force is an int, not a boolean, and Rocket passes on whatever value the game gives.
     */
    void forceRebindNoUI(Activity activity, int loginType, int force, IAccountCallback<UserInfoResult> callback);

    void lastAccountLogin(IAccountCallback<UserInfoResult> callback);

    void connectAccount(Activity activity, int channel, IAccountCallback<UserInfoResult> callback);

    void setupFacebookAutoEnabled(boolean enabled);

    void verifyActivationCodeWithoutUI(String kc, IAccountCallback<UserInfoResult> callback);

    void onRelease();

    /**
     * Both minors calls name the setting by country and serverId and report to an IMinorsCallback;
     * only the setter carries content.
     */
    void setMinorLimit(String country, String serverId, String content, IMinorsCallback callback);

    void getMinorLimit(String country, String serverId, IMinorsCallback callback);

    /**
     * The only call here that reports through the framework's generic ICallback.
     */
    void hasOpenFriendChainPermission(int platformId, ICallback<ChainPermissionResult> callback);

    /**
     * queryPelneFenStatus answers directly and modifyPelneFenStatus takes a boolean with no
     * callback. judgePelneFen and pelneFen report only through their callbacks.
     */
    boolean queryPelneFenStatus();

    void modifyPelneFenStatus(boolean value);

    void judgePelneFen(IAccountCallback<PelneFenResult> callback);

    void pelneFen(Activity activity, IPelneFenCallback callback);
}
