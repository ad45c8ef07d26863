// Stand-in for the maker's verify (captcha) SDK's callback (see SdkManager).
package pelnefen.toutiao;

import org.json.JSONObject;

public interface VerifyCallback {
    void onFail(int code, JSONObject json);

    void onSuccess(int code, JSONObject json);
}
