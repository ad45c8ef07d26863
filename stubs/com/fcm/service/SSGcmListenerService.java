// A small replacement for the push library's Firebase messaging listener, written from the project's callers.
package com.fcm.service;

import com.bytedance.push.PushBody;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.Map;

import optional.push.PushCore;

/**
 * The push library's Firebase messaging service: a message's data (the push's fields: id, title,
 * text, open_url, pass_through …) becomes a PushBody for the library's core, and a new token is
 * handed to the core.
 */
public class SSGcmListenerService extends FirebaseMessagingService {
    /** The push's channel as the library numbers it: Firebase. */
    public static final int FROM_FCM = 5;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        JSONObject message = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                message.put(entry.getKey(), entry.getValue());
            }
        } catch (org.json.JSONException e) {
            return;
        }
        PushCore.getInstance().onPushReceived(getApplicationContext(), FROM_FCM, new PushBody(message));
    }

    @Override
    public void onNewToken(String token) {
        PushCore.getInstance().onNewToken(token);
    }
}
