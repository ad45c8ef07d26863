// Stand-in for the maker's verify (captcha) SDK, which is not rebuilt: its verify dialog answers,
// on the main thread, as the user's cancel (code 2, the dialog closed), with the challenge it was given.
package pelnefen.toutiao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {
    public static final int CLOSED_BY_USER = 2;
    private static final SdkManager INSTANCE = new SdkManager();
    private AppConfig config = new AppConfig();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public SdkManager init(AppConfig appConfig) {
        config = appConfig;
        return this;
    }

    public AppConfig getConfig() {
        return config;
    }

    public void showVerifyDialog(Activity activity, int type, VerifyCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("challenge_code", config.getChallengeCode());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onFail(CLOSED_BY_USER, json));
    }
}
