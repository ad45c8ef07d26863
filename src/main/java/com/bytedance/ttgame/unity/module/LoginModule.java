/*
 * Exposes the game SDK's account features to the bridge, one method per call name: login in
 * several forms, logout, binding, account switching, succession codes, activation codes, stored
 * accounts, open-id lookup and the pelneFen checks. Each bridged method takes the current activity
 * from the shared GameApplication when the SDK call needs one. It starts the matching Rocket
 * request and turns the SDK's callback into a JSONObject, mostly with "code" and "message" keys.
 * Results travel back on one of two paths: a reply through the caller's UNBridgeContext, or an
 * event name that the method registers before the request starts and later fires with
 * UNBridge.sendEvent. Methods marked sync hand their return value straight to the bridge. For
 * login-style calls, success gives code 0 plus "token" and mapped "userInfo" only when the SDK
 * supplied user data, and failure gives the SDK's code and message, or -1 with a fixed text when
 * the SDK passed no result object.
 */
package com.bytedance.ttgame.unity.module;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.PelneFenResult;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IPelneFenCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.unity.data.mapper.GMUserInfoMapper;
import com.bytedance.ttgame.unity.data.model.GMPelneFenResultKt;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.ttgame.unity.util.JsonMapper;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no state apart from the application reference; each reply JSONObject is created inside its
 * own call or callback, so no reply data is shared between requests.
 */
public class LoginModule implements BaseModule {

  /**
   * Code sent by querySdkOpenId when the userId text cannot become a long or starting the request
   * throws; it is kept apart from the -1 used when the SDK hands back no result object.
   */
  private static final int PARAM_ERROR = -1001;

  /**
   * Event names for calls that push their outcome as an event rather than through a bridge
   * context; a method registers its name before it starts the SDK request.
   */
  private static final String LOGIN_RESULT = "requestLoginResult";
  private static final String LOGOUT_RESULT = "requestLogoutResult";
  private static final String BIND_RESULT = "requestBindResult";

  /**
   * Events for the authLoginInterface, authConnectInterface and authBindInterface calls, fired
   * from both the success and the failure callback of the matching SDK request.
   */
  private static final String AUTH_LOGIN_RESULT = "authLoginInterfaceResult";
  private static final String AUTH_CONNECT_RESULT = "authConnectInterfaceResult";
  private static final String AUTH_BIND_RESULT = "authBindInterfaceResult";

  /**
   * Events for succession-code login and succession-code change, fired from both the success and
   * the failure callback.
   */
  private static final String SUCCESSION_LOGIN_INTERFACE_RESULT = "successionLoginInterfaceResult";
  private static final String CHANGE_SUCCESSION_CODE_INTERFACE_RESULT = "changeSuccessionCodeInterfaceResult";

  /**
   * Event fired by pelneFenInterface, carrying the SDK's boolean outcome under "result".
   */
  private static final String AGE_GATE_RESULT = "pelneFenResult";

  /**
   * Source of the current activity; getCurrentActivity is called again in each request, so a
   * request uses whatever activity is current at that moment.
   */
  private GameApplication mApplication;

  /**
   * Keeps the application reference for later getCurrentActivity calls; nothing else is set up
   * here.
   */
  public LoginModule(GameApplication application) {
    this.mApplication = application;
  }

  /**
   * Starts the SDK's login UI on the current activity. No reply goes back directly: LOGIN_RESULT
   * is registered first and the outcome is later pushed as that event. Success gives code 0 and
   * "login success", plus token and mapped userInfo only when both result and result.data are
   * non-null; a null result still counts as success and yields only code and message.
   */
  @UNBridgeMethod(callName = "requestLogin")
  public void login() {
    SdkLog.i("SdkInteraction", "login");
    UNBridge.registerEvent(LOGIN_RESULT);
    Activity activity = mApplication.getCurrentActivity();
    // The callback can fire after this method has returned, so the reply JSON is built inside the
    // callback.
    Rocket.getInstance()
        .login(
            activity,
            new IAccountCallback<UserInfoResult>() {
              @Override
              public void onSuccess(UserInfoResult result) {
                JSONObject json = new JSONObject();
                BaseModule.add(json, "code", 0);
                BaseModule.add(json, "message", "login success");
                if (result == null) {
                  SdkLog.i("SdkInteraction", "login success, UserInfoResult = null");
                } else {
                  SdkLog.i("SdkInteraction", "login success, code:" + result.code + ", message:" + result.message);
                  if (result.data != null) {
                    BaseModule.add(json, "token", result.data.getToken());
                    // User info goes through GMUserInfoMapper.transform and then
                    // JsonMapper.toJson; every user-returning call in this class uses this same
                    // two-step mapping, so the "userInfo" keys match across calls.
                    BaseModule.add(json, "userInfo", JsonMapper.toJson(
                      GMUserInfoMapper.transform(result.data.getExtraData())
                    ));
                  }
                }
                // Sent on both the null and the non-null branch, so each success callback produces
                // exactly one event.
                UNBridge.sendEvent(LOGIN_RESULT, json);
              }

              @Override
              public void onFailed(@Nullable UserInfoResult result) {
                JSONObject json = new JSONObject();
                // A null failure result yields code -1 and the text "UserInfoResult == null", so
                // the event still carries both keys.
                BaseModule.add(json, "code",  result != null ? result.code : -1);
                BaseModule.add(json, "message", result != null ? result.message :"UserInfoResult == null");
                UNBridge.sendEvent(LOGIN_RESULT, json);
              }
            });
  }

