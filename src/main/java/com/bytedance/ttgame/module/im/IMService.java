/*
 * Implements the game SDK's IM facade by forwarding each public operation to internal singletons
 * and static helpers (ImManager, ConversationManager, ConversationManager2, MessageCache,
 * MessageModel, MessageSender, UserApi, WsHelper). Public models and listeners are converted to
 * and from internal types through ImModelConverter2, and internal async results come back through
 * ResultCallback2 adapters. The required call order is onInit, which runs only in the main process
 * and sets mInited, then login, which stores uid and token in static ChatConfig fields, sets up
 * caches and opens the websocket. setConfig writes ChatConfig fields that constructSharkExt and
 * innerInitMessageList read later. To send, the code builds a ChatMessage with shark ext keys,
 * then either sends it at once or uploads its attachments first and sends once their URLs are
 * ready.
 */
package com.bytedance.ttgame.module.im;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.im.IMConfig;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.listener.IMBehavior;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.listener.TokenListener;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMAttachment;
import com.bytedance.ttgame.module.im.api.model.IMBlockListInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMDetailUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;
import com.bytedance.ttgame.module.im.api.observer.IIMConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMMessageObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.InitHook;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.CommonBridgeInterface;
import app.main.ProcessUtil;
import optional.im.MemberRepository;
import optional.im.ImManager;
import app.optional.im.ResultCallback;
import app.optional.im.BackgroundTask;
import app.optional.im.TaskRunner;
import optional.im.ImLogger;
import optional.im.MessageAttachment;
import optional.im.BlockListPage;
import optional.im.ConversationEntity;
import optional.im.ConversationManager;
import optional.im.DraftStore;
import optional.im.CreateConversationParams;
import optional.im.ConversationOpError;
import optional.im.ConversationMember;
import optional.im.ChatMessage;
import optional.im.MessageModel;
import optional.im.MessagePage;
import optional.im.UserInfoResponse2;
import optional.im.UserApi;
import optional.im.ImUploader;
import optional.im.ChatConfig;
import optional.im.IMBridgeService;
import optional.im.ConversationManager2;
import optional.im.ConversationOpCallbackAdapter;
import optional.im.LegacyConversationObservers;
import optional.im.MediaUploadCallback;
import optional.im.MessageCache;
import optional.im.MessageObserverAdapter;
import app.optional.im.MessageSender;
import optional.im.MsgOpResultCallback;
import optional.im.ImModelConverter2;
import optional.im.ImDebugLogger;
import optional.im.ImEnvUtils;
import optional.im.WsHelper;
import optional.im.ConnectInfo;
import optional.im.ImServiceLocator;
import app.optional.im.ImEnums;
import optional.im.DebugConfig;
import optional.im.ImDefaultHandler;
import optional.im.ResultCallback2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IM SDK 实现
 */
public class IMService implements IIMService, InitHook {
    private static final String TAG = "IMService";

    /**
     * Set true only as the last step of onInit. login, refreshToken and pullNewMessage refuse to
     * run while it is false, so in any process other than the main one the service stays unusable.
     */
    private boolean mInited = false;

    /**
     * 广播发送消息
     *
     * @param c - 消息
     * @return 消息uuid
     */
    private String broadcastSendMessage(int inbox,
                                        ChatMessage c,
                                        MediaMsgUploadListener listener,
                                        MsgOpListener opListener) {
        // A null message returns a null uuid and neither listener is called, so callers get no
        // callback for this case.
        if (c == null) {
            return null;
        }
        ImDebugLogger.logDebug("broadcastSendMessage, inbox:" + inbox + ", conversationShortId:" +
                c.getConversationShortId() +
                ", uuid:" + c.getUuid());
        // One MsgOpResultCallback serves both branches, so opListener is reported through the same
        // adapter whether the message goes out directly or after the upload.
        MsgOpResultCallback callback = new MsgOpResultCallback(c, opListener);
        List<MessageAttachment> attachments = c.getAttachments();
        // Nothing here looks up a local conversation; the message goes to MessageSender with the
        // given inbox, so only the inbox and the message's own fields decide where it is sent.
        if (attachments == null || attachments.isEmpty()) {
            // 直接发送
            MessageSender.send(inbox, c, callback);
        } else {
            // 上传附件后发送
            ImUploader.getInstance().addListener(new MediaUploadCallback(listener, c,
                    new MediaUploadCallback.MessageStateCallback() {
                        // For broadcast messages the upload-complete step does nothing; only
                        // onGetUrlComplete below leads to a send.
                        @Override
                        public void onUploadComplete(ChatMessage chatMessage) {
                            // ignore
                        }

                        // Sending happens only after the uploader has URLs for the attachments.
                        // The message it reports is sent with the captured inbox and the shared
                        // callback.
                        @Override
                        public void onGetUrlComplete(ChatMessage chatMessage) {
                            // 发送消息
                            MessageSender.send(inbox, chatMessage, callback);
                        }
                    }));
            // The callback is registered before uploadAttachments is called, so it is already in
            // place when the uploader starts reporting progress for this message.
            ImUploader.getInstance().uploadAttachments(inbox, c);
        }
        // The uuid is returned at once; the real outcome reaches opListener later through the
        // callback.
        return c.getUuid();
    }

    /**
     * Builds a ChatMessage for a conversation already known to ConversationManager, or reports an
     * error and returns null. Code 2 means msgSendData was null and code 3 means the conversation
     * id was not found; both are reported to the listener with a null message. addMessage and the
     * public sendMessage(MsgSendData) rely on this, so they only log and return null when it
     * fails.
     */
    private ChatMessage constructMessage(String conversationId, MsgSendData msgSendData, MsgOpListener listener) {
        if (msgSendData == null) {
            if (listener != null) {
                MsgOpResult result = new MsgOpResult(2, 0,
                        "msgSendData is null");
                listener.onResult(result, null);
            }
            return null;
        }
        // Only locally cached conversations can be used. An unknown id ends with code 3 rather
        // than a remote lookup.
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            if (listener != null) {
                MsgOpResult result = new MsgOpResult(3, 0,
                        "conversation is null");
                listener.onResult(result, null);
            }
            return null;
        }

        ChatMessage message = new ChatMessage.MessageEntityBuilder().conversation(conversation)
                .msgType(msgSendData.msgType)
                .content(msgSendData.content)
                .build();
        // constructSharkExt writes into msgSendData.ext itself when that map is non-null, so the
        // caller's map also ends up holding the added shark keys.
        message.setExt(constructSharkExt(conversation, msgSendData));

        // Local ext is merged only when the caller supplied it; a null localExt leaves the
        // message's local ext untouched.
        if (msgSendData.localExt != null) {
            message.putLocalExt(msgSendData.localExt);
        }

