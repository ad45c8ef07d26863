/*
 * Routes named method calls from a cross-language bridge to the instant-messaging service and
 * sends results back as plain maps. invokeMethod reads the arguments with JsonMapUtils and calls a
 * helper, which looks up IIMService from ServiceManager on every call. Model objects are turned
 * into GM* bridge objects and maps through ModelConverter and JsonMapUtils. Direct results go to
 * the IResultCallback. Asynchronous happenings such as the login result, token expiry,
 * conversation and message list changes and send completion are pushed as named events through
 * dispatchEvent. The only state shared between calls is the per-data-source observer cache and the
 * single token listener; message positions and change lists are reversed unless
 * ChatConfig.debugMode is set.
 */
package optional.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMBlockListUser;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMBroadCastRet;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConfig;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConversation;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConversationOperationRet;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMImage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMMessage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMSendMessage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMSendMessageRet;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMUserProfile;
import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.listener.TokenListener;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMBlockListInfo;
import com.bytedance.ttgame.module.im.api.model.IMBlockUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMDetailUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;
import com.bytedance.ttgame.module.im.api.model.MsgImgData;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.google.gson.reflect.TypeToken;

import app.main.CommonBridgeInterface;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Bridge module registered under the name "IMBridge". Each request is a method name plus an
 * argument map, and every handled path reports through the given IResultCallback or through
 * dispatchEvent. The cache of conversation observers is filled by the inbox init call, emptied
 * entry by entry on unregister, and cleared as a whole on logout.
 */
public class IMBridgeService extends CommonBridgeInterface {
    public static final String TAG = "IMBridgeService";
    /**
     * Default chunk size used by the two-argument copyStream overload; the copy result does not
     * depend on it, only the number of read calls does.
     */
    private static final int BUFFER_SIZE = 8024;
    /**
     * Conversation observers keyed by the data-source id returned from initWithInboxes. Keeping
     * the instance lets unregisterConversationObserver pass the same object back to the service,
     * and lets a repeated init for the same key reuse its observer instead of creating a second
     * one.
     */
    private Map<String, IIMSimpleConversationObserver> conversationObservers = new HashMap<>();