  /**
   * Synchronous: the bridge gets the SDK's current login flag as the return value, with no
   * callback or event involved.
   */
  @UNBridgeMethod(callName = "requestLoginState", sync = true)
  public boolean isLogin() {
    SdkLog.i("SdkInteraction", "isLogin");
    return Rocket.getInstance().isLogin();
  }

  /**
   * Signs out through the SDK and replies through bridgeContext. The success reply holds only code
   * 0 and a fixed message; whatever the SDK passes to onSuccess is not read, so no token or user
   * info comes back.
   */
  @UNBridgeMethod(callName = "requestLogout")
  public void logout(@UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "logout");
    Activity activity = mApplication.getCurrentActivity();
    Rocket.getInstance()
        .logout(
            activity,
            new IAccountCallback<UserInfoResult>() {
              @Override
              public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                JSONObject json = new JSONObject();
                BaseModule.add(json, "code", 0);
                BaseModule.add(json, "message", "logout success");
                bridgeContext.callBackResult(json);
              }

              @Override
              public void onFailed(@Nullable UserInfoResult userInfoResult) {
                JSONObject json = new JSONObject();
                BaseModule.add(json, "code",  userInfoResult != null ? userInfoResult.code : -1);
                BaseModule.add(json, "message", userInfoResult != null ? userInfoResult.message : "result = null");
                bridgeContext.callBackResult(json);
              }
            });
  }

  /**
   * Logs in with stored credentials and no UI, replying through bridgeContext with the same fields
   * as requestLogin. canAutoLoginInterface reports the SDK's isCanAutoLoginNoUI flag before this
   * is called.
   */
  @UNBridgeMethod(callName = "autoLoginInterface")
  public void autoLogin(@UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "autoLogin.");
    Rocket.getInstance().autoLoginNoUI(new IAccountCallback<UserInfoResult>() {
      @Override
      public void onSuccess(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "auto login success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "auto login success, UserInfoResult = null");
        }else {
          SdkLog.i("SdkInteraction", "auto login success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "token", result.data.getToken());
            BaseModule.add(json, "userInfo", JsonMapper.toJson(
              GMUserInfoMapper.transform(result.data.getExtraData())
            ));
          }
        }
        bridgeContext.callBackResult(json);
      }

      @Override
      public void onFailed(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message : "UserInfoResult == null");
        bridgeContext.callBackResult(json);
      }
    });
  }

  /**
   * Guest login without UI: it calls the same loginNoUI as authLoginInterface, but with the fixed
   * type 1 and a reply through bridgeContext instead of the AUTH_LOGIN_RESULT event.
   */
  @UNBridgeMethod(callName = "guestLoginInterface")
  public void guestLogin(@UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "guestLogin.");
    Activity activity = mApplication.getCurrentActivity();
    Rocket.getInstance()
            .loginNoUI(activity,1,new IAccountCallback<UserInfoResult>() {
              @Override
              public void onSuccess(@Nullable UserInfoResult result) {
                JSONObject json = new JSONObject();
                BaseModule.add(json, "code", 0);
                BaseModule.add(json, "message", "guest login success");
                if (result == null) {
                  SdkLog.i("SdkInteraction", "guest login no ui success, UserInfoResult = null");
                }else {
                  SdkLog.i("SdkInteraction", "guest login no ui success, code:" + result.code +  ", message:" + result.message);
                  if (result.data != null) {
                    BaseModule.add(json, "token", result.data.getToken());
                    BaseModule.add(json, "userInfo", JsonMapper.toJson(
                            GMUserInfoMapper.transform(result.data.getExtraData())
                    ));
                  }
                }
                bridgeContext.callBackResult(json);
              }

              @Override
              public void onFailed(@Nullable UserInfoResult result) {
                JSONObject json = new JSONObject();
                BaseModule.add(json, "code", result != null ? result.code : -1);
                BaseModule.add(json, "message", result != null ? result.message : "UserInfoResult == null");
                bridgeContext.callBackResult(json);
              }
            });
  }

  /**
   * Logs back into the most recent account through lastAccountLogin, which takes no activity. The
   * reply has the same fields as autoLoginInterface, including the null-result and null-data
   * cases.
   */
  @UNBridgeMethod(callName = "lastLoginInterface")
  public void lastAccountLogin(@UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "lastAccountLogin.");
    Rocket.getInstance().lastAccountLogin(new IAccountCallback<UserInfoResult>() {
      @Override
      public void onSuccess(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "last login success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "auto login success, UserInfoResult = null");
        }else {
          SdkLog.i("SdkInteraction", "auto login success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "token", result.data.getToken());
            BaseModule.add(json, "userInfo", JsonMapper.toJson(
              GMUserInfoMapper.transform(result.data.getExtraData())
            ));
          }
        }
        bridgeContext.callBackResult(json);
      }

      @Override
      public void onFailed(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message : "UserInfoResult == null");
        bridgeContext.callBackResult(json);
      }
    });
  }

  /**
   * Switches to a stored account without UI. The userId arrives as text and is parsed to a long,
   * so "12345" becomes 12345. Text such as "abc", or a null value, makes Long.parseLong throw
   * NumberFormatException; that is only logged, and the SDK is then called with 0.
   */
  @UNBridgeMethod(callName = "switchLoginInterface")
  public void switchAccount(@UNBridgeParam("userId") String id, @UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "switchAccount.");

    long userId = 0;
    try {
      userId = Long.parseLong(id);
    } catch (NumberFormatException e) {
      SdkLog.i("SdkInteraction", "switchAccount. parse userId to long failed.");
    }
    Rocket.getInstance().switchAccountNoUI(userId, new ISwitchCallback<UserInfoResult>() {
      @Override
      public void onSuccess(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "switch account success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "switchAccount success, UserInfoResult = null");
        }else {
          SdkLog.i("SdkInteraction", "switchAccount success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "token", result.data.getToken());
            BaseModule.add(json, "userInfo", JsonMapper.toJson(
              GMUserInfoMapper.transform(result.data.getExtraData())
            ));
          }
        }
        bridgeContext.callBackResult(json);
      }

      @Override
      public void onLogout(@Nullable UserInfoResult userInfoResult) {

      }

      @Override
      public void onFailed(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message : "UserInfoResult == null");
        bridgeContext.callBackResult(json);
      }
    });
  }

  /**
   * Authorized login without UI; the caller's type goes to the SDK unchanged. The outcome is
   * pushed as AUTH_LOGIN_RESULT, which is registered before the request starts, with the same
   * fields as requestLogin.
   */
  @UNBridgeMethod(callName = "authLoginInterface")
  public void loginNoUI(@UNBridgeParam("type") int type) {
    SdkLog.i("SdkInteraction", "loginNoUI.");
    Activity activity = mApplication.getCurrentActivity();
    UNBridge.registerEvent(AUTH_LOGIN_RESULT);

    Rocket.getInstance().loginNoUI(activity, type, new IAccountCallback<UserInfoResult>() {
      @Override
      public void onSuccess(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "auth login success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "auth login no ui success, UserInfoResult = null");
        }else {
          SdkLog.i("SdkInteraction", "auth login no ui success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "token", result.data.getToken());
            BaseModule.add(json, "userInfo", JsonMapper.toJson(
              GMUserInfoMapper.transform(result.data.getExtraData())
            ));
          }
        }
        UNBridge.sendEvent(AUTH_LOGIN_RESULT, json);
      }

      @Override
      public void onFailed(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message : "UserInfoResult == null");
        UNBridge.sendEvent(AUTH_LOGIN_RESULT, json);
      }
    });
  }

  /**
   * Removes a binding of the given type without UI and replies through bridgeContext. On success
   * the reply also carries the token and user info that the SDK returns after unbinding, when
   * present.
   */
  @UNBridgeMethod(callName = "unBindInterface")
  public void unBindNoUI(@UNBridgeParam("type") int type, @UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "unBindNoUI.");
    Activity activity = mApplication.getCurrentActivity();

    Rocket.getInstance().unBindNoUI(activity, type, new IAccountCallback<UserInfoResult>() {
      @Override
      public void onSuccess(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "unbind success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "unbind no ui success, UserInfoResult = null");
        }else {
          SdkLog.i("SdkInteraction", "unbind no ui success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "token", result.data.getToken());
            BaseModule.add(json, "userInfo", JsonMapper.toJson(
              GMUserInfoMapper.transform(result.data.getExtraData())
            ));
          }
        }
        bridgeContext.callBackResult(json);
      }

      @Override
      public void onFailed(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message : "UserInfoResult == null");
        bridgeContext.callBackResult(json);
      }
    });
  }

  /**
   * Binds an account of the given type without UI and reports through AUTH_BIND_RESULT, which is
   * registered before the current activity is read and the request starts.
   */
  @UNBridgeMethod(callName = "authBindInterface")
  public void authBindNoUI(@UNBridgeParam("type") int type) {
    SdkLog.i("SdkInteraction", "authBindNoUI.");

    UNBridge.registerEvent(AUTH_BIND_RESULT);
    Activity activity = mApplication.getCurrentActivity();
    Rocket.getInstance().authBindNoUI(activity, type, new IAccountCallback<UserInfoResult>() {
      @Override
      public void onSuccess(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "auth bind success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "auth bind no ui success, UserInfoResult = null");
        }else {
          SdkLog.i("SdkInteraction", "auth bind no ui success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "token", result.data.getToken());
            BaseModule.add(json, "userInfo", JsonMapper.toJson(
              GMUserInfoMapper.transform(result.data.getExtraData())
            ));
          }
        }
        UNBridge.sendEvent(AUTH_BIND_RESULT, json);
      }

      @Override
      public void onFailed(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message : "UserInfoResult == null");
        // Unlike the other failure handlers, a failed bind still forwards mapped userInfo when the
        // result carries data; no token is added on this path.
        if (result != null && result.data != null) {
          BaseModule.add(json, "userInfo", JsonMapper.toJson(
            GMUserInfoMapper.transform(result.data.getExtraData())
          ));
        }
        UNBridge.sendEvent(AUTH_BIND_RESULT, json);
      }
    });
  }

  /**
   * Resolves a bind error for the given type. The boolean force reaches the SDK as an int: true
   * becomes 1 and false becomes 0.
   */
  @UNBridgeMethod(callName = "handleBindErrorInterface")
  public void forceRebindNoUI(@UNBridgeParam("type") int type, @UNBridgeParam("force") boolean force,
                              @UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "forceRebindNoUI.");
    Activity activity = mApplication.getCurrentActivity();
    Rocket.getInstance().forceRebindNoUI(activity, type, force ? 1 : 0, new IAccountCallback<UserInfoResult>() {
      @Override
      public void onSuccess(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "force rebind success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "force rebind no ui success, UserInfoResult = null");
        }else {
          SdkLog.i("SdkInteraction", "force rebind no ui success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "token", result.data.getToken());
            BaseModule.add(json, "userInfo", JsonMapper.toJson(
              GMUserInfoMapper.transform(result.data.getExtraData())
            ));
          }
        }
        bridgeContext.callBackResult(json);
      }

      @Override
      public void onFailed(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message : "UserInfoResult == null");
        bridgeContext.callBackResult(json);
      }
    });
  }

  /**
   * Asks the SDK to create a succession code from the caller's text. Success replies with code 0
   * plus "successionId" and "successionCode" read from result.data; both keys are left out when
   * the result or its data is null.
   */
  @UNBridgeMethod(callName = "createSuccessionCodeInterface")
  public void createSuccessionCodeInterface(@UNBridgeParam("successionCode") String successionCode,
                                            @UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "createSuccessionCodeInterface.");
    mApplication.getCurrentActivity();
    Rocket.getInstance().createSuccessionCode(successionCode, new IAccountCallback<SuccessionCodeResult>() {
      @Override
      public void onSuccess(@Nullable SuccessionCodeResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "create successionCode success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "createSuccessionCodeInterface success, but SuccessionCodeResult = null");
        }else {
          SdkLog.i("SdkInteraction", "createSuccessionCodeInterface success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "successionId", result.data.succession_id);
            BaseModule.add(json, "successionCode", result.data.succession_code);
          }
        }
        bridgeContext.callBackResult(json);
      }

      @Override
      public void onFailed(@Nullable SuccessionCodeResult result) {
        // Code and message are worked out once, so the log line and the reply carry the same
        // values.
        int errorCode = result != null ? result.code : -1;
        String message = result != null ? result.message : "UserInfoResult == null";
        SdkLog.i("SdkInteraction", "createSuccessionCodeInterface success, code:" + errorCode +  ", message:" + message);
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", errorCode);
        BaseModule.add(json, "message", message);
        bridgeContext.callBackResult(json);
      }
    });
  }

  /**
   * Logs in with a succession id and code pair wrapped in SuccessionCodeInfo. The outcome, success
   * or failure, is pushed as the successionLoginInterface event with the requestLogin reply
   * fields.
   */
  @UNBridgeMethod(callName = "successionLoginInterface")
  public void SuccessionCodeLogin(@UNBridgeParam("successionId") String successionId,
                                  @UNBridgeParam("successionCode") String successionCode,
                                  @UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "SuccessionCodeLogin.");
    Activity activity = mApplication.getCurrentActivity();
    UNBridge.registerEvent(SUCCESSION_LOGIN_INTERFACE_RESULT);
    SuccessionCodeInfo info = new SuccessionCodeInfo(successionId, successionCode);
    Rocket.getInstance().loginNoUIWithSuccessionCode(activity,info, new IAccountCallback<UserInfoResult>() {
      @Override
      public void onSuccess(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "login with successionCode success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "login with successionCode no ui success, UserInfoResult = null");
        }else {
          SdkLog.i("SdkInteraction", "login with successionCode no ui success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "token", result.data.getToken());
            BaseModule.add(json, "userInfo", JsonMapper.toJson(
              GMUserInfoMapper.transform(result.data.getExtraData())
            ));
          }
        }
        UNBridge.sendEvent(SUCCESSION_LOGIN_INTERFACE_RESULT, json);
      }

      @Override
      public void onFailed(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message : "UserInfoResult == null");
        UNBridge.sendEvent(SUCCESSION_LOGIN_INTERFACE_RESULT, json);
      }
    });
  }
  /**
   * Reads the current account's succession data with no input and replies through bridgeContext,
   * adding id and code only when the SDK returns data.
   */
  @UNBridgeMethod(callName = "querySuccessionCodeInterface")
  public void querySuccessionCodeInterface(@UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "querySuccessionCodeInterface.");
    Rocket.getInstance().querySuccessionCode(new IAccountCallback<SuccessionCodeResult>() {
      @Override
      public void onSuccess(@Nullable SuccessionCodeResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "query successionCode success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "querySuccessionCodeInterface success, but SuccessionCodeResult = null");
        }else {
          SdkLog.i("SdkInteraction", "querySuccessionCodeInterface success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "successionId", result.data.succession_id);
            BaseModule.add(json, "successionCode", result.data.succession_code);
          }
        }
        bridgeContext.callBackResult(json);
      }

      @Override
      public void onFailed(@Nullable SuccessionCodeResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message : "SuccessionCodeResult == null");
        bridgeContext.callBackResult(json);
      }
    });
  }

  /**
   * Replaces the succession code with the caller's value on the current activity. The result goes
   * out as the changeSuccessionCodeInterface event, with the same id and code fields as the create
   * and query calls.
   */
  @UNBridgeMethod(callName = "changeSuccessionCodeInterface")
  public void changeSuccessionCode(@UNBridgeParam("successionCode") String successionCode,
                                            @UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "changeSuccessionCodeInterface.");
    Activity activity = mApplication.getCurrentActivity();
    UNBridge.registerEvent(CHANGE_SUCCESSION_CODE_INTERFACE_RESULT);
    Rocket.getInstance().changeSuccessionCode(activity, successionCode, new IAccountCallback<SuccessionCodeResult>() {
      @Override
      public void onSuccess(@Nullable SuccessionCodeResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "change successionCode success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "changeSuccessionCodeInterface success, but SuccessionCodeResult = null");
        }else {
          SdkLog.i("SdkInteraction", "changeSuccessionCodeInterface success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "successionId", result.data.succession_id);
            BaseModule.add(json, "successionCode", result.data.succession_code);
          }
        }
        UNBridge.sendEvent(CHANGE_SUCCESSION_CODE_INTERFACE_RESULT, json);
      }

      @Override
      public void onFailed(@Nullable SuccessionCodeResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message : "SuccessionCodeResult == null");
        UNBridge.sendEvent(CHANGE_SUCCESSION_CODE_INTERFACE_RESULT, json);
      }
    });
  }

  /**
   * Checks an activation code through verifyActivationCodeWithoutUI and, on success, replies with
   * the token and user info of the resulting session when the SDK supplies them.
   */
  @UNBridgeMethod(callName = "loginWithActivationCode")
  public void loginWithActivationCode(@UNBridgeParam("activationCode") String activationCode, @UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "loginWithActivationCode.");
    Rocket.getInstance().verifyActivationCodeWithoutUI(activationCode, new IAccountCallback<UserInfoResult>() {
      @Override
      public void onSuccess(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "login with successionCode success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "login with successionCode no ui success, UserInfoResult = null");
        }else {
          SdkLog.i("SdkInteraction", "login with successionCode no ui success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "token", result.data.getToken());
            BaseModule.add(json, "userInfo", JsonMapper.toJson(
              GMUserInfoMapper.transform(result.data.getExtraData())
            ));
          }
        }
        bridgeContext.callBackResult(json);
      }

      @Override
      public void onFailed(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message : "UserInfoResult == null");
        bridgeContext.callBackResult(json);
      }
    });
  }

  /**
   * Makes the same verifyActivationCodeWithoutUI request and builds the same reply as
   * loginWithActivationCode; the two call names differ only in their log tag.
   */
  @UNBridgeMethod(callName = "loginByQuoteWithActivationCode")
  public void loginByQuoteWithActivationCode(@UNBridgeParam("activationCode") String activationCode, @UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "loginByQuoteWithActivationCode.");
    Rocket.getInstance().verifyActivationCodeWithoutUI(activationCode, new IAccountCallback<UserInfoResult>() {
      @Override
      public void onSuccess(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "login with successionCode success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "login with successionCode no ui success, UserInfoResult = null");
        }else {
          SdkLog.i("SdkInteraction", "login with successionCode no ui success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "token", result.data.getToken());
            BaseModule.add(json, "userInfo", JsonMapper.toJson(
              GMUserInfoMapper.transform(result.data.getExtraData())
            ));
          }
        }
        bridgeContext.callBackResult(json);
      }

      @Override
      public void onFailed(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message : "UserInfoResult == null");
        bridgeContext.callBackResult(json);
      }
    });
  }

  /**
   * Connects an account of the given type and reports through AUTH_CONNECT_RESULT, using the
   * requestLogin reply fields for both outcomes.
   */
  @UNBridgeMethod(callName = "authConnectInterface")
  public void connectAccount(@UNBridgeParam("type") int type) {
    SdkLog.i("SdkInteraction", "connectAccount.");
    UNBridge.registerEvent(AUTH_CONNECT_RESULT);
    Activity activity = mApplication.getCurrentActivity();
    Rocket.getInstance().connectAccount(activity, type, new IAccountCallback<UserInfoResult>() {
      @Override
      public void onSuccess(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "connect account success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "connect account success, UserInfoResult = null");
        }else {
          SdkLog.i("SdkInteraction", "connect account success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "token", result.data.getToken());
            BaseModule.add(json, "userInfo", JsonMapper.toJson(
              GMUserInfoMapper.transform(result.data.getExtraData())
            ));
          }
        }
        UNBridge.sendEvent(AUTH_CONNECT_RESULT, json);
      }

      @Override
      public void onFailed(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message : "UserInfoResult == null");
        UNBridge.sendEvent(AUTH_CONNECT_RESULT, json);
      }
    });
  }

  /**
   * Synchronous call that starts deleting a stored account. The userId text is parsed as in
   * switchLoginInterface and falls back to 0 when parsing fails. The returned value is true on
   * every path and is fixed before the SDK answers; the SDK's outcome reaches only the verbose
   * log.
   */
  @UNBridgeMethod(callName = "deleteUserInterface", sync = true)
  public boolean deleteHistoryAccount(@UNBridgeParam("userId") String id) {
    SdkLog.i("SdkInteraction", "deleteHistoryAccount.");

    long userId = 0;
    try {
      userId = Long.parseLong(id);
    } catch (NumberFormatException e) {
      SdkLog.i("SdkInteraction", "deleteHistoryAccount. parse userId to long failed.");
    }
    Rocket.getInstance().deleteHistoryAccount(userId, new IAccountCallback<Boolean>() {

      @Override
      public void onSuccess(@Nullable Boolean result) {
        SdkLog.v("SdkInteraction", "deleteHistoryAccount succcess, result: %s.", result);
      }

      @Override
      public void onFailed(@Nullable Boolean exception) {
        SdkLog.v("SdkInteraction", "deleteHistoryAccount failed, exception: %s.", exception);
      }
    });

    return true;
  }


  /**
   * Lists the accounts the SDK has stored. Each ExtraData is mapped with
   * GMUserInfoMapper.transform and the whole list is serialized once, so three stored accounts
   * give a three-element "userInfos" value. A null or empty list leaves the key out, so its
   * absence means no accounts.
   */
  @UNBridgeMethod(callName = "historyUsersInterface")
  public void getHistoryAccount(@UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "getHistoryAccount.");

    Rocket.getInstance().getHistoryAccount(new IAccountCallback<List<ExtraData>>() {
      @Override
      public void onSuccess(@Nullable List<ExtraData> result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "get history account success");
        if (result != null && !result.isEmpty()) {
          List list = new ArrayList<>(result.size());
          for (ExtraData info: result) {
            list.add(GMUserInfoMapper.transform(info));
          }
          BaseModule.add(json, "userInfos", JsonMapper.toJson(list));
        }
        bridgeContext.callBackResult(json);
      }

      @Override
      public void onFailed(@Nullable List<ExtraData> result) {
        JSONObject json = new JSONObject();
        // Failure reads nothing from the SDK's argument and reports code -1 with a fixed message
        // in every case.
        BaseModule.add(json, "code", -1);
        BaseModule.add(json, "message", "get history account failed.");
        bridgeContext.callBackResult(json);
      }
    });
  }

  /**
   * Synchronous; hands back the SDK's isCanAutoLoginNoUI flag directly.
   */
  @UNBridgeMethod(callName = "canAutoLoginInterface", sync = true)
  public boolean isCanAutoLogin() {
    SdkLog.i("SdkInteraction", "isCanAutoLogin.");
    return Rocket.getInstance().isCanAutoLoginNoUI();
  }

  /**
   * Answers twice: the int that bindUser returns goes straight back to the bridge, and the later
   * outcome of the bind UI is pushed as the requestBindResult event, registered before the call.
   */
  @UNBridgeMethod(callName = "requestBind", sync = true)
  public int bindUser() {
    SdkLog.i("SdkInteraction", "bindUser.");
    UNBridge.registerEvent(BIND_RESULT);

    Activity activity = mApplication.getCurrentActivity();
    return Rocket.getInstance().bindUser(activity, new IAccountCallback<UserInfoResult>() {
      @Override
      public void onSuccess(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "bind user success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "bind user success, UserInfoResult = null");
        } else {
          SdkLog.i("SdkInteraction", "bind user success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "token", result.data.getToken());
            BaseModule.add(json, "userInfo", JsonMapper.toJson(
              GMUserInfoMapper.transform(result.data.getExtraData())
            ));
            // bindType and bindStatus are added only when ExtraData exists and its bind type is
            // non-zero. A bind type of 0 leaves both keys out, while userInfo is still sent.
            if (result.data.getExtraData() != null && result.data.getExtraData().getBindType() != 0) {
              BaseModule.add(json, "bindType", result.data.getExtraData().getBindType());
              BaseModule.add(json, "bindStatus", result.data.getExtraData().getBindStatus());
            }
          }
        }
        UNBridge.sendEvent(BIND_RESULT, json);
      }

      @Override
      public void onFailed(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code",  result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message :"UserInfoResult == null");
        UNBridge.sendEvent(BIND_RESULT, json);
      }
    });
  }

  /**
   * Auto-login through autoLoginWithPoorNetwork on the current activity, replying through
   * bridgeContext. Besides token and userInfo it adds "sdkOpenId", taken from the result itself,
   * but only inside the result.data check, so that key is absent whenever data is null.
   */
  @UNBridgeMethod(callName = "autoLoginWithPoorNetworkInterface")
  public void autoLoginWithPoorNetworkInterface(@UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "autoLoginWithPoorNetwork.");
    Activity activity = mApplication.getCurrentActivity();
    Rocket.getInstance().autoLoginWithPoorNetwork(activity, new IAccountCallback<PeerNetworkUserInfoResult>() {
      @Override
      public void onSuccess(@Nullable PeerNetworkUserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "auto login with peer network success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "auto login success with peer network, UserInfoResult = null");
        }else {
          SdkLog.i("SdkInteraction", "auto login success with peer network, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "token", result.data.getToken());
            BaseModule.add(json, "sdkOpenId", result.sdkOpenId);
            BaseModule.add(json, "userInfo", JsonMapper.toJson(
              GMUserInfoMapper.transform(result.data.getExtraData())
            ));
          }
        }

        bridgeContext.callBackResult(json);
      }

      @Override
      public void onFailed(@Nullable PeerNetworkUserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code",  result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message :"UserInfoResult == null");
        bridgeContext.callBackResult(json);
      }
    });
  }

  /**
   * Asks whether the friend-chain permission of the given type is open. Both callbacks reply
   * through bridgeContext with code, message and "havePermission" as a Boolean; the context
   * parameter comes before the type.
   */
  @UNBridgeMethod(callName = "hasOpenFriendChainPermission")
  public void hasOpenFriendChainPermission(@UNBridgeParam UNBridgeContext bridgeContext, @UNBridgeParam("type") int type) {
    SdkLog.v("SdkInteraction", "start to hasOpenFriendChainPermission with type:" + type);
    Rocket.getInstance().hasOpenFriendChainPermission(type, new ICallback<ChainPermissionResult>() {
      @Override
      public void onSuccess(ChainPermissionResult result) {
        JSONObject json = new JSONObject();
        // On success the SDK's code is passed through as it is, rather than set to 0 as in the
        // login replies.
        BaseModule.add(json, "code",  result.code);
        BaseModule.add(json, "message", result.message);
        BaseModule.add(json, "havePermission", Boolean.valueOf(result.hasPermission));
        bridgeContext.callBackResult(json);
        SdkLog.i("SdkInteraction","hasOpenFriendChainPermission onSuccess callback:" + result.code);
      }

      @Override
      public void onFailed(ChainPermissionResult result) {
        JSONObject json = new JSONObject();
        int code = -1;
        String message = "fail";
        boolean hasPermission = false;
        if (result != null) {
          // A failure never reports code 0: a result with code 0 becomes -1, and a result with
          // code 5 keeps 5. A null result gives -1, "fail" and false.
          if (result.code != 0) {
            code = result.code;
          }
          message = result.message;
          hasPermission = result.hasPermission;
        }

        BaseModule.add(json, "code", code);
        BaseModule.add(json, "message", message);
        BaseModule.add(json, "havePermission", Boolean.valueOf(hasPermission));
        bridgeContext.callBackResult(json);
        SdkLog.i("SdkInteraction","hasOpenFriendChainPermission onFailed callback:" + code);
      }
    });
  }

  /**
   * Passes the flag to setupFacebookAutoEnabled on the IRocketApi component fetched from Rocket,
   * not to a method on Rocket itself; no reply or event is sent.
   */
  @UNBridgeMethod(callName = "setupFacebookAutoEnabled")
  public void setupFacebookAutoEnabled(@UNBridgeParam("autoEnabled") boolean autoEnabled) {
    SdkLog.i("SdkInteraction", "setupFacebookAutoEnabled.");
    Rocket.getInstance().getComponent(IRocketApi.class).setupFacebookAutoEnabled(autoEnabled);
  }

  /**
   * Calls multiVisitorLogin on the current activity and replies through bridgeContext with the
   * usual login fields for success and failure.
   */
  @UNBridgeMethod(callName = "multiGuestLoginInterface")
  public void multiVisitorLogin(@UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "multiVisitorLogin.");
    Activity activity = mApplication.getCurrentActivity();
    Rocket.getInstance().multiVisitorLogin(activity, new IAccountCallback<UserInfoResult>() {
      @Override
      public void onSuccess(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "create visitor success");
        if (result == null) {
          SdkLog.i("SdkInteraction", "create visitor no ui success, UserInfoResult = null");
        }else {
          SdkLog.i("SdkInteraction", "create visitor no ui success, code:" + result.code +  ", message:" + result.message);
          if (result.data != null) {
            BaseModule.add(json, "token", result.data.getToken());
            BaseModule.add(json, "userInfo", JsonMapper.toJson(
              GMUserInfoMapper.transform(result.data.getExtraData())
            ));
          }
        }
        bridgeContext.callBackResult(json);
      }

      @Override
      public void onFailed(@Nullable UserInfoResult result) {
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", result != null ? result.code : -1);
        BaseModule.add(json, "message", result != null ? result.message : "UserInfoResult == null");
        bridgeContext.callBackResult(json);
      }
    });
  }

  /**
   * Starts the SDK's pelneFen flow on the current activity. Its callback has a single onResult
   * with a boolean and no failure branch, so every outcome is pushed as the pelneFenResult event
   * with code 0 and that boolean under "result".
   */
  @UNBridgeMethod(callName = "pelneFenInterface")
  public void pelneFen(@UNBridgeParam UNBridgeContext context) {
    SdkLog.i("SdkInteraction", "pelneFen");
    UNBridge.registerEvent(AGE_GATE_RESULT);
    Activity activity = mApplication.getCurrentActivity();

    Rocket.getInstance().pelneFen(activity, new IPelneFenCallback() {
      @Override
      public void onResult(boolean result) {
        SdkLog.i("SdkInteraction", "pelneFen onResult:" + result);
        JSONObject json = new JSONObject();
        BaseModule.add(json, "code", 0);
        BaseModule.add(json, "message", "success");
        BaseModule.add(json, "result", Boolean.valueOf(result));
        UNBridge.sendEvent(AGE_GATE_RESULT, json);
      }
    });
  }

  @UNBridgeMethod(callName = "judgePelneFenInterface")
  public void judgePelneFen(@UNBridgeParam UNBridgeContext bridgeContext) {
    SdkLog.i("SdkInteraction", "judgePelneFen");
    Rocket.getInstance().judgePelneFen(new IAccountCallback<PelneFenResult>() {
      @Override
      public void onSuccess(@Nullable PelneFenResult result) {
        JSONObject json;
        // A non-null result is mapped whole into JSON by the shared transformer, so its keys come
        // from GMPelneFenResultKt, not from the fixed "code" and "message" pairs used elsewhere.
        if (result != null ) {
          json = JsonMapper.toJsonObject(GMPelneFenResultKt.transformPelneFenResult(result));
          bridgeContext.callBackResult(json);
        }else {
          // A null success result is only logged, and no reply goes through bridgeContext in that
          // case.
          SdkLog.i("SdkInteraction", "judge age gate success, PelneFenResult == null");
        }
      }

      @Override
      public void onFailed(@Nullable PelneFenResult result) {
        JSONObject json;
        if (result != null ) {
          json = JsonMapper.toJsonObject(GMPelneFenResultKt.transformPelneFenResult(result));
        }else {
          json = new JSONObject();
          BaseModule.add(json, "code", -1);
          BaseModule.add(json, "message", "PelneFenResult == null");
        }
        bridgeContext.callBackResult(json);
      }
    });
  }

  @UNBridgeMethod(callName = "modifyPelneFenStatusInterface")
  public void modifyPelneFenStatus(@UNBridgeParam("status") boolean status){
    SdkLog.i("SdkInteraction", "modifyPelneFenStatus status:" + status);
    // Fire and forget: nothing is sent back, so callers read the status again with
    // queryPelneFenStatusInterface.
    Rocket.getInstance().modifyPelneFenStatus(status);
  }

  /**
   * Synchronous read of the stored pelneFen status. It is logged before being returned, so the log
   * shows each read next to the modifyPelneFenStatusInterface calls.
   */
  @UNBridgeMethod(callName = "queryPelneFenStatusInterface", sync = true)
  public boolean queryPelneFenStatus(){
    SdkLog.i("SdkInteraction", "queryPelneFenStatus");
    boolean status = Rocket.getInstance().queryPelneFenStatus();
    SdkLog.i("SdkInteraction", "queryPelneFenStatus status:" + status);
    return status;
  }

  /**
   * Looks up the sdk open id for a user id given as text. One JSONObject is created first and
   * shared by both callbacks and the catch block; whichever path runs fills it and replies.
   */
  @UNBridgeMethod(callName = "querySdkOpenId")
  public void querySdkOpenId(@UNBridgeParam("userId")String userId, @UNBridgeParam UNBridgeContext bridgeContext){
    SdkLog.i("SdkInteraction", "querySdkOpenId");
    final JSONObject json = new JSONObject();
    try {
      // Text such as "12a", or null, makes parsing throw NumberFormatException before any SDK
      // call. The catch also takes any exception thrown while the request is being started, and
      // both cases reply with PARAM_ERROR (-1001).
      long userIdLong = Long.parseLong(userId);
      Rocket.getInstance().querySdkOpenIdWithUserId(userIdLong, new QuerySdkOpenIdCallback() {
        @Override
        public void onSuccess(String sdkOpenId) {
          // The success reply holds only "sdkOpenId" and has no "code" key, unlike the other
          // replies in this class.
          BaseModule.add(json, "sdkOpenId", sdkOpenId);
          bridgeContext.callBackResult(json);
        }

        @Override
        public void onFailed(int i, String s) {
          // The SDK's error code and message are copied as they are into "code" and "message".
          BaseModule.add(json, "code", i);
          BaseModule.add(json, "message", s);
          bridgeContext.callBackResult(json);
        }
      });
    } catch (Exception e) {
      BaseModule.add(json, "code", PARAM_ERROR);
      BaseModule.add(json, "message", "userId is invalid");
      bridgeContext.callBackResult(json);
    }
  }
}
