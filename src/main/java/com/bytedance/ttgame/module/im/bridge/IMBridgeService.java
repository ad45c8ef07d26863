/*
 * Adapts a map-and-callback messaging API onto an IIMService looked up from ServiceManager each
 * time a method needs it. Request methods check their identifiers, call the service, and turn its
 * listener results into HashMaps seeded by JsonMapUtils.createResult, with nested models
 * serialized to JSON strings, before calling GMRequestCallback.onSuccess or onFailed. The class
 * keeps no instance state. The static ChatConfig.debugMode flag controls both the index flip in
 * messageAtIndex and the id-list reversal in the observer wrapper, so message positions and change
 * lists keep one order. Image messages get upload-aware send data, and constructImageMessage first
 * copies content Uris into cache files.
 */
package com.bytedance.ttgame.module.im.bridge;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.bridge.GMRequestCallback;
import com.bytedance.ttgame.module.im.api.bridge.IIMBridgeService;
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
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import optional.im.AsyncExecutor;
import optional.im.AsyncTask2;
import optional.im.ChatConfig;
import optional.im.ModelConverter;
import optional.im.ResultCallback;
import optional.im.JsonMapUtils;

import java.io.Closeable;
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
 * Stateless bridge: callers may create any number of instances and they behave the same, because
 * each call fetches the IIMService again instead of caching it.
 */
public class IMBridgeService implements IIMBridgeService {
    /**
     * Tag used by closeQuietly to log close failures; other logging uses the literal "im-g" or
     * this same string spelled out.
     */
    public static final String TAG = "IMBridgeService";
    //复制文件使用的字节缓冲区的大小
    private static final int COPY_BUF_SIZE = 8024;
    /**
     * Empty public constructor; there are no fields to set up.
     */
    public IMBridgeService() {
    }

    /**
     * Copies with the COPY_BUF_SIZE buffer; see the three-argument overload for the loop and the
     * returned count.
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        return copy(input, output, COPY_BUF_SIZE);
    }

    /**
     * Copies until input reports end of stream and returns the number of bytes written. Neither
     * stream is closed here; the caller owns both. For a 20,000 byte source whose reads fill the
     * 8024-byte default buffer, the writes are 8024, 8024 and 3952 bytes, and the result is 20000.
     */
    public static long copy(InputStream input, OutputStream output, int bufferSize) throws IOException {
        long total = 0;
        // bufferSize must be positive: a zero-length buffer makes read return 0 rather than -1, so
        // the loop would never end.
        byte[] buffer = new byte[bufferSize];
        int count;
        // read may return fewer bytes than the buffer holds, so only count bytes are written,
        // never the whole buffer.
        while (-1 != (count = input.read(buffer))) {
            output.write(buffer, 0, count);
            total += count;
        }
        return total;
    }

    /**
     * Picks a file name for a content Uri from the provider's DISPLAY_NAME column and falls back
     * to "tmp_" plus the current milliseconds when no usable name comes back.
     */
    private String getFileName(Context context, Uri uri) {
        // The default is computed up front so every fallback branch below returns the same name.
        String defaultName = "tmp_" + System.currentTimeMillis();
        String result = defaultName;
        // query may return null. The null check keeps the default name in that case.
        Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
        if (returnCursor != null) {
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            // getColumnIndex gives -1 when the provider has no DISPLAY_NAME column, and
            // moveToFirst is false for an empty cursor. In either case the default name is kept.
            if (nameIndex >= 0 && returnCursor.moveToFirst()) {
                result = returnCursor.getString(nameIndex);
            }
            // The cursor is closed whether or not a name was read.
            returnCursor.close();
        }

        if (result != null) {
            // Only the last path segment is kept, so the later cache file cannot land outside the
            // cache directory. For example, a display name of "a/../b/photo.png" becomes
            // "photo.png".
            result = new File(result).getName();
            // An empty name, "." or ".." would point at the cache directory itself or its parent,
            // so these fall back to the default name.
            if (result.isEmpty() || ".".equals(result) || "..".equals(result)) {
                result = defaultName;
            }
        }

        return result;
    }

    /**
     * Closes and swallows IOException after logging it. This lets one finally block close several
     * resources in turn without one failure skipping the rest. A null argument is ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Timber.tag(TAG).e(e);
            }
        }
    }

    /**
     * Every result map starts here. The status code and message come from
     * JsonMapUtils.createResult, and callers add their own keys on top.
     */
    @NotNull
    private HashMap getResultMap(int code, String msg) {
        return JsonMapUtils.createResult(code, msg);
    }

    /**
     * Logs the message at warn level under the "im-g" tag, then hands a result map with this code
     * and message to callback.onFailed.
     */
    private void onFailed(GMRequestCallback callback, int code, String msg) {
        Timber.tag("im-g").w(msg);
        HashMap map = getResultMap(code, msg);
        callback.onFailed(map);
    }

    private void onFailed(GMRequestCallback callback, String msg) {
        // -9999 marks failures found locally, before any service call. constructImageMessage uses
        // the same code when no message can be built.
        int code = -9999;
        onFailed(callback, code, msg);
    }

    //history
    @Override
    public int loadOlderMessages(String conversationIdentifier, GMRequestCallback cb){
        // Returns 3 when the service holds no conversation for the identifier and 0 once loading
        // older messages has been requested. The return value only reports whether the request was
        // issued.
        IIMService service = ServiceManager.get().getService(IIMService.class);
        IMConversation conversation = service.getConversation(conversationIdentifier);
        if (conversation == null) {
            return 3;
        }
        service.loadOldMessages(conversationIdentifier);
        return 0;
    }

    //history
    @Override
    public int loadNewerMessages(String conversationIdentifier, GMRequestCallback cb){
        // Same contract as loadOlderMessages: 3 for an unknown conversation, otherwise 0 after
        // loadNewMessages is requested.
        IIMService service = ServiceManager.get().getService(IIMService.class);
        IMConversation conversation = service.getConversation(conversationIdentifier);
        if (conversation == null) {
            return 3;
        }
        service.loadNewMessages(conversationIdentifier);
        return 0;
    }

