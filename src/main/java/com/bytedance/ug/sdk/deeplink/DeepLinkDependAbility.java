/*
 * Holds the deep-link SDK's settings as plain fields that only the nested Builder writes: callers
 * chain its with-methods, call build, then read values back through the getters. The builder
 * creates one instance when it is created, and build hands out that same object without copying.
 * So a with-method called after build still changes the returned settings, and a second build
 * returns the same instance. Any value never set keeps its field default: null for references and
 * false for autoCheck.
 */
package com.bytedance.ug.sdk.deeplink;

import android.app.Application;

import com.bytedance.ug.sdk.deeplink.fission.CallbackForFission;

import java.util.HashMap;
import java.util.Map;

/** What the deep-link SDK is set up with: the app, its depend, services and the game's callbacks. */
public class DeepLinkDependAbility {
    private Application application;
    private boolean autoCheck;
    private IDeepLinkDepend deepLinkDepend;
    /**
     * Keyed by the exact Class object passed to withService, so a later call with the same class
     * replaces the earlier entry.
     */
    private final Map<Class<?>, Object> services = new HashMap<>();
    private CallBackForAppLink callBackForAppLink;
    private CallBackForCheckClipboard callBackForCheckClipboard;
    private CallbackForFission callbackForFission;

    public Application getApplication() {
        return application;
    }

    public boolean isAutoCheck() {
        return autoCheck;
    }

    public IDeepLinkDepend getDeepLinkDepend() {
        return deepLinkDepend;
    }

    /**
     * The cast is unchecked but matches what withService stored under Class<T>; an unregistered
     * class gives null, and asking by a supertype of the registered key finds nothing.
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        return (T) services.get(type);
    }

    public CallBackForAppLink getCallBackForAppLink() {
        return callBackForAppLink;
    }

    public CallBackForCheckClipboard getCallBackForCheckClipboard() {
        return callBackForCheckClipboard;
    }

    public CallbackForFission getCallbackForFission() {
        return callbackForFission;
    }

    public static class Builder {
        /**
         * Every with-method writes straight into this one instance.
         */
        private final DeepLinkDependAbility ability = new DeepLinkDependAbility();

        public Builder withApplication(Application application) {
            ability.application = application;
            return this;
        }

        public Builder withAutoCheck(boolean autoCheck) {
            ability.autoCheck = autoCheck;
            return this;
        }

        public Builder withDeepLinkDepend(IDeepLinkDepend depend) {
            ability.deepLinkDepend = depend;
            return this;
        }

        public <T> Builder withService(Class<T> type, T service) {
            ability.services.put(type, service);
            return this;
        }

        public Builder withCallBackForAppLink(CallBackForAppLink callBack) {
            ability.callBackForAppLink = callBack;
            return this;
        }

        public Builder withCallBackForCheckClipboard(CallBackForCheckClipboard callBack) {
            ability.callBackForCheckClipboard = callBack;
            return this;
        }

        public Builder withCallbackForFission(CallbackForFission callBack) {
            ability.callbackForFission = callBack;
            return this;
        }

        public DeepLinkDependAbility build() {
            return ability;
        }
    }
}
