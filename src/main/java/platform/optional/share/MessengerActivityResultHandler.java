/*
 * Forwards every activity result to the held CallbackManager so Messenger dialog outcomes reach
 * MessengerShareHandler's callback; if no manager is held, the result is ignored.
 */
package platform.optional.share;

import android.content.Intent;

import com.facebook.CallbackManager;

import app.main.ActivityResultListener;

public class MessengerActivityResultHandler implements ActivityResultListener {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackManager ctx = CallbackManagerHolder.getInstance().getCallbackManager();
        if(ctx != null) {
            ctx.onActivityResult(requestCode, resultCode, data);
        }
    }
}
