/*
 * Firebase messaging service that keeps the parent's message and token handling. On each new token
 * it also forwards the token to the adjust service through reflection, which needs no compile-time
 * reference to that interface.
 */
package com.bytedance.ttgame.module.push;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.fcm.service.SSGcmListenerService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Method;

import timber.log.Timber;

public class PushFirebaseMessagingService extends SSGcmListenerService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Timber.tag(TAG).d("Refreshed token: " + token);
        // Any failure, whether the class is absent, the method is missing or the invoked call
        // throws, is caught and printed, so errors from this lookup never leave onNewToken.
        try {
            Class clazz = Class.forName("com.bytedance.ttgame.module.adjust.api.IAdjustService");
            Method method = clazz.getDeclaredMethod("setPushToken", String.class, Context.class);
            // The instance comes from ServiceManager by the reflected Class, and this service
            // itself is passed as the Context argument.
            method.invoke(ServiceManager.get().getService(clazz), token, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