    @Override
    public int markAllMessagesAsRead(String conversationIdentifier) {
        // Same 3/0 contract as the load methods. Marking read is only requested when the
        // conversation is known locally.
        IIMService service = ServiceManager.get().getService(IIMService.class);
        IMConversation conversation = service.getConversation(conversationIdentifier);
        if (conversation == null) {
            return 3;
        }
        service.markRead(conversationIdentifier);
        return 0;

    }

    @Override
    public void createConversationWithOtherParticipants(List<Long> participants,int type,
                                                         int flag, String conversationName,GMRequestCallback cb) {
        // Only null is rejected. An empty participant list is passed on to the service unchanged.
        if (participants == null) {
            onFailed(cb, "otherParticipants == null");
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // The service takes flag before type, the reverse of this method's parameter order, and
        // null for the argument after the name.
        service.createConversation(flag, type, participants, conversationName, null, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                // Status 0 is success and any other status goes to onFailed. Both paths carry the
                // serialized operation result under "ret".
                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", JsonMapUtils.toJson(ModelConverter.toConversationOpRet(result)));
                // The conversation identifier is added only when the service returned a
                // conversation, so a failed result may lack it.
                if(conversation != null){
                    map.put("conversationIdentifier", conversation.conversationId);
                }
                if(result.status ==0){
                    cb.onSuccess(map);
                } else {
                    cb.onFailed(map);
                }
            }
        });
    }

    @Override
    public void configIM(GMIMConfig gmIMConfig) {
        // serverID is passed as its decimal string. The other config fields go through
        // positionally in this order.
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.setConfig(gmIMConfig.roleID,
                String.valueOf(gmIMConfig.serverID),
                gmIMConfig.isNeedShark,
                gmIMConfig.initialMessageCount,
                gmIMConfig.messageCountPerPage);
    }

    @Override
    public void loginIM(long userID, String token, GMRequestCallback cb) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // The application context is taken from SdkCoreData, so no caller-supplied context is
        // needed here.
        service.login(SdkCoreData.getInstance().getAppContext().getApplicationContext(),
                userID,
                token, new IMRequestListener() {
                    public void onLoggedIn(Long userID) {
                        // A successful login yields code 0 and an empty message. The user id the
                        // service returns is not put in the map.
                        HashMap map = getResultMap(0, "");
                        cb.onSuccess(map);
                    }

                    @Override
                    public void onFailure(IMErrorInfo errorInfo) {
                        // Login failures forward the service's error code and extraInfo as the
                        // result code and message.
                        HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                        cb.onFailed(map);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The service reports success with an untyped payload. This cast requires
                        // a Long, or it throws ClassCastException.
                        onLoggedIn((Long) o);
                    }
                });
    }

    @Override
    public void refreshIMToken(String token) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // No callback: the token is passed on together with the application context, and any
        // outcome is not reported back here.
        service.refreshToken(SdkCoreData.getInstance().getAppContext().getApplicationContext(),
                token);
    }


    @Override
    public void logoutIM() {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.logout();
    }

    @Override
    public void registerConversationDataSourceObserver(String conversationDataSourceIdentifier,
                                                        IIMSimpleConversationObserver observer)  {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Observers are keyed by the data source identifier.
        // unregisterConversationDataSourceObserver must be given the same identifier and observer
        // instance.
        service.registerConversationObserver(conversationDataSourceIdentifier, observer);
    }

    @Override
    public void unregisterConversationDataSourceObserver(String conversationDataSourceIdentifier,
                                                          IIMSimpleConversationObserver observer) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.unregisterConversationObserver(conversationDataSourceIdentifier, observer);
    }

    @Override
    public int numberOfMessages(String conversationIdentifier) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Count of messages the service holds for the conversation. messageAtIndex uses the same
        // count to flip indexes.
        return service.getMessageCount(conversationIdentifier);
    }

    @Override
    public GMIMMessage messageAtIndex(String conversationIdentifier, int index) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        //vm层设定不倒置message时，调用该方法后传入的index已经是跟屏幕显示一致时，反之则需要对index处理
        if (!ChatConfig.debugMode) {
            // Worked example: with 10 messages, index 0 maps to position 9 and index 9 maps to
            // position 0. The count is read again on each call, so it must not change between a
            // caller's count check and this lookup.
            index = service.getMessageCount(conversationIdentifier) - 1 - index;
        }
        IMMessage imMessage = service.getMessageByPosition(conversationIdentifier, index);
        // The service's message model is converted into the bridge model before it is returned.
        return ModelConverter.toMessage(imMessage);
    }

    @Override
    public int numberOfConversations(String mIdentifier) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Conversation count for a data source identifier. Pairs with conversationAtIndex, which
        // takes positions with no flipping.
        return service.getConversationCount(mIdentifier);
    }

    @Override
    public GMIMConversation conversationAtIndex(String mIdentifier, int index) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Unlike messageAtIndex, conversation positions are passed straight through whatever the
        // debugMode setting.
        IMConversation bean = service.getConversationByPosition(mIdentifier, index);
        return ModelConverter.toConversation(bean);
    }

    @Override
    public void deleteMessageID(String conversationIdentifier, String messageID,
                           GMRequestCallback cb) {
        // TextUtils.isEmpty treats null and "" alike, so the failure message ends in "null" or
        // nothing. Both identifiers must be present before the service is called.
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }
        if (TextUtils.isEmpty(messageID)) {
            onFailed(cb, "empty messageId " + messageID);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.deleteMessage(conversationIdentifier, messageID, new MsgOpListener() {
            @Override
            public void onResult(MsgOpResult result, IMMessage msg) {
                // Result code 0 is success. The map carries the service's code and extraInfo
                // either way.
                HashMap map = getResultMap(result.resultCode, result.extraInfo);
                if(result.resultCode ==  0){
                    cb.onSuccess(map);
                } else {
                    cb.onFailed(map);
                }
            }
        });
    }

    @Override
    public void deleteWithMode(String conversationIdentifier, int i,
                          GMRequestCallback cb) {
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Mode 0 becomes true and any other value, such as 1 or -1, becomes false.
        service.deleteConversation(conversationIdentifier,i == 0 ? true : false, new IMRequestListener() {
            public void onDeleted(Boolean status) {
                // Deletion success always reports code 0. The Boolean the service returns is not
                // put in the map.
                HashMap map = getResultMap(0, "");
                cb.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                cb.onFailed(map);
            }

            @Override
            public void onSuccess(Object o) {
                // The success payload must be a Boolean for this cast.
                onDeleted((Boolean) o);
            }
        });
    }

    @Override
    public void dismissConversation(String conversationIdentifier, GMRequestCallback cb) {
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Like the other ConversationOpListener adapters, status 0 selects onSuccess and the
        // converted operation result is stored under "ret".
        service.dissolveConversation(conversationIdentifier, new ConversationOpListener(){
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", ModelConverter.toConversationOpRet(result));
                if(result.status == 0){
                    cb.onSuccess(map);
                } else {
                    cb.onFailed(map);
                }
            }
        });
    }

    @Override
    public void leaveConversation(String conversationIdentifier, GMRequestCallback cb) {
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Same validation and result mapping as dismissConversation, for leaving rather than
        // dissolving.
        service.leaveConversation(conversationIdentifier, new ConversationOpListener(){
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", ModelConverter.toConversationOpRet(result));
                if(result.status == 0){
                    cb.onSuccess(map);
                } else {
                    cb.onFailed(map);
                }
            }
        });
    }

    @Override
    public void setAliasForParticipant(String conversationIdentifier, long participantUserID, String alias,
                                 GMRequestCallback cb) {
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Sets the alias of one member. The alias itself is not checked, so null or empty is
        // forwarded to the service.
        service.setMemberName(conversationIdentifier, participantUserID, alias, new ConversationOpListener(){
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", ModelConverter.toConversationOpRet(result));
                if(result.status == 0){
                    cb.onSuccess(map);
                } else {
                    cb.onFailed(map);
                }
            }
        });
    }

    @Override
    public void setRoleForParticipant(String conversationIdentifier,
                                long participantUserID,
                                int role,
                                GMRequestCallback cb) {
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // The role value is passed through as a raw int. No range is checked here.
        service.setMemberRole(conversationIdentifier, participantUserID, role, new ConversationOpListener(){
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", ModelConverter.toConversationOpRet(result));
                if(result.status == 0){
                    cb.onSuccess(map);
                } else {
                    cb.onFailed(map);
                }
            }
        });
    }

    @Override
    public void addParticipants(String conversationIdentifier,
                           List<Long> arrParticipantIDs,
                           Map<String, String> mapParticipantsName,
                           GMRequestCallback cb) {
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }
        // Only null is rejected. An empty list and the names map, which may be null, go to the
        // service as given.
        if(arrParticipantIDs == null){
            onFailed(cb, "participants == null");
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.addMembers(conversationIdentifier, arrParticipantIDs, mapParticipantsName, new IMRequestListener(){
            // The added members are reduced to their uids and serialized as a JSON array under
            // "addedParticipants".
            public void onMembersAdded(List<IMMember> membersAdded) {
                HashMap map = getResultMap(0, "");
                List<Long> memberIDs = new ArrayList<>();
                for (IMMember member : membersAdded) {
                    memberIDs.add(member.uid);
                }
                map.put("addedParticipants", JsonMapUtils.toJson(memberIDs));
                // The service gives no operation result on success, so a status 0 result is built
                // here to keep "ret" present on both paths.
                GMIMConversationOperationRet ret = new GMIMConversationOperationRet();
                ret.status = 0;
                ret.extraInfo = "";
                map.put("ret", JsonMapUtils.toJson(ret));
                cb.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                GMIMConversationOperationRet ret = new GMIMConversationOperationRet();
                ret.status = errorInfo.code;
                ret.extraInfo = errorInfo.extraInfo;
                ret.checkCode = errorInfo.checkCode;
                ret.checkMessage = errorInfo.checkMsg;
                map.put("ret", JsonMapUtils.toJson(ret));
                cb.onFailed(map);
            }

            @Override
            public void onSuccess(Object o) {
                // The success payload must be a List of IMMember. Generic types are erased, so a
                // wrong element type fails only in the loop.
                onMembersAdded((List<IMMember>) o);
            }
        });
    }

    @Override
    public void removeParticipants(String conversationIdentifier,
                               List<Long> arrParticipantIDs,
                               Map<String, String> mapParticipantsName,
                               GMRequestCallback cb) {
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }
        // Same null rule as addParticipants. The names map is forwarded as given.
        if(arrParticipantIDs == null){
            onFailed(cb, "participants == null");
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.removeMembers(conversationIdentifier, arrParticipantIDs, mapParticipantsName, new IMRequestListener(){
            // Mirrors onMembersAdded, with the uids under "removedParticipants".
            public void onMembersRemoved(List<IMMember> membersRemoved) {
                HashMap map = getResultMap(0, "");
                List<Long> memberIDs = new ArrayList<>();
                for (IMMember member : membersRemoved) {
                    memberIDs.add(member.uid);
                }
                map.put("removedParticipants", JsonMapUtils.toJson(memberIDs));
                GMIMConversationOperationRet ret = new GMIMConversationOperationRet();
                ret.status = 0;
                ret.extraInfo = "";
                map.put("ret", JsonMapUtils.toJson(ret));
                cb.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                GMIMConversationOperationRet ret = new GMIMConversationOperationRet();
                ret.status = errorInfo.code;
                ret.extraInfo = errorInfo.extraInfo;
                ret.checkCode = errorInfo.checkCode;
                ret.checkMessage = errorInfo.checkMsg;
                map.put("ret", JsonMapUtils.toJson(ret));
                cb.onFailed(map);
            }

            @Override
            public void onSuccess(Object o) {
                onMembersRemoved((List<IMMember>) o);
            }
        });
    }

    @Override
    public void fetchConversationAllParticipants(String conversationIdentifier, GMRequestCallback cb) {
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.getConversationMembers(conversationIdentifier, new IMRequestListener() {

            // Each member is converted by ModelConverter.toParticipant, and the list is serialized
            // as JSON under "participants". An empty member list yields an empty JSON array.
            public void onParticipantsLoaded(List<IMMember> participantsInfos) {

                HashMap map = getResultMap(0, "");
                List<Object> infoList = new ArrayList<>();
                for (IMMember member : participantsInfos) {
                    infoList.add(ModelConverter.toParticipant(member));
                }
                map.put("participants", JsonMapUtils.toJson(infoList));

                cb.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                cb.onFailed(map);
            }

            @Override
            public void onSuccess(Object o) {
                onParticipantsLoaded((List<IMMember>) o);
            }
        });
    }

    @Override
    public void setMute(String conversationIdentifier, boolean turnOn,
                    GMRequestCallback cb) {
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // turnOn is forwarded as is. The outcome uses the usual status 0 success rule with "ret".
        service.setConversationMute(conversationIdentifier, turnOn, new ConversationOpListener(){
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                map.put("ret", ModelConverter.toConversationOpRet(result));
                if(result.status == 0){
                    cb.onSuccess(map);
                } else {
                    cb.onFailed(map);
                }
            }
        });
    }

    @Override
    public void setName(String conversationIdentifier, String name,
                    GMRequestCallback cb) {
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }
        // Unlike setAliasForParticipant, an empty or null name is rejected before the service
        // call.
        if(TextUtils.isEmpty(name)){
            onFailed(cb, "empty name " + name);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.setConversationName(conversationIdentifier, name, new ConversationOpListener(){
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                HashMap map = getResultMap(result.status, result.extraInfo);
                // Here "ret" holds the JSON string of the converted operation result.
                map.put("ret", JsonMapUtils.toJson(ModelConverter.toConversationOpRet(result)));
                if(result.status == 0){
                    cb.onSuccess(map);
                } else {
                    cb.onFailed(map);
                }
            }
        });
    }

    @Override
    public void userWillEnterCurrentConversation(String conversationIdentifier, IIMSimpleMessageObserver observer)  {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // The caller's observer is wrapped so that id lists can be reordered before they reach it.
        // The wrapper, not the caller's observer, is what the service holds.
        service.enterChatRoom(conversationIdentifier, new IIMSimpleMessageObserver() {
            @Override
            public void onMessageListChange(String conversationId, int type,
                                             @NonNull List<String> messageAdd,
                                             @NonNull List<String> messageDel,
                                             @Nullable List<String> messageUpdate,
                                             @Nullable List<String> sendStatusUpdate) {
                //vm层设定不倒置message时，调用该方法传入的id list需要倒置
                if (!ChatConfig.debugMode) {
                    // The lists are reversed in place, so the service's own list objects change
                    // and must be mutable. For example, ["a","b","c"] arrives as ["c","b","a"].
                    // The flip uses the same debugMode test as messageAtIndex, so ids and
                    // positions stay in one order.
                    Collections.reverse(messageAdd);
                    Collections.reverse(messageDel);
                    // The update lists are annotated nullable and may be null. The added and
                    // deleted lists are annotated non-null and are reversed without a check.
                    if (messageUpdate != null) {
                        Collections.reverse(messageUpdate);
                    }
                    if (sendStatusUpdate != null) {
                        Collections.reverse(sendStatusUpdate);
                    }
                }
                observer.onMessageListChange(conversationId, type,
                        messageAdd, messageDel, messageUpdate, sendStatusUpdate);
            }

            @Override
            public void onMessageUpdate(String conversationId, String messageId) {
                // A single-message update has no order, so it is passed through untouched.
                observer.onMessageUpdate(conversationId, messageId);
            }
        });

    }

    @Override
    public void userWillExitCurrentConversation(String conversationId){
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Counterpart to userWillEnterCurrentConversation for the same conversation id.
        service.exitChatRoom(conversationId);

    }

    @Override
    public void setDraft(String conversationIdentifier, String draft) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // The draft is handed to the service. No validation or callback here.
        service.saveDraft(conversationIdentifier, draft);
    }

    @Override
    public void addTokenListener(TokenListener tokenListener) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Token listeners are managed by the service. removeTokenListener must be given the same
        // instance.
        service.addTokenListener(tokenListener);
    }

    @Override
    public void removeTokenListener(TokenListener tokenListener) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.removeTokenListener(tokenListener);
    }

    /**
     * 异步+回调实现。
     */
    @Override
    public String sendMessage(String conversationIdentifier,
                               GMIMSendMessage gmimSendMessage,
                               GMRequestCallback cb) {
        // Returns the string produced by the service call, or, for skip-send messages, by
        // addMessage. The callback is always sent to onSuccess, so callers must read the status
        // inside "ret".
        IIMService service = ServiceManager.get().getService(IIMService.class);

        // Messages flagged by skipRealSendAndMarkAsSent go to addMessage instead of the real send
        // path, and they skip the image upload setup below.
        if (gmimSendMessage.bSkipRealSend) {
            return service.addMessage(conversationIdentifier,
                    ModelConverter.toMsgSendData(gmimSendMessage),
                    new MsgOpListener() {
                        @Override
                        public void onResult(MsgOpResult result, IMMessage msg) {
                            // A bare HashMap, not getResultMap, so this success map has only
                            // "messageId" and "ret".
                            HashMap map = new HashMap();
                            if(msg != null) {
                                // This path reports msg.msgId, while the real send path below
                                // reports message.uuid under the same key.
                                map.put("messageId", msg.msgId);
                            }
                            map.put("ret", JsonMapUtils.toJson(ModelConverter.toSendMessageRet(result)));
                            cb.onSuccess(map);
                        }
                    }
            );
        } else {
            MsgSendData msgData = ModelConverter.toMsgSendData(gmimSendMessage);
            MsgSendData imgData = null;
            // With image info present, the path and every size field are copied into ImgSendData.
            // mimeType is used for both the mimeType and type fields.
            if (gmimSendMessage.oImageInfo != null) {
                MsgSendData.ImgSendData imgSendData = new MsgSendData.ImgSendData();
                imgSendData.path = gmimSendMessage.getImagePath();
                imgSendData.mimeType = gmimSendMessage.oImageInfo.mimeType;
                imgSendData.type = gmimSendMessage.oImageInfo.mimeType;
                imgSendData.thumbWidth = gmimSendMessage.oImageInfo.thumbImageWidth;
                imgSendData.thumbHeight = gmimSendMessage.oImageInfo.thumbImageHeight;
                imgSendData.previewWidth = gmimSendMessage.oImageInfo.previewImageWidth;
                imgSendData.previewHeight = gmimSendMessage.oImageInfo.previewImageHeight;
                imgSendData.realWidth = gmimSendMessage.oImageInfo.imageWidth;
                imgSendData.realHeight = gmimSendMessage.oImageInfo.imageHeight;

                // The upload listener only reports failures: code 4 when getting an upload url
                // fails and code 2 when the upload fails. Success and progress events are ignored,
                // and the send outcome arrives through the MsgOpListener below.
                imgData = MsgSendData.constructSendImgMsgData(imgSendData, new MediaMsgUploadListener() {
                    @Override
                    public void onGetUrlFail(String msgId, boolean needRetry) {
                        reportUploadFailure(msgId, 4, "get upload url fail");
                    }

                    @Override
                    public void onGetUrlSuccess(String msgId, boolean needRetry) {

                    }

                    @Override
                    public void onUploadFail(String msgId, boolean needRetry) {
                        reportUploadFailure(msgId, 2, "upload fail");
                    }

                    @Override
                    public void onUploadProgress(String msgId) {

                    }

                    @Override
                    public void onUploadSuccess(String msgId, boolean needRetry) {

                    }

                    // Upload failures call cb.onFailed with the message id and a send result whose
                    // fileUploadErrorCode and fileUploadErrorMessage describe the stage that
                    // failed.
                    private void reportUploadFailure(String msgId, int code, String msg) {
                        HashMap map = new HashMap<>();
                        map.put("messageId", msgId);
                        GMIMSendMessageRet ret = new GMIMSendMessageRet();
                        ret.fileUploadErrorCode = code;
                        ret.fileUploadErrorMessage = msg;
                        map.put("ret", JsonMapUtils.toJson(ret));
                        cb.onFailed(map);
                    }
                });
                // The image send data gets the local ext, content, ext, message type and mentioned
                // users from the plain conversion, so the image message keeps the text-level
                // fields.
                imgData.localExt = msgData.localExt;
                imgData.content = msgData.content;
                imgData.ext = msgData.ext;
                imgData.msgType = msgData.msgType;
                imgData.mentionedUsers = msgData.mentionedUsers;
            } else {
                // Without image info, the converted data is sent unchanged.
                imgData = msgData;
            }
            return service.sendMessage(conversationIdentifier, imgData, new MsgOpListener() {
                @Override
                public void onResult(MsgOpResult result, IMMessage message) {
                    HashMap map = new HashMap();
                    if(message != null) {
                        // The sent message's uuid is reported when the service hands one back. A
                        // null message leaves the key out.
                        map.put("messageId", message.uuid);
                    }
                    map.put("ret", JsonMapUtils.toJson(ModelConverter.toSendMessageRet(result)));
                    // Success and failure both end in onSuccess. The converted send result under
                    // "ret" is the only sign of failure.
                    cb.onSuccess(map);
                }
            });
        }
    }
    /**
     * 异步+回调实现
     */
    @Override
    public void resendMessage(String conversationIdentifier,
                          String messageID,
                          GMRequestCallback cb){

        // Both identifiers must be non-empty. Null and "" are rejected alike with code -9999.
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }

        if(TextUtils.isEmpty(messageID)){
            onFailed(cb, "empty messageId " + messageID);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.resendMessage(conversationIdentifier, messageID, new MsgOpListener() {
            @Override
            public void onResult(MsgOpResult result, IMMessage msg) {
                // Unlike sendMessage, a non-zero resultCode here goes to onFailed, and the map
                // carries the service's code and extraInfo.
                HashMap map = getResultMap(result.resultCode, result.extraInfo);
                map.put("ret", JsonMapUtils.toJson(ModelConverter.toSendMessageRet(result)));
                if(result.resultCode ==  0){
                    cb.onSuccess(map);
                } else {
                    cb.onFailed(map);
                }
            }
        });
    }

    //异步+回调实现
    @Override
    public void recallMessage(String conversationIdentifier,
                            String messageID,
                            GMRequestCallback cb) {
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }

        if(TextUtils.isEmpty(messageID)){
            onFailed(cb, "empty messageId " + messageID);
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        // The recalled message the service returns is not put in the success map, which holds only
        // code 0.
        service.recallMessage(conversationIdentifier, messageID, new IMRequestListener(){
            public void onRecalled(IMMessage message) {
                HashMap map = getResultMap(0, "");
                cb.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                cb.onFailed(map);
            }

            @Override
            public void onSuccess(Object o) {
                onRecalled((IMMessage) o);
            }
        });
    }

    @Override
    public void deleteAllMessages(String conversationIdentifier, GMRequestCallback cb) {
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Clears the conversation's messages through the service. Success reports code 0, and the
        // Boolean payload is dropped.
        service.clearConversationMsg(conversationIdentifier, new IMRequestListener(){
            public void onCleared(Boolean status) {
                HashMap map = getResultMap(0, "");
                cb.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                cb.onFailed(map);
            }

            @Override
            public void onSuccess(Object o) {
                onCleared((Boolean) o);
            }
        });
    }

    @Override
    public void updateCurrentIfNeeded(String conversationIdentifier,
                                GMRequestCallback cb) {

        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.updateConversation(conversationIdentifier, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult result, IMConversation conversation) {
                // Success reports code 0 with the service's extraInfo as the message. Failure
                // reports the service status.
                if(result.status ==  0){
                    HashMap map = getResultMap(0, result.extraInfo);
                    cb.onSuccess(map);
                } else {
                    HashMap map = getResultMap(result.status, result.extraInfo);
                    cb.onFailed(map);
                }
            }
        });
    }

    @Override
    public void fetchBlockListUsersInInbox(int inboxType, long cursor, int count,
                                     GMRequestCallback cb){
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Cursor paging: the caller passes back the returned "nextCursor" and stops when "hasMore"
        // is false. Both are stored raw, not as JSON.
        service.fetchBlockListUsersInInbox(inboxType, cursor, count, new IMRequestListener(){
            public void onBlockListLoaded(IMBlockListInfo blockListInfo) {
                HashMap map = getResultMap(0, "");
                map.put("nextCursor", blockListInfo.nextCursor);
                map.put("hasMore", blockListInfo.hasMore);
                // "blockListUsers" appears only when the service returned a user list. A null list
                // leaves the key out rather than adding an empty array.
                if( blockListInfo.userList!=null){
                    List<GMIMBlockListUser> list = new ArrayList<GMIMBlockListUser>();
                    for (IMBlockUserInfo blockUserInfo : blockListInfo.userList) {
                        GMIMBlockListUser user = new GMIMBlockListUser();
                        // createTime is renamed to createAt and userId to userID in the bridge
                        // model.
                        user.createAt = blockUserInfo.createTime;
                        user.userID = blockUserInfo.userId;
                        list.add(user);
                    }
                    map.put("blockListUsers", JsonMapUtils.toJson(list));
                }
                cb.onSuccess(map);
            }
            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                cb.onFailed(map);
            }

            @Override
            public void onSuccess(Object o) {
                onBlockListLoaded((IMBlockListInfo) o);
            }
        });
    }


