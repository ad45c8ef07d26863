/*
 * Exercises the IM calls through UNBridge. Async calls answer as messages on their own target, and
 * sync calls return JSON that carries the result under value. login switches users by subscribing
 * to onloginIM, logging out, then logging in with token-<uid>, so one test can act as several
 * users in turn. createGroup makes a group with a fresh idempotentID and returns its identifier.
 * Each test uses its own user ids.
 */
package com.bytedance.ttgame.unity.optional.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** ImModule's session, conversation, member, profile and block-list jobs against the IM stand-in. */
@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.im")
public class ImModuleTest extends AppTestBase {

    /**
     * Sends the call, waits for a message on the same target and returns its data object.
     */
    private static JSONObject answer(String target, String param) throws Exception {
        UNBridge.handleMsgFromUnity(call(target, param));
        return awaitMessage(target).getJSONObject("data");
    }

    /**
     * Sync calls return their reply as a string, which is parsed here; tests read its value field.
     */
    private static JSONObject sync(String target, String param) throws Exception {
        return new JSONObject(UNBridge.handleMsgFromUnitySync(call(target, param)));
    }

    /**
     * Subscribes with a type 1 onloginIM message and waits for its first message, so the login
     * code is read from a later one; logoutIM always runs before loginIM here.
     */
    private static void login(long uid) throws Exception {
        UNBridge.handleMsgFromUnity("{\"msg_id\":1,\"type\":1,\"source\":1,\"target\":\"onloginIM\"}");
        awaitMessage("onloginIM");
        UNBridge.handleMsgFromUnity(call("logoutIM", "{}"));
        UNBridge.handleMsgFromUnity(call("loginIM", "{\"userID\":" + uid + ",\"token\":\"token-" + uid + "\"}"));
        assertEquals(0, awaitMessage("onloginIM").getJSONObject("data").getInt("code"));
    }

    private static String createGroup(long... others) throws Exception {
        JSONArray users = new JSONArray();
        for (long other : others) {
            users.put(other);
        }
        // Uses type 2 and inbox 0; the idempotentID is System.nanoTime, so each call sends a
        // different one.
        JSONObject created = answer("createConversationWithOtherParticipants",
                "{\"otherParticipants\":" + users + ",\"type\":2,\"inbox\":0,\"idempotentID\":\"" + System.nanoTime() + "\"}");
        assertEquals(0, created.getInt("code"));
        return created.getString("conversationIdentifier");
    }

    /**
     * The conversation comes back as a JSON string inside value and is parsed a second time.
     */
    private static JSONObject conversation(String id) throws Exception {
        return new JSONObject(sync("getConversationWithID", "{\"conversationId\":\"" + id + "\"}").getString("value"));
    }

    @Test
    public void aConversationCreatedByOneUserIsListedForTheOther() throws Exception {
        login(201);
        String id = createGroup(202);
        login(202);
        // The returned id names the data source for the later count and index calls.
        String source = sync("initConversationDataSourceWithInboxes", "{\"inboxes\":[0]}").getString("value");
        String count = "{\"conversationDataSourceID\":\"" + source + "\"}";
        // The count may start at 0, so it is polled for up to 100 rounds; 202 must then see
        // exactly the one conversation that 201 made.
        for (int i = 0; i < 100 && sync("numberOfConversations", count).getInt("value") == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, sync("numberOfConversations", count).getInt("value"));
        JSONObject first = new JSONObject(sync("conversationAtIndex",
                "{\"conversationDataSourceID\":\"" + source + "\",\"index\":0}").getString("value"));
        assertEquals(id, first.getString("conversationID"));
    }

    @Test
    public void renamingAConversationKeepsTheNameTheServerGave() throws Exception {
        login(211);
        String id = createGroup(212);
        assertEquals(0, answer("setName", "{\"conversationId\":\"" + id + "\",\"name\":\"Raid\"}").getInt("code"));
        assertEquals("Raid", conversation(id).getString("name"));
    }