        List<IMAttachment> imAttachments = msgSendData.imAttachments;
        if (imAttachments != null && !imAttachments.isEmpty()) {
            // Each public attachment is stamped with this message's uuid before conversion, so the
            // uuid is already set on the objects the converter reads.
            for (IMAttachment attachment : imAttachments) {
                // set msgUuid
                attachment.msgUuid = message.getUuid();
            }
        }
        message.setAttachments(ImModelConverter2.fromAttachmentList(msgSendData.imAttachments));
        // The message returned by addMentionedUsers replaces the local reference, and that
        // returned object is what the caller receives.
        message = ImModelConverter2.addMentionedUsers(message, msgSendData.mentionedUsers);
        return message;
    }

    /**
     * 拼装服务端要求的 shark 字段
     *
     * @param conversation 本地会话
     * @return 服务端要求的公参
     */
    private Map<String, String> constructSharkExt(ConversationEntity conversation, MsgSendData msgSendData) {
        // 业务传入的
        Map<String, String> ext = msgSendData.ext;
        // With no caller map a fresh HashMap is filled; otherwise the caller's own map is extended
        // in place.
        if (ext == null) {
            ext = new HashMap<>();
        }
        // ChatConfig.initialized holds the isNeedShark flag from setConfig. When it is false the
        // caller's ext is returned without any shark keys, including the language and region
        // defaults.
        if (!ChatConfig.initialized) {
            return ext;
        }

        String msgType = null;// 消息类型，单聊=203，群聊=202
        // Example: a GROUP conversation gives "202" and a CHAT_ROOM gives "201". A type matching
        // none of the four branches leaves msgType null, and the msg-type key is then not written.
        if (conversation.getConversationType() == ImEnums.ConversationType.SINGLE) {
            msgType = "203";
        } else if (conversation.getConversationType() == ImEnums.ConversationType.GROUP) {
            msgType = "202";
        } else if (conversation.getConversationType() == ImEnums.ConversationType.BROADCAST ||
                conversation.getConversationType() == ImEnums.ConversationType.CHAT_ROOM) {
            msgType = "201";
        }
        String sharkServiceId = ChatConfig.channel;// 区服ID
        String sharkSenderRoleId = ChatConfig.appVersion;// 发送用户的角色ID
        String sharkSenderOpenId = GameSdkConfig.getUniqueId();// 发送用户的openId
        String sharkReceiverRoleId = msgSendData.receiverRoleId;// 消息接收用户的角色ID
        String sharkReceiverOpenId = msgSendData.receiverSDKOpenId;// 消息接收用户的openId

        // The server id, sender open id and sender role id are written unconditionally, replacing
        // any value the caller put under these keys, even when the configured value is null.
        ext.put("a:im_shark_server_id", sharkServiceId);
        ext.put("a:im_shark_sender_open_id", sharkSenderOpenId);
        ext.put("a:im_shark_sender_role_id", sharkSenderRoleId);
        // Receiver ids are optional. They are written only when set, so a caller-supplied value
        // under these keys survives when the MsgSendData field is null.
        if (sharkReceiverRoleId != null) {
            ext.put("a:im_shark_recv_role_id", sharkReceiverRoleId);
        }
        if (sharkReceiverOpenId != null) {
            ext.put("a:im_shark_recv_open_id", sharkReceiverOpenId);
        }
        if (msgType != null) {
            ext.put("a:im_shark_msg_type", msgType);
        }
        // Language and region are defaults only: if the caller already put either key, that value
        // is kept.
        if (!ext.containsKey("a:im_shark_language_code")) {
            ext.put("a:im_shark_language_code", ImEnvUtils.getLanguage2());
        }
        if (!ext.containsKey("a:im_shark_region_iso")) {
            // The app context comes from ImServiceLocator, which onInit initialises with the
            // context it receives.
            Context appContext = ImServiceLocator.getInstance().getAppContext();
            ext.put("a:im_shark_region_iso",
                    ImEnvUtils.getCountryCode(appContext));
        }
        return ext;
    }

    /**
     * Where the setting gsdk.server.url points the SDK at a stand-in server, the IM hosts are its
     * im/ path (a ws host with the ws scheme).
     */
    private static String followServer(String host) {
        // The system property is read on every call, so changing it affects the next
        // connectWebSocket and the next onInit.
        String base = System.getProperty("gsdk.server.url");
        if (base == null || base.isEmpty() || host == null) {
            return host;
        }
        String url = (base.endsWith("/") ? base : base + "/") + "im/";
        return host.startsWith("ws") ? url.replaceFirst("^http", "ws") : url;
    }

    public static IMConfig getImConfig() {
        // Returns null while the core SDK has no config; connectWebSocket treats that as a reason
        // to skip connecting.
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        return config == null ? null : config.imConfig;
    }

    // 内部初始化消息列表
    private void innerInitMessageList(@NonNull MessageModel model, int modeType, int position) {
        // Chooses between a full reset and loading around the read position for a freshly entered
        // message list.
        ImDebugLogger.logDebug("innerInitMessageList, mode:" + modeType + ", offset:" + position);
        // The page size is ChatConfig.COUNT, the initialMessageCount from setConfig (20 through
        // the short overload).
        model.setPageSize(ChatConfig.COUNT);

        ConversationEntity conversation = model.getConversation();
        // Without a conversation the model still gets a plain reset, so the list is initialised
        // rather than left empty.
        if (conversation == null) {// 容错
            model.resetUnread();
            return;
        }
        // Mode 0 always resets. Any other mode resets only when nothing is unread or the read
        // index already equals the last message index.
        boolean reset = modeType == 0;
        if (!reset) {
            // Example: mode 1 with unreadCount 5, readIndex 10 and lastMessageIndex 15 calls
            // loadAround(10, position). With unreadCount 0, or readIndex 15, it resets instead.
            reset = conversation.getUnreadCount() == 0
                    || (conversation.getReadIndex() == conversation.getLastMessageIndex());
        }
        // 强制刷新列表数据
        if (reset) {
            model.resetUnread();
        } else {
            // 从已读位置附近加载
            model.loadAround(model.getConversation().getReadIndex(),
                    position);
        }
    }

    /**
     * The debug flag is read only when the debug service interface is on the classpath. Otherwise
     * Class.forName throws ClassNotFoundException, the catch swallows it and the result stays
     * false. Any other exception, such as from a null context, also yields false.
     */
    private boolean isDebug(Context context) {
        boolean debug = false;
        try {
            Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
            SharedPreferences preferences = context.getSharedPreferences("shared_prefs_doraemon",
                    Context.MODE_PRIVATE);
            debug = preferences.getBoolean("debug_flag_open", false);
        } catch (Exception e) {
            // ignore
        }
        return debug;
    }

    private boolean isInited() {
        return mInited;
    }

    /**
     * Turns null or empty into "unknown"; connectWebSocket uses it so that missing install or
     * device ids are never sent blank.
     */
    private String safeString(String raw) {
        return TextUtils.isEmpty(raw) ? "unknown" : raw;
    }

    /**
     * 发送消息
     *
     * @param conversationId 会话id
     * @param c              消息
     * @return 消息uuid
     */
    private String sendMessage(String conversationId,
                               ChatMessage c,
                               MediaMsgUploadListener listener,
                               MsgOpListener opListener) {
        // A null message returns null without calling either listener.
        if (c == null) {
            return null;
        }
        ImDebugLogger.logDebug("sendMessage, conversationId:" + conversationId + ", uuid:" + c.getUuid());
        // One callback adapter is shared by the direct path and by the final send after the
        // upload.
        MsgOpResultCallback callback = new MsgOpResultCallback(c, opListener);
        List<MessageAttachment> attachments = c.getAttachments();
        // A message without attachments is handed straight to MessageSender without a separate
        // local add.
        if (attachments == null || attachments.isEmpty()) {
            // 直接发送
            MessageModel.sendMessage(c, callback);
        } else {
            // 本地增加消息
            MessageModel.addMessage(c, new ResultCallback2<ChatMessage>() {
                // The message with attachments is added locally first, and the upload starts only
                // after that add succeeds. If the conversation can no longer be found at that
                // point, nothing is uploaded or sent and no listener is called.
                @Override
                public void onSuccess(ChatMessage chatMessage) {
                    // 上传附件
                    ConversationEntity conversation =
                            ConversationManager.getInstance().getConversation(conversationId);
                    if (conversation != null) {
                        ImUploader.getInstance().addListener(new MediaUploadCallback(listener, c,
                                new MediaUploadCallback.MessageStateCallback() {
                                    @Override
                                    public void onUploadComplete(ChatMessage m) {
                                        // 继续发送消息
                                        MessageModel.resumeSend(m);
                                    }

                                    @Override
                                    public void onGetUrlComplete(ChatMessage chatMessage) {
                                        // 发送消息
                                        MessageModel.sendMessage(chatMessage, callback);
                                    }
                                }));
                        // The upload uses the conversation's own inbox type, not an inbox the
                        // caller passed in.
                        ImUploader.getInstance().uploadAttachments(conversation.getInboxType(), c);
                    }
                }

                @Override
                public void onError(ConversationOpError error) {
                    // A failed local add is reported as result code 1, together with the original
                    // message converted to its public form.
                    if (opListener != null) {
                        MsgOpResult result = new MsgOpResult(1, 0,
                                "add message failed");
                        opListener.onResult(result, ImModelConverter2.toMessage(c));
                    }
                }
            });
        }
        // The uuid is returned before any of the async steps above has finished.
        return c.getUuid();
    }

    /**
     * Forwards the uid list and ext to ImManager.queryMessagesWithList. On success the members are
     * converted with toMemberList; errors go through toErrorInfo. A null callback is tolerated on
     * both paths.
     */
    @Override
    public void addMembers(String conversationId, List<Long> uidList, Map<String, String> ext, IMRequestListener<List<IMMember>> callback) {
        ImDebugLogger.logDebug("addMembers, conversationId:" + conversationId
                + ", ids:" + ImEnvUtils.toJson(uidList)
                + ", map:" + ImEnvUtils.toJson(ext));
        ImManager.getInstance().queryMessagesWithList(conversationId,
                uidList, ext, new ResultCallback2<List<ConversationMember>>() {
                    @Override
                    public void onSuccess(List<ConversationMember> chatMembers) {
                        if (callback != null) {
                            callback.onSuccess(ImModelConverter2.toMemberList(chatMembers));
                        }
                    }

                    @Override
                    public void onError(ConversationOpError error) {
                        if (callback != null) {
                            callback.onFailure(ImModelConverter2.toErrorInfo(error));
                        }
                    }
                });
    }

    /**
     * Stores a message locally without sending it. constructMessage has already reported any build
     * failure to the listener, so this method only logs and returns null in that case.
     */
    @Override
    public String addMessage(String conversationId, MsgSendData data, MsgOpListener listener) {
        ChatMessage c = constructMessage(conversationId, data, listener);
        if (c == null) {
            ImDebugLogger.logDebug("addMessage constructed msg is null, conversationId:" + conversationId);
            return null;
        }
        ImDebugLogger.logDebug("addMessage, conversationId:" + conversationId + ", uuid:" + c.getUuid());
        MsgOpResultCallback callback = new MsgOpResultCallback(c, listener);
        MessageModel.addMessage(c, callback);
        return c.getUuid();
    }

    /**
     * Token listeners live in the static ChatConfig.tokenListeners collection, so they are shared
     * by every IMService instance until removeTokenListener takes them out.
     */
    @Override
    public void addTokenListener(TokenListener listener) {
        ImDebugLogger.logDebug("addTokenListener:" + listener);
        ChatConfig.tokenListeners.add(listener);
    }

    /**
     * The callback must be non-null: both the success and the error path call it without a check.
     * Pages are converted with toMsgPageData.
     */
    @Override
    public void broadcastRecvNewMessage(int inbox, long conversationShortId, long cursor, long limit, IMRequestListener<IMMsgPageData> callback) {
        ImDebugLogger.logDebug("broadcastRecvNewMessage, inbox:" + inbox + ", conversationShortId:" + conversationShortId
                + ", cursor:" + cursor + ", limit:" + limit);
        MessageSender.queryNewMessages(inbox, conversationShortId, cursor, limit, new ResultCallback2<MessagePage>() {
            @Override
            public void onSuccess(MessagePage msgPage) {
                callback.onSuccess(ImModelConverter2.toMsgPageData(msgPage));
            }

            @Override
            public void onError(ConversationOpError error) {
                callback.onFailure(ImModelConverter2.toErrorInfo(error));
            }
        });
    }

    /**
     * Sends to a broadcast conversation that need not exist locally. A temporary
     * ConversationEntity is built from the short id, and its BROADCAST type makes the shark msg
     * type "201". The remaining steps mirror constructMessage, except that localExt is not copied.
     */
    @Override
    public String broadcastSendMessage(int inbox, long conversationShortId, MsgSendData msgSendData, MsgOpListener opListener) {
        // A null msgSendData is reported with code 2, the same code constructMessage uses.
        if (msgSendData == null) {
            if (opListener != null) {
                MsgOpResult result = new MsgOpResult(2, 0,
                        "msgSendData is null");
                opListener.onResult(result, null);
            }
            ImDebugLogger.logMessage("broadcastSendMessage msgSendData is null");
            return null;
        }

        ConversationEntity conversation = new ConversationEntity();
        // The conversation id is the decimal text of the short id; for example short id 42 gives
        // conversation id "42".
        String cid = String.valueOf(conversationShortId);
        conversation.setConversationId(cid);
        conversation.setConversationShortId(conversationShortId);
        conversation.setConversationType(ImEnums.ConversationType.BROADCAST);

        ChatMessage message = new ChatMessage.MessageEntityBuilder().conversation(conversation)
                .msgType(msgSendData.msgType)
                .content(msgSendData.content)
                .build();
        message.setExt(constructSharkExt(conversation, msgSendData));

        List<IMAttachment> imAttachments = msgSendData.imAttachments;
        if (imAttachments != null && !imAttachments.isEmpty()) {
            for (IMAttachment attachment : imAttachments) {
                attachment.msgUuid = message.getUuid();
            }
        }
        message.setAttachments(ImModelConverter2.fromAttachmentList(msgSendData.imAttachments));
        ImModelConverter2.addMentionedUsers(message, msgSendData.mentionedUsers);
        // The upload listener is taken from msgSendData, since this overload has no separate
        // listener parameter.
        return broadcastSendMessage(inbox, message, msgSendData.mediaMsgUploadListener, opListener);
    }

    /**
     * Converts the public IMMessage and sends it through the private broadcast path. If the
     * conversion gives null, the method returns null without calling opListener.
     */
    @Override
    public String broadcastSendMessage(int inbox,
                                       IMMessage msg,
                                       MediaMsgUploadListener listener,
                                       MsgOpListener opListener) {
        ChatMessage message = ImModelConverter2.fromMessage(msg);
        if (message == null) {
            ImDebugLogger.logMessage("broadcastSendMessage converted msg is null");
            return null;
        }
        return broadcastSendMessage(inbox, message, listener, opListener);
    }

    /**
     * Clears the stored messages of one conversation and passes the Boolean result through
     * unchanged; a null callback is allowed.
     */
    @Override
    public void clearConversationMsg(String conversationId, IMRequestListener<Boolean> callback) {
        ImDebugLogger.logDebug("clearConversationMsg:" + conversationId);
        ConversationManager.getInstance().clearMessages(conversationId, new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (callback != null) {
                    callback.onSuccess(aBoolean);
                }
            }

            @Override
            public void onError(ConversationOpError error) {
                if (callback != null) {
                    callback.onFailure(ImModelConverter2.toErrorInfo(error));
                }
            }
        });
    }

    /**
     * Connects only when an IM config exists and ChatConfig.userId is positive. login sets userId
     * before calling this, and refreshToken calls it again after storing a new token.
     */
    @Override
    public void connectWebSocket(Context context) {
        IMConfig imConfig = getImConfig();
        if (imConfig == null) {
            ImDebugLogger.logMessage("connectWebSocket, imConfig is null");
            return;
        }
        if (ChatConfig.userId <= 0) {
            ImDebugLogger.logMessage("connectWebSocket, uid <= 0");
            return;
        }
        ImDebugLogger.logDebug("connectWebSocket");
        // getConfig() is dereferenced again here; it cannot be null at this point because
        // getImConfig returned non-null above. The mIsBoe flag picks wsHostBoe or wsHost, and
        // followServer may then rewrite the chosen host.
        String url = followServer(SdkCoreData.getInstance().getConfig().mIsBoe ? imConfig.wsHostBoe : imConfig.wsHost);
        ConnectInfo info = new ConnectInfo();
        // Missing install and device ids are sent as "unknown" through safeString. The token is
        // the one last stored by login or refreshToken.
        info.appKey = safeString(AppLogContext.getInstance().getInstallId());
        info.appId = imConfig.fpid;
        info.sdkVersion = imConfig.aid;
        info.secretKey = imConfig.appKey;
        // Exactly one URL is offered to the connection.
        info.urls = Collections.singletonList(url);
        info.deviceId = safeString(AppLogContext.getInstance().getServerDeviceId());
        info.token = ChatConfig.clientToken;
        // The connection is keyed by imConfig.aid, the same value placed in info.sdkVersion.
        WsHelper.getInstance().connect(imConfig.aid, info);
    }

    /**
     * Packs the arguments into CreateConversationParams and hands them to ImManager; the outcome
     * reaches callback through ConversationOpCallbackAdapter.
     */
    @Override
    public void createConversation(int inbox, int convType, List<Long> ids, String uniqueId, Map<String, String> ext,
                                   ConversationOpListener callback) {
        ImDebugLogger.logDebug("createConversation, inbox:" + inbox + ", convType:" + convType + ", ids:" + ImEnvUtils.toJson(ids)
                + ", uniqueId:" + uniqueId + ", map:" + ImEnvUtils.toJson(ext));
        // handle not contains local uid
        if (ids != null && !ids.contains(getCurrentUid())) {
            // The caller's list is changed in place, so it must be mutable. Example: ids [7, 9]
            // with current uid 5 become [7, 9, 5]. A null list is passed on as null.
            ids.add(getCurrentUid());
        }
        CreateConversationParams params = new CreateConversationParams();
        params.inboxType = inbox;
        params.conversationType = convType;
        params.userIds = ids;
        params.uniqueId = uniqueId;
        params.extra = ext;
        ImManager.getInstance().queryConversationFromRequest(params, new ConversationOpCallbackAdapter(callback));
    }

    /**
     * Delegates with the doRemote flag. Success always reports true, whatever string the internal
     * call returns.
     */
    @Override
    public void deleteConversation(String conversationId, boolean doRemote, IMRequestListener<Boolean> callback) {
        ImDebugLogger.logDebug("deleteConversation:" + conversationId + ", localOnly:" + doRemote);
        ImManager.getInstance().fetchConversationName(conversationId, doRemote, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onError(ConversationOpError error) {
                if (callback != null) {
                    callback.onFailure(ImModelConverter2.toErrorInfo(error));
                }
            }
        });
    }

    /**
     * Loads the message from the cache, then deletes it with the flag set to false. If loading
     * fails the error is dropped and the listener is never called.
     */
    @Override
    public void deleteMessage(String conversationId, String msgId, MsgOpListener listener) {
        ImDebugLogger.logDebug("deleteMessage, conversationId:" + conversationId + ", uuid:" + msgId);
        MessageCache.loadMessage(conversationId, msgId, new ResultCallback2<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage message) {
                MessageModel.deleteMessage(message, false,
                        new MsgOpResultCallback(message, listener));
            }

            @Override
            public void onError(ConversationOpError error) {
            }
        });
    }

    /**
     * Closes the websocket held by WsHelper; logout also calls this.
     */
    @Override
    public void disconnectWebSocket() {
        ImDebugLogger.logDebug("disconnectWebSocket");
        WsHelper.getInstance().disconnect();
    }

    /**
     * Delegates to ImManager.fetchDisplayName with false. Success is reported as
     * ConversationOpResult(0) with a null conversation; errors are converted with
     * toConversationOpResult.
     */
    @Override
    public void dissolveConversation(String conversationId, ConversationOpListener callback) {
        ImDebugLogger.logDebug("dissolveConversation, conversationId:" + conversationId);
        ImManager.getInstance().fetchDisplayName(conversationId, false, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onResult(new ConversationOpResult(0), null);
                }
            }

            @Override
            public void onError(ConversationOpError error) {
                if (callback != null) {
                    callback.onResult(ImModelConverter2.toConversationOpResult(error), null);
                }
            }
        });
    }

    /**
     * Always returns 0 at once; the observer is attached only after the conversation has loaded
     * asynchronously. If the load fails the error is ignored and the observer is never attached.
     */
    @Override
    public int enterChatRoom(String conversationId, int mode, int offset, IIMMessageObserver observer) {
        ImDebugLogger.logDebug("enterChatRoom, conversationId:" + conversationId + ", mode:" + mode
                + ", offset:" + offset);
        ConversationManager.getInstance().loadConversation(conversationId, new ResultCallback2<ConversationEntity>() {
            @Override
            public void onSuccess(ConversationEntity conv) {
                // 聊天室/广播
                MessageModel model = MessageCache.getOrCreateModel(conversationId);
                // A null model leaves the observer unattached and only logs the fact.
                if (model == null) {
                    ImDebugLogger.logMessage("enterChatRoom get null MessageModel");
                    return;
                }
                // The observer is added before the list is initialised, so it receives the first
                // page loaded by innerInitMessageList.
                model.addObserver(new MessageObserverAdapter(observer));

                innerInitMessageList(model, mode, offset);
            }

            @Override
            public void onError(ConversationOpError error) {
                // ignore
            }
        });
        return 0;
    }

    /**
     * Same flow as the overload above, but for the simple observer; MessageObserverAdapter wraps
     * both observer kinds.
     */
    @Override
    public int enterChatRoom(String conversationId, int mode, int offset, IIMSimpleMessageObserver observer) {
        ImDebugLogger.logDebug("enterChatRoom simple, conversationId:" + conversationId + ", mode:" + mode
                + ", offset:" + offset);
        ConversationManager.getInstance().loadConversation(conversationId, new ResultCallback2<ConversationEntity>() {
            @Override
            public void onSuccess(ConversationEntity conv) {
                // 聊天室/广播
                MessageModel model = MessageCache.getOrCreateModel(conversationId);
                if (model == null) {
                    ImDebugLogger.logMessage("enterChatRoom get null MessageModel");
                    return;
                }
                model.addObserver(new MessageObserverAdapter(observer));

                innerInitMessageList(model, mode, offset);
            }

            @Override
            public void onError(ConversationOpError error) {
                // ignore
            }
        });
        return 0;
    }

    /**
     * Mode 0 and offset 0 make innerInitMessageList reset the list instead of loading around the
     * read index.
     */
    @Override
    public int enterChatRoom(String conversationId, IIMMessageObserver observer) {
        return enterChatRoom(conversationId, 0, 0, observer);
    }

    /**
     * Same defaults as the overload above, for the simple observer.
     */
    @Override
    public int enterChatRoom(String conversationId, IIMSimpleMessageObserver observer) {
        return enterChatRoom(conversationId, 0, 0, observer);
    }

    /**
     * Destroys the cached MessageModel that enterChatRoom or initMessageList created with
     * getOrCreateModel; a later entry builds a new one.
     */
    @Override
    public void exitChatRoom(String conversationId) {
        ImDebugLogger.logDebug("exitChatRoom, conversationId:" + conversationId);
        MessageCache.destroyModel(conversationId);
    }

    /**
     * Defaults to a non-group lookup with an empty conversation id, short id 0 and conversation
     * type 1.
     */
    @Override
    public void fetchBlockListUsersInInbox(int inbox, long offset, int count, IMRequestListener<IMBlockListInfo> callback) {
        fetchBlockListUsersInInbox(inbox, offset, count, false, "", 0L, 1,
                callback);
    }

    /**
     * isGroup chooses between the block list of one conversation (id, short id and type) and the
     * block list of the whole conversation type. Pages are converted with toBlockListInfo, and a
     * null callback is tolerated.
     */
    @Override
    public void fetchBlockListUsersInInbox(int inbox, long offset, int count,
                                           boolean isGroup,
                                           String conversationId, long shortId, int conversationType,
                                           final IMRequestListener<IMBlockListInfo> callback) {
        ImDebugLogger.logDebug("fetchBlockListUsersInInbox inbox:" + inbox + ", cursor:" + offset
                + ", limit:" + count + ", byConversationId:" + isGroup + ", conversationId:" + conversationId
                + ", shortId:" + shortId + ", conversationType:" + conversationType);
        ResultCallback2<BlockListPage> blockListCallback =
                new ResultCallback2<BlockListPage>() {
                    @Override
                    public void onSuccess(BlockListPage page) {
                        if (callback != null) {
                            callback.onSuccess(ImModelConverter2.toBlockListInfo(page));
                        }
                    }

                    @Override
                    public void onError(ConversationOpError error) {
                        if (callback != null) {
                            callback.onFailure(ImModelConverter2.toErrorInfo(error));
                        }
                    }
                };

        if (isGroup) {
            UserApi.fetchBlockListByConversation(inbox, offset, count, conversationId, shortId,
                    conversationType, blockListCallback);
        } else {
            UserApi.fetchBlockListByType(inbox, offset, count, conversationType,
                    blockListCallback);
        }
    }

    /**
     * Defaults to a non-group query with an empty conversation id, short id 0 and conversation
     * type 1.
     */
    @Override
    public void fetchUserBlockStatusInInbox(int inbox, long uid, IMRequestListener<Boolean> callback) {
        fetchUserBlockStatusInInbox(inbox, uid, false, "", 0L, 1,
                callback);
    }

    /**
     * isGroup chooses between the block status within one conversation and the block status by
     * conversation type; the Boolean result passes through unchanged.
     */
    @Override
    public void fetchUserBlockStatusInInbox(int inbox, long uid, boolean isGroup, String conversationId,
                                            long shortId, int conversationType,
                                            final IMRequestListener<Boolean> callback) {
        ImDebugLogger.logDebug("fetchUserBlockStatusInInbox inbox:" + inbox + ", userID:" + uid
                + ", byConversationId:" + isGroup + ", conversationId:" + conversationId
                + ", shortId:" + shortId + ", conversationType:" + conversationType);
        ResultCallback2<Boolean> boolCallback =
                new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean hasBlocked) {
                        if (callback != null) {
                            callback.onSuccess(hasBlocked);
                        }
                    }

                    @Override
                    public void onError(ConversationOpError error) {
                        if (callback != null) {
                            callback.onFailure(ImModelConverter2.toErrorInfo(error));
                        }
                    }
                };

        if (isGroup) {
            UserApi.fetchUserBlockStatusByConversation(inbox, uid, conversationId, shortId, conversationType,
                    boolCallback);
        } else {
            UserApi.fetchUserBlockStatus(inbox, uid, conversationType, boolCallback);
        }
    }

    /**
     * The callback must be non-null, since both paths call it directly. The nickname, avatar,
     * basic ext and detail ext of the response are copied into IMDetailUserInfo.
     */
    @Override
    public void fetchUserInfoInInbox(int inbox, long uid, IMRequestListener<IMDetailUserInfo> callback) {
        ImDebugLogger.logDebug("fetchUserInfoInInbox, inbox:" + inbox + ", userId:" + uid);
        UserApi.fetchUserInfo(inbox, uid, new ResultCallback2<UserInfoResponse2>() {
            @Override
            public void onSuccess(UserInfoResponse2 response) {
                IMDetailUserInfo info = new IMDetailUserInfo(response.getNickname(),
                        response.getAvatarUrl(),
                        response.getBasicExtInfo(),
                        response.getDetailExtInfo());
                callback.onSuccess(info);
            }

            @Override
            public void onError(ConversationOpError error) {
                callback.onFailure(ImModelConverter2.toErrorInfo(error));
            }
        });
    }

    /**
     * Reads the app id from the ChatConfig callback, the same object onInit binds to
     * ImServiceLocator.
     */
    @Override
    public int getAppId() {
        return ChatConfig.getCallback().getAppId();
    }

    /**
     * Synchronous lookup in the local conversation cache, converted to the public model; nothing
     * is fetched remotely.
     */
    @Override
    public IMConversation getConversation(String conversationId) {
        ImDebugLogger.logDebug("getConversation:" + conversationId);
        return ImModelConverter2.toConversation(ConversationManager.getInstance().getConversation(conversationId));
    }

    /**
     * Uses the "dataSource_all" data source.
     */
    @Override
    public IMConversation getConversationByPosition(int position) {
        ImDebugLogger.logDebug("getConversationByPosition, position:" + position);
        return getConversationByPosition("dataSource_all", position);
    }

    /**
     * The position is clamped rather than rejected. Example: with 3 conversations, -1 maps to
     * index 0 and 7 maps to index 2. Only a null or empty list gives null.
     */
    @Override
    public IMConversation getConversationByPosition(String dataSourceId, int position) {
        ImDebugLogger.logDebug("getConversationByPosition, dataSourceId:" + dataSourceId
                + ", position:" + position);
        List<ConversationEntity> conversationList = ConversationManager2.getInstance().getRawConversationList(dataSourceId);
        if (conversationList == null || conversationList.isEmpty()) {
            ImDebugLogger.logDebug("getConversationByPosition, conversationList empty");
            return null;
        }
        int idx = position < 0 ? 0 : position;
        if (idx >= conversationList.size()) {
            idx = conversationList.size() - 1;
        }
        IMConversation conversation = ImModelConverter2.toConversation(conversationList.get(idx));
        ImDebugLogger.logDebug("getConversationByPosition, result cid:" + (conversation == null ? null :
                conversation.conversationId));
        return conversation;
    }

    /**
     * Counts the "dataSource_all" data source.
     */
    @Override
    public int getConversationCount() {
        int count = getConversationCount("dataSource_all");
        ImDebugLogger.logDebug("getConversationCount, count:" + count);
        return count;
    }

    /**
     * A missing data source counts as 0 instead of failing.
     */
    @Override
    public int getConversationCount(String dataSourceId) {
        List<ConversationEntity> list =
                ConversationManager2.getInstance().getRawConversationList(dataSourceId);
        int count = list == null ? 0 : list.size();
        ImDebugLogger.logDebug("getConversationCount, dataSourceId:" + dataSourceId + ", count:" + count);
        return count;
    }

    /**
     * Passes true for the ordering flag that the overload below exposes as reverseOrder.
     */
    @Override
    public List<IMConversation> getConversationList(String dataSourceId) {
        List<IMConversation> conversationList =
                ConversationManager2.getInstance().getConversationList(dataSourceId, true);
        ImDebugLogger.logDebug("getConversationList, dataSourceId:" + dataSourceId + ", result:"
                + (conversationList == null ? null : conversationList.size()));
        return conversationList;
    }

    /**
     * Reads the "dataSource_all" data source with the caller's ordering flag.
     */
    @Override
    public List<IMConversation> getConversationList(boolean reverseOrder) {
        List<IMConversation> conversationList =
                ConversationManager2.getInstance().getConversationList("dataSource_all", reverseOrder);
        ImDebugLogger.logDebug("getConversationList, sort:" + reverseOrder + ", result:"
                + (conversationList == null ? null : conversationList.size()));
        return conversationList;
    }

    /**
     * The member query runs on TaskRunner off the caller's thread, and the result comes back
     * through a ResultCallback that has no error path. The callback therefore only ever receives
     * onSuccess.
     */
    @Override
    public void getConversationMembers(String conversationId, IMRequestListener<List<IMMember>> callback) {
        ImDebugLogger.logDebug("getConversationMembers, conversationId:" + conversationId);
        TaskRunner.submit(new BackgroundTask() {
            @Override
            public Object execute() {
                return loadMembers();
            }

            // The typed helper gives execute a List result to return as Object.
            public List<ConversationMember> loadMembers() {
                return MemberRepository.queryMembers(conversationId);
            }
        }, new ResultCallback<List<ConversationMember>>() {
            @Override
            public void onResult(List<ConversationMember> chatMembers) {
                if (callback != null) {
                    callback.onSuccess(ImModelConverter2.toMemberList(chatMembers));
                }
            }
        });
    }

    /**
     * Returns the uid stored by login in ChatConfig.userId.
     */
    @Override
    public long getCurrentUid() {
        return ChatConfig.userId;
    }

    /**
     * Synchronous lookup in the message cache; unlike getMessage it does not load anything
     * asynchronously.
     */
    @Override
    public IMMessage getLoadMessage(String conversationId, String msgId) {
        ImDebugLogger.logDebug("getLoadMessage, conversationId:" + conversationId + ", uuid:" + msgId);
        return ImModelConverter2.toMessage(MessageCache.findMessage(conversationId, msgId));
    }

    /**
     * Loads the message asynchronously. On an error nothing is reported, so the callback fires
     * only on success, and markRead(conversationId, uuid, ...) depends on this.
     */
    @Override
    public void getMessage(String conversationId, String msgId, IMRequestListener<IMMessage> callback) {
        ImDebugLogger.logDebug("getMessage, conversationId:" + conversationId + ", uuid:" + msgId);
        MessageCache.loadMessage(conversationId, msgId, new ResultCallback2<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage message) {
                if (callback != null) {
                    callback.onSuccess(ImModelConverter2.toMessage(message));
                }
            }

            @Override
            public void onError(ConversationOpError error) {
            }
        });
    }

    /**
     * Returns null for an empty or missing list or any position outside 0..size-1. Example: with 3
     * messages, position 3 gives null and position 2 gives the last one.
     */
    @Override
    public IMMessage getMessageByPosition(String conversationId, int position) {
        ImDebugLogger.logDebug("getMessageByPosition, conversationId:" + conversationId
                + ", position:" + position);
        List<ChatMessage> allMessages = MessageCache.getMessages(conversationId);
        if (allMessages == null || allMessages.isEmpty() || position < 0 || position > allMessages.size() - 1) {
            return null;
        }
        return ImModelConverter2.toMessage(allMessages.get(position));
    }

    /**
     * A missing message list counts as 0.
     */
    @Override
    public int getMessageCount(String conversationId) {
        List<ChatMessage> allMessages = MessageCache.getMessages(conversationId);
        int count = allMessages == null ? 0 : allMessages.size();
        ImDebugLogger.logDebug("getMessageCount, conversationId:" + conversationId + ", count:" + count);
        return count;
    }

    /**
     * Returns the public message list as MessageCache gives it; the value may be null, as the log
     * line shows.
     */
    @Override
    public List<IMMessage> getMessageList(String conversationId) {
        List<IMMessage> allMessages = MessageCache.getIMMessages(conversationId);
        ImDebugLogger.logDebug("getMessageList, conversationId:" + conversationId + ", messages:" +
                (allMessages == null ? null : allMessages.size()));
        return allMessages;
    }

    /**
     * The position comes straight from MessageCache.indexOfMessage and is returned unchanged.
     */
    @Override
    public int getMessagePosition(String conversationId, String msgId) {
        int position = MessageCache.indexOfMessage(conversationId, msgId);
        ImDebugLogger.logDebug("getMessagePosition, conversationId:" + conversationId + ", msgId:"
                + msgId + ", pos:" + position);
        return position;
    }

    /**
     * The callback must be non-null. The public counts are converted to the internal form, and the
     * returned conversations are converted back to counts.
     */
    @Override
    public void getUserCount(int inbox, List<IMConversationUserCount> counts,
                             IMRequestListener<List<IMConversationUserCount>> callback) {
        ImDebugLogger.logDebug("getUserCount, inbox:" + inbox);
        MessageSender.queryUserCounts(inbox,
                ImModelConverter2.fromConversationUserCountList(counts),
                new ResultCallback2<List<ConversationEntity>>() {
                    @Override
                    public void onSuccess(List<ConversationEntity> conversationEntities) {
                        callback.onSuccess(ImModelConverter2.toConversationUserCountList(conversationEntities));
                    }

                    @Override
                    public void onError(ConversationOpError error) {
                        callback.onFailure(ImModelConverter2.toErrorInfo(error));
                    }
                });
    }

    /**
     * Same mapping as fetchUserInfoInInbox, but without an inbox, through
     * UserApi.fetchUserProfile. The callback must be non-null.
     */
    @Override
    public void getUserInfo(long uid, IMRequestListener<IMDetailUserInfo> callback) {
        ImDebugLogger.logDebug("getUserInfo, uid:" + uid);
        UserApi.fetchUserProfile(uid, new ResultCallback2<UserInfoResponse2>() {
            @Override
            public void onError(ConversationOpError error) {
                callback.onFailure(ImModelConverter2.toErrorInfo(error));
            }

            @Override
            public void onSuccess(UserInfoResponse2 response) {
                IMDetailUserInfo info = new IMDetailUserInfo(response.getNickname(),
                        response.getAvatarUrl(),
                        response.getBasicExtInfo(),
                        response.getDetailExtInfo());
                callback.onSuccess(info);
            }
        });
    }

    /**
     * Mode 0 forces a reset of the list.
     */
    @Override
    public void initMessageList(String conversationId) {
        initMessageList(conversationId, 0, 0);
    }

    /**
     * Creates the cached model if it does not exist yet. If no model can be obtained the call does
     * nothing.
     */
    @Override
    public void initMessageList(String conversationId, int mode, int pos) {
        ImDebugLogger.logDebug("initMessageList, conversationId:" + conversationId
                + ", mode:" + mode + ", offset:" + pos);
        MessageModel model = MessageCache.getOrCreateModel(conversationId);
        if (model != null) {
            innerInitMessageList(model, mode, pos);
        }
    }

    /**
     * Returns the data source id for this inbox list; the dataSourceId overloads of the
     * conversation and observer methods take that id.
     */
    @Override
    public String initWithInboxes(List<Long> inboxList) {
        ImDebugLogger.logDebug("initWithInboxes:" + ImEnvUtils.toJson(inboxList));
        return ConversationManager2.getInstance().getOrCreateDataSource(inboxList);
    }

    @Override
    public boolean isReverseMessageOrder() {
        // Message order reversal is stored in ChatConfig.debugMode and read back from the same
        // field.
        return ChatConfig.debugMode;
    }

    /**
     * Asks WsHelper statically, without going through getInstance().
     */
    @Override
    public boolean isWebSocketConnected() {
        return WsHelper.ensureConnected();
    }

    /**
     * Delegates to ImManager.queryParticipantsNames. Success reports ConversationOpResult(0) with
     * a null conversation.
     */
    @Override
    public void leaveConversation(String conversationId, ConversationOpListener callback) {
        ImDebugLogger.logDebug("leaveConversation, conversationId:" + conversationId);
        ImManager.getInstance().queryParticipantsNames(conversationId, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onResult(new ConversationOpResult(0), null);
                }
            }

            @Override
            public void onError(ConversationOpError error) {
                if (callback != null) {
                    callback.onResult(ImModelConverter2.toConversationOpResult(error), null);
                }
            }
        });
    }

    /**
     * Delegates to MessageCache.loadPrevious and discards the status it returns.
     */
    @Override
    public void loadNewMessages(String conversationId) {
        ImDebugLogger.logDebug("loadNewMessages, conversationId:" + conversationId);
        MessageCache.loadPrevious(conversationId);
    }

    /**
     * A status of 0 means success; any other status becomes the error code. Example: status 3
     * leads to onFailure with an error built from code 3 and an empty message.
     */
    @Override
    public void loadNewMessages(String conversationId, IMRequestListener<Boolean> callback) {
        ImDebugLogger.logDebug("loadNewMessages with listener, conversationId:" + conversationId);
        int loadResult = MessageCache.loadPrevious(conversationId);
        if (callback != null) {
            if (loadResult == 0) {
                callback.onSuccess(true);
            } else {
                callback.onFailure(ImModelConverter2.buildErrorInfo(loadResult, ""));
            }
        }

    }

    /**
     * Delegates to MessageCache.loadNext and discards the status it returns.
     */
    @Override
    public void loadOldMessages(String conversationId) {
        ImDebugLogger.logDebug("loadOldMessages, conversationId:" + conversationId);
        MessageCache.loadNext(conversationId);
    }

    /**
     * Same status mapping as loadNewMessages with a listener, but through loadNext.
     */
    @Override
    public void loadOldMessages(String conversationId, IMRequestListener<Boolean> callback) {
        ImDebugLogger.logDebug("loadOldMessages with listener, conversationId:" + conversationId);
        int loadResult = MessageCache.loadNext(conversationId);
        if (callback != null) {
            if (loadResult == 0) {
                callback.onSuccess(true);
            } else {
                callback.onFailure(ImModelConverter2.buildErrorInfo(loadResult, ""));
            }
        }
    }

    /**
     * Login without a callback; the result is reported only through ChatConfig.notifyLogin.
     */
    @Override
    public void login(Context context, long uid, String token) {
        login(context, uid, token, null);
    }

    /**
     * Checks run in a fixed order: not initialised (-9999), uid 0 (-1003), empty token (-1003),
     * already logged in (-9999). The first three also send notifyLogin(false). The
     * already-logged-in case leaves the current session untouched and does not notify.
     */
    @Override
    public void login(Context context, long uid, String token, IMRequestListener<Long> callback) {
        if (!isInited()) {
            ImDebugLogger.logMessage("login failed, not inited yet");
            ChatConfig.notifyLogin(false, uid);
            if(callback != null){
                callback.onFailure(ImModelConverter2.buildErrorInfo(-9999,
                        "login failed, not inited yet"));
            }
            return;
        }
        if (uid == 0) {
            ImDebugLogger.logMessage("login failed, uid=0");
            ChatConfig.notifyLogin(false, uid);
            if(callback != null){
                callback.onFailure(ImModelConverter2.buildErrorInfo(-1003,
                        "login failed, uid=0"));
            }
            return;
        }
        if (TextUtils.isEmpty(token)) {
            ImDebugLogger.logMessage("login failed, token empty");
            ChatConfig.notifyLogin(false, uid);
            if(callback != null){
                callback.onFailure(ImModelConverter2.buildErrorInfo(-1003,
                        "login failed, token empty"));
            }
            return;
        }
        if (ImServiceLocator.getInstance().isLogin()) {
            ImDebugLogger.logDebug("login abort, already login");
            if(callback != null){
                callback.onFailure(ImModelConverter2.buildErrorInfo(-9999,
                        "login abort, already login"));
            }
            return;
        }

        ImDebugLogger.logDebug("login, uid:" + uid);
        // The uid and token are stored before onLogin and connectWebSocket, because
        // connectWebSocket reads ChatConfig.userId and clientToken.
        ChatConfig.userId = uid;
        ChatConfig.clientToken = token;

        // 初始化缓存
        ImServiceLocator.getInstance().onLogin();
        // 建立长连接
        connectWebSocket(context);
        // Success is announced after connectWebSocket returns, whether or not it actually started
        // a connection.
        ChatConfig.notifyLogin(true, uid);

        if(callback != null){
            callback.onSuccess(uid);
        }
    }

    /**
     * Caches and the conversation data sources are released only when a login is active. The
     * websocket reference is released and the connection closed in every case.
     */
    @Override
    public void logout() {
        boolean isLogin = ImServiceLocator.getInstance().isLogin();
        ImDebugLogger.logDebug("logout, isLogin:" + isLogin);
        if (isLogin) {
            // 释放缓存
            ImServiceLocator.getInstance().onLogout();
            ConversationManager2.getInstance().clear();
        }
        // 释放Ws引用
        WsHelper.release();
        // 断开长连接
        disconnectWebSocket();
    }

    /**
     * Marks the whole conversation read through ConversationManager.
     */
    @Override
    public void markRead(String conversationId) {
        ImDebugLogger.logDebug("markRead, cid:" + conversationId);
        ConversationManager.getInstance().markRead(conversationId);
    }

    /**
     * Finds the message through getMessage and marks its index as the read index. A null message
     * gives error code -1002. If loading fails, getMessage reports nothing and onFailure below is
     * empty, so callback is then never called.
     */
    @Override
    public void markRead(String conversationId, String uuid, IMRequestListener<Boolean> callback) {
        ImDebugLogger.logDebug("markRead, cid:" + conversationId + ", msgUuid:" + uuid);
        getMessage(conversationId, uuid, new IMRequestListener<IMMessage>() {
            @Override
            public void onSuccess(IMMessage imMessage) {
                if (imMessage != null) {
                    long markIndex = imMessage.index;
                    ConversationManager.getInstance().markReadIndex(conversationId, markIndex);
                    if(callback != null){
                        callback.onSuccess(true);
                    }
                }else {
                    IMErrorInfo info = new IMErrorInfo();
                    info.code = -1002;
                    if (callback != null) {
                        callback.onFailure(info);
                    }
                }

            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
            }
        });
    }

    /**
     * Defaults to a non-group change with an empty conversation id, short id 0 and conversation
     * type 1.
     */
    @Override
    public void modifyUsersBlockList(int inbox, List<Long> uidList, boolean shouldBlock, IMRequestListener<List<Long>> callback) {
        modifyUsersBlockList(inbox, uidList, shouldBlock, false, "", 0L,
                1, callback);
    }

    /**
     * Four-way dispatch on shouldBlock and isGroup. Example: shouldBlock false with isGroup true
     * calls removeFromBlockListByConversation. Every branch shares one callback, which passes the
     * returned uid list through.
     */
    @Override
    public void modifyUsersBlockList(int inbox, List<Long> uidList, boolean shouldBlock,
                                     boolean isGroup, String conversationId,
                                     long shortId, int conversationType,
                                     final IMRequestListener<List<Long>> callback) {
        ImDebugLogger.logDebug("modifyUsersBlockList inbox:" + inbox + ", toBlockList:" + shouldBlock + ", byConversationId:" + isGroup + ", conversationId:" + conversationId
                + ", shortId:" + shortId + ", conversationType:" + conversationType);

        ResultCallback2<List<Long>> modifyCallback = new ResultCallback2<List<Long>>() {
            @Override
            public void onSuccess(List<Long> uidList) {
                if (callback != null) {
                    callback.onSuccess(uidList);
                }
            }

            @Override
            public void onError(ConversationOpError error) {
                if (callback != null) {
                    callback.onFailure(ImModelConverter2.toErrorInfo(error));
                }
            }
        };

        if (shouldBlock) {
            if (isGroup) {
                UserApi.modifyBlockListByConversation(inbox, uidList, conversationId,
                        shortId, conversationType, modifyCallback);
            } else {
                UserApi.modifyBlockList(inbox, uidList, conversationType, modifyCallback);
            }
        } else {
            if (isGroup) {
                UserApi.removeFromBlockListByConversation(inbox, uidList, conversationId, shortId,
                        conversationType, modifyCallback);
            } else {
                UserApi.removeFromBlockList(inbox, uidList, conversationType, modifyCallback);
            }
        }
    }

    /**
     * Works only in the main process; elsewhere mInited stays false, so login in those processes
     * fails with -9999. The HTTP host, inboxes and debug flags are built into a DebugConfig, then
     * the ImServiceLocator container, the RN bridge and WsHelper are set up.
     */
    @Override
    public void onInit(Context context, @Nullable SdkConfig sdkConfig) {
        ImDebugLogger.logDebug("onInit, context:" + (context == null ? "null" : "not null"));
        if (!ProcessUtil.isInMainProcess(context)) {
            ImDebugLogger.logDebug("not in main process, abort init");
            return;
        }
        ImDebugLogger.logDebug("in main process, start init");

        DebugConfig debugConfig = new DebugConfig();
        if (sdkConfig != null) {
            IMConfig imConfig = sdkConfig.imConfig;
            if (imConfig != null) {
                //配置Host
                debugConfig.httpHost = followServer(sdkConfig.mIsBoe && !TextUtils.isEmpty(imConfig.httpHostBoe) ? imConfig.httpHostBoe : imConfig.httpHost);
                if (!debugConfig.httpHost.trim().endsWith("/")) {
                    debugConfig.httpHost = debugConfig.httpHost.trim() + "/";
                }
                // Configured inboxes replace the DebugConfig default only when present.
                if (imConfig.inboxes != null) {
                    debugConfig.inboxTypes = imConfig.inboxes;
                }
            }
        }
        //调试模式配置IM Log
        boolean isDebug = isDebug(context);
        // The debug and log switches both follow the debug preference; setLogOpen can change them
        // later through the same DebugConfig.
        debugConfig.debugEnabled = isDebug;
        debugConfig.logEnabled = isDebug;
        debugConfig.logLevel = Log.VERBOSE;
        debugConfig.cacheEnabled = true;
        debugConfig.pollingEnabled = true;
        debugConfig.cacheEnabled = true;
        // The container is set up with this config on the next line, so every field has to be
        // filled in before that call.
        debugConfig.defaultHandler = new ImDefaultHandler();
        //初始化容器
        ImServiceLocator.getInstance().init(context, debugConfig);
        //绑定Callback
        ImServiceLocator.getInstance().setCallback(ChatConfig.getCallback());
        ImDebugLogger.logDebug("onInit, boe:" + (sdkConfig == null ? "null" : String.valueOf(sdkConfig.mIsBoe))
                + ", boeHeader:" + GameSdkConfig.boeHeader);
        //注册 Bridge
        CommonBridgeInterface.registerRNBridge(context, new IMBridgeService());
        // WsHelper needs an Application, so a non-Application context skips this step.
        if (context instanceof Application) {
            WsHelper.getInstance().init((Application) context);
        }
        // Set last, so an exception earlier in onInit leaves the service uninitialised.
        mInited = true;
    }

    /**
     * Requires onInit to have completed. The sync is started through ImServiceLocator with a fixed
     * second argument.
     */
    @Override
    public void pullNewMessage(int inbox) {
        ImDebugLogger.logDebug("pullNewMessage, inbox:" + inbox);
        if (!isInited()) {
            ImDebugLogger.logMessage("pullNewMessage, not inited");
            return;
        }
        ImServiceLocator.getInstance().syncMessages(inbox, 4);
    }

    /**
     * Loads the message, then recalls it and converts the recalled message for the callback. A
     * load failure is dropped, so callback then gets nothing.
     */
    @Override
    public void recallMessage(String conversationId, String uuid, IMRequestListener<IMMessage> callback) {
        ImDebugLogger.logDebug("recallMessage, conversationId:" + conversationId
                + ", uuid:" + uuid);
        MessageCache.loadMessage(conversationId, uuid, new ResultCallback2<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage message) {
                MessageModel.recallMessage(message, new ResultCallback2<ChatMessage>() {
                    @Override
                    public void onSuccess(ChatMessage message) {
                        if (callback != null) {
                            callback.onSuccess(ImModelConverter2.toMessage(message));
                        }
                    }

                    @Override
                    public void onError(ConversationOpError error) {
                        if (callback != null) {
                            callback.onFailure(ImModelConverter2.toErrorInfo(error));
                        }
                    }
                });
            }

            @Override
            public void onError(ConversationOpError error) {
            }
        });
    }

    /**
     * Requires init and an active login. Unlike login, the new token is not checked for empty
     * here.
     */
    @Override
    public void refreshToken(Context context, String newToken) {
        if (!isInited()) {
            ImDebugLogger.logMessage("refreshToken, not inited yet");
            return;
        }
        if (!ImServiceLocator.getInstance().isLogin()) {
            ImDebugLogger.logMessage("refreshToken, not login");
            return;
        }
        ImDebugLogger.logDebug("refreshToken");
        // The token is stored before reconnecting, because connectWebSocket reads
        // ChatConfig.clientToken.
        ChatConfig.clientToken = newToken;
        // 刷新 ws 连接
        connectWebSocket(context);
        // 刷新客户端会话
        ImServiceLocator.getInstance().refreshSession();
    }

    /**
     * Full observers go to LegacyConversationObservers; simple observers are kept by
     * ConversationManager2.
     */
    @Override
    public void registerConversationObserver(IIMConversationObserver conversationObserver) {
        ImDebugLogger.logDebug("registerConversationObserver:" + conversationObserver);
        LegacyConversationObservers.addObserver(conversationObserver);
    }

    @Override
    public void registerConversationObserver(IIMSimpleConversationObserver simpleConversationObserver) {
        ImDebugLogger.logDebug("registerConversationObserver simple:" + simpleConversationObserver);
        ConversationManager2.getInstance().registerObserver(simpleConversationObserver);
    }

    /**
     * Registers the observer for one data source, such as the id returned by initWithInboxes.
     */
    @Override
    public void registerConversationObserver(String dataSourceId, IIMSimpleConversationObserver simpleConversationObserver) {
        ImDebugLogger.logDebug("registerConversationObserver simple, dataSourceId:"
                + dataSourceId + ", observer:" + simpleConversationObserver);
        ConversationManager2.getInstance().registerObserver(dataSourceId, simpleConversationObserver);
    }

    /**
     * Forwards to ImManager.queryMessagesByListWithExt and converts the returned members; a null
     * callback is tolerated.
     */
    @Override
    public void removeMembers(String conversationId, List<Long> uids, Map<String, String> ext,
                              IMRequestListener<List<IMMember>> callback) {
        ImDebugLogger.logDebug("removeMembers, conversationId:" + conversationId
                + ", ids:" + ImEnvUtils.toJson(uids)
                + ", map:" + ImEnvUtils.toJson(ext));
        ImManager.getInstance().queryMessagesByListWithExt(conversationId,
                uids, ext, new ResultCallback2<List<ConversationMember>>() {
                    @Override
                    public void onSuccess(List<ConversationMember> chatMembers) {
                        if (callback != null) {
                            callback.onSuccess(ImModelConverter2.toMemberList(chatMembers));
                        }
                    }

                    @Override
                    public void onError(ConversationOpError error) {
                        if (callback != null) {
                            callback.onFailure(ImModelConverter2.toErrorInfo(error));
                        }
                    }
                });
    }

    /**
     * Removes a listener from the shared static list that addTokenListener fills.
     */
    @Override
    public void removeTokenListener(TokenListener listener) {
        ImDebugLogger.logDebug("removeTokenListener:" + listener);
        ChatConfig.tokenListeners.remove(listener);
    }

    /**
     * Reloads the message by uuid and sends it again with a fresh callback adapter. A load failure
     * is dropped and the listener is never called.
     */
    @Override
    public void resendMessage(String conversationId, String uuid, MsgOpListener listener) {
        ImDebugLogger.logDebug("resendMessage, conversationId:" + conversationId + ", uuid:" + uuid);
        MessageCache.loadMessage(conversationId, uuid, new ResultCallback2<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage message) {
                MessageModel.sendMessage(message, new MsgOpResultCallback(message, listener));
            }

            @Override
            public void onError(ConversationOpError error) {
            }
        });
    }

    /**
     * Resumes the cached model for this conversation; stopChatRoom pauses it.
     */
    @Override
    public void resumeChatRoom(String conversationId) {
        ImDebugLogger.logDebug("resumeChatRoom, conversationId:" + conversationId);
        MessageCache.resumeModel(conversationId);
    }

    /**
     * DraftStore takes the draft first and the conversation id second.
     */
    @Override
    public void saveDraft(String conversationId, String draft) {
        ImDebugLogger.logDebug("saveDraft:" + conversationId);
        DraftStore.saveDraft(draft, conversationId);
    }

    /**
     * Converts the public message and uses the private send path. A null conversion returns null
     * without calling opListener.
     */
    @Override
    public String sendMessage(String conversationId, IMMessage msg, MediaMsgUploadListener listener, MsgOpListener opListener) {
        ChatMessage c = ImModelConverter2.fromMessage(msg);
        if (c == null) {
            ImDebugLogger.logMessage("sendMessage constructed msg is null, conversationId:" +
                    conversationId);
            return null;
        }
        return sendMessage(conversationId, c, listener, opListener);
    }

    /**
     * Failures inside constructMessage have already been reported to the listener, so here they
     * are only logged.
     */
    @Override
    public String sendMessage(String conversationId, MsgSendData msgSendData, MsgOpListener listener) {
        ChatMessage c = constructMessage(conversationId, msgSendData, listener);
        if (c == null) {
            ImDebugLogger.logMessage("sendMessage constructed msg is null, conversationId:" +
                    conversationId);
            return null;
        }
        // 由托管方发送，只增加消息
        if (msgSendData.isSkipRealSend()) {
            // Status 2 is set before the local add, so the stored message carries it from the
            // start and no network send follows.
            c.setMsgStatus(2);
            MessageModel.addMessage(c, new MsgOpResultCallback(c, listener));
            return c.getUuid();
        }
        // The upload listener comes from msgSendData.
        return sendMessage(conversationId, c, msgSendData.mediaMsgUploadListener, listener);
    }

    /**
     * Defaults to 20 initial messages and 20 per page.
     */
    @Override
    public void setConfig(String roleId, String serverId, boolean isNeedShark) {
        setConfig(roleId, serverId, isNeedShark, 20, 20);
    }

    @Override
    public void setConfig(String roleId, String serverId, boolean isNeedShark,
                          int initialMessageCount, int messageCountPerPage) {
        ImDebugLogger.logDebug("setConfig, roleId:" + roleId + ", serverId:" + serverId
                + ", isNeedShark:" + isNeedShark + ", initialMessageCount:" + initialMessageCount
                + ", messageCountPerPage:" + messageCountPerPage);
        // Role id and server id are kept in ChatConfig fields and later read as sender role id and
        // server id in constructSharkExt.
        ChatConfig.appVersion = roleId;
        ChatConfig.channel = serverId;
        // isNeedShark becomes ChatConfig.initialized, which decides in constructSharkExt whether
        // any shark keys are added.
        ChatConfig.initialized = isNeedShark;
        // COUNT is the page size innerInitMessageList sets on each model; MAX_COUNT receives the
        // per-page count.
        ChatConfig.COUNT = initialMessageCount;
        ChatConfig.MAX_COUNT = messageCountPerPage;
    }

    /**
     * Each conversation property setter hands its value and a ConversationOpCallbackAdapter to its
     * own ImManager method.
     */
    @Override
    public void setConversationDesc(String conversationId, String desc, ConversationOpListener callback) {
        ImDebugLogger.logDebug("setConversationDesc, cid:" + conversationId);
        ImManager.getInstance().queryLastMessageByUuid(conversationId, desc, new ConversationOpCallbackAdapter(callback));
    }

    @Override
    public void setConversationIcon(String conversationId, String icon, ConversationOpListener callback) {
        ImDebugLogger.logDebug("setConversationIcon, cid:" + conversationId);
        ImManager.getInstance().queryLastMessageAlt(conversationId, icon, new ConversationOpCallbackAdapter(callback));
    }

    /**
     * The mute flag and the wrapped callback go straight to ImManager.setMuteSilently.
     */
    @Override
    public void setConversationMute(String conversationId, boolean mute, ConversationOpListener callback) {
        ImDebugLogger.logDebug("setConversationMute, conversationId:" + conversationId + ", mute:" + mute);
        // 静默
        ImManager.getInstance().setMuteSilently(conversationId, mute, new ConversationOpCallbackAdapter(callback));
    }

    @Override
    public void setConversationName(String conversationId, String name, ConversationOpListener callback) {
        ImDebugLogger.logDebug("setConversationName, cid:" + conversationId);
        ImManager.getInstance().queryLastMessageCallback(conversationId, name, new ConversationOpCallbackAdapter(callback));
    }

    @Override
    public void setConversationNotice(String conversationId, String notice, ConversationOpListener callback) {
        ImDebugLogger.logDebug("setConversationNotice, cid:" + conversationId);
        ImManager.getInstance().deleteMessageByUuidCallback(conversationId, notice, new ConversationOpCallbackAdapter(callback));
    }

    /**
     * Marks read through ImManager.markReadByKey, a different route from markRead, which uses
     * ConversationManager.
     */
    @Override
    public void setConversationRead(String conversationId) {
        ImDebugLogger.logDebug("setConversationRead, conversationId:" + conversationId);
        ImManager.getInstance().markReadByKey(conversationId);
    }

    /**
     * The behavior is stored statically in ChatConfig, so it affects every instance.
     */
    @Override
    public void setIMBehavior(IMBehavior behavior) {
        ImDebugLogger.logDebug("setIMBehavior:" + behavior);
        ChatConfig.setBehavior(behavior);
    }

    /**
     * DebugConfig is null before onInit, in which case only ImLogger is updated.
     */
    @Override
    public void setLogOpen(boolean isOpen) {
        ImDebugLogger.logDebug("setLogOpen:" + isOpen);
        DebugConfig config = ImServiceLocator.getInstance().getDebugConfig();
        if (config != null) {
            config.logEnabled = isOpen;
            config.debugEnabled = isOpen;
        }
        ImLogger.setDebugEnabled(isOpen);
    }

    /**
     * Passes null as the fourth argument. Success is reported as ConversationOpResult(0) with a
     * null conversation.
     */
    @Override
    public void setMemberName(String conversationId, long uid, String name, ConversationOpListener callback) {
        ImDebugLogger.logDebug("setMemberName, conversationId:" + conversationId
                + ", id:" + uid + ", name:" + name);
        ImManager.getInstance().queryMessageDetailByKey(conversationId, uid, name, null,
                new ResultCallback2<ConversationMember>() {
                    @Override
                    public void onSuccess(ConversationMember conversationMember) {
                        if (callback != null) {
                            callback.onResult(new ConversationOpResult(0), null);
                        }
                    }

                    @Override
                    public void onError(ConversationOpError error) {
                        if (callback != null) {
                            callback.onResult(ImModelConverter2.toConversationOpResult(error), null);
                        }
                    }
                });

    }

    /**
     * Same result mapping as setMemberName, but the role goes to ImManager.queryMessageDetail.
     */
    @Override
    public void setMemberRole(String conversationId, long uid, int role, ConversationOpListener callback) {
        ImDebugLogger.logDebug("setMemberRole, conversationId:" + conversationId
                + ", id:" + uid + ", role:" + role);
        ImManager.getInstance().queryMessageDetail(conversationId, uid, role, null,
                new ResultCallback2<ConversationMember>() {
                    @Override
                    public void onSuccess(ConversationMember conversationMember) {
                        if (callback != null) {
                            callback.onResult(new ConversationOpResult(0), null);
                        }
                    }

                    @Override
                    public void onError(ConversationOpError error) {
                        if (callback != null) {
                            callback.onResult(ImModelConverter2.toConversationOpResult(error), null);
                        }
                    }
                });
    }

    /**
     * The interval is handed to WsHelper unchanged; no range is checked here.
     */
    @Override
    public void setPollingIntervalSeconds(int seconds) {
        ImDebugLogger.logDebug("setPollingIntervalSeconds, seconds:" + seconds);
        WsHelper.getInstance().setPollingIntervalSeconds(seconds);
    }

    /**
     * isReverseMessageOrder reads this value back.
     */
    @Override
    public void setReverseMessageOrder(boolean isReverse) {
        ImDebugLogger.logDebug("setReverseMessageOrder:" + isReverse);
        ChatConfig.debugMode = isReverse;
    }

    @Override
    public void stopChatRoom(String conversationId) {
        ImDebugLogger.logDebug("stopChatRoom, conversationId:" + conversationId);
        // Pauses the cached model; resumeChatRoom undoes it, and exitChatRoom destroys it.
        MessageCache.pauseModel(conversationId);
    }

    /**
     * Starts a conversation sync through ConversationManager; results reach registered observers
     * rather than a callback.
     */
    @Override
    public void syncConversationList() {
        ImDebugLogger.logDebug("syncConversationList");
        ConversationManager.getInstance().syncConversations();
    }

    /**
     * Mirrors registerConversationObserver for full observers.
     */
    @Override
    public void unregisterConversationObserver(IIMConversationObserver conversationObserver) {
        ImDebugLogger.logDebug("unregisterConversationObserver:" + conversationObserver);
        LegacyConversationObservers.removeObserver(conversationObserver);
    }

    /**
     * Mirrors the simple registration in ConversationManager2.
     */
    @Override
    public void unregisterConversationObserver(IIMSimpleConversationObserver simpleConversationObserver) {
        ImDebugLogger.logDebug("unregisterConversationObserver simple:" + simpleConversationObserver);
        ConversationManager2.getInstance().unregisterObserver(simpleConversationObserver);
    }

    /**
     * Removes the observer only from the named data source.
     */
    @Override
    public void unregisterConversationObserver(String dataSourceId, IIMSimpleConversationObserver simpleConversationObserver) {
        ImDebugLogger.logDebug("unregisterConversationObserver simple, dataSourceId:" +
                dataSourceId + ", observer:" + simpleConversationObserver);
        ConversationManager2.getInstance().unregisterObserver(dataSourceId,
                simpleConversationObserver);
    }

    /**
     * Delegates the update to ImManager.queryConversationByKey; the result reaches callback
     * through the adapter.
     */
    @Override
    public void updateConversation(String conversationId, ConversationOpListener callback) {
        ImDebugLogger.logDebug("updateConversation, cid:" + conversationId);
        ImManager.getInstance().queryConversationByKey(conversationId,
                new ConversationOpCallbackAdapter(callback));
    }

}
