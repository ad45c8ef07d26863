/*
 * Bridges calls from the Unity side, made through UNBridge, onto the IIMService chat SDK, and
 * turns SDK models into GM* models that are serialized with GSON. Synchronous bridge methods
 * return a JSON string or a primitive at once. Asynchronous ones usually answer through the
 * UNBridgeContext with a map holding "code" and "message", using -1003 or 2 for local validation
 * failures. Changes pushed by the SDK reach Unity as named events, and each event is registered
 * with UNBridge inside the bridge method that attaches its listener. The module keeps two pieces
 * of state: a cache of conversation observers keyed by data source id, and a single token
 * listener. Both are attached after login or data source setup and released by logoutIM.
 */
package com.bytedance.ttgame.unity.optional.im;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMBlockListUser;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMBroadCastRet;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConfig;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConversation;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConversationOperationRet;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMImage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMMessage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMParticipant;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMSendMessage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMSendMessageRet;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMSenderProfile;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMUserProfile;
import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.listener.TokenListener;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMBasicUserInfo;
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
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.unity.module.BaseModule;
import optional.im.ImageCache;
import com.bytedance.ttgame.unity.optional.im.model.IMImageInfo;
import com.bytedance.ttgame.unity.optional.im.util.FileUtils;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.unity.util.PermissionUtil;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateful bridge module: one instance holds the application, the observer cache and the token
 * listener that the bridge methods below share.
 */
public class ImModule implements BaseModule {

    public static final String TAG = "ImModule";

    /**
     * Supplies the context for refreshIMToken and the current Activity that chooseImage and
     * onChooseImage need for permission prompts and the picker.
     */
    private GameApplication mApplication;

    /**
     * Holds one conversation observer per data source id, so a repeated
     * initConversationDataSourceWithInboxes for the same id registers the same instance again
     * instead of a new one. logoutIM clears it, so the next session builds fresh observers.
     */
    private Map<String, IIMSimpleConversationObserver> mConversationObserverMap = new HashMap<>();

    // 收到imToken 过期
    private static final String EVENT_TOKEN_EXPIRED = "onIMTokenExpired";
    /**
     * Kept as a single field so that removeTokenListener in logoutIM gets the same object that
     * loginIM added. On expiry it pushes an empty JSON object, so the event has no payload and
     * only signals that a new token is needed.
     */
    private TokenListener mTokenListener = new TokenListener() {
        @Override
        public void onTokenInvalid() {
            UNBridge.sendEvent(EVENT_TOKEN_EXPIRED, new JSONObject());
        }
    };

    /**
     * Event names pushed to Unity with UNBridge.sendEvent. Each is registered inside the bridge
     * method that first attaches the listener sending it, for example login, data source setup,
     * entering a conversation or sending.
     */
    private static final String EVENT_LOGIN_IM = "onloginIM";
    private static final String EVENT_CONVERSATION_DATASOURCE_UPDATE = "onConversationDataSourceDidUpdate";
    private static final String EVENT_CONVERSATION_UPDATE = "onIMConversationUpdated";
    private static final String EVENT_PARTICIPANT_UPDATE = "onIMParticipantsUpdated";
    private static final String EVENT_MESSAGE_UPDATE = "onIMMessageUpdated";
    private static final String EVENT_MESSAGE_LIST_UPDATE = "onIMMessageListUpdated";
    private static final String EVENT_SEND_MESSAGE = "onSendMessage";
    /**
     * localExt key written by sendMessage when a message is only added locally. convertMsgStatus
     * reads it back to report such messages with status 2.
     */
    private static final String KEY_LOCAL_EXT_SKIP_REAL_SEND = "s:bSkipRealSend";

    /**
     * Stores the application for later context and Activity lookups; the SDK service itself is
     * looked up on every call, not held here.
     */
    public ImModule(GameApplication application) {
        SdkLog.w(TAG, "ImModule construct");
        this.mApplication = application;
    }

    /**
     * The login event is registered before login starts so the asynchronous result can be
     * delivered. Success sends code 0 with an empty message; failure forwards errorInfo.code and
     * extraInfo. After login has been started, the token expiry event is registered and
     * mTokenListener is attached whatever the outcome, so expiry can be reported from then on.
     */
    @UNBridgeMethod(callName = "loginIM")
    public void loginIM(@UNBridgeParam("userID") long userId, @UNBridgeParam("token") String token) {
        UNBridge.registerEvent(EVENT_LOGIN_IM);
        IIMService module = ComponentsHelper.getComponent(IIMService.class);
        // Login gets its context from SdkCoreData's application context instead of mApplication.
        module.login(SdkCoreData.getInstance().getAppContext().getApplicationContext(), userId, token, new IMRequestListener<Long>() {
            @Override
            public void onSuccess(Long result) {
                Map map = getResultMap(0, "");
                UNBridge.sendEvent(EVENT_LOGIN_IM, new JSONObject(map));
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                UNBridge.sendEvent(EVENT_LOGIN_IM, new JSONObject(getResultMap(errorInfo.code, errorInfo.extraInfo)));
            }
        });
        UNBridge.registerEvent(EVENT_TOKEN_EXPIRED);
        module.addTokenListener(mTokenListener);
    }

    /**
     * Logs out of the SDK, then drops every cached conversation observer and detaches the token
     * listener that loginIM added. Without the clear, a later login would reuse observers from the
     * old session.
     */
    @UNBridgeMethod(callName = "logoutIM")
    public void logoutIM() {
        IIMService module = ComponentsHelper.getComponent(IIMService.class);
        module.logout();
        mConversationObserverMap.clear();
        module.removeTokenListener(mTokenListener);
    }

    /**
     * Hands the new token to the SDK with mApplication as the context. Nothing is reported back to
     * Unity.
     */
    @UNBridgeMethod(callName = "refreshIMToken")
    public void refreshIMToken(@UNBridgeParam("token") String token) {
        ComponentsHelper.getComponent(IIMService.class).refreshToken(mApplication, token);
    }


    /**
     * Parses the whole JSON object into GMIMConfig through fromJson, then passes its fields to
     * setConfig positionally. serverID is turned into its string form because setConfig takes it
     * as a String.
     */
    @UNBridgeMethod(callName = "configIM")
    public void configIM(@UNBridgeParam("config") JSONObject config) {
        GMIMConfig gmConfig = fromJson(config.toString(), GMIMConfig.class);
        ComponentsHelper.getComponent(IIMService.class).setConfig(
                gmConfig.roleID,
                String.valueOf(gmConfig.serverID),
                gmConfig.isNeedShark,
                gmConfig.initialMessageCount,
                gmConfig.messageCountPerPage);
    }

    /**
     * Synchronous. Registers the three conversation events, converts the inbox JSON array to longs
     * and asks the SDK for a data source id. When an id comes back, it reuses or creates the
     * observer for that id and registers it with the SDK. The id, or null, is returned to Unity as
     * the handle for numberOfConversations and conversationAtIndex.
     */
    @UNBridgeMethod(callName = "initConversationDataSourceWithInboxes", sync = true)
    public String initConversationDataSourceWithInboxes(@UNBridgeParam("inboxes") JSONArray inboxes) {
        UNBridge.registerEvent(EVENT_CONVERSATION_DATASOURCE_UPDATE);
        UNBridge.registerEvent(EVENT_CONVERSATION_UPDATE);
        UNBridge.registerEvent(EVENT_PARTICIPANT_UPDATE);
        List<Long> inboxList = getAsLongList(inboxes.toString());
        IIMService module = ComponentsHelper.getComponent(IIMService.class);
        String dataSourceId = module.initWithInboxes(inboxList);
        // A null id means no observer is created or registered, and Unity receives null.
        if (dataSourceId != null) {
            IIMSimpleConversationObserver observer = mConversationObserverMap.get(dataSourceId);
            // The observer is created only on a cache miss; its callbacks capture dataSourceId, so
            // every event names the data source it came from.
            if (observer == null) {
                observer = new IIMSimpleConversationObserver() {

                    @Override
                    public void onConversationListChange(List<String> beforeList, List<String> afterList) {
                        HashMap map = new HashMap<>();
                        map.put("conversationDataSourceID", dataSourceId);
                        map.put("beforeUpdateConversationIds", beforeList);
                        map.put("afterUpdateConversationIds", afterList);

                        UNBridge.sendEvent(EVENT_CONVERSATION_DATASOURCE_UPDATE, wrapAsJson(map));
                    }

                    @Override
                    public void onConversationListChange() {
                        //不处理
                    }

                    @Override
                    public void onConversationUpdate(String conversationId) {
                        HashMap map = new HashMap<>();
                        map.put("conversationId", conversationId);
                        UNBridge.sendEvent(EVENT_CONVERSATION_UPDATE, new JSONObject(map));
                    }

                    @Override
                    public void onMemberUpdate(String conversationId) {
                        HashMap map = new HashMap<>();
                        map.put("conversationId", conversationId);
                        UNBridge.sendEvent(EVENT_PARTICIPANT_UPDATE, new JSONObject(map));
                    }
                };
                mConversationObserverMap.put(dataSourceId, observer);
            }

            // Registration happens on every call, including a cache hit, so the same observer may
            // be handed to the SDK more than once for one id.
            module.registerConversationObserver(dataSourceId, observer);
        }
        return dataSourceId;
    }