    /**
     * Copies with the default buffer size; the caller keeps ownership of both streams, and neither
     * is closed here.
     */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        return copyStream(in, out, BUFFER_SIZE);
    }

    /**
     * Reads chunks until read returns -1 and writes only the bytes actually read, because read may
     * fill less than the buffer. The return value is the total byte count. Example with a
     * 20000-byte input and the default 8024 buffer: reads return 8024, 8024, 3952, then -1, so
     * count becomes 8024, 16048, 20000, and 20000 is returned. An empty input returns 0 after the
     * first read.
     */
    public static long copyStream(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long count = 0;
        int bytes;
        while (true) {
            bytes = in.read(buffer);
            if (-1 == bytes) {
                break;
            }
            out.write(buffer, 0, bytes);
            count += bytes;
        }
        return count;
    }

    /**
     * Resolves the user-visible file name of a content URI through the content resolver, used to
     * name the cache copy of a picked image. It starts from a generated "tmp_" plus current-millis
     * name, so the result is non-null even when the query returns null, has no DISPLAY_NAME column
     * (index -1), or has no rows (moveToFirst false).
     */
    private String getDisplayName(Context context, Uri uri) {
        String displayName = "tmp_" + System.currentTimeMillis();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (nameIndex >= 0 && cursor.moveToFirst()) {
                displayName = cursor.getString(nameIndex);
            }
            // The cursor is closed on every path where it was obtained; when no name was found,
            // the generated fallback is still returned.
            cursor.close();
        }
        return displayName;
    }

    /**
     * Builds the base result map with a status code and message; every callback payload in this
     * class starts from this shape or from JsonMapUtils.createResult directly.
     */
    @NotNull
    private HashMap createResult(int code, String msg) {
        return JsonMapUtils.createResult(code, msg);
    }

    /**
     * Logs the message as a warning under the "im-g" tag before failing the callback, so
     * input-validation failures also show up in the log.
     */
    private void notifyFailed(IResultCallback callback, int code, String message) {
        Timber.tag("im-g").w(message);
        callback.onFailed(createResult(code, message));
    }

    /**
     * Validation failures that carry no service error use the generic code -9999, the same code
     * the inline checks in invokeMethod use.
     */
    private void notifyFailed(IResultCallback callback, String message) {
        notifyFailed(callback, -9999, message);
    }

    /**
     * Success payload: code 0, empty message, plus exactly one extra entry under the given key.
     * The value may be null, and the key is then still present.
     */
    private void notifySuccess(IResultCallback callback, String key, Object value) {
        HashMap map = JsonMapUtils.createResult(0, "");
        map.put(key, value);
        callback.onSuccess(map);
    }

    /**
     * A single listener instance is kept so that the object added during loginIM is the same one
     * removed during logoutIM. When the service reports the token invalid, an "onIMTokenExpired"
     * event with no payload is sent, and the other side is expected to answer with refreshIMToken.
     */
    private TokenListener tokenListener = new TokenListener() {
        @Override
        public void onTokenInvalid() {
            dispatchEvent("onIMTokenExpired", (HashMap) null);
        }
    };

    /**
     * The voice id returned is read from the "message" object supplied in the arguments, not from
     * the service lookup made just before it.
     */
    private void fetchVoiceId(HashMap map, final IResultCallback callback) {
        String conversationId = JsonMapUtils.getString(map, "conversationId");
        String messageId = JsonMapUtils.getString(map, "messageId");

        IIMService service = ServiceManager.get().getService(IIMService.class);

        service.getLoadMessage(conversationId, messageId);

        GMIMMessage message = JsonMapUtils.getObject(map, "message", GMIMMessage.class);

        String voiceID = message.getVoiceId();

        notifySuccess(callback, "voiceID", voiceID);
    }

    /**
     * Prefers the image of the loaded message. When the service has no loaded message for the id,
     * it falls back to ImageCache, which loadNewBroadcastMessages fills for broadcast messages
     * that are not held as loaded messages. If neither source yields an image, the "image" key is
     * sent with a null value.
     */
    private void fetchImage(HashMap map, final IResultCallback callback) {
        String conversationId = JsonMapUtils.getString(map, "conversationId");
        String messageId = JsonMapUtils.getString(map, "messageId");

        IIMService service = ServiceManager.get().getService(IIMService.class);
        IMMessage imMessage = service.getLoadMessage(conversationId, messageId);

        GMIMImage message = null;
        // A loaded message whose conversion yields null, or which has no image, also gives a null
        // image; the cache is only consulted when the message itself is missing.
        if (imMessage != null) {
            GMIMMessage message1 = ModelConverter.toMessage(imMessage);
            if (message1 != null) {
                message = message1.getImage();
            }
        } else {
            message = ImageCache.getImage(messageId);
        }

        notifySuccess(callback, "image", message != null ? JsonMapUtils.toMap(message) : null);
    }

    /**
     * Returns the text parsed from the loaded message's content, or an empty string when the
     * message is not loaded, so the "text" key is set on success in both cases.
     */
    private void fetchText(HashMap map, final IResultCallback callback) {
        String conversationId = JsonMapUtils.getString(map, "conversationId");
        String messageId = JsonMapUtils.getString(map, "messageId");

        IIMService service = ServiceManager.get().getService(IIMService.class);
        IMMessage iMessage = service.getLoadMessage(conversationId, messageId);

        String text = "";
        if (iMessage != null) {
            text = iMessage.getTextFromContent();
        }
        notifySuccess(callback, "text", text);
    }

    /**
     * Returns the conversation at the given position of a data source without reversing the index,
     * unlike getMessageByPosition; a missing conversation is passed to ModelConverter as null.
     */
    public GMIMConversation getConversationByPosition2(String conversationDataSourceID, int index) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        IMConversation conversation = service.getConversationByPosition(conversationDataSourceID, index);
        return ModelConverter.toConversation(conversation);
    }

    @Override
    public void invokeMethod(String method, HashMap args, final IResultCallback callback) {
        switch (method) {
            // The immediate callback succeeds right away. The actual login outcome, success or
            // failure, arrives later as the "onloginIM" event carrying the result map built in
            // login3.
            case "loginIM": {
                login3(JsonMapUtils.getLong(args, "userID"), JsonMapUtils.getString(args, "token"), new IResultCallback() {
                    @Override
                    public void onFailed(HashMap result) {
                        dispatchEvent("onloginIM", result);
                    }

                    @Override
                    public void onSuccess(HashMap result) {
                        dispatchEvent("onloginIM", result);
                    }
                });
                // The shared token listener is added on every login and removed in logoutIM, so
                // expiry events only flow between those two calls.
                addTokenListener2(tokenListener);
                HashMap map1 = new HashMap();
                callback.onSuccess(map1);
                break;
            }
            // Logout also empties the observer cache inside logout2 before the token listener is
            // removed; the reply is an empty success map.
            case "logoutIM": {
                logout2();
                removeTokenListener2(tokenListener);
                HashMap map1 = new HashMap();
                callback.onSuccess(map1);
                break;
            }
            // Hands the new token to the service and replies at once; no result of the refresh
            // itself is reported here.
            case "refreshIMToken": {
                refreshToken2(JsonMapUtils.getString(args, "token"));
                HashMap map1 = new HashMap();
                callback.onSuccess(map1);
                break;
            }
            // The "config" entry must deserialize to GMIMConfig; configure reads its fields
            // directly.
            case "configIM": {
                configure(JsonMapUtils.getObject(args, "config", GMIMConfig.class));
                HashMap map1 = new HashMap();
                callback.onSuccess(map1);
                break;
            }
            // Creates or fetches the conversation data source for the given inbox ids and returns
            // its key. An observer bound to that key is created once, cached and registered so
            // that list changes become bridge events tagged with the key.
            case "initConversationDataSourceWithInboxes": {
                String key = initWithInboxes2(JsonMapUtils.getLongList(args, "inboxes"));

                // When the service returns no key, nothing is registered, but the call still
                // succeeds with a null "conversationDataSourceID".
                if (key != null) {
                    IIMSimpleConversationObserver observer = conversationObservers.get(key);

                    // A cached observer for the same key is reused, so repeated inits do not
                    // create a second observer object for one data source.
                    if (observer == null) {
                        observer = new IIMSimpleConversationObserver() {
                            @Override
                            public void onConversationListChange() {

                            }

                            @Override
                            public void onConversationListChange(List<String> beforeUpdateConversationIds, List<String> afterUpdateConversationIds) {
                                HashMap map = new HashMap();
                                map.put("conversationDataSourceID", key);
                                map.put("beforeUpdateConversationIds", beforeUpdateConversationIds);
                                map.put("afterUpdateConversationIds", afterUpdateConversationIds);
                                dispatchEvent("onConversationDataSourceDidUpdate", map);
                            }

                            @Override
                            public void onConversationUpdate(String conversationID) {
                                final HashMap map = new HashMap();
                                map.put("conversationId", conversationID);
                                dispatchEvent("onIMConversationUpdated", map);
                            }

                            @Override
                            public void onMemberUpdate(String conversationId) {
                                final HashMap map = new HashMap();
                                map.put("conversationId", conversationId);
                                dispatchEvent("onIMParticipantsUpdated", map);
                            }
                        };
                        conversationObservers.put(key, observer);
                    }
                    // Registration happens on every init call, including when the observer came
                    // from the cache.
                    registerConversationObserver2(key, observer);
                }
                notifySuccess(callback, "conversationDataSourceID", key);
                break;
            }
            // Replies with success whether or not an observer was registered for the id, since
            // unregisterConversationObserver returns silently when nothing matches.
            case "unregisterConversationDataSourceObserver": {
                unregisterConversationObserver(JsonMapUtils.getString(args, "conversationDataSourceID"));
                HashMap map = new HashMap();
                callback.onSuccess(map);
                break;
            }
            case "numberOfConversations": {
                // The count is read synchronously from the service and returned under "count".
                int count = getConversationCount2(JsonMapUtils.getString(args, "conversationDataSourceID"));
                notifySuccess(callback, "count", count);
                break;
            }
            case "conversationAtIndex": {
                // Index order follows the service's own conversation order; unlike messageAtIndex,
                // no reversal is applied.
                GMIMConversation conversation = getConversationByPosition2(JsonMapUtils.getString(args, "conversationDataSourceID"), JsonMapUtils.getInt(args, "index"));
                notifySuccess(callback, "conversation", JsonMapUtils.toMap(conversation));
                break;
            }
            case "getConversationWithID": {
                GMIMConversation conversation = getConversation2(JsonMapUtils.getString(args, "conversationId"));
                notifySuccess(callback, "conversation", JsonMapUtils.toMap(conversation));
                break;
            }
            case "updateCurrentIfNeeded": {
                // The callback is handed down, and updateConversation2 answers once the service
                // reports the refresh result.
                updateConversation2(JsonMapUtils.getString(args, "conversationId"), callback);
                break;
            }
            case "setName": {
                setConversationName2(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getString(args, "name"), callback);
                break;
            }
            case "setDesc": {
                setConversationDesc2(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getString(args, "desc"), callback);
                break;
            }
            case "setIcon": {
                setConversationIcon2(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getString(args, "icon"), callback);
                break;
            }
            case "setNotice": {
                setConversationNotice2(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getString(args, "notice"), callback);
                break;
            }
            case "createConversationWithOtherParticipants": {
                // Passes participants, conversation type, inbox and the idempotency id through;
                // createConversation2 adds the new conversation id to the reply when one is
                // returned.
                createConversation2(JsonMapUtils.getLongList(args, "otherParticipants"), JsonMapUtils.getInt(args, "type"), JsonMapUtils.getInt(args, "inbox"), JsonMapUtils.getString(args, "idempotentID"), callback);
                break;
            }
            case "deleteWithMode": {
                // The integer mode becomes a boolean further down: mode 0 is sent as true and any
                // other value as false.
                deleteConversation2(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getInt(args, "mode"), callback);
                break;
            }
            case "deleteAllMessages": {
                // Clears the messages of one conversation; the reply comes from the service
                // listener in clearConversationMessages.
                clearConversationMessages(JsonMapUtils.getString(args, "conversationId"), callback);
                break;
            }
            case "addParticipants": {
                // The optional "bizExtension" string map is forwarded unchanged alongside the
                // participant ids.
                addMembers2(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getLongList(args, "participants"), JsonMapUtils.getStringMap(args, "bizExtension"), callback);
                break;
            }
            case "removeParticipants": {
                removeMembers2(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getLongList(args, "participants"), JsonMapUtils.getStringMap(args, "bizExtension"), callback);
                break;
            }
            case "leaveConversation": {
                leaveConversation2(JsonMapUtils.getString(args, "conversationId"), callback);
                break;
            }
            case "dismissConversation": {
                dissolveConversation2(JsonMapUtils.getString(args, "conversationId"), callback);
                break;
            }
            case "setRoleForParticipant": {
                // The participant id and role are read as long and int and passed to
                // setMemberRole2 without range checks here.
                setMemberRole2(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getLong(args, "participant"), JsonMapUtils.getInt(args, "role"), callback);
                break;
            }
            case "setAliasForParticipant": {
                setMemberName2(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getLong(args, "participant"), JsonMapUtils.getString(args, "alias"), callback);
                break;
            }
            case "setDraft": {
                // Saving a draft has no service listener, so success is reported immediately after
                // the call.
                saveDraft2(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getString(args, "draft"));
                HashMap map1 = new HashMap();
                callback.onSuccess(map1);
                break;
            }
            case "setMute": {
                setConversationMute2(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getBoolean(args, "shouldMute"), callback);
                // Mute status is changed through a conversation operation; the reply carries the
                // converted operation result under "ret".
                break;
            }
            case "userWillEnterCurrentConversation": {
                // Starts message tracking for a conversation. The observer given here turns list
                // and single-message changes into bridge events. The id lists it receives have
                // already been reversed by the wrapper in enterChatRoom2 unless debug mode is on.
                enterChatRoom2(JsonMapUtils.getString(args, "conversationId"), new IIMSimpleMessageObserver() {
                    @Override
                    public void onMessageListChange(String conversationID, int changeType, @NonNull List<String> beforeUpdateMessageIds, @NonNull List<String> afterUpdateMessageIds, @Nullable List<String> insertMessageIds, @Nullable List<String> deleteMessageIds) {
                        HashMap map = new HashMap();
                        map.put("conversationId", conversationID);
                        map.put("beforeUpdateMessageIds", beforeUpdateMessageIds);
                        map.put("afterUpdateMessageIds", afterUpdateMessageIds);
                        // The service's change type is exposed under the key "reason"; insert and
                        // delete lists may be null and are put into the map as such.
                        map.put("reason", changeType);
                        map.put("insertMessageIds", insertMessageIds);
                        map.put("deleteMessageIds", deleteMessageIds);
                        dispatchEvent("onIMMessageListUpdated", map);
                    }

                    @Override
                    public void onMessageUpdate(String conversationID, String messageID) {
                        HashMap map = new HashMap();
                        map.put("conversationId", conversationID);
                        map.put("messageId", messageID);
                        dispatchEvent("onIMMessageUpdated", map);
                    }
                });
                HashMap map1 = new HashMap();
                callback.onSuccess(map1);
                break;
            }
            case "userWillExitCurrentConversation": {
                // Stops message tracking for the conversation and replies immediately.
                exitChatRoom2(JsonMapUtils.getString(args, "conversationId"));
                HashMap map1 = new HashMap();
                callback.onSuccess(map1);
                break;
            }
            case "fetchConversationAllParticipants": {
                // Returns the member list converted to participant maps under "participants".
                fetchConversationMembers(JsonMapUtils.getString(args, "conversationId"), callback);
                break;
            }
            case "markAllMessagesAsRead": {
                // The read marker is set synchronously; the int returned by markAllAsRead is not
                // used.
                markAllAsRead(JsonMapUtils.getString(args, "conversationId"));
                HashMap map1 = new HashMap();
                callback.onSuccess(map1);
                break;
            }
            case "sendMessage": {
                // Validates the conversation id and message before sending. Validation failures
                // reply through callback.onFailed with code -9999 and are not logged, unlike
                // notifyFailed.
                String conversationId = JsonMapUtils.getString(args, "conversationId");
                GMIMSendMessage message = JsonMapUtils.getObject(args, "message", GMIMSendMessage.class);
                if (TextUtils.isEmpty(conversationId)) {
                    callback.onFailed(JsonMapUtils.createResult(-9999, "empty conversationId " + conversationId));
                } else if (message != null) {
                    // Completion is turned into events rather than callback replies: success and
                    // failure both dispatch "onSendMessage" with the result map and then
                    // "onIMMessageUpdated" with the message id taken from that map.
                    String result = sendMessage(conversationId, message, new IResultCallback() {
                        @Override
                        public void onFailed(HashMap resultMap) {
                            dispatchEvent("onSendMessage", resultMap);
                            HashMap map = new HashMap();
                            map.put("conversationId", conversationId);
                            map.put("messageId", resultMap.get("messageId"));
                            dispatchEvent("onIMMessageUpdated", map);
                        }

                        @Override
                        public void onSuccess(HashMap resultMap) {
                            dispatchEvent("onSendMessage", resultMap);
                            HashMap map = new HashMap();
                            map.put("conversationId", conversationId);
                            map.put("messageId", resultMap.get("messageId"));
                            dispatchEvent("onIMMessageUpdated", map);
                        }
                    });
                    // The immediate callback gets the client-side message id only when the send
                    // call returned a non-empty one; the final delivery outcome arrives through
                    // the events above.
                    if (!TextUtils.isEmpty(result)) {
                        notifySuccess(callback, "messageId", result);
                    }
                } else {
                    callback.onFailed(JsonMapUtils.createResult(-9999, "message == null"));
                }
                break;
            }
            case "resendMessage": {
                resendMessage2(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getString(args, "messageId"), callback);
                break;
            }
            case "getMessageWithID": {
                // Looks the message up by id, falling back to the conversation's last message
                // inside getMessage; a miss is converted and returned through ModelConverter as
                // null.
                GMIMMessage message = getMessage(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getString(args, "messageId"));
                notifySuccess(callback, "message", JsonMapUtils.toMap(message));
                break;
            }
            case "deleteMessageID": {
                // Deletes one message; both ids must be non-empty or deleteMessage2 fails the call
                // with code -9999.
                deleteMessage2(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getString(args, "messageId"), callback);
                break;
            }
            case "numberOfMessages": {
                // Returns the number of messages the service currently holds for the conversation;
                // messageAtIndex indexes are meant to stay below this value.
                int count = getMessageCount2(JsonMapUtils.getString(args, "conversationId"));
                notifySuccess(callback, "count", count);
                break;
            }
            case "messageAtIndex": {
                // Positions are mapped through getMessageByPosition, which reverses them outside
                // debug mode, so index 0 addresses the service's last position.
                GMIMMessage message = getMessageByPosition(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getInt(args, "index"));
                notifySuccess(callback, "message", JsonMapUtils.toMap(message));
                break;
            }
            case "loadOlderMessages": {
                // Older and newer pages are loaded into the service's message list; the reply only
                // reports completion, and the new entries are read afterwards by index.
                loadOldMessages(JsonMapUtils.getString(args, "conversationId"), callback);
                break;
            }
            case "loadNewerMessages": {
                loadNewMessages(JsonMapUtils.getString(args, "conversationId"), callback);
                break;
            }
            case "constructTextMessage": {
                // Builds the message object without sending it; the reply carries "success" true
                // and the serialized message, which the other side later passes back to
                // sendMessage.
                GMIMSendMessage message = constructTextMessage(JsonMapUtils.getString(args, "text"));
                HashMap map1 = JsonMapUtils.createResult(0, "");
                map1.put("success", true);
                map1.put("sendMessage", JsonMapUtils.toMap(message));
                callback.onSuccess(map1);
                break;
            }
            case "constructImageMessage": {
                // Runs asynchronously because createImageMessage may first copy a content URI into
                // the cache directory; all image and preview sizes are passed through unchanged.
                createImageMessage(JsonMapUtils.getString(args, "imagePath"), JsonMapUtils.getInt(args, "imageWidth"), JsonMapUtils.getInt(args, "imageHeight"), JsonMapUtils.getString(args, "mime"), JsonMapUtils.getString(args, "format"), JsonMapUtils.getInt(args, "thumbWidth"), JsonMapUtils.getInt(args, "thumbHeight"), JsonMapUtils.getInt(args, "previewWidth"), JsonMapUtils.getInt(args, "previewHeight"), callback);
                break;
            }
            case "constructVoiceMessage": {
                // Like constructTextMessage, builds a voice message from the voice id without
                // sending it.
                final GMIMSendMessage message = constructVoiceMessage(JsonMapUtils.getString(args, "voiceId"));
                HashMap map1 = JsonMapUtils.createResult(0, "");
                map1.put("success", true);
                map1.put("sendMessage", JsonMapUtils.toMap(message));
                callback.onSuccess(map1);
                break;
            }
            case "getTextContent": {
                // These three getters read content of already loaded messages; the image getter
                // can also fall back to ImageCache.
                fetchText(args, callback);
                break;
            }
            case "getImage": {
                fetchImage(args, callback);
                break;
            }
            case "getVoiceId": {
                fetchVoiceId(args, callback);
                break;
            }
            case "skipRealSendAndMarkAsSent": {
                // Sets bSkipRealSend and returns the altered message. When that message is later
                // given to sendMessage, it is stored through addMessage instead of being sent.
                GMIMSendMessage message = JsonMapUtils.getObject(args, "sendMessage", GMIMSendMessage.class);
                message.bSkipRealSend = true;
                notifySuccess(callback, "sendMessage", JsonMapUtils.toMap(message));
                break;
            }
            case "recallMessage": {
                // Recall only reports completion; the recalled message itself is not included in
                // the reply.
                recallMessage2(JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getString(args, "messageId"), callback);
                break;
            }
            case "broadCastSendMessage": {
                // Validates here and again inside broadcastSendMessage. The conversation id must
                // also parse as a decimal long there, because Long.parseLong throws
                // NumberFormatException otherwise.
                String conversationId = JsonMapUtils.getString(args, "conversationId");
                GMIMSendMessage message = JsonMapUtils.getObject(args, "message", GMIMSendMessage.class);
                int inbox = JsonMapUtils.getInt(args, "inbox");
                if (TextUtils.isEmpty(conversationId)) {
                    callback.onFailed(JsonMapUtils.createResult(-9999, "empty conversationId " + conversationId));
                } else if (message != null) {
                    broadcastSendMessage(message, inbox, conversationId, callback);
                } else {
                    callback.onFailed(JsonMapUtils.createResult(-9999, "message == null"));
                }

                break;
            }
            case "loadNewBroadCastMessage": {
                // Cursor and limit are read as longs and passed straight to the service paging
                // call.
                String conversationID = JsonMapUtils.getString(args, "conversationId");
                int inbox = JsonMapUtils.getInt(args, "inbox");
                long cursor = JsonMapUtils.getLong(args, "cursor");
                long limit = JsonMapUtils.getLong(args, "limit");
                loadNewBroadcastMessages(conversationID, inbox, cursor, limit, callback);
                break;
            }
            case "broadCastUserCounter": {
                // The conversation list arrives as a JSON array string, not a nested map, and is
                // parsed with Gson through a TypeToken into GMIMBroadCastRet objects.
                List<GMIMBroadCastRet> conversations = GsonProvider.gson.fromJson(((String) args.get("conversationsArray")), new TypeToken<List<GMIMBroadCastRet>>() {
                }.getType());
                int inbox = JsonMapUtils.getInt(args, "inbox");
                getUserCount2(conversations, inbox, callback);
                break;
            }
            case "fetchUserInfoInInbox": {
                // Fetches the profile of one user within an inbox; the reply holds a "profile"
                // map.
                fetchUserInfo(JsonMapUtils.getInt(args, "inbox"), JsonMapUtils.getLong(args, "userID"), callback);
                break;
            }
            case "modifyUsersBlockList": {
                // The three block-list calls share inbox, block type, conversation id, short id
                // and conversation type, and pass 1 as the fallback argument when reading
                // "conversationType".
                modifyBlockList(JsonMapUtils.getInt(args, "inbox"), JsonMapUtils.getLongList(args, "arrUserID"), JsonMapUtils.getBoolean(args, "toBlockList"), JsonMapUtils.getBoolean(args, "blockType"), JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getLong(args, "shortId"), JsonMapUtils.getInt(args, "conversationType", 1), callback);
                break;
            }
            case "fetchUserBlockStatusInInbox": {
                fetchUserBlockStatus(JsonMapUtils.getInt(args, "inbox"), JsonMapUtils.getLong(args, "userID"), JsonMapUtils.getBoolean(args, "blockType"), JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getLong(args, "shortId"), JsonMapUtils.getInt(args, "conversationType", 1), callback);
                break;
            }
            case "fetchBlockListUsersInInbox": {
                fetchBlockListUsers(JsonMapUtils.getInt(args, "inbox"), JsonMapUtils.getLong(args, "cursor"), JsonMapUtils.getInt(args, "limit"), JsonMapUtils.getBoolean(args, "blockType"), JsonMapUtils.getString(args, "conversationId"), JsonMapUtils.getLong(args, "shortId"), JsonMapUtils.getInt(args, "conversationType", 1), callback);
                break;
            }
        }
    }

    /**
     * Adds members and replies with the uids the service reports as added. Success carries a "ret"
     * with status 0 and empty extraInfo. Failure copies the service error code, extra info and the
     * check code and message into "ret". A null participant list or empty id fails before any
     * service call.
     */
    public void addMembers2(String conversationDataSourceID, List<Long> participants, Map<String, String> bizExtension, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId " + conversationDataSourceID);
            return;
        }
        if (participants == null) {
            notifyFailed(callback, "participants == null");
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.addMembers(conversationDataSourceID, participants, bizExtension, new IMRequestListener() {
            @Override
            public void onSuccess(Object data) {
                // The service delivers the added members as an untyped Object; it is cast to a
                // list of IMMember.
                handleAddedMembers((List<IMMember>) data);
            }

            public void handleAddedMembers(List<IMMember> imMembers) {
                HashMap map = createResult(0, "");
                List<Long> addedMembers = new ArrayList<>();
                for (IMMember imMember : imMembers) {
                    // Only the uid of each member is returned, so the reply is a plain list of
                    // longs.
                    addedMembers.add(imMember.uid);
                }
                map.put("addedParticipants", addedMembers);
                GMIMConversationOperationRet checkResult = new GMIMConversationOperationRet();
                checkResult.status = 0;
                checkResult.extraInfo = "";
                map.put("ret", JsonMapUtils.toMap(checkResult));
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                HashMap map = createResult(error.code, error.extraInfo);
                GMIMConversationOperationRet checkResult = new GMIMConversationOperationRet();
                checkResult.status = error.code;
                checkResult.extraInfo = error.extraInfo;
                // checkCode and checkMessage are carried only on failure, where the service
                // reports why the change was rejected.
                checkResult.checkCode = error.checkCode;
                checkResult.checkMessage = error.checkMsg;
                map.put("ret", JsonMapUtils.toMap(checkResult));
                callback.onFailed(map);
            }
        });
    }

    /**
     * Mute and the other conversation setters share one reply shape: the status and extraInfo of
     * the operation result become the base code and message, "ret" holds the converted result, and
     * status 0 selects onSuccess.
     */
    public void setConversationMute2(String conversationId, boolean shouldMute, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            notifyFailed(callback, "empty conversationId " + conversationId);
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        ConversationOpListener conversationOpListener = new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = createResult(result.status, result.extraInfo);
                map.put("ret", JsonMapUtils.toMap(ModelConverter.toConversationOpRet(result)));
                if (result.status == 0) {
                    callback.onSuccess(map);
                } else {
                    callback.onFailed(map);
                }
            }
        };
        service.setConversationMute(conversationId, shouldMute, conversationOpListener);
    }

    /**
     * Creates a conversation in the given inbox with the other participants. An empty conversation
     * id is not checked here because the conversation does not exist yet, but a null participant
     * list is rejected.
     */
    public void createConversation2(List<Long> otherParticipants, int conversationType, int inbox, String idempotentID, IResultCallback callback) {
        if (otherParticipants == null) {
            notifyFailed(callback, "otherParticipants == null");
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        ConversationOpListener conversationOpListener = new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = createResult(result.status, result.extraInfo);
                map.put("ret", JsonMapUtils.toMap(ModelConverter.toConversationOpRet(result)));
                // The new conversation id is added only when the service hands back a conversation
                // object; a failed or empty result leaves "conversationIdentifier" out.
                if (conversation != null) {
                    map.put("conversationIdentifier", conversation.conversationId);
                }
                if (result.status == 0) {
                    callback.onSuccess(map);
                } else {
                    callback.onFailed(map);
                }
            }
        };

        service.createConversation(inbox, conversationType, otherParticipants, idempotentID, null, conversationOpListener);
    }

    /**
     * Converts the requested conversations to the service's user-count form, asks for counts in
     * one call, and converts each returned count back to GMIMBroadCastRet under "infosArray" in
     * the order received.
     */
    public void getUserCount2(List<GMIMBroadCastRet> conversationsArray, int inbox, IResultCallback callback) {
        if (conversationsArray == null) {
            notifyFailed(callback, "conversationsArray == null");
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        IMRequestListener listener = new IMRequestListener() {
            @Override
            public void onSuccess(Object data) {
                onGetUserCounts((List<IMConversationUserCount>) data);
            }

            public void onGetUserCounts(List<IMConversationUserCount> imConversationUserCounts) {
                HashMap map = createResult(0, "");
                List<GMIMBroadCastRet> gmimBroadCastRets = new ArrayList<>();
                for (IMConversationUserCount imConversationUserCount : imConversationUserCounts) {
                    gmimBroadCastRets.add(ModelConverter.toBroadCastRet(imConversationUserCount));
                }
                map.put("infosArray", JsonMapUtils.toList(gmimBroadCastRets));
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                HashMap map = createResult(error.code, error.extraInfo);
                callback.onFailed(map);
            }
        };
        service.getUserCount(inbox, ModelConverter.toUserCounts(conversationsArray), listener);
    }

    /**
     * Outside debug mode, the caller's index counts from the opposite end of the service list:
     * position = count - 1 - index. Example with 10 messages: index 0 maps to position 9 and index
     * 9 to position 0. An index of count or more gives a negative position, which is passed to the
     * service as is.
     */
    public GMIMMessage getMessageByPosition(String conversationDataSourceID, int index) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        int position = index;
        if (!ChatConfig.debugMode) {
            position = service.getMessageCount(conversationDataSourceID) - 1 - index;
        }
        IMMessage message = service.getMessageByPosition(conversationDataSourceID, position);
        return ModelConverter.toMessage(message);
    }

    /**
     * Checks loaded messages first. If the message is not loaded, it falls back to the
     * conversation's last message when its uuid equals the requested id, which covers a message
     * shown in a conversation list entry before the chat is opened.
     */
    public GMIMMessage getMessage(String conversationId, String messageId) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        IMMessage message = service.getLoadMessage(conversationId, messageId);
        if (message == null) {
            IMConversation conversation = service.getConversation(conversationId);
            if (conversation != null && conversation.lastMessage != null) {
                if (conversation.lastMessage.uuid.equals(messageId)) {
                    message = conversation.lastMessage;
                }
            }
        }

        // message may still be null at this point; conversion of null is left to ModelConverter.
        return ModelConverter.toMessage(message);
    }

    /**
     * Adds or removes the given users from a block list, as chosen by toBlockList. The reply lists
     * the ids the service reports as changed under "modifiedUsers". Only a null user list is
     * rejected locally.
     */
    public void modifyBlockList(int inbox, List<Long> arrUserID, boolean toBlockList, boolean blockType, String conversationId, long shortId, int conversationType, IResultCallback callback) {
        if (arrUserID == null) {
            notifyFailed(callback, "arrUserID == null");
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.modifyUsersBlockList(inbox, arrUserID, toBlockList, blockType, conversationId, shortId, conversationType, new IMRequestListener() {
            @Override
            public void onSuccess(Object data) {
                handleModifiedUsers((List<Long>) data);
            }

            public void handleModifiedUsers(List<Long> modifiedUsers) {
                HashMap map = createResult(0, "");
                map.put("modifiedUsers", modifiedUsers);
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                HashMap map = createResult(error.code, error.extraInfo);
                callback.onFailed(map);
            }
        });
    }

    /**
     * Answers with a single Boolean under "isInBlackList"; no local validation is done before the
     * service call.
     */
    public void fetchUserBlockStatus(int inbox, long userId, boolean blockType, String conversationId, long shortId, int conversationType, IResultCallback callback) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.fetchUserBlockStatusInInbox(inbox, userId, blockType, conversationId, shortId, conversationType, new IMRequestListener() {
            @Override
            public void onSuccess(Object data) {
                handleBlockStatus((Boolean) data);
            }

            public void handleBlockStatus(Boolean isInBlackList) {
                HashMap map = createResult(0, "");
                map.put("isInBlackList", isInBlackList);
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                HashMap map = createResult(error.code, error.extraInfo);
                callback.onFailed(map);
            }
        });
    }

    /**
     * Returns one page of the block list. "nextCursor" and "hasMore" drive the next call, with the
     * next cursor passed back in as cursor.
     */
    public void fetchBlockListUsers(int inbox, long cursor, int limit, boolean blockType, String conversationId, long shortId, int conversationType, IResultCallback callback) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.fetchBlockListUsersInInbox(inbox, cursor, limit, blockType, conversationId, shortId, conversationType, new IMRequestListener() {
            @Override
            public void onSuccess(Object data) {
                handleBlockListInfo((IMBlockListInfo) data);
            }

            public void handleBlockListInfo(IMBlockListInfo blockListInfo) {
                HashMap map = createResult(0, "");
                map.put("nextCursor", blockListInfo.nextCursor);
                map.put("hasMore", blockListInfo.hasMore);
                // When the service returns no user list, "blackListUsers" is left out of the reply
                // instead of being sent empty.
                if (blockListInfo.userList != null) {
                    List<GMIMBlockListUser> users = new ArrayList<>();
                    for (IMBlockUserInfo imBlockUserInfo : blockListInfo.userList) {
                        GMIMBlockListUser gmimBlockListUser = new GMIMBlockListUser();
                        // Each entry keeps only the block time and the user id.
                        gmimBlockListUser.createAt = imBlockUserInfo.createTime;
                        gmimBlockListUser.userID = imBlockUserInfo.userId;
                        users.add(gmimBlockListUser);
                    }
                    map.put("blackListUsers", JsonMapUtils.toList(users));
                }
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                callback.onFailed(createResult(error.code, error.extraInfo));
            }
        });
    }

    /**
     * Copies the basic and detail extension info, nickname and portrait of the fetched user into a
     * GMIMUserProfile before serializing it.
     */
    public void fetchUserInfo(int inbox, long userId, IResultCallback callback) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.fetchUserInfoInInbox(inbox, userId, new IMRequestListener() {
            @Override
            public void onSuccess(Object data) {
                handleUserInfo((IMDetailUserInfo) data);
            }

            public void handleUserInfo(IMDetailUserInfo imDetailUserInfo) {
                HashMap map = createResult(0, "");
                GMIMUserProfile profile = new GMIMUserProfile();
                profile.basicExtInfo = imDetailUserInfo.getBasic_ext_info();
                profile.detailExtInfo = imDetailUserInfo.getDetail_ext_info();
                profile.userNickName = imDetailUserInfo.getNick_name();
                profile.userPortrait = imDetailUserInfo.getPortrait();
                map.put("profile", JsonMapUtils.toMap(profile));
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                HashMap map = createResult(error.code, error.extraInfo);
                callback.onFailed(map);
            }
        });
    }

    /**
     * Sends a message to a broadcast conversation and returns the client-side message id, or null
     * when validation fails. The reply uses the operation's result code and "ret"; image uploads
     * can fail earlier through the upload listener.
     */
    public String broadcastSendMessage(GMIMSendMessage message, int inbox, String conversationId, final IResultCallback callback) {
        if (message == null) {
            notifyFailed(callback, "message == null");
            return null;
        }
        if (TextUtils.isEmpty(conversationId)) {
            notifyFailed(callback, "empty conversationId " + conversationId);
            return null;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        MsgSendData msgSendData = ModelConverter.toMsgSendData(message);

        // Image messages need an upload, so the send data is rebuilt around an image descriptor
        // built from the message's image info. The same mime value fills both mimeType and type.
        if (message.oImageInfo != null) {
            MsgSendData.ImgSendData imgSendData = new MsgSendData.ImgSendData();
            imgSendData.path = message.getImagePath();
            imgSendData.mimeType = message.oImageInfo.mimeType;
            imgSendData.type = message.oImageInfo.mimeType;
            imgSendData.thumbWidth = message.oImageInfo.thumbImageWidth;
            imgSendData.thumbHeight = message.oImageInfo.thumbImageHeight;
            imgSendData.previewWidth = message.oImageInfo.previewImageWidth;
            imgSendData.previewHeight = message.oImageInfo.previewImageHeight;
            imgSendData.realWidth = message.oImageInfo.imageWidth;
            imgSendData.realHeight = message.oImageInfo.imageHeight;
            // Only failures are acted on. The URL-fetch failure and the upload failure each reply
            // once through onFailed, with codes 4 and 2 in fileUploadErrorCode and their text in
            // fileUploadErrorMessage; progress and success are left to the final send result.
            MediaMsgUploadListener mediaMsgUploadListener = new MediaMsgUploadListener() {
                private void onUploadFailed(String messageId, int ret, String msg) {
                    HashMap map = new HashMap();
                    map.put("messageId", messageId);
                    GMIMSendMessageRet sendMessageRet = new GMIMSendMessageRet();
                    sendMessageRet.fileUploadErrorCode = ret;
                    sendMessageRet.fileUploadErrorMessage = msg;
                    map.put("ret", JsonMapUtils.toMap(sendMessageRet));
                    callback.onFailed(map);
                }

                @Override
                public void onGetUrlFail(String messageId, boolean isVideo) {
                    onUploadFailed(messageId, 4, "get upload url fail");
                }

                @Override
                public void onGetUrlSuccess(String messageId, boolean isVideo) {

                }

                @Override
                public void onUploadFail(String messageId, boolean isVideo) {
                    onUploadFailed(messageId, 2, "upload fail");
                }

                @Override
                public void onUploadProgress(String messageID) {

                }

                @Override
                public void onUploadSuccess(String messageId, boolean isVideo) {

                }
            };
            // constructSendImgMsgData builds fresh send data. The fields already converted from
            // the bridge message (local extension, content, extension, type, mentioned users) are
            // copied over so they survive the rebuild.
            MsgSendData modifiedData = MsgSendData.constructSendImgMsgData(imgSendData, mediaMsgUploadListener);
            modifiedData.localExt = msgSendData.localExt;
            modifiedData.content = msgSendData.content;
            modifiedData.ext = msgSendData.ext;
            modifiedData.msgType = msgSendData.msgType;
            modifiedData.mentionedUsers = msgSendData.mentionedUsers;

            msgSendData = modifiedData;
        }

        // The broadcast API takes the conversation id as a long, so the string id must be numeric.
        String messageId = service.broadcastSendMessage(inbox, Long.parseLong(conversationId), msgSendData, new MsgOpListener() {
            @Override
            public void onResult(MsgOpResult result, IMMessage message) {
                // resultCode 0 selects onSuccess; any other code selects onFailed with the same
                // map shape.
                final HashMap map = createResult(result.resultCode, result.extraInfo);
                GMIMSendMessageRet sendMessageRet = ModelConverter.toSendMessageRet(result);
                map.put("ret", JsonMapUtils.toMap(sendMessageRet));
                if (result.resultCode == 0) {
                    callback.onSuccess(map);
                } else {
                    callback.onFailed(map);
                }
            }
        });
        return messageId;
    }

    /**
     * Fetches broadcast messages newer than the cursor. Each returned message is converted, and
     * image payloads are stored in ImageCache so that fetchImage can return them later even though
     * they are not loaded messages.
     */
    public void loadNewBroadcastMessages(String conversationID, int inbox, long cursor, long limit, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationID)) {
            notifyFailed(callback, "empty conversationId " + conversationID);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.broadcastRecvNewMessage(inbox, Long.parseLong(conversationID), cursor, limit, new IMRequestListener() {

            @Override
            public void onSuccess(Object data) {
                handleMessagePage((IMMsgPageData) data);
            }

            public void handleMessagePage(IMMsgPageData imMsgPageData) {
                HashMap map = createResult(0, "");
                map.put("nextCursor", imMsgPageData.nextCursor);
                // A null message list leaves "messagesArray" out while still replying with
                // "nextCursor".
                if (imMsgPageData.messageList != null) {
                    List<GMIMMessage> inputMessages = new ArrayList<>();
                    for (IMMessage imMessage : imMsgPageData.messageList) {
                        MsgImgData imgData = imMessage.getImgDataFromContent();
                        if (imgData != null) {
                            GMIMImage image = ModelConverter.toImage(imgData);
                            // Cached by message uuid, which is the id fetchImage later looks up.
                            ImageCache.putImage(imMessage.uuid, image);
                        }
                        inputMessages.add(ModelConverter.toMessage(imMessage));
                    }
                    map.put("messagesArray", JsonMapUtils.toList(inputMessages));
                }
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                callback.onFailed(createResult(error.code, error.extraInfo));
            }
        });
    }

    /**
     * Unregisters the cached observer for a data source. It returns silently for a null id, a
     * missing service or an id with no cached observer.
     */
    public void unregisterConversationObserver(String identifier) {
        if (identifier == null) {
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        if (service == null) {
            return;
        }

        IIMSimpleConversationObserver observer = conversationObservers.get(identifier);
        if (observer == null) {
            return;
        }

        service.unregisterConversationObserver(identifier, observer);
        // The cache entry is removed only after the service unregistration, so a later init for
        // the same key creates a new observer.
        conversationObservers.remove(identifier);
    }

    /**
     * Called with the shared tokenListener from loginIM; the service holds the listener until
     * removeTokenListener2 is called.
     */
    public void addTokenListener2(TokenListener listener) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.addTokenListener(listener);
    }

    public void removeTokenListener2(TokenListener listener) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.removeTokenListener(listener);
    }

    /**
     * Clearing the cache after logout means the next inbox init after a new login registers new
     * observer objects.
     */
    public void logout2() {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.logout();
        conversationObservers.clear();
    }

    /**
     * Passes the application context, not an activity, together with the new token.
     */
    public void refreshToken2(String token) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        Context applicationContext = SdkCoreData.getInstance().getAppContext().getApplicationContext();
        service.refreshToken(applicationContext, token);
    }

    /**
     * Name and id must both be non-empty; an empty name fails with code -9999 before the service
     * is called.
     */
    public void setConversationName2(String conversationDataSourceID, String name, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId " + conversationDataSourceID);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            notifyFailed(callback, "empty name " + name);
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        ConversationOpListener conversationOpListener = new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = createResult(result.status, result.extraInfo);
                map.put("ret", JsonMapUtils.toMap(ModelConverter.toConversationOpRet(result)));
                if (result.status == 0) {
                    callback.onSuccess(map);
                } else {
                    callback.onFailed(map);
                }
            }
        };
        service.setConversationName(conversationDataSourceID, name, conversationOpListener);
    }

    /**
     * Replies with code 0 or the operation status. Unlike the setter operations, no "ret" entry is
     * added.
     */
    public void updateConversation2(String conversationId, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            notifyFailed(callback, "empty conversationId " + conversationId);
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        ConversationOpListener conversationOpListener = new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                if (result.status == 0) {
                    callback.onSuccess(createResult(0, result.extraInfo));
                } else {
                    callback.onFailed(createResult(result.status, result.extraInfo));
                }
            }
        };
        service.updateConversation(conversationId, conversationOpListener);
    }

    /**
     * The server id is converted to a String because the service takes it in that form; the other
     * fields are passed as they are. A null config argument is not checked.
     */
    public void configure(GMIMConfig config) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.setConfig(config.roleID, String.valueOf(config.serverID), config.isNeedShark, config.initialMessageCount, config.messageCountPerPage);
    }

    /**
     * Logs in with the application context. On success the user id the service returns is not
     * added; the reply is just code 0 with an empty message. Failure carries the service error
     * code and extra info.
     */
    public void login3(final long userId, String token, IResultCallback callback) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        Context applicationContext = SdkCoreData.getInstance().getAppContext().getApplicationContext();
        service.login(applicationContext, userId, token, new IMRequestListener() {
            @Override
            public void onSuccess(Object data) {
                handleLogin((Long) data);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                HashMap map = createResult(error.code, error.extraInfo);
                callback.onFailed(map);
            }

            public void handleLogin(Long userId) {
                HashMap map = createResult(0, "");
                callback.onSuccess(map);
            }
        });
    }

    /**
     * Leaving uses the same reply shape as the other conversation operations; only the id is
     * checked.
     */
    public void leaveConversation2(String conversationDataSourceID, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId " + conversationDataSourceID);
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        ConversationOpListener conversationOpListener = new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = createResult(result.status, result.extraInfo);
                map.put("ret", JsonMapUtils.toMap(ModelConverter.toConversationOpRet(result)));
                if (result.status == 0) {
                    callback.onSuccess(map);
                } else {
                    callback.onFailed(map);
                }
            }
        };
        service.leaveConversation(conversationDataSourceID, conversationOpListener);
    }

    /**
     * Icon and id must both be non-empty. The failure messages here do not append the rejected
     * value.
     */
    public void setConversationIcon2(String conversationDataSourceID, String icon, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId");
            return;
        }
        if (TextUtils.isEmpty(icon)) {
            notifyFailed(callback, "empty icon");
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        ConversationOpListener conversationOpListener = new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = createResult(result.status, result.extraInfo);
                map.put("ret", JsonMapUtils.toMap(ModelConverter.toConversationOpRet(result)));
                if (result.status == 0) {
                    callback.onSuccess(map);
                } else {
                    callback.onFailed(map);
                }
            }
        };
        service.setConversationIcon(conversationDataSourceID, icon, conversationOpListener);
    }

    /**
     * Synchronous lookup; an unknown id yields whatever ModelConverter returns for a null
     * conversation.
     */
    public GMIMConversation getConversation2(String conversationId) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        IMConversation conversation = service.getConversation(conversationId);
        return ModelConverter.toConversation(conversation);
    }

    /**
     * Dissolves the whole conversation, as opposed to leaving it, with the same reply shape.
     */
    public void dissolveConversation2(String conversationDataSourceID, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId " + conversationDataSourceID);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        ConversationOpListener conversationOpListener = new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = createResult(result.status, result.extraInfo);
                map.put("ret", JsonMapUtils.toMap(ModelConverter.toConversationOpRet(result)));
                if (result.status == 0) {
                    callback.onSuccess(map);
                } else {
                    callback.onFailed(map);
                }
            }
        };
        service.dissolveConversation(conversationDataSourceID, conversationOpListener);
    }

    /**
     * Only the id is checked, so an empty notice is forwarded and can clear the notice.
     */
    public void setConversationNotice2(String conversationDataSourceID, String notice, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId");
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        ConversationOpListener conversationOpListener = new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = createResult(result.status, result.extraInfo);
                map.put("ret", JsonMapUtils.toMap(ModelConverter.toConversationOpRet(result)));
                if (result.status == 0) {
                    callback.onSuccess(map);
                } else {
                    callback.onFailed(map);
                }
            }
        };
        service.setConversationNotice(conversationDataSourceID, notice, conversationOpListener);
    }

    /**
     * Mirror of addMembers2: it replies with the uids the service reports as removed, and failures
     * carry the check code and message in "ret".
     */
    public void removeMembers2(String conversationDataSourceID, List<Long> participants, Map<String, String> bizExtension, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId " + conversationDataSourceID);
            return;
        }
        if (participants == null) {
            notifyFailed(callback, "participants == null");
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.removeMembers(conversationDataSourceID, participants, bizExtension, new IMRequestListener() {
            @Override
            public void onSuccess(Object data) {
                handleRemovedMembers((List<IMMember>) data);
            }

            public void handleRemovedMembers(List<IMMember> imMembers) {
                HashMap map = createResult(0, "");
                List<Long> removedParticipants = new ArrayList<>();
                for (IMMember imMember : imMembers) {
                    removedParticipants.add(imMember.uid);
                }
                map.put("removedParticipants", removedParticipants);
                GMIMConversationOperationRet checkResult = new GMIMConversationOperationRet();
                checkResult.status = 0;
                checkResult.extraInfo = "";
                map.put("ret", JsonMapUtils.toMap(checkResult));
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                HashMap map = createResult(error.code, error.extraInfo);
                GMIMConversationOperationRet checkResult = new GMIMConversationOperationRet();
                checkResult.status = error.code;
                checkResult.extraInfo = error.extraInfo;
                checkResult.checkCode = error.checkCode;
                checkResult.checkMessage = error.checkMsg;
                map.put("ret", JsonMapUtils.toMap(checkResult));
                callback.onFailed(map);
            }
        });
    }

    /**
     * Like the notice setter, an empty description is passed through to the service.
     */
    public void setConversationDesc2(String conversationDataSourceID, String desc, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId");
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        ConversationOpListener conversationOpListener = new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = createResult(result.status, result.extraInfo);
                map.put("ret", JsonMapUtils.toMap(ModelConverter.toConversationOpRet(result)));
                if (result.status == 0) {
                    callback.onSuccess(map);
                } else {
                    callback.onFailed(map);
                }
            }
        };
        service.setConversationDesc(conversationDataSourceID, desc, conversationOpListener);
    }

    /**
     * The Boolean returned by the service is not inspected; any onSuccess from the service becomes
     * a code 0 reply.
     */
    public void clearConversationMessages(String conversationDataSourceID, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId " + conversationDataSourceID);
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.clearConversationMsg(conversationDataSourceID, new IMRequestListener() {

            @Override
            public void onSuccess(Object data) {
                handleCleared((Boolean) data);
            }

            public void handleCleared(Boolean cleared) {
                HashMap map = createResult(0, "");
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                HashMap map = createResult(error.code, error.extraInfo);
                callback.onFailed(map);
            }
        });
    }

    /**
     * Wraps the caller's observer so that id lists match the reversed index order used by
     * getMessageByPosition. The wrapper, not the caller's observer, is what the service holds.
     */
    public void enterChatRoom2(String conversationDataSourceID, IIMSimpleMessageObserver callback) {
        IIMSimpleMessageObserver observer = new IIMSimpleMessageObserver() {
            @Override
            public void onMessageListChange(String conversationID, int changeType, @NonNull List<String> beforeIds, @NonNull List<String> afterIds, @Nullable List<String> msg_insert_ids, @Nullable List<String> msg_delete_ids) {
                // Reversal is done in place on the lists the service passed. Example: before ids
                // [a, b, c] are delivered as [c, b, a], so a shows at the highest index, matching
                // messageAtIndex. Delete ids are never reversed.
                if (!ChatConfig.debugMode) {
                    Collections.reverse(beforeIds);
                    Collections.reverse(afterIds);
                    // inserted ids are not reversed for change type 2
                    if (changeType != 2) {
                        if (msg_insert_ids != null) {
                            Collections.reverse(msg_insert_ids);
                        }
                    }
                }
                callback.onMessageListChange(conversationID, changeType, beforeIds, afterIds, msg_insert_ids, msg_delete_ids);
            }

            @Override
            public void onMessageUpdate(String conversationID, String messageID) {
                // Single-message updates carry no positions and are forwarded unchanged.
                callback.onMessageUpdate(conversationID, messageID);
            }
        };

        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.enterChatRoom(conversationDataSourceID, observer);
    }

    /**
     * Ends message tracking for the conversation; the wrapper observer from enterChatRoom2 is not
     * referenced here.
     */
    public void exitChatRoom2(String conversationDataSourceID) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.exitChatRoom(conversationDataSourceID);
    }

    /**
     * Converts every member to a participant object and then to a list of maps; an empty id fails
     * before the service call.
     */
    public void fetchConversationMembers(String conversationDataSourceID, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId " + conversationDataSourceID);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.getConversationMembers(conversationDataSourceID, new IMRequestListener() {
            @Override
            public void onSuccess(Object data) {
                handleMembers((List<IMMember>) data);
            }

            public void handleMembers(List<IMMember> imMembers) {
                HashMap map = createResult(0, "");
                List participants = new ArrayList<>();
                for (IMMember imMember : imMembers) {
                    participants.add(ModelConverter.toParticipant(imMember));
                }
                map.put("participants", JsonMapUtils.toList(participants));
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                HashMap map = createResult(error.code, error.extraInfo);
                callback.onFailed(map);
            }
        });
    }

    /**
     * Marks the conversation read; the constant 0 result carries no information.
     */
    public int markAllAsRead(String conversationId) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.markRead(conversationId);
        return 0;
    }

    /**
     * Sends a bridge message and returns the service's client-side message id. When bSkipRealSend
     * is set, the message is only added locally through addMessage. Image messages get an upload
     * listener that reports upload failures through onFailed and an "onIMMessageUpdated" event.
     */
    public String sendMessage(String conversationId, GMIMSendMessage message, IResultCallback callback) {
        final IIMService service = ServiceManager.get().getService(IIMService.class);
        if (!message.bSkipRealSend) {
            MsgSendData msgSendData = ModelConverter.toMsgSendData(message);
            if (message.oImageInfo != null) {
                MsgSendData.ImgSendData imgSendData = new MsgSendData.ImgSendData();
                imgSendData.path = message.getImagePath();
                imgSendData.mimeType = message.oImageInfo.mimeType;
                imgSendData.type = message.oImageInfo.mimeType;
                imgSendData.thumbWidth = message.oImageInfo.thumbImageWidth;
                imgSendData.thumbHeight = message.oImageInfo.thumbImageHeight;
                imgSendData.previewWidth = message.oImageInfo.previewImageWidth;
                imgSendData.previewHeight = message.oImageInfo.previewImageHeight;
                imgSendData.realWidth = message.oImageInfo.imageWidth;
                imgSendData.realHeight = message.oImageInfo.imageHeight;
                MediaMsgUploadListener mediaMsgUploadListener = new MediaMsgUploadListener() {
                    // Besides failing the callback, this also dispatches "onIMMessageUpdated" so
                    // the message's status can be reread after an upload failure.
                    private void onUploadFailed(String messageId, int ret, String msg) {
                        HashMap map = new HashMap();
                        map.put("messageId", messageId);
                        GMIMSendMessageRet sendMessageRet = new GMIMSendMessageRet();
                        sendMessageRet.fileUploadErrorCode = ret;
                        sendMessageRet.fileUploadErrorMessage = msg;
                        map.put("ret", JsonMapUtils.toMap(sendMessageRet));
                        callback.onFailed(map);

                        HashMap updateMap = new HashMap();
                        updateMap.put("conversationId", conversationId);
                        updateMap.put("messageId", messageId);
                        dispatchEvent("onIMMessageUpdated", updateMap);
                    }

                    @Override
                    public void onGetUrlFail(String messageId, boolean isVideo) {
                        onUploadFailed(messageId, 4, "get upload url fail");
                    }

                    @Override
                    public void onGetUrlSuccess(String messageId, boolean isVideo) {
                    }

                    @Override
                    public void onUploadFail(String messageId, boolean isVideo) {
                        onUploadFailed(messageId, 2, "upload fail");
                    }

                    @Override
                    public void onUploadProgress(String messageID) {
                    }

                    @Override
                    public void onUploadSuccess(String messageId, boolean isVideo) {
                    }
                };
                // Rebuilt image send data gets the converted non-image fields copied in, as in
                // broadcastSendMessage.
                MsgSendData modifiedData = MsgSendData.constructSendImgMsgData(imgSendData, mediaMsgUploadListener);
                modifiedData.localExt = msgSendData.localExt;
                modifiedData.content = msgSendData.content;
                modifiedData.ext = msgSendData.ext;
                modifiedData.msgType = msgSendData.msgType;
                modifiedData.mentionedUsers = msgSendData.mentionedUsers;

                msgSendData = modifiedData;
            }
            // The send outcome is reported through onSuccess whatever the result code; the
            // converted "ret" carries the code, so callers must inspect it. A message update event
            // follows each result.
            String sendResult = service.sendMessage(conversationId, msgSendData, new MsgOpListener() {
                @Override
                public void onResult(MsgOpResult result, IMMessage message) {
                    HashMap map = new HashMap();
                    if (message != null) {
                        map.put("messageId", message.uuid);
                    }
                    GMIMSendMessageRet sendMessageRet = ModelConverter.toSendMessageRet(result);
                    map.put("ret", JsonMapUtils.toMap(sendMessageRet));
                    callback.onSuccess(map);

                    HashMap updateMap = new HashMap();
                    updateMap.put("conversationId", conversationId);
                    updateMap.put("messageId", message != null ? message.uuid : null);
                    dispatchEvent("onIMMessageUpdated", updateMap);
                }
            });
            return sendResult;
        } else {
            // The skip path converts the message without image handling or an upload listener, and
            // it dispatches no message update event.
            String sendResult = service.addMessage(conversationId, ModelConverter.toMsgSendData(message), new MsgOpListener() {
                @Override
                public void onResult(MsgOpResult result, IMMessage message) {
                    HashMap map = new HashMap();
                    if (message != null) {
                        map.put("messageId", message.uuid);
                    }
                    GMIMSendMessageRet sendMessageRet = ModelConverter.toSendMessageRet(result);
                    map.put("ret", JsonMapUtils.toMap(sendMessageRet));
                    callback.onSuccess(map);
                }
            });
            return sendResult;
        }
    }

    /**
     * Resends an existing message by id and replies by result code, like the other message
     * operations.
     */
    public void resendMessage2(String conversationDataSourceID, String messageId, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId " + conversationDataSourceID);
            return;
        }
        if (TextUtils.isEmpty(messageId)) {
            notifyFailed(callback, "empty messageId " + messageId);
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        MsgOpListener operationListener = new MsgOpListener() {
            @Override
            public void onResult(MsgOpResult result, IMMessage data) {
                HashMap map = createResult(result.resultCode, result.extraInfo);
                GMIMSendMessageRet sendMessageRet = ModelConverter.toSendMessageRet(result);
                map.put("ret", JsonMapUtils.toMap(sendMessageRet));
                if (result.resultCode == 0) {
                    callback.onSuccess(map);
                } else {
                    callback.onFailed(map);
                }
            }
        };
        service.resendMessage(conversationDataSourceID, messageId, operationListener);
    }

    /**
     * No validation; id and draft are passed straight through.
     */
    public void saveDraft2(String conversationId, String draft) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.saveDraft(conversationId, draft);
    }

    /**
     * Resolves the image path on a background task, then builds the image message in the result
     * callback. A non-local path is tried as a content URI and copied into the app cache
     * directory.
     */
    public void createImageMessage(final String imagePath, final int imageWidth, final int imageHeight, final String mime, final String format, final int thumbWidth, final int thumbHeight, final int previewWidth, final int previewHeight, IResultCallback callback) {
        AsyncExecutor.execute(new AsyncTask2() {

            // A path that is not a local file is treated as a content URI and copied into the cache dir.
            public String resolveImagePath() {
                // Starts from the given path, which is returned unchanged when it exists as a file
                // or when the copy fails.
                String imagePath1 = imagePath;
                if (!new File(imagePath1).exists()) {
                    Context context = SdkCoreData.getInstance().getAppContext().getApplicationContext();
                    Uri uri = Uri.parse(imagePath);
                    String name = getDisplayName(context, uri);
                    // try-with-resources closes the descriptor even when the copy throws;
                    // openFileDescriptor can return null, in which case nothing is copied.
                    try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
                        if (parcelFileDescriptor != null) {
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            File cacheDir = context.getCacheDir();
                            // getName keeps only the last path segment of the display name.
                            // Example: "a/b.png" becomes "b.png" inside the cache directory.
                            File output = new File(cacheDir, new File(name).getName());
                            // The canonical output path must sit strictly inside the canonical
                            // cache directory; names resolving elsewhere throw and fall to the
                            // catch below, which keeps the original path.
                            if (!output.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                                throw new IOException("invalid file name " + name);
                            }
                            try (InputStream input = new FileInputStream(fileDescriptor);
                                 OutputStream out = new FileOutputStream(output)) {
                                // Both streams are closed by the inner try-with-resources;
                                // copyStream itself closes nothing.
                                copyStream(input, out);
                            }
                            // From here on the message points at the cached copy instead of the
                            // content URI.
                            imagePath1 = output.getPath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Timber.tag(TAG).e(e);
                    }
                }
                return imagePath1;
            }

            @Override
            public Object getResult() {
                return resolveImagePath();
            }

        }, new ResultCallback<String>() {
            @Override
            public void onResult(String message) {
                // A null message from constructImageMessage is reported as failure with -9999 and
                // "success" false; otherwise the serialized message comes back with "success"
                // true.
                GMIMSendMessage sendMessage = GMIMSendMessage.constructImageMessage(message, imageWidth, imageHeight, mime, format, thumbWidth, thumbHeight, previewWidth, previewHeight);
                if (sendMessage != null) {
                    HashMap map = createResult(0, "");
                    map.put("sendMessage", JsonMapUtils.toMap(sendMessage));
                    map.put("success", true);
                    callback.onSuccess(map);
                } else {
                    HashMap map = createResult(-9999, "message not found");
                    map.put("success", false);
                    callback.onFailed(map);
                }
            }
        });
    }

    public GMIMSendMessage constructTextMessage(String text) {
        return GMIMSendMessage.constructTextMessage(text);
    }

    public GMIMSendMessage constructVoiceMessage(String voiceId) {
        return GMIMSendMessage.constructVoiceMessage(voiceId);
    }

    /**
     * Checks that the conversation is known locally before paging. An unknown id fails with code
     * -1001 and an empty message, and no service load is started.
     */
    public void loadOldMessages(String conversationId, final IResultCallback callback) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        IMConversation conversation = service.getConversation(conversationId);
        if (conversation == null) {
            callback.onFailed(createResult(-1001, ""));
            return;
        }
        // The Boolean from the service is not inspected; completion only means the load step
        // finished, and the list itself changes through the enterChatRoom2 observer.
        service.loadOldMessages(conversationId, new IMRequestListener() {
            @Override
            public void onSuccess(Object data) {
                handleLoaded((Boolean) data);
            }

            public void handleLoaded(Boolean loadSuccess) {
                HashMap map = createResult(0, "");
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                HashMap map = createResult(error.code, error.extraInfo);
                callback.onFailed(map);
            }
        });
    }

    /**
     * Same flow as loadOldMessages but in the newer direction, including the -1001 reply for an
     * unknown conversation.
     */
    public void loadNewMessages(String conversationId, final IResultCallback callback) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        IMConversation conversation = service.getConversation(conversationId);
        if (conversation == null) {
            callback.onFailed(createResult(-1001, ""));
            return;
        }
        service.loadNewMessages(conversationId, new IMRequestListener() {
            @Override
            public void onSuccess(Object data) {
                handleLoaded((Boolean) data);
            }

            public void handleLoaded(Boolean loadSuccess) {
                HashMap map = createResult(0, "");
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                HashMap map = createResult(error.code, error.extraInfo);
                callback.onFailed(map);
            }
        });
    }

    /**
     * Only the id is checked; participant and role are passed through as given.
     */
    public void setMemberRole2(String conversationDataSourceID, long participant, int role, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId " + conversationDataSourceID);
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        ConversationOpListener conversationOpListener = new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = createResult(result.status, result.extraInfo);
                map.put("ret", JsonMapUtils.toMap(ModelConverter.toConversationOpRet(result)));
                if (result.status == 0) {
                    callback.onSuccess(map);
                } else {
                    callback.onFailed(map);
                }
            }
        };
        service.setMemberRole(conversationDataSourceID, participant, role, conversationOpListener);
    }

    /**
     * The alias is not checked, so an empty alias is forwarded to the service.
     */
    public void setMemberName2(String conversationDataSourceID, long participant, String alias, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId " + conversationDataSourceID);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        ConversationOpListener conversationOpListener = new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = createResult(result.status, result.extraInfo);
                map.put("ret", JsonMapUtils.toMap(ModelConverter.toConversationOpRet(result)));
                if (result.status == 0) {
                    callback.onSuccess(map);
                } else {
                    callback.onFailed(map);
                }
            }
        };
        service.setMemberName(conversationDataSourceID, participant, alias, conversationOpListener);
    }

    /**
     * mode 0 is sent to the service as true and any other mode as false; the Boolean in the
     * service result is not inspected.
     */
    public void deleteConversation2(String conversationDataSourceID, int mode, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId " + conversationDataSourceID);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        IMRequestListener listener = new IMRequestListener() {
            @Override
            public void onSuccess(Object data) {
                handleDeleteResult((Boolean) data);
            }

            public void handleDeleteResult(Boolean up) {
                HashMap map = createResult(0, "");
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                HashMap map = createResult(error.code, error.extraInfo);
                callback.onFailed(map);
            }
        };
        service.deleteConversation(conversationDataSourceID, mode == 0, listener);
    }

    /**
     * Called from the inbox init on every call, with the cached or newly created observer for that
     * key.
     */
    public void registerConversationObserver2(String conversationDataSourceID, IIMSimpleConversationObserver observer) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.registerConversationObserver(conversationDataSourceID, observer);
    }

    /**
     * Both ids must be non-empty; the recalled message from the service is not returned.
     */
    public void recallMessage2(String conversationId, String messageId, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            notifyFailed(callback, "empty conversationId " + conversationId);
            return;
        }
        if (TextUtils.isEmpty(messageId)) {
            notifyFailed(callback, "empty messageId " + messageId);
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.recallMessage(conversationId, messageId, new IMRequestListener() {
            @Override
            public void onSuccess(Object data) {
                handleRecalled((IMMessage) data);
            }

            public void handleRecalled(IMMessage message) {
                HashMap map = createResult(0, "");
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo error) {
                HashMap map = createResult(error.code, error.extraInfo);
                callback.onFailed(map);
            }
        });
    }

    /**
     * Replies by result code; no converted "ret" is added, unlike resendMessage2.
     */
    public void deleteMessage2(String conversationDataSourceID, String messageId, IResultCallback callback) {
        if (TextUtils.isEmpty(conversationDataSourceID)) {
            notifyFailed(callback, "empty conversationId " + conversationDataSourceID);
            return;
        }
        if (TextUtils.isEmpty(messageId)) {
            notifyFailed(callback, "empty messageId " + messageId);
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        MsgOpListener operationListener = new MsgOpListener() {
            @Override
            public void onResult(MsgOpResult result, IMMessage data) {
                HashMap map = createResult(result.resultCode, result.extraInfo);
                if (result.resultCode == 0) {
                    callback.onSuccess(map);
                } else {
                    callback.onFailed(map);
                }
            }
        };
        service.deleteMessage(conversationDataSourceID, messageId, operationListener);
    }

    /**
     * Message count as the service reports it, without debug-mode adjustment; getMessageByPosition
     * uses the same count to reverse indexes.
     */
    public int getMessageCount2(String conversationDataSourceID) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        return service.getMessageCount(conversationDataSourceID);
    }

    public int getConversationCount2(String conversationDataSourceID) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        return service.getConversationCount(conversationDataSourceID);
    }

    /**
     * The returned key identifies the data source in every later conversation call and in the
     * observer cache.
     */
    public String initWithInboxes2(List<Long> inboxes) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        return service.initWithInboxes(inboxes);
    }

    /**
     * The bridge module is addressed by this name.
     */
    @Override
    public String getName() {
        return "IMBridge";
    }

    /**
     * Activity results are not handled by this module, so false is returned.
     */
    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        return false;
    }
}
