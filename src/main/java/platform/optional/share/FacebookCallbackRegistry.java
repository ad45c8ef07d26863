/*
 * Holds the one CallbackManager that Facebook share dialogs report through: FacebookShareHandler
 * sets it when built and clears it after a result, and FacebookActivityResultHandler reads it for
 * each activity result.
 */
package platform.optional.share;

import com.facebook.CallbackManager;

public class FacebookCallbackRegistry {

    /**
     * The holder class creates the instance on the first getInstance call.
     */
    private static class InstanceHolder {
        private static FacebookCallbackRegistry INSTANCE = new FacebookCallbackRegistry();
    }

    private CallbackManager callbackManager;

    private FacebookCallbackRegistry() {

    }

    public static FacebookCallbackRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void clearCallbackManager() {
        this.callbackManager = null;
    }
}
