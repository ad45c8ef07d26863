/*
 * Starts the game activity, waits for the SDK's init, then creates the Firebase messaging service
 * and feeds it messages built from key/value pairs. One test follows a push end to end: the
 * notification is shown, the game is told through pushMessageReceived, and tapping the
 * notification goes through IntransitActivity to a VIEW intent for the push's URL. Another test
 * checks that a message with no data shows nothing. A third registers a proxy IAdjustService in
 * ServiceManager's supplier map and checks that a new token is passed to it.
 */
package com.bytedance.ttgame.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.adjust.api.IAdjustService;
import com.bytedance.ttgame.unity.optional.OptionalModuleCompat;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.unbridge.UNBridge;
import com.google.firebase.messaging.RemoteMessage;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.main.Supplier;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.push")
public class PushFirebaseMessagingServiceTest extends AppTestBase {
    private Activity game;
    private PushFirebaseMessagingService service;
    private NotificationManager notifications;

    @Before
    public void startGame() throws Exception {
        game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        GameApplication app = (GameApplication) game.getApplication();
        // Polls up to 400 rounds of 100 ms looper time and 20 ms sleep; unlike await, nothing is
        // asserted, so a still-running init does not stop the test here.
        for (int i = 0; i < 400 && app.getInitResult() == GameApplication.STATUS_INITING; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // create() runs the service's onCreate before any message is delivered.
        service = Robolectric.buildService(PushFirebaseMessagingService.class).create().get();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Arguments alternate key and value: ("id", "42", "title", "T") gives data {id=42, title=T};
     * an odd count makes the last index read past the end.
     */
    private void deliver(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("game@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The message is handed to the service directly on the test thread, and the notification
        // is checked right afterwards without any wait.
        service.onMessageReceived(message.build());
    }

    @Test
    public void pushShowsANotificationReachesTheGameAndItsTapOpensTheUrl() throws Exception {
        // Unity's listen request for pushMessageReceived.
        UNBridge.handleMsgFromUnity("{\"msg_id\":1,\"type\":1,\"source\":1,\"target\":\"pushMessageReceived\"}");
        awaitMessage("pushMessageReceived"); // the listen message's answer
        // Registers the game activity for push callbacks before the message arrives, so the push
        // is forwarded to the game.
        OptionalModuleCompat.addPushCallback(game);
        // The "id" value 42 is the notification id looked up below together with the "app_notify"
        // tag.
        deliver("id", "42", "title", "Daily reward", "text", "Waiting.", "open_url", "hldj://reward?day=3");

        Notification shown = shadowOf(notifications).getNotification("app_notify", 42);
        assertEquals("Daily reward", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The event's message field is a JSON string holding the push data, so it is parsed a
        // second time.
        JSONObject event = awaitMessage("pushMessageReceived").getJSONObject("data");
        assertEquals("Daily reward", new JSONObject(event.getString("message")).getString("title"));

        // Sending the notification's pending intent records an activity start, which is read from
        // the game's shadow.
        shown.contentIntent.send();
        Intent transit = shadowOf(game).getNextStartedActivity();
        assertEquals(IntransitActivity.class.getName(), transit.getComponent().getClassName());
        // The recorded intent is used to build IntransitActivity, so it runs with the extras the
        // notification carried.
        Activity page = Robolectric.buildActivity(IntransitActivity.class, transit).setup().get();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("hldj://reward?day=3", open.getDataString());
        // After starting the VIEW intent for open_url, the transit page finishes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void pushWithoutPayloadIsDropped() {
        // A message with no data at all must post no notification.
        deliver();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void newTokenGoesToAdjust() {
        List<String> tokens = new ArrayList<>();
        // The dynamic proxy records each setPushToken argument and answers null to every call.
        IAdjustService adjust = (IAdjustService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAdjustService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setPushToken")) {
                        tokens.add((String) args[0]);
                    }
                    return null;
                });
        Supplier<?> supplier = () -> adjust;
        // Putting a single supplier under IAdjustService in the map makes service lookups return
        // the proxy.
        ServiceManager.get().serviceSuppliers.put(IAdjustService.class, Set.of(supplier));
        try {
            service.onNewToken("fcm-token-1");
        } finally {
            // The entry is removed in finally, so the map holds no proxy after this test, even
            // when onNewToken throws.
            ServiceManager.get().serviceSuppliers.remove(IAdjustService.class);
        }
        // Exactly one call, carrying the token unchanged.
        assertEquals(List.of("fcm-token-1"), tokens);
    }
}