    @Test
    public void aConversationIsReadBackFromTheStoreAfterLogoutAndLogin() throws Exception {
        login(281);
        String id = createGroup(282);
        // setDraft is sent without waiting for a reply; idling the looper lets it run before the
        // user changes.
        UNBridge.handleMsgFromUnity(call("setDraft", "{\"conversationId\":\"" + id + "\",\"draft\":\"see you\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        login(283);
        // Under user 283 the conversation is not found and value is JSON null; logging back in as
        // 281 must bring it back with its draft.
        assertTrue(sync("getConversationWithID", "{\"conversationId\":\"" + id + "\"}").isNull("value"));
        login(281);
        assertEquals("see you", conversation(id).getString("draftText"));
    }

    @Test
    public void addedAndRemovedMembersShowInTheParticipants() throws Exception {
        login(221);
        // Starts with 221, 222 and 223; after 224 is added and 223 removed, the ids must read in
        // that order, each followed by a space.
        String id = createGroup(222, 223);
        assertEquals(0, answer("addParticipants", "{\"conversationId\":\"" + id + "\",\"participants\":[224],\"bizExtension\":{}}").getInt("code"));
        assertEquals(0, answer("removeParticipants", "{\"conversationId\":\"" + id + "\",\"participants\":[223],\"bizExtension\":{}}").getInt("code"));
        JSONArray participants = answer("fetchConversationAllParticipants", "{\"conversationId\":\"" + id + "\"}").getJSONArray("participants");
        StringBuilder users = new StringBuilder();
        for (int i = 0; i < participants.length(); i++) {
            users.append(participants.getJSONObject(i).getLong("userID")).append(' ');
        }
        assertEquals("221 222 224 ", users.toString());
    }

    @Test
    public void blockingAndUnblockingChangeTheUsersBlockStatus() throws Exception {
        login(231);
        // %s takes true to put 232 on 231's block list and false to take it off; a status query
        // follows each change.
        String block = "{\"inbox\":0,\"arrUserID\":[232],\"toBlockList\":%s,\"blockType\":false,\"conversationId\":\"\",\"shortId\":0,\"conversationType\":1}";
        String status = "{\"inbox\":0,\"userID\":232,\"blockType\":false,\"conversationId\":\"\",\"shortId\":0,\"conversationType\":1}";
        assertEquals(0, answer("modifyUsersBlockList", String.format(block, "true")).getInt("code"));
        assertTrue(answer("fetchUserBlockStatusInInbox", status).getBoolean("isInBlockList"));
        assertEquals(0, answer("modifyUsersBlockList", String.format(block, "false")).getInt("code"));
        assertFalse(answer("fetchUserBlockStatusInInbox", status).getBoolean("isInBlockList"));
    }

    @Test
    public void anotherUsersProfileIsFetched() throws Exception {
        login(241);
        // a round trip of 241's client, so that the server knows the user before 242 asks (the login's pull may be cut by the next login)
        createGroup(243);
        login(242);
        JSONObject profile = answer("fetchUserInfoInInbox", "{\"inbox\":0,\"userID\":241}");
        assertEquals(0, profile.getInt("code"));
        assertEquals("user241", profile.getJSONObject("profile").getString("userNickName"));
    }

    @Test
    public void aConversationIdThatDoesNotExistIsRefused() throws Exception {
        login(251);
        // An id that no conversation has is expected to be refused with code -1001.
        JSONObject renamed = answer("setName", "{\"conversationId\":\"0:2:404\",\"name\":\"Raid\"}");
        assertEquals(-1001, renamed.getInt("code"));
    }

    @Test
    public void aMemberAddTheServerRefusesFails() throws Exception {
        login(261);
        // Creates a type 1 conversation with 262, whose create code is not checked; adding 263 to
        // it is expected to fail with code 3.
        JSONObject pair = answer("createConversationWithOtherParticipants",
                "{\"otherParticipants\":[262],\"type\":1,\"inbox\":0,\"idempotentID\":\"p\"}");
        JSONObject added = answer("addParticipants", "{\"conversationId\":\"" + pair.getString("conversationIdentifier")
                + "\",\"participants\":[263],\"bizExtension\":{}}");
        assertEquals(3, added.getInt("code"));
    }

    @Test
    public void aRefusedTokenBringsTokenExpiredAndARefreshWithAListedTokenIsServed() throws Exception {
        // The property lists fresh-291 for user 291, and the finally block clears it so that later
        // tests don't see it.
        System.setProperty("gsdk.standin.imtokens", "291:fresh-291");
        try {
            // Subscribes to onIMTokenExpired with msg_id 3 and waits for a first message before
            // the stale login.
            UNBridge.handleMsgFromUnity("{\"msg_id\":3,\"type\":1,\"source\":1,\"target\":\"onIMTokenExpired\"}");
            awaitMessage("onIMTokenExpired");
            UNBridge.handleMsgFromUnity(call("logoutIM", "{}"));
            UNBridge.handleMsgFromUnity(call("loginIM", "{\"userID\":291,\"token\":\"stale-291\"}"));
            // The stale token must bring a message whose type, read from the message itself and
            // not from its data, is 3.
            assertEquals(3, awaitMessage("onIMTokenExpired").getInt("type"));
            UNBridge.handleMsgFromUnity(call("refreshIMToken", "{\"token\":\"fresh-291\"}"));
            // createGroup asserts code 0, so the session after refreshIMToken must be able to
            // create a conversation.
            createGroup(292);
        } finally {
            System.clearProperty("gsdk.standin.imtokens");
        }
    }

    @Test
    public void aCallBeforeLoginIsRefused() throws Exception {
        UNBridge.handleMsgFromUnity(call("logoutIM", "{}"));
        JSONObject created = answer("createConversationWithOtherParticipants",
                "{\"otherParticipants\":[272],\"type\":2,\"inbox\":0,\"idempotentID\":\"x\"}");
        // With no session, the create must answer -9999 with "im not online" in its JSON, which
        // also serves as the assertion message.
        assertEquals(-9999, created.getInt("code"));
        assertTrue(created.toString(), created.toString().contains("im not online"));
    }
}