    /**
     * Synchronous count of conversations in the given data source, read straight from the SDK.
     */
    @UNBridgeMethod(callName = "numberOfConversations", sync = true)
    public int numberOfConversations(@UNBridgeParam("conversationDataSourceID") String conversationDataSourceID) {
        return ComponentsHelper.getComponent(IIMService.class).getConversationCount(conversationDataSourceID);
    }

    /**
     * Synchronous lookup by position. The index is clamped into the list, so with three
     * conversations index 5 becomes 2 and index -1 becomes 0. A null or empty list only logs a
     * line and leaves the conversation null, so Unity receives null.
     */
    @UNBridgeMethod(callName = "conversationAtIndex", sync = true)
    public String conversationAtIndex(@UNBridgeParam("conversationDataSourceID") String conversationDataSourceID, @UNBridgeParam("index") int index) {
        List<IMConversation> imConversations = ComponentsHelper.getComponent(IIMService.class).getConversationList(conversationDataSourceID);
        IMConversation conversation = null;
        if (imConversations == null || imConversations.isEmpty()) {
            Log.i("imsdk", "im-g, getConversationByPosition, pos:" + index + ", dataSourceId:" + conversationDataSourceID);
        } else {
            if (index < 0) {
                index = 0;
            }
            if (index >= imConversations.size()) {
                index = imConversations.size() - 1;
            }
            conversation = imConversations.get(index);
        }
        // convert returns null for a null conversation, and that null is passed on to Unity
        // instead of JSON text.
        GMIMConversation gmConversation = convert(conversation);
        return gmConversation != null ? toJson(gmConversation) : null;
    }

    /**
     * Synchronous. Returns the conversation as GMIMConversation JSON, or null when the SDK does
     * not know the id.
     */
    @UNBridgeMethod(callName = "getConversationWithID", sync = true)
    public String getConversationWithID(@UNBridgeParam("conversationId") String conversationId) {
        IMConversation imConversation = ComponentsHelper.getComponent(IIMService.class).getConversation(conversationId);
        GMIMConversation gmConversation = convert(imConversation);
        return gmConversation == null ? null : toJson(gmConversation);
    }