//===========================================================
/// IMBridgeService 广播
//===========================================================

    @Override
    public void loadNewBroadCastMessage(String conversationIdentifier, int fromInbox, long beginTime,
                                    long offset,GMRequestCallback cb) {
        // The identifier must be a decimal long. A value such as "abc" passes this check but makes
        // Long.parseLong throw NumberFormatException before any request.
        if (TextUtils.isEmpty(conversationIdentifier)) {
            onFailed(cb, "empty conversationId " + conversationIdentifier);
            return;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        // The service takes the inbox first and the parsed conversation id second, the reverse of
        // this method's parameter order.
        service.broadcastRecvNewMessage( fromInbox, Long.parseLong(conversationIdentifier), beginTime,offset,
                new IMRequestListener(){
                    public void onMessagesLoaded(IMMsgPageData messagePageData) {
                        HashMap map = getResultMap(0, "");
                        // "nextCursor" is stored raw. "messagesArray" is added only for a non-null
                        // message list, with each message converted by ModelConverter.toMessage.
                        map.put("nextCursor", messagePageData.nextCursor);
                        if(messagePageData.messageList != null) {
                            List<GMIMMessage> gmimMsgList = new ArrayList<GMIMMessage>();
                            for (IMMessage bean : messagePageData.messageList) {
                                GMIMMessage msg = ModelConverter.toMessage(bean);
                                gmimMsgList.add(msg);
                            }
                            map.put("messagesArray", JsonMapUtils.toJson(gmimMsgList));
                        }
                        cb.onSuccess(map);
                    }
                    @Override
                    public void onFailure(IMErrorInfo errorInfo) {
                        HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                        cb.onFailed(map);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onMessagesLoaded((IMMsgPageData) o);
                    }
                });
    }

    @Override
    public String broadCastSendMessage(GMIMSendMessage gmimSendMessage,
                                int fromInbox, String toInboxes, GMRequestCallback cb) {
        // Validation failures report through onFailed and return null instead of an id.
        if (gmimSendMessage == null) {
            onFailed(cb, "message == null");
            return null;
        }
        // toInboxes is parsed as one long below, so it must be a single number such as "42". A
        // list like "1,2" throws NumberFormatException.
        if (TextUtils.isEmpty(toInboxes)) {
            onFailed(cb, "empty conversationId " + toInboxes);
            return null;
        }

        IIMService service = ServiceManager.get().getService(IIMService.class);
        MsgSendData msgData = ModelConverter.toMsgSendData(gmimSendMessage);
        MsgSendData imgData = null;
        // Image handling is the same as in sendMessage: size fields copied, failures reported with
        // code 4 for the url step and 2 for the upload.
        if (gmimSendMessage.oImageInfo != null) {
            MsgSendData.ImgSendData imgSendData = new MsgSendData.ImgSendData();
            imgSendData.path = gmimSendMessage.getImagePath();
            imgSendData.mimeType = gmimSendMessage.oImageInfo.mimeType;
            imgSendData.type = gmimSendMessage.oImageInfo.mimeType;
            imgSendData.thumbWidth = gmimSendMessage.oImageInfo.thumbImageWidth;
            imgSendData.thumbHeight = gmimSendMessage.oImageInfo.thumbImageHeight;
            imgSendData.previewWidth = gmimSendMessage.oImageInfo.previewImageWidth;
            imgSendData.previewHeight = gmimSendMessage.oImageInfo.previewImageHeight;
            imgSendData.realWidth = gmimSendMessage.oImageInfo.imageWidth;
            imgSendData.realHeight = gmimSendMessage.oImageInfo.imageHeight;

            imgData = MsgSendData.constructSendImgMsgData(imgSendData, new MediaMsgUploadListener() {
                @Override
                public void onGetUrlFail(String msgId, boolean needRetry) {
                    reportUploadFailure(msgId, 4, "get upload url fail");
                }

                @Override
                public void onGetUrlSuccess(String msgId, boolean needRetry) {

                }

                @Override
                public void onUploadFail(String msgId, boolean needRetry) {
                    reportUploadFailure(msgId, 2, "upload fail");
                }

                @Override
                public void onUploadProgress(String msgId) {

                }

                @Override
                public void onUploadSuccess(String msgId, boolean needRetry) {

                }

                private void reportUploadFailure(String msgId, int code, String msg) {
                    HashMap map = new HashMap<>();
                    map.put("messageId", msgId);
                    GMIMSendMessageRet ret = new GMIMSendMessageRet();
                    ret.fileUploadErrorCode = code;
                    ret.fileUploadErrorMessage = msg;
                    map.put("ret", JsonMapUtils.toJson(ret));
                    cb.onFailed(map);
                }
            });
            // The text-level fields from the plain conversion are copied onto the image data, as
            // in sendMessage.
            imgData.localExt = msgData.localExt;
            imgData.content = msgData.content;
            imgData.ext = msgData.ext;
            imgData.msgType = msgData.msgType;
            imgData.mentionedUsers = msgData.mentionedUsers;
        } else {
            imgData = msgData;
        }

        // Returns the service's string for the broadcast send, which happens at once. The outcome
        // arrives later through the listener.
        return service.broadcastSendMessage(fromInbox, Long.parseLong(toInboxes), imgData, new MsgOpListener() {
            @Override
            public void onResult(MsgOpResult result, IMMessage msg) {
                // Unlike sendMessage, a non-zero resultCode here goes to onFailed.
                HashMap map = getResultMap(result.resultCode, result.extraInfo);
                map.put("ret", JsonMapUtils.toJson(ModelConverter.toSendMessageRet(result)));
                if (result.resultCode == 0) {
                    cb.onSuccess(map);
                } else {
                    cb.onFailed(map);
                }
            }
        });
    }


    @Override
    public GMIMSendMessage skipRealSendAndMarkAsSent(GMIMSendMessage gmimSendMessage){
        // Sets the flag on the same instance passed in and returns it, so the caller's object is
        // changed. sendMessage later routes it to addMessage.
        gmimSendMessage.bSkipRealSend = true;
        return gmimSendMessage;
    }

    @Override
    public void constructImageMessage(String imagePath, int imageWidth, int imageHeight, String mimeType,
                                        String type,
                                        int thumbImageWidth, int thumbImageHeight, int previewImageWidth,
                                        int previewImageHeight,
                                       GMRequestCallback cb) {
        // Path resolution runs in doInBackground, and its String result is delivered to the
        // ResultCallback given to AsyncExecutor.execute below.
        AsyncTask2 asyncTask = new AsyncTask2 () {
                public String resolveImagePath()
                {
                    // An existing file path is returned unchanged. Only paths with no file behind
                    // them are treated as Uris.
                    String realPath = imagePath;
                    File sourceFile = new File(imagePath);
                    if (!sourceFile.exists()) //path不是真实路径，则认为是url
                    {
                        //通过copy内存获得绝对路径


                        Context applicationContext = SdkCoreData.getInstance().getAppContext().getApplicationContext();
                        Uri returnUri = Uri.parse(imagePath);  //imagePath可以是Uri的toString()，parse此类字符
                        // The cache file name comes from the provider, or the tmp_ fallback,
                        // before the stream is opened.
                        String fileName = getFileName(applicationContext, returnUri);

                        InputStream input = null;
                        OutputStream output = null;
                        ParcelFileDescriptor parcelFileDescriptor = null;
                        try {
                            // Opened read-only. A missing or unreadable Uri throws, which the
                            // catch below turns into a fallback to the original string.
                            parcelFileDescriptor =
                                    applicationContext.getContentResolver().openFileDescriptor(returnUri, "r");
                            if (parcelFileDescriptor != null) {
                                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                input = new FileInputStream(fileDescriptor);
                                // Written into the app cache directory under the resolved name.
                                // FileOutputStream truncates, so a second image with the same
                                // display name replaces the first copy.
                                File file = new File(applicationContext.getCacheDir(), fileName);
                                output = new FileOutputStream(file);
                                IMBridgeService.copy(input, output);
                                // realPath changes only after the whole copy succeeds. Any earlier
                                // failure leaves the original imagePath string.
                                realPath = file.getPath();
                            }
                        } catch (Exception e) {
                            // Every exception is logged and swallowed, so the callback still runs
                            // with the unresolved path.
                            e.printStackTrace();
                            Timber.tag("IMBridgeService").e(e);
                        } finally {
                            // Output is closed before input and the descriptor. Each closeQuietly
                            // call is independent, so every resource is closed even if one close
                            // fails.
                            closeQuietly(output);
                            closeQuietly(input);
                            closeQuietly(parcelFileDescriptor);
                        }
                    }
                    return realPath;
                }

                @Override
                public Object doInBackground() {
                    return resolveImagePath();
                }
            };

        AsyncExecutor.execute(asyncTask, new ResultCallback<String>() {
                @Override
                public void onResult(String realPath)
                {
                    GMIMSendMessage gmimSendMessage;
                    // A null from constructImageMessage means no message could be built. It gives
                    // code -9999 with "success" false, while a built message is serialized under
                    // "sendMessage" with "success" true.
                    gmimSendMessage = GMIMSendMessage.constructImageMessage(realPath, imageWidth, imageHeight,
                            mimeType,
                            type, thumbImageWidth, thumbImageHeight, previewImageWidth, previewImageHeight);
                    if(gmimSendMessage != null)
                    {
                        HashMap map = getResultMap(0, "");
                        map.put("sendMessage", JsonMapUtils.toJson(gmimSendMessage));
                        map.put("success", true);
                        cb.onSuccess(map);
                    }
                    else
                    {
                        HashMap map = getResultMap(-9999, "message not found");
                        map.put("success", false);
                        cb.onFailed(map);
                    }

                }
        });
    }




    @Override
    public GMIMSendMessage constructImageMessageSync(String imagePath, int imageWidth, int imageHeight,
                                        String mimeType,
                                        String type,
                                        int thumbImageWidth, int thumbImageHeight, int previewImageWidth,
                                        int previewImageHeight){
        // The synchronous variant passes imagePath straight through with no Uri copying, so
        // content Uris are not turned into cache files here.
        return GMIMSendMessage.constructImageMessage(imagePath, imageWidth, imageHeight,
                mimeType, type, thumbImageWidth, thumbImageHeight, previewImageWidth, previewImageHeight);
    }

    @Override
    public GMIMSendMessage constructVoiceMessage(String voicePath)
    {
        // Voice messages are built directly from the given path, with no resolving step.
        return  GMIMSendMessage.constructVoiceMessage(voicePath);
    }

    @Override
    public GMIMSendMessage constructTextMessage(String textContent){
        // Builds a text message from the given content.
        return GMIMSendMessage.constructTextMessage(textContent);
    }

    @Override
    public String getTextContent(GMIMMessage message) {
        // Thin accessors: text, voice id and image are read from the bridge message model itself,
        // with no service call.
        return message.getTextContent();
    }


    @Override
    public String getVoiceId(GMIMMessage message){
        return message.getVoiceId();
    }

    @Override
    public GMIMImage getImage(GMIMMessage message){
        return message.getImage();
    }

    @Override
    public String initConversationDataSourceWithInboxes(List<Long> inboxes) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Returns the string the service produces for this inbox list.
        return service.initWithInboxes(inboxes);
    }

    @Override
    public void fetchUserInfoInInbox(int inboxType, long userId,
                                     GMRequestCallback cb) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.fetchUserInfoInInbox(inboxType, userId, new IMRequestListener(){
            // Four fields are copied from the service's user info into the profile, which is
            // serialized as JSON under "profile".
            public void onUserInfoLoaded(IMDetailUserInfo userDetailInfo) {
                HashMap map = getResultMap(0, "");
                GMIMUserProfile userProfile = new GMIMUserProfile();
                userProfile.basicExtInfo = userDetailInfo.getBasic_ext_info();
                userProfile.detailExtInfo = userDetailInfo.getDetail_ext_info();
                userProfile.userNickName = userDetailInfo.getNick_name();
                userProfile.userPortrait = userDetailInfo.getPortrait();
                map.put("profile", JsonMapUtils.toJson(userProfile));
                cb.onSuccess(map);
            }
            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                cb.onFailed(map);
            }

            @Override
            public void onSuccess(Object o) {
                onUserInfoLoaded((IMDetailUserInfo) o);
            }
        });
    }

    @Override
    public void fetchUserBlockStatusInInbox(int inboxType, long userID,
                                      GMRequestCallback cb){
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.fetchUserBlockStatusInInbox(inboxType, userID, new IMRequestListener(){
            // "isInBlockList" holds the raw Boolean from the service, not a JSON string.
            public void onStatusLoaded(Boolean status) {
                HashMap map = getResultMap(0, "");
                map.put("isInBlockList", status);
                cb.onSuccess(map);
            }
            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                cb.onFailed(map);
            }

            @Override
            public void onSuccess(Object o) {
                onStatusLoaded((Boolean) o);
            }
        });
    }


    @Override
    public void modifyUsersBlockList(int inboxType, List<Long> arrUserID,boolean isAddToBlockList,
                                GMRequestCallback cb){
        // Only null is rejected. The add-or-remove flag and inbox type are forwarded unchecked.
        if (arrUserID == null) {
            onFailed(cb, "arrUserID == null");
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        service.modifyUsersBlockList(inboxType, arrUserID,isAddToBlockList,  new IMRequestListener(){
            public void onModified(List<Long> modifiedUsers) {
                HashMap map = getResultMap(0, "");
                // The ids the service reports as changed are serialized as a JSON array under
                // "modifiedUsers".
                map.put("modifiedUsers", JsonMapUtils.toJson(modifiedUsers));
                cb.onSuccess(map);
            }
            @Override
            public void onFailure(IMErrorInfo errorInfo) {
                HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                cb.onFailed(map);
            }

            @Override
            public void onSuccess(Object o) {
                onModified((List<Long>) o);
            }
        });
    }

    @Override
    public void broadCastUserCounter(List<GMIMBroadCastRet> fromInboxes,
                            int contentLevel,
                            GMRequestCallback cb)
    {
        if (fromInboxes == null) {
            onFailed(cb, "conversationsArray == null");
            return;
        }
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // The request list is converted with ModelConverter.toUserCounts, and each returned count
        // is converted back with toBroadCastRet into a JSON array under "infosArray".
        service.getUserCount(contentLevel, ModelConverter.toUserCounts(fromInboxes), new IMRequestListener(){
            public void onCountsLoaded(List<IMConversationUserCount> counts) {
                HashMap map = getResultMap(0, "");
                List<GMIMBroadCastRet> gmimBroadCastRets = new ArrayList<GMIMBroadCastRet>();
                for(IMConversationUserCount count : counts){
                    gmimBroadCastRets.add(ModelConverter.toBroadCastRet(count));
                }
                map.put("infosArray", JsonMapUtils.toJson(gmimBroadCastRets));
                cb.onSuccess(map);
            }
            public void onFailure(IMErrorInfo errorInfo) {
                HashMap map = getResultMap(errorInfo.code, errorInfo.extraInfo);
                cb.onFailed(map);
            }

            @Override
            public void onSuccess(Object o) {
                onCountsLoaded((List<IMConversationUserCount>) o);
            }
        });
    }

    @Override
    public GMIMConversation getConversationWithID(String conversationIdentifier){
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Looks the conversation up by identifier and converts it. There is no validation or
        // callback, unlike the request methods.
        IMConversation bean = service.getConversation(conversationIdentifier);
        return ModelConverter.toConversation(bean);
    }
    @Override
    public GMIMMessage getMessageWithID(String conversationIdentifier,
                                     String messageID) {
        IIMService service = ServiceManager.get().getService(IIMService.class);
        // Looks the message up by id through getLoadMessage and converts it to the bridge model.
        IMMessage imMessage = service.getLoadMessage(conversationIdentifier, messageID);
        return ModelConverter.toMessage(imMessage);
    }
}
