/*
 * Passes activity results to the CallbackManager currently held in FacebookCallbackRegistry, so
 * share dialog outcomes reach the share handler's callback; once the registry is cleared, results
 * are dropped.
 */
package platform.optional.share;

import android.content.Intent;

import com.facebook.CallbackManager;

import app.main.ActivityResultListener;

/**
 * 用于回调Facebook时，转发onActivityResult
 */
public class FacebookActivityResultHandler implements ActivityResultListener {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackManager callbackManager = FacebookCallbackRegistry.getInstance().getCallbackManager();
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