    /**
     * An empty id is answered at once with -1003. Otherwise the SDK refreshes the conversation and
     * the reply carries only status and extraInfo, without the "ret" object that the setters below
     * add.
     */
    @UNBridgeMethod(callName = "updateCurrentIfNeeded")
    public void updateCurrentIfNeeded(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam UNBridgeContext bridgeContext) {
        IIMService module = ComponentsHelper.getComponent(IIMService.class);
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        module.updateConversation(conversationId, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                bridgeContext.callBackResult(new JSONObject(map));
            }
        });
    }

    /**
     * Both the id and the name must be non-empty, or the call ends with -1003. The SDK reply
     * carries code and message plus "ret", a GMIMConversationOperationRet that also holds
     * checkCode and checkMessage. The map contains that object, so it is serialized through
     * wrapAsJson.
     */
    @UNBridgeMethod(callName = "setName")
    public void setName(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("name") String name, @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            onResult(bridgeContext, -1003, "empty name");
            return;
        }
        ComponentsHelper.getComponent(IIMService.class).setConversationName(conversationId, name, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", convert(result));
                bridgeContext.callBackResult(wrapAsJson(map));
            }
        });
    }

    /**
     * Same validation and reply shape as setName, applied to the conversation description.
     */
    @UNBridgeMethod(callName = "setDesc")
    public void setDesc(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("desc") String desc, @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            onResult(bridgeContext, -1003, "empty name");
            return;
        }
        ComponentsHelper.getComponent(IIMService.class).setConversationDesc(conversationId, desc, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", convert(result));
                bridgeContext.callBackResult(wrapAsJson(map));
            }
        });
    }

    /**
     * Same validation and reply shape as setName; the icon value is passed to the SDK unchanged.
     */
    @UNBridgeMethod(callName = "setIcon")
    public void setIcon(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("icon") String icon, @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        if (TextUtils.isEmpty(icon)) {
            onResult(bridgeContext, -1003, "empty icon");
            return;
        }
        ComponentsHelper.getComponent(IIMService.class).setConversationIcon(conversationId, icon, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", convert(result));
                bridgeContext.callBackResult(wrapAsJson(map));
            }
        });
    }

    /**
     * Same validation and reply shape as setName, applied to the conversation notice.
     */
    @UNBridgeMethod(callName = "setNotice")
    public void setNotice(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("notice") String notice, @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        if (TextUtils.isEmpty(notice)) {
            onResult(bridgeContext, -1003, "empty notice");
            return;
        }
        ComponentsHelper.getComponent(IIMService.class).setConversationNotice(conversationId, notice, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", convert(result));
                bridgeContext.callBackResult(wrapAsJson(map));
            }
        });
    }

    /**
     * Creates a conversation in the given inbox. The participant array is parsed to longs, and the
     * idempotency id plus a null fifth argument are passed on. The reply adds
     * "conversationIdentifier" only when the SDK returns a conversation, so on failure Unity gets
     * status and "ret" without an id.
     */
    @UNBridgeMethod(callName = "createConversationWithOtherParticipants")
    public void createConversationWithOtherParticipants(@UNBridgeParam("otherParticipants") JSONArray otherParticipants, @UNBridgeParam("type") int conversationType, @UNBridgeParam("inbox") int inbox, @UNBridgeParam("idempotentID") String idempotentID, @UNBridgeParam UNBridgeContext bridgeContext) {
        List<Long> otherParticipantsList = getAsLongList(otherParticipants.toString());
        // getAsLongList gives null only when the JSON cannot be read as a list of longs. An empty
        // array "[]" yields an empty list and passes this check.
        if (otherParticipantsList == null) {
            onResult(bridgeContext, -1003, "otherParticipants == null");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);

        module.createConversation(inbox, conversationType, otherParticipantsList,
                idempotentID, null, new ConversationOpListener() {
                    @Override
                    public void onResult(ConversationOpResult result, IMConversation conversation) {
                        HashMap map = getResultMap(result.status, result.extraInfo);
                        map.put("ret", convert(result));
                        if (conversation != null) {
                            map.put("conversationIdentifier", conversation.conversationId);
                        }
                        bridgeContext.callBackResult(wrapAsJson(map));
                    }
                });
    }

    /**
     * mode is turned into a boolean: 0 passes true, and any other value, for example 1, passes
     * false. An empty id ends with -1003. Otherwise the reply is code 0 on success or the SDK
     * error code and extraInfo.
     */
    @UNBridgeMethod(callName = "deleteWithMode")
    public void deleteWithMode(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("mode") int mode, @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }

        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.deleteConversation(conversationId, mode == 0, new IMRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                onResult(bridgeContext, 0, "");
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                onResult(bridgeContext, errorInfo.code, errorInfo.extraInfo);
            }
        });
    }

    /**
     * Clears the stored messages of one conversation after the usual empty-id check, replying 0 on
     * success or the SDK error.
     */
    @UNBridgeMethod(callName = "deleteAllMessages")
    public void deleteAllMessages(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.clearConversationMsg(conversationId, new IMRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                onResult(bridgeContext, 0, "");
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                onResult(bridgeContext, errorInfo.code, errorInfo.extraInfo);
            }
        });
    }

    /**
     * The participant array and bizExtension are parsed before the id is checked, so a bad array
     * is reported only after an empty id. On success the reply lists just the uids of the members
     * the SDK returns, under "addedParticipants", with a "ret" of status 0. On failure, "ret" also
     * carries the SDK checkCode and checkMsg.
     */
    @UNBridgeMethod(callName = "addParticipants")
    public void addParticipants(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("participants") JSONArray participants
            , @UNBridgeParam("bizExtension") JSONObject bizExtension, @UNBridgeParam UNBridgeContext bridgeContext) {
        List<Long> otherParticipantsList = getAsLongList(participants.toString());
        Map<String, String> ext = getAsMap(bizExtension.toString());
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        if (otherParticipantsList == null) {
            onResult(bridgeContext, -1003, "participants == null");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.addMembers(conversationId, otherParticipantsList, ext, new IMRequestListener<List<IMMember>>() {
            @Override
            public void onSuccess(List<IMMember> data) {
                HashMap map = getResultMap(0, "");
                List<Long> members = new ArrayList<>();
                // Only uids are forwarded, so Unity learns which users were added but not their
                // roles or aliases.
                for (IMMember member : data) {
                    members.add(member.uid);
                }
                map.put("addedParticipants", members);
                GMIMConversationOperationRet opRet = new GMIMConversationOperationRet();
                opRet.status = 0;
                opRet.extraInfo = "";
                map.put("ret", opRet);
                bridgeContext.callBackResult(wrapAsJson(map));
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                GMIMConversationOperationRet opRet = new GMIMConversationOperationRet();
                opRet.status = errorInfo.code;
                opRet.extraInfo = errorInfo.extraInfo;
                opRet.checkCode = errorInfo.checkCode;
                opRet.checkMessage = errorInfo.checkMsg;
                map.put("ret", opRet);
                bridgeContext.callBackResult(wrapAsJson(map));
            }
        });
    }

    /**
     * Mirrors addParticipants, with "removedParticipants" holding the uids the SDK reports as
     * removed and the same failure "ret" holding the check fields.
     */
    @UNBridgeMethod(callName = "removeParticipants")
    public void removeParticipants(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("participants") JSONArray participants
            , @UNBridgeParam("bizExtension") JSONObject bizExtension, @UNBridgeParam UNBridgeContext bridgeContext) {
        List<Long> otherParticipantsList = getAsLongList(participants.toString());
        Map<String, String> ext = getAsMap(bizExtension.toString());
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        if (otherParticipantsList == null) {
            onResult(bridgeContext, -1003, "participants == null");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.removeMembers(conversationId, otherParticipantsList, ext, new IMRequestListener<List<IMMember>>() {
            @Override
            public void onSuccess(List<IMMember> data) {
                HashMap map = getResultMap(0, "");
                List<Long> members = new ArrayList<>();
                for (IMMember member : data) {
                    members.add(member.uid);
                }
                map.put("removedParticipants", members);
                GMIMConversationOperationRet opRet = new GMIMConversationOperationRet();
                opRet.status = 0;
                opRet.extraInfo = "";
                map.put("ret", opRet);
                bridgeContext.callBackResult(wrapAsJson(map));
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                GMIMConversationOperationRet opRet = new GMIMConversationOperationRet();
                opRet.status = errorInfo.code;
                opRet.extraInfo = errorInfo.extraInfo;
                opRet.checkCode = errorInfo.checkCode;
                opRet.checkMessage = errorInfo.checkMsg;
                map.put("ret", opRet);
                bridgeContext.callBackResult(wrapAsJson(map));
            }
        });
    }

    /**
     * The current user leaves the conversation. The reply carries status, extraInfo and "ret" like
     * the setters.
     */
    @UNBridgeMethod(callName = "leaveConversation")
    public void leaveConversation(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.leaveConversation(conversationId, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", convert(result));
                bridgeContext.callBackResult(wrapAsJson(map));
            }
        });
    }


    /**
     * Dissolves the conversation through the SDK, with the same validation and reply shape as
     * leaveConversation.
     */
    @UNBridgeMethod(callName = "dismissConversation")
    public void dismissConversation(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.dissolveConversation(conversationId, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", convert(result));
                bridgeContext.callBackResult(wrapAsJson(map));
            }
        });
    }


    /**
     * Sets a member's role. role is passed to the SDK as given, and only the conversation id is
     * validated.
     */
    @UNBridgeMethod(callName = "setRoleForParticipant")
    public void setRoleForParticipant(@UNBridgeParam("conversationId") String conversationId,
                                      @UNBridgeParam("participant") long participant,
                                      @UNBridgeParam("role") int role,
                                      @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.setMemberRole(conversationId, participant, role, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", convert(result));
                bridgeContext.callBackResult(wrapAsJson(map));
            }
        });
    }

    /**
     * Sets a member's alias. Only the id is checked, so an empty alias is sent to the SDK as is.
     */
    @UNBridgeMethod(callName = "setAliasForParticipant")
    public void setAliasForParticipant(@UNBridgeParam("conversationId") String conversationId,
                                       @UNBridgeParam("participant") long participant,
                                       @UNBridgeParam("alias") String alias,
                                       @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.setMemberName(conversationId, participant, alias, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {

                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", convert(result));
                bridgeContext.callBackResult(wrapAsJson(map));
            }
        });
    }

    /**
     * Saves the draft and returns nothing. There is no validation and no callback, so Unity gets
     * no success or failure signal.
     */
    @UNBridgeMethod(callName = "setDraft")
    public void setDraft(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("draft") String draft) {
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.saveDraft(conversationId, draft);
    }


    /**
     * Mutes or unmutes the conversation after the empty-id check, replying with status, extraInfo
     * and "ret".
     */
    @UNBridgeMethod(callName = "setMute")
    public void setMute(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("shouldMute") boolean shouldMute, @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.setConversationMute(conversationId, shouldMute, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", convert(result));
                bridgeContext.callBackResult(wrapAsJson(map));
            }
        });
    }

    /**
     * Registers the two message events and enters the conversation with a new message observer.
     * mode and offset are passed to the SDK unchanged. Unlike conversation observers, these are
     * not cached, so each entry creates a fresh observer.
     */
    @UNBridgeMethod(callName = "userWillEnterCurrentConversation")
    public void userWillEnterCurrentConversation(@UNBridgeParam("conversationId") String conversationId
            , @UNBridgeParam("mode") int mode, @UNBridgeParam("offset") int offset) {
        UNBridge.registerEvent(EVENT_MESSAGE_UPDATE);
        UNBridge.registerEvent(EVENT_MESSAGE_LIST_UPDATE);
        final IIMService module = ComponentsHelper.getComponent(IIMService.class);
        IIMSimpleMessageObserver observer = new IIMSimpleMessageObserver() {

            @Override
            public void onMessageListChange(String conversationId, int type, List<String> beforeIds,
                                            List<String> afterIds, List<String> insertIds,
                                            List<String> dropIds) {
                // When the SDK does not keep reverse order, the id lists are reversed in place,
                // which changes the very lists the SDK passed in. For example, [a,b,c] becomes
                // [c,b,a]. insertIds is left alone when type is 2, and dropIds is never reversed.
                if (!module.isReverseMessageOrder()) {
                    //消息列表倒序展示，这里做逆操作
                    Collections.reverse(beforeIds);
                    Collections.reverse(afterIds);
                    if (type != 2) {
                        if (insertIds != null) {
                            Collections.reverse(insertIds);
                        }
                    }
                }

                // The reason type and all four id lists go out in one event. Some lists may be
                // null, which GSON drops from the JSON.
                HashMap map = new HashMap<>();
                map.put("conversationId", conversationId);
                map.put("reason", type);
                map.put("beforeUpdateMessageIds", beforeIds);
                map.put("afterUpdateMessageIds", afterIds);
                map.put("insertMessageIds", insertIds);
                map.put("deleteMessageIds", dropIds);
                UNBridge.sendEvent(EVENT_MESSAGE_LIST_UPDATE, wrapAsJson(map));
            }

            @Override
            public void onMessageUpdate(String conversationId, String msgId) {
                HashMap map = new HashMap<>();
                map.put("conversationId", conversationId);
                map.put("messageId", msgId);
                UNBridge.sendEvent(EVENT_MESSAGE_UPDATE, new JSONObject(map));
            }
        };
        module.enterChatRoom(conversationId, mode, offset, observer);
    }


    /**
     * Leaves the conversation view. It takes no callback and does not unregister the message
     * events.
     */
    @UNBridgeMethod(callName = "userWillExitCurrentConversation")
    public void userWillExitCurrentConversation(@UNBridgeParam("conversationId") String conversationId) {
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.exitChatRoom(conversationId);
    }

    /**
     * On success each SDK member is mapped through convertMember into "participants"; on failure
     * only the error code and extraInfo are returned.
     */
    @UNBridgeMethod(callName = "fetchConversationAllParticipants")
    public void fetchConversationAllParticipants(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.getConversationMembers(conversationId, new IMRequestListener<List<IMMember>>() {
            @Override
            public void onSuccess(List<IMMember> data) {
                HashMap result = getResultMap(0, "");
                List<GMIMParticipant> members = new ArrayList<>();
                for (IMMember member : data) {
                    members.add(convertMember(member));
                }
                result.put("participants", members);
                bridgeContext.callBackResult(wrapAsJson(result));
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                onResult(bridgeContext, errorInfo.code, errorInfo.extraInfo);
            }
        });
    }


    /**
     * Replies code 0 as soon as markRead returns, without waiting for any server result and
     * without checking the id.
     */
    @UNBridgeMethod(callName = "markAllMessagesAsRead")
    public void markAllMessagesAsRead(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam UNBridgeContext context) {
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.markRead(conversationId);
        context.callBackResult(getResultJson(0, ""));
    }

    /**
     * Marks messages up to messageId as read and waits for the SDK result before replying 0 or the
     * error.
     */
    @UNBridgeMethod(callName = "markAllMessagesAsReadBeforeMessage")
    public void markAllMessagesAsReadBeforeMessage(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("messageId") String messageId, @UNBridgeParam UNBridgeContext bridgeContext) {
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.markRead(conversationId, messageId, new IMRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                onResult(bridgeContext, 0, "");
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                onResult(bridgeContext, errorInfo.code, errorInfo.extraInfo);
            }
        });
    }


    /**
     * Synchronous. Returns whatever string the SDK's addMessage or sendMessage returns, while the
     * final outcome arrives later as the send event. Validation failures only log and return null,
     * so no event follows. Messages flagged bSkipRealSend are only added locally; all others are
     * really sent, with image messages wrapped in image send data first.
     */
    @UNBridgeMethod(callName = "sendMessage", sync = true)
    public String sendMessage(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("message") JSONObject message) {
        UNBridge.registerEvent(EVENT_SEND_MESSAGE);
        GMIMSendMessage sendMessage = fromJson(message.toString(), GMIMSendMessage.class);
        if (TextUtils.isEmpty(conversationId)) {
            SdkLog.e(TAG, "sendMessage failed, code=2, empty conversationId");
            return null;
        }
        if (sendMessage == null) {
            SdkLog.e(TAG, "sendMessage failed, code=2, message == null");
            return null;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        // Local-only branch: a fresh localExt map is created when missing, so the flag can be
        // stored and later turned into status 2 by convertMsgStatus.
        if (sendMessage.bSkipRealSend) {
            if (sendMessage.localExt == null) {
                sendMessage.localExt = new HashMap<>();
            }
            // String.valueOf(true) yields "true", the exact text convertMsgStatus compares
            // against, ignoring case.
            sendMessage.localExt.put(KEY_LOCAL_EXT_SKIP_REAL_SEND, String.valueOf(sendMessage.bSkipRealSend));
            // The result event carries the message uuid when the SDK returns one, plus "ret" with
            // the result code and check fields.
            return module.addMessage(conversationId, convert(sendMessage), new MsgOpListener() {
                @Override
                public void onResult(MsgOpResult opResult, IMMessage data) {
                    HashMap result = new HashMap<>();
                    if (data != null) {
                        result.put("messageId", data.uuid);
                    }
                    result.put("ret", convert(opResult));
                    UNBridge.sendEvent(EVENT_SEND_MESSAGE, wrapAsJson(result));
                }
            });
        } else {
            // Real-send branch. The message is first converted to MsgSendData; when image info
            // exists, its original URL, mime type and the thumb, preview and real sizes are copied
            // into ImgSendData. The mime type goes to both type and mimeType.
            MsgSendData msgSendData = convert(sendMessage);
            MsgSendData sendData;
            if (sendMessage.oImageInfo != null) {
                MsgSendData.ImgSendData imageData = new MsgSendData.ImgSendData();
                imageData.path = sendMessage.oImageInfo.originImageURL;
                imageData.mimeType = sendMessage.oImageInfo.mimeType;
                imageData.type = sendMessage.oImageInfo.mimeType;

                imageData.thumbWidth = sendMessage.oImageInfo.thumbImageWidth;
                imageData.thumbHeight = sendMessage.oImageInfo.thumbImageHeight;

                imageData.previewWidth = sendMessage.oImageInfo.previewImageWidth;
                imageData.previewHeight = sendMessage.oImageInfo.previewImageHeight;

                imageData.realWidth = sendMessage.oImageInfo.imageWidth;
                imageData.realHeight = sendMessage.oImageInfo.imageHeight;
                // The upload listener reports only failures: code 2 when the upload fails and 4
                // when getting the upload URL fails. Progress and success callbacks do nothing,
                // since the send result arrives through the MsgOpListener.
                sendData = MsgSendData.constructSendImgMsgData(imageData, new MediaMsgUploadListener() {
                    @Override
                    public void onUploadProgress(String localId) {

                    }

                    @Override
                    public void onUploadSuccess(String localId, boolean imgMoved) {

                    }

                    @Override
                    public void onUploadFail(String localId, boolean imgMoved) {
                        onFailed(localId, 2, "upload fail");
                    }

                    @Override
                    public void onGetUrlFail(String localId, boolean imgMoved) {
                        onFailed(localId, 4, "get upload url fail");
                    }

                    // On an upload failure, a send event goes out with resultCode 999 and the
                    // upload code and text. A message update for the same local id follows, so the
                    // UI can show the failed message.
                    private void onFailed(String localId, int errorCode, String errorMsg) {
                        HashMap response = new HashMap<>();
                        response.put("messageId", localId);
                        GMIMSendMessageRet ret = new GMIMSendMessageRet();

                        // 999 is the overall result code. The specific upload reason (2 or 4)
                        // travels separately in fileUploadErrorCode.
                        int gmCode = 999;

                        ret.resultCode = gmCode;
                        ret.fileUploadErrorCode = errorCode;
                        ret.fileUploadErrorMessage = errorMsg;
                        response.put("ret", ret);
                        UNBridge.sendEvent(EVENT_SEND_MESSAGE, wrapAsJson(response));

                        //文件发送失败，更新消息
                        HashMap result = new HashMap<>();
                        result.put("conversationId", conversationId);
                        result.put("messageId", localId);
                        UNBridge.sendEvent(EVENT_MESSAGE_UPDATE, new JSONObject(result));
                    }

                    @Override
                    public void onGetUrlSuccess(String localId, boolean imgMoved) {

                    }
                });
                // Replaces these four fields of the image send data with the caller's values from
                // the converted message, so any extras and mentions set on the message are kept.
                sendData.localExt = msgSendData.localExt;
                sendData.content = msgSendData.content;
                sendData.ext = msgSendData.ext;
                sendData.mentionedUsers = msgSendData.mentionedUsers;

            } else {
                sendData = msgSendData;
            }
            // Every result produces a send event. A message update event follows only when the SDK
            // returns the message, because its uuid is needed to name it.
            return module.sendMessage(conversationId, sendData, new MsgOpListener() {
                @Override
                public void onResult(MsgOpResult opResult, IMMessage data) {
                    HashMap result = new HashMap<>();
                    if (data != null) {
                        result.put("messageId", data.uuid);
                    }
                    result.put("ret", convert(opResult));
                    UNBridge.sendEvent(EVENT_SEND_MESSAGE, wrapAsJson(result));

                    if (data != null) {
                        HashMap map = new HashMap<>();
                        map.put("conversationId", conversationId);
                        map.put("messageId", data.uuid);
                        UNBridge.sendEvent(EVENT_MESSAGE_UPDATE, new JSONObject(map));
                    }
                }
            });
        }
    }


    /**
     * Unlike the conversation methods, validation failures here use code 2. The reply repeats the
     * SDK result code and extraInfo at top level and in "ret".
     */
    @UNBridgeMethod(callName = "resendMessage")
    public void resendMessage(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("messageId") String messageId, @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, 2, "empty conversationId");
            return;
        }
        if (TextUtils.isEmpty(messageId)) {
            onResult(bridgeContext, 2, "empty messageId");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.resendMessage(conversationId, messageId, new MsgOpListener() {
            @Override
            public void onResult(MsgOpResult opResult, IMMessage data) {
                Map map = getResultMap(opResult.resultCode, opResult.extraInfo);
                map.put("ret", convert(opResult));
                bridgeContext.callBackResult(wrapAsJson(map));
            }
        });
    }

    /**
     * The id arrives as Object. Only a String is used to look up a loaded message. If that finds
     * nothing, the conversation's last message is used when its uuid equals the raw argument. A
     * numeric id therefore skips the first lookup and cannot match the String uuid, so the result
     * is null.
     */
    @UNBridgeMethod(callName = "getMessageWithID", sync = true)
    public String getMessageWithID(@UNBridgeParam("conversationId") String conversationId
            , @UNBridgeParam("messageId") Object messageIdObj) {
        IIMService module = ServiceManager.get().getService(IIMService.class);
        IMMessage iMMessage = null;
        String messageId = messageIdObj instanceof String ? (String) messageIdObj : null;
        if (messageId != null) {
            iMMessage = module.getLoadMessage(conversationId, messageId);
        }
        if (iMMessage == null) {
            IMConversation conversation = module.getConversation(conversationId);
            if (conversation != null) {
                if (conversation.lastMessage != null) {
                    if (conversation.lastMessage.uuid.equals(messageIdObj)) {
                        iMMessage = conversation.lastMessage;
                    }
                }
            }
        }
        GMIMMessage gmMessage = convert(iMMessage);
        return gmMessage != null ? toJson(gmMessage) : null;
    }

    /**
     * Validation fails with code 2. The SDK result code and extraInfo are returned as code and
     * message without "ret".
     */
    @UNBridgeMethod(callName = "deleteMessageID")
    public void deleteMessageID(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("messageId") String messageId, @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, 2, "empty conversationId");
            return;
        }
        if (TextUtils.isEmpty(messageId)) {
            onResult(bridgeContext, 2, "empty messageId");
            return;
        }

        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.deleteMessage(conversationId, messageId, new MsgOpListener() {
            @Override
            public void onResult(MsgOpResult opResult, IMMessage data) {
                // The listener declares its own onResult, which hides the outer one by name, so
                // the module's helper must be reached as ImModule.this.onResult.
                ImModule.this.onResult(bridgeContext, opResult.resultCode, opResult.extraInfo);
            }
        });
    }

    /**
     * Synchronous message count for the conversation, as held by the SDK.
     */
    @UNBridgeMethod(callName = "numberOfMessages", sync = true)
    public int numberOfMessages(@UNBridgeParam("conversationId") String conversationId) {
        IIMService module = ServiceManager.get().getService(IIMService.class);
        return module.getMessageCount(conversationId);
    }

    /**
     * Maps Unity's index onto the SDK's order. When the SDK is not reverse-ordered the index is
     * mirrored: with 10 messages, index 0 becomes 9 and index 9 becomes 0. The index is not
     * range-checked here; it goes straight to getMessageByPosition.
     */
    @UNBridgeMethod(callName = "messageAtIndex", sync = true)
    public String messageAtIndex(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("index") int index) {
        IIMService module = ServiceManager.get().getService(IIMService.class);
        if (module.isReverseMessageOrder()) {
            //消息列表不需要逆序
        } else {
            //消息列表需要逆序
            int total = module.getMessageCount(conversationId);
            index = total - 1 - index;
        }
        IMMessage iMMessage = module.getMessageByPosition(conversationId, index);
        GMIMMessage gmMessage = convert(iMMessage);
        return gmMessage == null ? null : toJson(gmMessage);
    }

    /**
     * Requires the conversation to be known locally. An unknown but non-empty id is still reported
     * as code 2 "empty conversationId". New messages appear through the message observer, while
     * this reply only reports success or the error.
     */
    @UNBridgeMethod(callName = "loadOlderMessages")
    public void loadOlderMessages(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam UNBridgeContext bridgeContext) {
        IIMService module = ServiceManager.get().getService(IIMService.class);
        final IMConversation conversationItem = module.getConversation(conversationId);
        if (conversationItem == null) {
            onResult(bridgeContext, 2, "empty conversationId");
            return;
        }
        module.loadOldMessages(conversationId, new IMRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                onResult(bridgeContext, 0, "");
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                onResult(bridgeContext, errorInfo.code, errorInfo.extraInfo);
            }
        });
    }

    /**
     * Same precondition and reply as loadOlderMessages, loading newer messages instead.
     */
    @UNBridgeMethod(callName = "loadNewerMessages")
    public void loadNewerMessages(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam UNBridgeContext bridgeContext) {
        IIMService module = ServiceManager.get().getService(IIMService.class);
        final IMConversation conversationItem = module.getConversation(conversationId);
        if (conversationItem == null) {
            onResult(bridgeContext, 2, "empty conversationId");
            return;
        }
        module.loadNewMessages(conversationId, new IMRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                onResult(bridgeContext, 0, "");
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                onResult(bridgeContext, errorInfo.code, errorInfo.extraInfo);
            }
        });
    }

    /**
     * Builds a text message and returns its JSON for Unity to pass back into sendMessage.
     */
    @UNBridgeMethod(callName = "constructTextMessage", sync = true)
    public String constructTextMessage(@UNBridgeParam("text") String text) {
        SdkLog.w("unity", "constructTextMessage");
        return toJson(GMIMSendMessage.constructTextMessage(text));
    }

    /**
     * Builds an image message from the caller's sizes and formats, then points the origin, preview
     * and thumb URLs at the local file. Until the upload completes, all three refer to imagePath.
     * sendMessage later takes its upload path from originImageURL.
     */
    @UNBridgeMethod(callName = "constructImageMessage", sync = true)
    public String constructImageMessage(@UNBridgeParam("imagePath") String imagePath,
                                        @UNBridgeParam("imageWidth") int imageWidth,
                                        @UNBridgeParam("imageHeight") int imageHeight,
                                        @UNBridgeParam("mime") String mime,
                                        @UNBridgeParam("format") String format,
                                        @UNBridgeParam("thumbWidth") int thumbWidth,
                                        @UNBridgeParam("thumbHeight") int thumbHeight,
                                        @UNBridgeParam("previewWidth") int previewWidth,
                                        @UNBridgeParam("previewHeight") int previewHeight) {
        SdkLog.w("unity", "constructImageMessage");
        GMIMSendMessage sendMessage = GMIMSendMessage.constructImageMessage(imagePath, imageWidth, imageHeight, mime, format, thumbWidth, thumbHeight, previewWidth, previewHeight);
        if (sendMessage != null && sendMessage.oImageInfo != null) {
            sendMessage.oImageInfo.originImageURL = imagePath;
            sendMessage.oImageInfo.previewImageURL = imagePath;
            sendMessage.oImageInfo.thumbImageURL = imagePath;
        }
        return toJson(sendMessage);
    }

    /**
     * Returns the JSON of a voice message built from the given voice id.
     */
    @UNBridgeMethod(callName = "constructVoiceMessage", sync = true)
    public String constructVoiceMessage(@UNBridgeParam("voiceId") String voiceId) {
        return toJson(GMIMSendMessage.constructVoiceMessage(voiceId));
    }

    /**
     * Returns "" when the message is not loaded, so Unity cannot tell an unloaded message from
     * empty text.
     */
    @UNBridgeMethod(callName = "getTextContent", sync = true)
    public String getTextContent(@UNBridgeParam("conversationId") String conversationId,
                                 @UNBridgeParam("messageId") String messageId) {
        IIMService module = ServiceManager.get().getService(IIMService.class);
        IMMessage iMMessage = module.getLoadMessage(conversationId, messageId);
        if (iMMessage != null) {
            return iMMessage.getTextFromContent();
        }
        return "";
    }

    /**
     * A loaded message is converted and its image extracted, which may be null for a non-image
     * message. Only when the message is not loaded does the lookup fall back to ImageCache, which
     * loadNewBroadCastMessage fills by uuid.
     */
    @UNBridgeMethod(callName = "getImage", sync = true)
    public String getImage(@UNBridgeParam("conversationId") String conversationId,
                           @UNBridgeParam("messageId") String messageId) {
        IIMService module = ServiceManager.get().getService(IIMService.class);
        IMMessage iMMessage = module.getLoadMessage(conversationId, messageId);
        GMIMImage gmImage = null;
        if (iMMessage != null) {
            GMIMMessage gmMessage = convert(iMMessage);
            if (gmMessage != null) {
                gmImage = gmMessage.getImage();
            }
        } else {
            gmImage = ImageCache.getImage(messageId);
        }
        return gmImage != null ? toJson(gmImage) : null;
    }

    /**
     * Like getTextContent: "" when the message is not loaded.
     */
    @UNBridgeMethod(callName = "getVoiceId", sync = true)
    public String getVoiceId(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("messageId") String messageId) {
        IIMService module = ServiceManager.get().getService(IIMService.class);
        IMMessage iMMessage = module.getLoadMessage(conversationId, messageId);
        if (iMMessage != null) {
            return iMMessage.getVoiceIdFromContent();
        }
        return "";
    }

    /**
     * Sets bSkipRealSend on the given message and returns it as JSON. sendMessage then takes its
     * local-only addMessage branch for that message. The parsed message is not null-checked.
     */
    @UNBridgeMethod(callName = "skipRealSendAndMarkAsSent", sync = true)
    public String skipRealSendAndMarkAsSent(@UNBridgeParam("sendMessage") JSONObject message) {
        GMIMSendMessage sendMessage = fromJson(message.toString(), GMIMSendMessage.class);
        sendMessage.bSkipRealSend = true;
        return toJson(sendMessage);
    }


    /**
     * Both ids must be non-empty, or the call ends with -1003. The recalled message the SDK
     * returns is not forwarded; only code 0 or the error goes back.
     */
    @UNBridgeMethod(callName = "recallMessage")
    public void recallMessage(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("messageId") String messageId, @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        if (TextUtils.isEmpty(messageId)) {
            onResult(bridgeContext, -1003, "empty messageId");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.recallMessage(conversationId, messageId, new IMRequestListener<IMMessage>() {
            @Override
            public void onSuccess(IMMessage message) {
                onResult(bridgeContext, 0, "");
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                onResult(bridgeContext, errorInfo.code, errorInfo.extraInfo);
            }
        });
    }

    /**
     * Sends a message to a broadcast conversation in the given inbox. It validates with code 2 and
     * builds image send data the same way sendMessage does, but also copies msgType.
     * conversationId must be a decimal number, because Long.parseLong throws NumberFormatException
     * otherwise.
     */
    @UNBridgeMethod(callName = "broadCastSendMessage")
    public void broadCastSendMessage(@UNBridgeParam("message") JSONObject message, @UNBridgeParam("inbox") int inbox, @UNBridgeParam("conversationId") String conversationId, @UNBridgeParam UNBridgeContext bridgeContext) {
        GMIMSendMessage sendMessage = fromJson(message.toString(), GMIMSendMessage.class);
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, 2, "empty conversationId");
            return;
        }
        if (sendMessage == null) {
            onResult(bridgeContext, 2, "empty message");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);

        MsgSendData msgSendData = convert(sendMessage);
        MsgSendData sendData;
        if (sendMessage.oImageInfo != null) {
            MsgSendData.ImgSendData imageData = new MsgSendData.ImgSendData();
            imageData.path = sendMessage.oImageInfo.originImageURL;
            imageData.mimeType = sendMessage.oImageInfo.mimeType;
            imageData.type = sendMessage.oImageInfo.mimeType;

            imageData.thumbWidth = sendMessage.oImageInfo.thumbImageWidth;
            imageData.thumbHeight = sendMessage.oImageInfo.thumbImageHeight;

            imageData.previewWidth = sendMessage.oImageInfo.previewImageWidth;
            imageData.previewHeight = sendMessage.oImageInfo.previewImageHeight;

            imageData.realWidth = sendMessage.oImageInfo.imageWidth;
            imageData.realHeight = sendMessage.oImageInfo.imageHeight;
            sendData = MsgSendData.constructSendImgMsgData(imageData, new MediaMsgUploadListener() {
                @Override
                public void onUploadProgress(String localId) {

                }

                @Override
                public void onUploadSuccess(String localId, boolean imgMoved) {

                }

                @Override
                public void onUploadFail(String localId, boolean imgMoved) {
                    onFailed(localId, 2, "upload fail");
                }

                @Override
                public void onGetUrlFail(String localId, boolean imgMoved) {
                    onFailed(localId, 4, "get upload url fail");
                }

                @Override
                public void onGetUrlSuccess(String localId, boolean imgMoved) {

                }

                // Upload failures are answered through bridgeContext instead of events, with
                // resultCode 999 and the upload code and text, but without code or message keys.
                private void onFailed(String messageId, int errorCode, String errorMsg) {
                    HashMap response = new HashMap<>();
                    response.put("messageId", messageId);
                    GMIMSendMessageRet ret = new GMIMSendMessageRet();

                    int gmCode = 999;

                    ret.resultCode = gmCode;
                    ret.fileUploadErrorCode = errorCode;
                    ret.fileUploadErrorMessage = errorMsg;
                    response.put("ret", ret);
                    bridgeContext.callBackResult(wrapAsJson(response));
                }
            });
            sendData.localExt = msgSendData.localExt;
            sendData.content = msgSendData.content;
            sendData.ext = msgSendData.ext;
            sendData.msgType = msgSendData.msgType;
            sendData.mentionedUsers = msgSendData.mentionedUsers;

        } else {
            sendData = msgSendData;
        }
        // The reply holds the SDK result code and extraInfo at top level and in "ret"; no message
        // id is returned.
        module.broadcastSendMessage(inbox, Long.parseLong(conversationId), sendData, new MsgOpListener() {
            @Override
            public void onResult(MsgOpResult opResult, IMMessage data) {
                HashMap result = getResultMap(opResult.resultCode, opResult.extraInfo);
                result.put("ret", convert(opResult));
                bridgeContext.callBackResult(wrapAsJson(result));
            }
        });
    }

    /**
     * Pages broadcast messages from cursor, taking up to limit. On success "nextCursor" is
     * returned, and "messagesArray" is added only when the SDK list is non-null. conversationId
     * goes through Long.parseLong, like broadCastSendMessage.
     */
    @UNBridgeMethod(callName = "loadNewBroadCastMessage")
    public void loadNewBroadCastMessage(@UNBridgeParam("conversationId") String conversationId, @UNBridgeParam("inbox") int inbox, @UNBridgeParam("cursor") long cursor, @UNBridgeParam("limit") long limit, @UNBridgeParam UNBridgeContext bridgeContext) {
        if (TextUtils.isEmpty(conversationId)) {
            onResult(bridgeContext, -1003, "empty conversationId");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.broadcastRecvNewMessage(inbox, Long.parseLong(conversationId), cursor, limit, new IMRequestListener<IMMsgPageData>() {
            @Override
            public void onSuccess(IMMsgPageData data) {
                HashMap result = getResultMap(0, "");

                result.put("nextCursor", data.nextCursor);
                if (data.messageList != null) {
                    List<GMIMMessage> messages = new ArrayList<>();
                    for (IMMessage message : data.messageList) {
                        // Each image message is also stored in ImageCache under its uuid, so
                        // getImage can find it later even though it is not loaded in any
                        // conversation.
                        MsgImgData imgData = message.getImgDataFromContent();
                        if (imgData != null) {
                            GMIMImage image = convert(imgData);
                            ImageCache.putImage(message.uuid, image);
                        }
                        messages.add(convert(message));
                    }
                    result.put("messagesArray", messages);
                }
                bridgeContext.callBackResult(wrapAsJson(result));
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                onResult(bridgeContext, errorInfo.code, errorInfo.extraInfo);
            }
        });
    }

    /**
     * Parses the JSON array into GMIMBroadCastRet objects with a TypeToken so that the generic
     * element type survives. It converts them to SDK user counts and returns the SDK's counts as
     * "infosArray". A null parse result ends the call with -1003.
     */
    @UNBridgeMethod(callName = "broadCastUserCounter")
    public void broadCastUserCounter(@UNBridgeParam("conversationsArray") JSONArray conversationsArray, @UNBridgeParam("inbox") int inbox, @UNBridgeParam UNBridgeContext bridgeContext) {
        Type designType = new TypeToken<List<GMIMBroadCastRet>>() {}.getType();
        List<GMIMBroadCastRet> broadCastRets = fromJson(conversationsArray.toString(), designType);
        if (broadCastRets == null) {
            onResult(bridgeContext, -1003, "null conversationsArray");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.getUserCount(inbox, convert(broadCastRets), new IMRequestListener<List<IMConversationUserCount>>() {
            @Override
            public void onSuccess(List<IMConversationUserCount> data) {
                HashMap result = getResultMap(0, "");
                List<GMIMBroadCastRet> broadCastRetList = new ArrayList<>();
                for (IMConversationUserCount conversationCount : data) {
                    broadCastRetList.add(convert(conversationCount));
                }
                result.put("infosArray", broadCastRetList);
                bridgeContext.callBackResult(wrapAsJson(result));
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                onResult(bridgeContext, errorInfo.code, errorInfo.extraInfo);
            }
        });
    }


    /**
     * On success the SDK's detail info is copied into GMIMUserProfile and returned under "profile"
     * with code 0. The profile is a model object, so the reply goes through wrapAsJson.
     */
    @UNBridgeMethod(callName = "fetchUserInfoInInbox")
    public void fetchUserInfoInInbox(@UNBridgeParam("inbox") int inbox, @UNBridgeParam("userID") long userId, @UNBridgeParam UNBridgeContext bridgeContext) {
        IIMService module = ComponentsHelper.getComponent(IIMService.class);
        module.fetchUserInfoInInbox(inbox, userId, new IMRequestListener<IMDetailUserInfo>() {
            @Override
            public void onSuccess(IMDetailUserInfo data) {
                GMIMUserProfile result = new GMIMUserProfile();
                result.basicExtInfo = data.getBasic_ext_info();
                result.detailExtInfo = data.getDetail_ext_info();
                result.userNickName = data.getNick_name();
                result.userPortrait = data.getPortrait();
                Map response = new HashMap<>();
                try {
                    response.put("code", 0);
                    response.put("message", "");
                    response.put("profile", result);
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkLog.e(TAG, "json format failed, " + e);
                }
                JSONObject responseJson = wrapAsJson(response);
                bridgeContext.callBackResult(responseJson);
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                onResult(bridgeContext, errorInfo.code, errorInfo.extraInfo);
            }
        });
    }


    /**
     * Adds the listed users to the block list, or takes them off it, depending on toBlockList, for
     * the given inbox or conversation. The ids the SDK reports as changed come back as
     * "modifiedUsers". A user array that cannot be parsed ends with -1003.
     */
    @UNBridgeMethod(callName = "modifyUsersBlockList")
    public void modifyUsersBlockList(@UNBridgeParam("inbox") int inbox, @UNBridgeParam("arrUserID") JSONArray arrUserID, @UNBridgeParam("toBlockList") boolean toBlockList
            , @UNBridgeParam("blockType") boolean blockType, @UNBridgeParam("conversationId") String conversationId
            , @UNBridgeParam("shortId") long shortId
            , @UNBridgeParam("conversationType") int conversationType, @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.d(TAG, "modifyUsersBlockList");
        List<Long> userList = getAsLongList(arrUserID.toString());
        if (userList == null) {
            onResult(bridgeContext, -1003, "null arrUserID");
            return;
        }
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.modifyUsersBlockList(inbox, userList, toBlockList, blockType, conversationId, shortId, conversationType, new IMRequestListener<List<Long>>() {
            @Override
            public void onSuccess(List<Long> data) {
                HashMap result = getResultMap(0, "");
                result.put("modifiedUsers", data);
                bridgeContext.callBackResult(wrapAsJson(result));
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                onResult(bridgeContext, errorInfo.code, errorInfo.extraInfo);
            }
        });
    }


    /**
     * Returns "isInBlockList" with the SDK's Boolean. Only primitives are in the map, so the
     * JSONObject constructor is used directly.
     */
    @UNBridgeMethod(callName = "fetchUserBlockStatusInInbox")
    public void fetchUserBlockStatusInInbox(@UNBridgeParam("inbox") int inbox, @UNBridgeParam("userID") long userID, @UNBridgeParam("blockType") boolean blockType
            , @UNBridgeParam("conversationId") String conversationId
            , @UNBridgeParam("shortId") long shortId
            , @UNBridgeParam("conversationType") int conversationType, @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.d(TAG, "fetchUserBlockStatusInInbox");
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.fetchUserBlockStatusInInbox(inbox, userID, blockType, conversationId, shortId, conversationType, new IMRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                HashMap result = getResultMap(0, "");
                result.put("isInBlockList", data);
                bridgeContext.callBackResult(new JSONObject(result));
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                onResult(bridgeContext, errorInfo.code, errorInfo.extraInfo);
            }
        });
    }

    /**
     * Pages the block list from cursor. The reply holds "nextCursor" and "hasMore", plus
     * "blockListUsers" when the SDK list is non-null, with createTime and userId renamed to
     * createAt and userID.
     */
    @UNBridgeMethod(callName = "fetchBlockListUsersInInbox")
    public void fetchBlockListUsersInInbox(@UNBridgeParam("inbox") int inbox, @UNBridgeParam("cursor") long cursor, @UNBridgeParam("limit") int limit
            , @UNBridgeParam("blockType") boolean blockType, @UNBridgeParam("conversationId") String conversationId
            , @UNBridgeParam("shortId") long shortId
            , @UNBridgeParam("conversationType") int conversationType, @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.d(TAG, "fetchBlockListUsersInInbox");
        IIMService module = ServiceManager.get().getService(IIMService.class);
        module.fetchBlockListUsersInInbox(inbox, cursor, limit, blockType, conversationId, shortId, conversationType, new IMRequestListener<IMBlockListInfo>() {
            @Override
            public void onSuccess(IMBlockListInfo data) {
                HashMap result = getResultMap(0, "");
                result.put("nextCursor", data.nextCursor);
                result.put("hasMore", data.hasMore);
                if (data.userList != null) {
                    List<GMIMBlockListUser> users = new ArrayList<GMIMBlockListUser>();
                    for (IMBlockUserInfo user : data.userList) {
                        GMIMBlockListUser gmUser = new GMIMBlockListUser();
                        gmUser.createAt = user.createTime;
                        gmUser.userID = user.userId;
                        users.add(gmUser);
                    }
                    result.put("blockListUsers", users);
                }
                bridgeContext.callBackResult(wrapAsJson(result));
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                onResult(bridgeContext, errorInfo.code, errorInfo.extraInfo);
            }
        });
    }

    /**
     * Synchronous. False both when the conversation is unknown and when the SDK reports no more
     * history.
     */
    @UNBridgeMethod(callName = "hasOlderMessages", sync = true)
    public boolean hasOlderMessages(@UNBridgeParam("conversationId") String conversationId) {
        IIMService module = ServiceManager.get().getService(IIMService.class);
        IMConversation conversation = module.getConversation(conversationId);
        return conversation != null && conversation.hasMore;
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE before opening the picker. A denial still replies code 0, but
     * with chooseImageInfo set to null, so Unity detects a refusal by the missing info, not by the
     * code. The lambda returns null because the callback must return a value.
     */
    @UNBridgeMethod(callName = "chooseImage")
    public void chooseImage(@UNBridgeParam UNBridgeContext context) {
        String[] perms = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

        PermissionUtil.checkAndRequest(mApplication.getCurrentActivity(), perms, (isAllGranted, deniedPermission) -> {
            if (isAllGranted) {
                IIMService module = ServiceManager.get().getService(IIMService.class);
                onChooseImage(context);
            } else {
                Map result = getResultMap(0, "");
                result.put("chooseImageInfo", null);
                context.callBackResult(wrapAsJson(result));
            }
            return null;
        });
    }

    /**
     * Opens the image picker on the current Activity and answers with the first returned path. The
     * format comes from the file extension, defaulting to "jpg", and the MIME type from
     * MimeTypeMap, defaulting to "image/jpeg"; for example "a.png" gives "png" and "image/png".
     * Width and height stay 0 unless FileUtils returns exactly two values. An empty path list
     * replies with null info.
     */
    private void onChooseImage(@UNBridgeParam UNBridgeContext bridgeContext) {
        ImagePicker.Companion.start(mApplication.getCurrentActivity(), 1, new ImagePickerCallback() {
            @Override
            public void onResult(@NotNull List<String> pathList) {
                Map<String, Object> result = getResultMap(0, "");

                IMImageInfo chooseImageInfo = null;
                if (pathList.size() > 0) {
                    String path = pathList.get(0);
                    String format = MimeTypeMap.getFileExtensionFromUrl(path);
                    if (TextUtils.isEmpty(format)) {
                        format = "jpg";
                    }
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format);
                    if (TextUtils.isEmpty(mime)) {
                        mime = "image/jpeg";
                    }
                    int[] wh = FileUtils.getImageSize(path);
                    int width = 0;
                    int height = 0;
                    if (wh != null && wh.length == 2) {
                        width = wh[0];
                        height = wh[1];
                    }

                    chooseImageInfo = new IMImageInfo();
                    chooseImageInfo.imagePath = path;
                    chooseImageInfo.format = format;
                    chooseImageInfo.mime = mime;
                    chooseImageInfo.imageWidth = width;
                    chooseImageInfo.imageHeight = height;
                }
                result.put("chooseImageInfo", chooseImageInfo);
                bridgeContext.callBackResult(wrapAsJson(result));
            }
        });
    }

    /**
     * Builds the raw code/message map that most replies start from. Callers add further keys
     * before serializing it.
     */
    private static HashMap getResultMap(int code, String message) {
        HashMap result = new HashMap<>();
        result.put("code", code);
        result.put("message", message);
        return result;
    }

    private static int put(Map map, String key, Object data) {
        try {
            map.put(key, data);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.e(TAG, "map put failed, " + e);
        }
        return 0;
    }

    /**
     * Serializes with GSON and re-parses into JSONObject, so nested model objects become plain
     * JSON fields. A JSONException is logged and yields an empty object, so the reply then lacks
     * even code and message.
     */
    private static JSONObject wrapAsJson(Map data) {
        try {
            return new JSONObject(GSON.toJson(data));
        } catch (JSONException e) {
            e.printStackTrace();
            SdkLog.e(TAG, "json format failed, " + e);
        }
        return new JSONObject();
    }

    /**
     * Null when the text is not a JSON array of longs. Callers treat that null as a -1003
     * validation failure.
     */
    @Nullable
    private List<Long> getAsLongList(String data) {
        return fromJson(data, new TypeToken<List<Long>>() {}.getType());
    }

    /**
     * Parsed with the raw Map class, so GSON decides the value types; the declared String values
     * are not checked.
     */
    private Map<String, String> getAsMap(String data) {
        return fromJson(data, Map.class);
    }

    /**
     * Replies with only code and message. Plain values need no GSON, so the JSONObject constructor
     * is enough.
     */
    private void onResult(UNBridgeContext bridgeContext, int code, String message) {
        HashMap map = getResultMap(code, message);
        bridgeContext.callBackResult(new JSONObject(map));
    }

    /**
     * Same two-key shape as onResult, built field by field. If a put fails, the partly filled
     * object is still returned.
     */
    public static JSONObject getResultJson(int code, String message) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("message", message);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
            SdkLog.e(TAG, "json format failed, " + e);
        }
        return obj;
    }

    /**
     * Maps an SDK conversation to the Unity model, returning null for null input. Times are in
     * milliseconds and are cut to whole seconds, so 5500 becomes 5. coreInfo and settingInfo are
     * optional; when missing, the name, owner, description, icon, notice and mute fields keep
     * their defaults.
     */
    @android.support.annotation.Nullable
    public static GMIMConversation convert(IMConversation conversation) {
        if (conversation == null) {
            return null;
        }
        GMIMConversation gmConversation = new GMIMConversation();
        gmConversation.conversationID = conversation.conversationId;
        gmConversation.conversationType = conversation.conversationType;
        gmConversation.isDissolved = conversation.dissolved;
        gmConversation.shortID = conversation.conversationShortId;
        gmConversation.belongingInbox = conversation.inboxType;
        gmConversation.isCurrentUserAParticipant = conversation.isMember;
        gmConversation.participantsCount = conversation.memberCount;
        // For type 1 the self entry is built from the current uid with sort order 0, role 0 and an
        // empty alias, instead of being converted from conversation.member.
        if (conversation.conversationType == 1) {
            GMIMParticipant currentAlias = new GMIMParticipant();
            currentAlias.userID = ComponentsHelper.getComponent(IIMService.class).getCurrentUid();
            currentAlias.belongingConversationIdentifier = conversation.conversationId;
            currentAlias.sortOrder = 0;
            currentAlias.role = 0;
            currentAlias.alias = "";
            gmConversation.selfUserInfo = currentAlias;
        } else {
            // convertMember returns null for a null member, so selfUserInfo may be null here.
            gmConversation.selfUserInfo = convertMember(conversation.member);
        }
        gmConversation.updatedAt = conversation.updatedTime / 1000;
        if (conversation.lastMessage != null) {
            gmConversation.lastMessageIdentifier = conversation.lastMessage.uuid;
        }
        // unreadCount is narrowed to int by the cast; counts above Integer.MAX_VALUE wrap around.
        gmConversation.unreadCount = (int) conversation.unreadCount;
        gmConversation.draftAt = conversation.draftTime / 1000;
        gmConversation.draftText = conversation.draftContent;
        gmConversation.hasUnreadMention = conversation.hasUnreadSelfMentionedMsg();
        gmConversation.oldestUnreadMentionMessageIdentifier = conversation.getFirstUnreadSelfMentionedMsgId();

        gmConversation.hasOlderMessages = conversation.hasMore;

        if (conversation.coreInfo != null) {
            gmConversation.ownerID = conversation.coreInfo.owner;
            gmConversation.name = conversation.coreInfo.name;
            gmConversation.desc = conversation.coreInfo.desc;
            gmConversation.icon = conversation.coreInfo.icon;
            gmConversation.notice = conversation.coreInfo.notice;
        }
        if (conversation.settingInfo != null) {
            gmConversation.mute = conversation.settingInfo.mute;
        }
        return gmConversation;
    }

    /**
     * Copies one SDK member into GMIMParticipant, returning null for null input. Used for
     * conversation self info and participant lists.
     */
    public static GMIMParticipant convertMember(IMMember member) {
        if (member == null) {
            return null;
        }
        GMIMParticipant participant = new GMIMParticipant();
        participant.userID = member.uid;
        participant.belongingConversationIdentifier = member.conversationId;
        participant.sortOrder = member.sortOrder;
        participant.role = member.role;
        participant.alias = member.alias;
        return participant;
    }

    /**
     * The content map is serialized to a JSON string because MsgSendData takes content as text.
     * localExt is assigned, so both objects refer to the same map. Callers must pass a non-null
     * message.
     */
    public static MsgSendData convert(GMIMSendMessage sendMessage) {
        MsgSendData msgSendData = new MsgSendData(sendMessage.messageType, toJson(sendMessage.content), sendMessage.mentionedUsers, null, sendMessage.ext, null);
        msgSendData.localExt = sendMessage.localExt;
        return msgSendData;
    }

    /**
     * The content and recalledContent JSON strings are parsed back into maps; empty strings leave
     * the fields null. createdAt is cut from milliseconds to seconds. The status goes through
     * convertMsgStatus so that locally added messages report status 2.
     */
    private static GMIMMessage convert(IMMessage message) {
        if (message == null) {
            return null;
        }
        GMIMMessage gmMessage = new GMIMMessage();
        gmMessage.messageID = message.uuid;
        gmMessage.belongingConversationIdentifier = message.conversationId;
        gmMessage.sender = message.sender;
        if (!TextUtils.isEmpty(message.content)) {
            gmMessage.content = fromJson(message.content, Map.class);
        }
        gmMessage.messageType = message.msgType;
        gmMessage.createdAt = message.createdAt / 1000;   //时间单位 秒

        gmMessage.status = convertMsgStatus(message);

        gmMessage.serverMessageID = message.msgId;
        gmMessage.localExt = message.localExt;
        gmMessage.ext = message.ext;
        gmMessage.mentionedUsers = message.getMentionIds();
        gmMessage.senderProfile = convert(message.mIMBasicUserInfo);

        gmMessage.recalled = message.recalled;
        if (!TextUtils.isEmpty(message.recalledContent)) {
            gmMessage.recalledContent = fromJson(message.recalledContent, Map.class);
        }

        gmMessage.recallerRole = message.recallerRole;
        gmMessage.recallerUserID = message.recallerUserID;
        return gmMessage;
    }

    /**
     * Any case of "true" counts, for example "TRUE". A missing localExt or key falls through to
     * the SDK's own msgStatus.
     */
    private static int convertMsgStatus(IMMessage message) {
        if (message.localExt != null) {
            String skip = message.localExt.get(KEY_LOCAL_EXT_SKIP_REAL_SEND);
            if ("true".equalsIgnoreCase(skip)) {
                // messages added without a real send are reported with status 2
                return 2;
            }
        }
        return message.msgStatus;
    }

    /**
     * Copies nickname, portrait and basic extension info; null input gives a null profile, so
     * senderProfile may be null.
     */
    private static GMIMSenderProfile convert(IMBasicUserInfo mIMBasicUserInfo) {
        if (mIMBasicUserInfo == null) {
            return null;
        }
        GMIMSenderProfile senderProfile = new GMIMSenderProfile();
        senderProfile.senderNickName = mIMBasicUserInfo.getNick_name();
        senderProfile.senderPortrait = mIMBasicUserInfo.getPortrait();
        senderProfile.basicExtInfo = mIMBasicUserInfo.getBasic_ext_info();
        return senderProfile;
    }

    /**
     * Maps Unity's broadcast entries to SDK user counts, renaming counter to count. Null input
     * gives null, and the SDK call receives that null.
     */
    private static List<IMConversationUserCount> convert(List<GMIMBroadCastRet> rets) {
        if (rets == null) {
            return null;
        }
        List<IMConversationUserCount> conversationUserCounts = new ArrayList<IMConversationUserCount>();
        for (GMIMBroadCastRet ret : rets) {
            IMConversationUserCount conversationUserCount = new IMConversationUserCount();
            conversationUserCount.conversationShortId = ret.conversationShortId;
            conversationUserCount.conversationType = ret.conversationType;
            conversationUserCount.count = ret.counter;
            conversationUserCounts.add(conversationUserCount);
        }
        return conversationUserCounts;
    }

    /**
     * Copies status, the check fields and extraInfo into the Unity-facing "ret" object used by the
     * conversation operations.
     */
    private static GMIMConversationOperationRet convert(ConversationOpResult result) {
        GMIMConversationOperationRet ret = new GMIMConversationOperationRet();
        ret.status = result.status;
        ret.checkCode = result.checkCode;
        ret.checkMessage = result.checkMessage;
        ret.extraInfo = result.extraInfo;
        return ret;
    }

    /**
     * Copies the result code, check fields and extraInfo into the "ret" object of send, resend and
     * broadcast replies.
     */
    private static GMIMSendMessageRet convert(MsgOpResult result) {
        GMIMSendMessageRet ret = new GMIMSendMessageRet();
        ret.checkCode = result.checkCode;
        ret.checkMessage = result.checkMessage;
        ret.extraInfo = result.extraInfo;
        ret.resultCode = result.resultCode;
        return ret;
    }

    /**
     * Reverse of the list conversion above: count goes back to counter for the "infosArray" reply.
     */
    private static GMIMBroadCastRet convert(IMConversationUserCount conversationUserCount) {
        GMIMBroadCastRet broadCastRet = new GMIMBroadCastRet();
        broadCastRet.conversationShortId = conversationUserCount.conversationShortId;
        broadCastRet.conversationType = conversationUserCount.conversationType;
        broadCastRet.counter = conversationUserCount.count;
        return broadCastRet;
    }

    /**
     * Prefers the local file path over the remote origin URL when a local path is present. Preview
     * and thumb fields are copied as given.
     */
    private GMIMImage convert(MsgImgData msgImgData) {
        GMIMImage mImg = new GMIMImage();
        mImg.originImageURL = TextUtils.isEmpty(msgImgData.localPath) ? msgImgData.originUrl : msgImgData.localPath;
        mImg.imageWidth = msgImgData.imageWidth;
        mImg.imageHeight = msgImgData.imageHeight;
        mImg.originMD5 = msgImgData.md5;
        mImg.mimeType = msgImgData.mimeType;
        mImg.imageFormat = msgImgData.type;

        mImg.previewImageWidth = msgImgData.previewWidth;
        mImg.previewImageHeight = msgImgData.previewHeight;
        mImg.previewImageURL = msgImgData.previewUrl;

        mImg.thumbImageWidth = msgImgData.thumbWidth;
        mImg.thumbImageHeight = msgImgData.thumbHeight;
        mImg.thumbImageURL = msgImgData.thumbUrl;
        return mImg;
    }

    /**
     * Any failure, including errors thrown by GSON, is swallowed and gives null, which callers
     * send to Unity unchanged.
     */
    private static String toJson(Object o) {
        try {
            return GSON.toJson(o);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns null for malformed input. That null is what the callers' "== null" validation checks
     * catch.
     */
    private static <T> T fromJson(String json, Class<T> clz) {
        try {
            return GSON.fromJson(json, clz);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Variant that takes a reflected Type, so generic targets such as List<Long> keep their
     * element type through GSON.
     */
    private static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Throwable e) {
        }
        return null;
    }

}
