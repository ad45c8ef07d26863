/*
 * Exercises the IM bridge calls for conversations, messages, broadcast and images. A single client
 * switches between users through login, which logs out and logs in again, while OtherPhone sends
 * as the other participant. until runs the main looper and every other live looper. It returns
 * either the first message for a target or null once a condition holds. sync returns the raw
 * answer of a synchronous call. Each test works with its own pair of user ids. The tests that need
 * a failing network point ImServiceLocator's httpHost at a port that answers nothing, and put the
 * saved settings back.
 */
package com.bytedance.ttgame.unity.optional.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.OtherPhone;
import com.selvovo.oversea.hldj.PhonePicker;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import optional.im.ImServiceLocator;
import optional.im.MessageCache;

/** ImModule's message jobs (chat room, messages, broadcast, images) with two users, against the IM stand-in. */
@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.immessages")
public class ImMessagesTest extends AppTestBase {

    /**
     * The call is sent asynchronously, and the data of the first reply under the same target is
     * returned.
     */
    private static JSONObject answer(String target, String param) throws Exception {
        UNBridge.handleMsgFromUnity(call(target, param));
        return await(target).getJSONObject("data");
    }

    /**
     * Runs the clock, with the client's own threads (the socket helper's polling, the uploader), until done;
     * the next message to the game for the target when one is asked.
     */
    private static JSONObject until(String target, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            for (String[] sent : UnityPlayer.takeSentMessages()) {
                JSONObject msg = new JSONObject(sent[2]);
                // While a target is awaited, messages for other targets are drained and discarded.
                if (target != null && target.equals(msg.optString("target"))) {
                    return msg;
                }
            }
            // The condition is checked only when no target is given. await passes null as done, so
            // the target check must come first.
            if (target == null && done.call()) {
                return null;
            }
            Thread.sleep(20);
        }
        throw new AssertionError(target == null ? "not done" : "no message for " + target);
    }

    private static JSONObject await(String target) throws Exception {
        return until(target, null);
    }

    private static JSONObject sync(String target, String param) throws Exception {
        // The whole answer is returned, and callers read its "value".
        return new JSONObject(UNBridge.handleMsgFromUnitySync(call(target, param)));
    }

    private static void login(long uid) throws Exception {
        // Each event is subscribed and its reply awaited. This also drains the messages left over
        // from the previous user.
        for (String event : new String[]{"onloginIM", "onSendMessage", "onIMMessageListUpdated", "onIMMessageUpdated", "onIMConversationUpdated"}) {
            UNBridge.handleMsgFromUnity("{\"msg_id\":1,\"type\":1,\"source\":1,\"target\":\"" + event + "\"}");
            await(event);
        }
        // Logging out first makes the login switch user even when someone is already logged in.
        // The logout's own reply is not awaited.
        UNBridge.handleMsgFromUnity(call("logoutIM", "{}"));
        UNBridge.handleMsgFromUnity(call("loginIM", "{\"userID\":" + uid + ",\"token\":\"token-" + uid + "\"}"));
        // Code 0 confirms that the new user is logged in.
        assertEquals(0, await("onloginIM").getJSONObject("data").getInt("code"));
    }

    private static String pair(long other) throws Exception {
        // A conversation of type 1 is created with the other user as the only other participant.
        // Every call uses the same idempotentID, "p".
        return answer("createConversationWithOtherParticipants", "{\"otherParticipants\":[" + other
                + "],\"type\":1,\"inbox\":0,\"idempotentID\":\"p\"}").getString("conversationIdentifier");
    }

    /** Opens the chat room, once it shows at least the given count of messages. */
    private static void enter(String id, int shown) throws Exception {
        UNBridge.handleMsgFromUnity(call("userWillEnterCurrentConversation", "{\"conversationId\":\"" + id + "\",\"mode\":0,\"offset\":0}"));
        // With shown set to 0, this only waits until MessageCache holds a list for the
        // conversation.
        until(null, () -> MessageCache.getMessages(id) != null && count(id) >= shown);
    }

    /** Sends a text through the bridge; the id it returns, once the send's event has come. */
    private static String send(String id, String text) throws Exception {
        // messageType 10001 is a text message. The text is put into the JSON unescaped, so it must
        // not contain quotes or backslashes. The id is returned at once, before the send has
        // finished.
        String uuid = sync("sendMessage", "{\"conversationId\":\"" + id + "\",\"message\":{\"messageType\":10001,\"content\":{\"text\":\""
                + text + "\"}}}").getString("value");
        await("onSendMessage");
        return uuid;
    }

    private static JSONObject messageAt(String id, int index) throws Exception {
        // The value is a message serialized as a string. Index 0 is the newest, as the tests show:
        // in the polling test, "still there" sits at 0 and the earlier "hello 302" at 1.
        return new JSONObject(sync("messageAtIndex", "{\"conversationId\":\"" + id + "\",\"index\":" + index + "}").getString("value"));
    }

    private static int count(String id) throws Exception {
        return sync("numberOfMessages", "{\"conversationId\":\"" + id + "\"}").getInt("value");
    }

    /** The conversation's unread count as the client holds it (0 while it knows no such conversation). */
    private static int unread(String id) throws Exception {
        // optString falls back to "{}", so an unknown conversation reads as 0 unread.
        return new JSONObject(sync("getConversationWithID", "{\"conversationId\":\"" + id + "\"}").optString("value", "{}")).optInt("unreadCount");
    }

    /** The other user's client, out of the chat room, gets a later text by its polling alone. */
    @Test
    public void aTextReachesTheOtherUserAndALaterOneComesByPolling() throws Exception {
        login(301);
        String id = pair(302);
        enter(id, 0);
        send(id, "hello 302");
        login(302);
        sync("initConversationDataSourceWithInboxes", "{\"inboxes\":[0]}");
        // After switching to 302, the inbox data source is initialised, and the test waits until
        // the first text shows as unread.
        until(null, () -> unread(id) == 1);
        OtherPhone.imSend(301, id, "still there");
        // Any number of conversation updates may arrive, so they are awaited until the unread
        // count reaches 2.
        do {
            await("onIMConversationUpdated");
        } while (unread(id) < 2);
        enter(id, 2);
        assertEquals("still there", messageAt(id, 0).getJSONObject("content").getString("text"));
        assertEquals("hello 302", messageAt(id, 1).getJSONObject("content").getString("text"));
        assertEquals(301, messageAt(id, 1).getLong("sender"));
    }

    /** A stopped chat room tells the game of nothing that comes; resumed, it shows its messages again. */
    @Test
    public void aStoppedChatRoomIsToldOfItsMessagesWhenResumed() throws Exception {
        login(305);
        String id = pair(306);
        enter(id, 0);
        IIMService im = ComponentsHelper.getComponent(IIMService.class);
        im.stopChatRoom(id);
        OtherPhone.imSend(306, id, "while stopped");
        long stopped = 0;
        // The loop runs at least 10 rounds and keeps going until the message is stored, for at
        // most 600 rounds. It counts every list update told to the game meanwhile.
        for (int i = 0; i < 600 && (count(id) == 0 || i < 10); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (String[] sent : UnityPlayer.takeSentMessages()) {
                stopped += "onIMMessageListUpdated".equals(new JSONObject(sent[2]).optString("target")) ? 1 : 0;
            }
            Thread.sleep(20);
        }
        // The message is stored even though the chat room is stopped, but the game is told nothing
        // about it.
        assertEquals(1, count(id));
        assertEquals(0, stopped);
        im.resumeChatRoom(id);
        // Resuming the room sends a message update for this conversation.
        assertEquals(id, await("onIMMessageUpdated").getJSONObject("data").getString("conversationId"));
    }

    @Test
    public void olderMessagesArePagedFromTheServer() throws Exception {
        login(311);
        String id = pair(312);
        for (int i = 1; i <= 3; i++) {
            // Three texts are sent as 311, before 312 has logged in.
            OtherPhone.imSend(311, id, "m" + i);
        }
        login(312);
        // With an initial count of 2 and pages of 2, entering shows m3 and m2, which leaves m1 for
        // the older page.
        UNBridge.handleMsgFromUnity(call("configIM", "{\"config\":{\"roleID\":\"r\",\"serverID\":1,\"isNeedShark\":false,"
                + "\"initialMessageCount\":2,\"messageCountPerPage\":2}}"));
        enter(id, 2);
        assertEquals(2, count(id));
        // the server's page tells of the older one
        until(null, () -> sync("hasOlderMessages", "{\"conversationId\":\"" + id + "\"}").getBoolean("value"));
        // Loading the older page adds m1 at the end of the list, at index 2, and no older messages
        // remain.
        assertEquals(0, answer("loadOlderMessages", "{\"conversationId\":\"" + id + "\"}").getInt("code"));
        assertEquals(3, count(id));
        assertEquals("m1", messageAt(id, 2).getJSONObject("content").getString("text"));
        assertFalse(sync("hasOlderMessages", "{\"conversationId\":\"" + id + "\"}").getBoolean("value"));
    }

    @Test
    public void aRecalledMessageStaysRecalledAndADeletedOneGoes() throws Exception {
        login(321);
        String id = pair(322);
        enter(id, 0);
        // The messages are sent in order, so after both sends "oops" sits at index 1 and "keep" at
        // index 0.
        String first = send(id, "oops");
        String second = send(id, "keep");
        String ids = "{\"conversationId\":\"" + id + "\",\"messageId\":\"%s\"}";
        assertEquals(0, answer("recallMessage", String.format(ids, first)).getInt("code"));
        assertTrue(messageAt(id, 1).getBoolean("recalled"));
        // The recalled message stays in the list, while the deleted one goes, which leaves a count
        // of 1.
        assertEquals(0, answer("deleteMessageID", String.format(ids, second)).getInt("code"));
        assertEquals(1, count(id));
    }

    @Test
    public void anotherUsersMessageIsNotRecalled() throws Exception {
        login(323);
        String id = pair(324);
        OtherPhone.imSend(324, id, "mine");
        // The test logs in as 323 again, so the client picks up the message that 324 sent.
        login(323);
        enter(id, 1);
        JSONObject recalled = answer("recallMessage", "{\"conversationId\":\"" + id + "\",\"messageId\":\"" + messageAt(id, 0).getString("messageID") + "\"}");
        // Recalling a message that another user sent is refused with code 4 and leaves it
        // unrecalled.
        assertEquals(4, recalled.getInt("code"));
        assertFalse(messageAt(id, 0).getBoolean("recalled"));
    }

    @Test
    public void markingReadLowersTheUnreadCountTheServerAnswers() throws Exception {
        login(331);
        String id = pair(332);
        OtherPhone.imSend(332, id, "one");
        OtherPhone.imSend(332, id, "two");
        login(331);
        // The test waits until both texts from 332 count as unread before it enters and marks them
        // read.
        until(null, () -> unread(id) == 2);
        enter(id, 2);
        assertEquals(0, answer("markAllMessagesAsRead", "{\"conversationId\":\"" + id + "\"}").getInt("code"));
        assertEquals(0, unread(id));
    }

    /** chooseImage from the game's activity; the phone's picker answers ImagePickerActivity's request with the file. */
    private static JSONObject choose(File image) throws Exception {
        // The game activity is built first, so chooseImage has an activity to start from.
        Robolectric.buildActivity(SdkInterfaceActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        UNBridge.handleMsgFromUnity(call("chooseImage", "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The picker activity is built directly, and the request it starts is answered as the
        // phone would.
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        // An existing file is answered through PhonePicker. A missing file is answered with its
        // file URI as a plain RESULT_OK, so the client gets a path it cannot read.
        if (image.exists()) {
            PhonePicker.answer(picker, asked, image.getPath());
        } else {
            shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        }
        return await("chooseImage").getJSONObject("data");
    }

    @Test
    public void anImageChosenByThePickerIsUploadedAndSent() throws Exception {
        login(341);
        String id = pair(342);
        enter(id, 0);
        // basedir points at the project root, where the 64-pixel-wide example image lives.
        JSONObject chosen = choose(new File(System.getProperty("basedir"), "examples/im-image.png")).getJSONObject("chooseImageInfo");
        assertEquals(64, chosen.getInt("imageWidth"));
        // The message built here is a JSON object that is embedded raw in the sendMessage call
        // below.
        String image = sync("constructImageMessage", "{\"imagePath\":\"" + chosen.getString("imagePath") + "\",\"imageWidth\":64,\"imageHeight\":48,"
                + "\"mime\":\"image/png\",\"format\":\"png\",\"thumbWidth\":32,\"thumbHeight\":24,\"previewWidth\":64,\"previewHeight\":48}").getString("value");
        String uuid = sync("sendMessage", "{\"conversationId\":\"" + id + "\",\"message\":" + image + "}").getString("value");
        // resultCode 0 in the send event means that the image was uploaded and the message sent.
        assertEquals(0, await("onSendMessage").getJSONObject("data").getJSONObject("ret").getInt("resultCode"));
        JSONObject got = new JSONObject(sync("getImage", "{\"conversationId\":\"" + id + "\",\"messageId\":\"" + uuid + "\"}").getString("value"));
        assertTrue(got.toString(), got.getString("previewImageURL").contains("/im/media/image/"));
    }

    @Test
    public void anImageThatCanNotBeReadIsNotChosen() throws Exception {
        login(343);
        JSONObject answer = choose(new File(System.getProperty("basedir"), "examples/no-such-image.png"));
        // An unreadable image is not an error: the answer has code 0 but no chooseImageInfo.
        assertEquals(0, answer.getInt("code"));
        assertTrue(answer.isNull("chooseImageInfo"));
    }

    @Test
    public void aBroadcastReachesAnotherUserAndCountsBoth() throws Exception {
        login(351);
        // The constructed message is JSON embedded raw in the broadcast call. Conversation 9351 is
        // shared by both users.
        String text = sync("constructTextMessage", "{\"text\":\"to all\"}").getString("value");
        assertEquals(0, answer("broadCastSendMessage", "{\"message\":" + text + ",\"inbox\":0,\"conversationId\":\"9351\"}").getInt("code"));
        login(352);
        JSONObject page = answer("loadNewBroadCastMessage", "{\"conversationId\":\"9351\",\"inbox\":0,\"cursor\":0,\"limit\":20}");
        assertEquals("to all", page.getJSONArray("messagesArray").getJSONObject(0).getJSONObject("content").getString("text"));
        JSONObject counted = answer("broadCastUserCounter", "{\"conversationsArray\":[{\"conversationShortId\":9351,\"conversationType\":4,\"counter\":0}],\"inbox\":0}");
        // After 351 sent and 352 loaded, the counter reads 2.
        assertEquals(2, counted.getJSONArray("infosArray").getJSONObject(0).getInt("counter"));
    }

    /** A failed send is kept in the user's database: it is there after the next login, and is resent. */
    @Test
    public void aMessageThatFailedWhileTheServerWasDownIsKeptAndResent() throws Exception {
        login(361);
        String id = pair(362);
        enter(id, 0);
        // The host is saved here and restored before the resend.
        String host = ImServiceLocator.getInstance().getOptions().httpHost;
        int closed;
        // The port is bound and then closed by try-with-resources, so nothing listens there and
        // the send fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ImServiceLocator.getInstance().getOptions().httpHost = "http://127.0.0.1:" + closed + "/im/";
        String uuid = sync("sendMessage", "{\"conversationId\":\"" + id + "\",\"message\":{\"messageType\":10001,\"content\":{\"text\":\"late\"}}}").getString("value");
        assertNotEquals(0, await("onSendMessage").getJSONObject("data").getJSONObject("ret").getInt("resultCode"));
        // Logging in again as the same user reloads the conversation from that user's database.
        login(361);
        enter(id, 1);
        // The kept message reads status 3 while it is unsent, and 2 after the resend succeeds.
        assertEquals(3, messageAt(id, 0).getInt("status"));
        ImServiceLocator.getInstance().getOptions().httpHost = host;
        assertEquals(0, answer("resendMessage", "{\"conversationId\":\"" + id + "\",\"messageId\":\"" + uuid + "\"}").getInt("code"));
        assertEquals(2, messageAt(id, 0).getInt("status"));
    }

    /** A recall the server does not answer in time is told once: the connection's end after the timeout is not told again. */
    @Test
    public void aRecallThatTimesOutIsAnsweredOnce() throws Exception {
        login(371);
        String id = pair(372);
        enter(id, 0);
        String uuid = send(id, "slow");
        String host = ImServiceLocator.getInstance().getOptions().httpHost;
        int timeout = ImServiceLocator.getInstance().getOptions().requestTimeout;
        // This socket is bound but never accepts. A request to it stays unanswered until the 500
        // ms timeout.
        try (ServerSocket silent = new ServerSocket(0)) {
            ImServiceLocator.getInstance().getOptions().httpHost = "http://127.0.0.1:" + silent.getLocalPort() + "/im/";
            ImServiceLocator.getInstance().getOptions().requestTimeout = 500;
            assertNotEquals(0, answer("recallMessage", "{\"conversationId\":\"" + id + "\",\"messageId\":\"" + uuid + "\"}").getInt("code"));
        } finally {
            ImServiceLocator.getInstance().getOptions().httpHost = host;
            ImServiceLocator.getInstance().getOptions().requestTimeout = timeout;
        }
        boolean again;
        // await throws AssertionError when no second recall answer comes within its rounds, and
        // that case is what the test requires.
        try {
            await("recallMessage");
            again = true;
        } catch (AssertionError none) {
            again = false;
        }
        assertFalse(again);
    }
}
