/*
 * Runs each account request as a background job on one shared single-thread executor. Requests
 * from all instances therefore run one at a time, in the order they were sent. Each job posts
 * through post, which returns the answer's data or fills the error fields of a
 * PassportLoginResult. The job then builds its own response type and posts the callback to the
 * main thread. A successful token login also records the user on the BdAccount from
 * BdAccountFactory, and on the event log when a monitor is set.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.toutiao.BdAccount;

/**
 * The passport client: each request is posted in the background through the account environment's
 * network (AppEnv) and answered on the main thread. An answer is {"message":"success"|"error",
 * "data":{...}}; an error's data holds error_code and description.
 */
class PassportClient implements BdAccountApi {
    /**
     * Passed to executePost as the socket timeout of every request.
     */
    private static final int TIMEOUT = 15_000;
    /**
     * Static, so every client shares one worker thread, and a slow request delays the ones behind
     * it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    PassportClient(Context context) {
        // The application context is kept so the client does not hold the caller's context; it
        // goes only to the account factory and to checkResponseException.
        this.context = context.getApplicationContext();
    }

    @Override
    public void ssoWithAccessTokenLogin(Context context, String platform, String accessToken, long expiresIn,
                                        Map<String, String> extra, PassportCallback callback) {
        // Delegates with a null secret, so no access_token_secret is sent.
        ssoWithAccessTokenLogin(context, platform, accessToken, null, expiresIn, extra, callback);
    }

    @Override
    public void ssoWithAccessTokenLogin(Context context, String platform, String accessToken, String secret, long expiresIn,
                                        Map<String, String> extra, PassportCallback callback) {
        Map<String, String> params = new HashMap<>();
        // extra goes in first, so the fixed keys below replace any entries in it that have the
        // same names.
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("platform", platform);
        // A null token is sent as an empty string rather than being left out.
        params.put("access_token", accessToken == null ? "" : accessToken);
        if (secret != null) {
            params.put("access_token_secret", secret);
        }
        // expiresIn is sent as decimal text, e.g. 3600 becomes "3600", and 0 when the caller had
        // none.
        params.put("expires_in", String.valueOf(expiresIn));
        EXECUTOR.execute(() -> {
            PassportLoginResult result = new PassportLoginResult();
            JSONObject data = post(PassportUrls.SsoPath.getSsoCallbackUrl(), params, result);
            if (data != null) {
                result.success = true;
                // The account is set and saved on the worker thread before the callback is posted,
                // so onSuccess already finds the user logged in.
                result.userInfo = new CnUserProfile(data);
                BdAccount account = BdAccountFactory.instance(this.context);
                account.setLogin(true);
                // optString gives an empty string when session_key is absent, and that is what is
                // stored then.
                account.setUser(result.userInfo.getUserId(), data.optString("session_key"));
                account.saveData();
                NetworkMonitor monitor = AppEnv.getConfig().getMonitor();
                if (monitor != null) {
                    monitor.setAppLogInfo(result.userInfo.getUserId(), data.optString("session_key"));
                }
            }
            // The callback runs on the main thread either way; on failure, result holds whatever
            // post wrote.
            MAIN.post(() -> {
                if (result.success) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
            });
        });
    }

    @Override
    public void bindVisitorAccount(BindVisitorCallback callback) {
        EXECUTOR.execute(() -> {
            PassportLoginResult result = new PassportLoginResult();
            BindResponse response = new BindResponse();
            // Sends no parameters; success only means the passport answered "success" with a data
            // object.
            response.success = post(PassportUrls.PassportPath.getBindVisitorAccount(), new HashMap<>(), result) != null;
            // post sets the error fields only on failure, so on success errorCode stays 0 and
            // errorMsg stays null.
            response.errorCode = result.errorCode;
            response.errorMsg = result.errorMsg;
            MAIN.post(() -> {
                if (response.success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response, response.errorCode);
                }
            });
        });
    }

    @Override
    public void checkVisitorUpgrade(Map<String, String> params, BdAccountCallback<VisitorUpgradeResponse> callback) {
        EXECUTOR.execute(() -> {
            PassportLoginResult result = new PassportLoginResult();
            VisitorUpgradeResponse response = new VisitorUpgradeResponse();
            JSONObject data = post(PassportUrls.PassportPath.getCheckVisitorUpgradePath(),
                    params == null ? new HashMap<>() : params, result);
            response.success = data != null;
            // A missing is_visitor, or a failed request, reads as false.
            response.isVisitor = data != null && data.optBoolean("is_visitor");
            response.errorMsg = result.errorMsg;
            MAIN.post(() -> {
                if (response.success) {
                    callback.onSuccess(response);
                } else {
                    // The error code is passed next to the response, which carries only the
                    // message.
                    callback.onError(response, result.errorCode);
                }
            });
        });
    }

    /** The passport's switch to the phone's account of that passport user id. */
    @Override
    public void switchAuth(String userId, SwitchAuthListener listener) {
        EXECUTOR.execute(() -> {
            PassportLoginResult result = new PassportLoginResult();
            Map<String, String> params = new HashMap<>();
            params.put("to_user_id", userId);
            boolean success = post(PassportUrls.PassportPath.getSwitchAuthPath(), params, result) != null;
            SwitchAuthResult switchResult = new SwitchAuthResult();
            // On success the code is forced to 0 and the message to an empty string. The detail
            // fields are copied either way and stay 0 and null unless post caught an exception.
            switchResult.errorCode = success ? 0 : result.errorCode;
            switchResult.errorMsg = success ? "" : result.errorMsg;
            switchResult.mDetailErrorCode = result.mDetailErrorCode;
            switchResult.mDetailErrorMsg = result.mDetailErrorMsg;
            MAIN.post(() -> {
                if (success) {
                    listener.onSuccess(switchResult);
                } else {
                    listener.onError(switchResult, switchResult.errorCode);
                }
            });
        });
    }

    /**
     * The answer's data on success; else null, with the passport's error (or the network's, code
     * -1 and its local detail code) in result.
     */
    private JSONObject post(String url, Map<String, String> params, PassportLoginResult result) {
        // The network is read from AppEnv on every call, not stored in the client.
        NetworkClient network = AppEnv.getConfig().getNetwork();
        try {
            NetworkResponse response = network.executePost(TIMEOUT, url, params, new ArrayList<>());
            // A null response or body is read as an empty object, which then fails below with code
            // -1 and an empty message.
            JSONObject answer = new JSONObject(response == null || response.getBody() == null ? "{}" : response.getBody());
            JSONObject data = answer.optJSONObject("data");
            // Both are required: the message "success" and an object under data.
            if ("success".equals(answer.optString("message")) && data != null) {
                return data;
            }
            // Example: {"message":"error","data":{"error_code":1011,"description":"x"}} gives
            // errorCode 1011 and errorMsg "x". Without data the code is -1 and the message is the
            // top-level message.
            result.errorCode = data == null ? -1 : data.optInt("error_code", -1);
            result.errorMsg = data == null ? answer.optString("message") : data.optString("description");
        } catch (Exception e) {
            result.errorCode = -1;
            result.errorMsg = e.getMessage();
            result.mDetailErrorCode = network.checkResponseException(context, e);
            result.mDetailErrorMsg = e.getMessage();
        }
        return null;
    }
}
