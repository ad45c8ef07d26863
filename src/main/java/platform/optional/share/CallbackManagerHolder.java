/*
 * Keeps one process-wide Facebook CallbackManager so that MessengerActivityResultHandler can pass
 * activity results to the manager a MessengerShareHandler registered its dialog callback on. Each
 * new handler replaces the held manager, and a reported share result clears it.
 */
package platform.optional.share;

import com.facebook.CallbackManager;

public class CallbackManagerHolder {
    private CallbackManager callbackManager;

    private CallbackManagerHolder() {
    }

    public static CallbackManagerHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    public CallbackManager getCallbackManager() {
        return this.callbackManager;
    }

    public void clearCallbackManager() {
        this.callbackManager = null;
    }

    /**
     * Class initialization on the first getInstance call creates the single instance lazily, which
     * the JVM does once per class loader.
     */
    static class InstanceHolder {
        private static CallbackManagerHolder INSTANCE = new CallbackManagerHolder();

        private InstanceHolder() {
        }
    }
}
