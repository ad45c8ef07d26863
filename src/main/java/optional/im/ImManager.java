/*
 * Single entry point for chat operations. Nearly every public method builds a new task object for
 * one request and runs it at once, giving it either a raw PacketCallback or a ResultCallback2
 * through the task's constructor, with null in the other slot. Methods that return long pass back
 * what the task's run method returns. The constructor creates a MessageHandler on the main looper
 * and registers it with PacketDispatcher, so reply packets reach handleMessage and are handed to
 * the task stored in each packet. Several read and naming calls first ask ConversationManager for
 * the conversation and pick a stranger or normal task from the result.
 */
package optional.im;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.im.core.proto.BatchUpdateConversationParticipantResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.ParticipantMinIndex;
import com.bytedance.im.core.proto.ParticipantReadIndex;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.SortType;

import java.util.List;
import java.util.Map;

public final class ImManager implements MessageHandler.Callback
{
    /**
     * Set once under the class lock in getInstance.
     */
    private static volatile ImManager instance;
    /**
     * Built with the main looper; it receives reply packets through the PacketDispatcher
     * registration and runnables through postToMain.
     */
    private MessageHandler handler;
    /**
     * Written by pause and resume and read only by isPaused.
     */
    private boolean paused;
    
    private ImManager() {
        this.handler = new MessageHandler(Looper.getMainLooper(), this);
        // Registration happens in the constructor, so the handler is in place before any method of
        // this instance can send a request.
        PacketDispatcher.getInstance().register(this.handler);
    }
    
    public static ImManager getInstance() {
        // Double-checked creation; the field is volatile, so no thread sees it set before the
        // constructor has finished.
        if (ImManager.instance == null) {
            synchronized (ImManager.class) {
                if (ImManager.instance == null) {
                    ImManager.instance = new ImManager();
                }
            }
        }
        return ImManager.instance;
    }
    
    /**
     * Picks a response task for a server-pushed notify command. For the four commands below the
     * task is set on the packet and that same packet is returned; any other command, null
     * included, returns null and leaves the packet untouched. The packet must be non-null when the
     * command matches.
     */
    public static ImPacket attachNotifyHandler(final IMCMD notifyCmd, final ImPacket packet) {
        AbstractResponseTask handler = null;
        if (notifyCmd == IMCMD.NEW_MSG_NOTIFY) {
            handler = new NewMsgNotifyTask();
        } else if (notifyCmd == IMCMD.MARK_READ_NOTIFY) {
            handler = new MarkReadNotifyTask();
        } else if (notifyCmd == IMCMD.STRANGER_NEW_MSG_NOTIFY) {
            handler = new StrangerNewMsgNotifyTask();
        } else if (notifyCmd == IMCMD.NEW_P2P_MSG_NOTIFY) {
            handler = new NewP2pMsgNotifyTask();
        }
        if (handler == null) {
            return null;
        }
        packet.setResponseTask(handler);
        return packet;
    }
    
    public long loadMessages(int inboxType, long minIndex, PacketCallback callback) {
        // ConversationQuery.run is overloaded by argument type: a single long min index here, a
        // list of ids in loadMessagesByIds.
        return new ConversationQuery().run(inboxType, minIndex, callback);
    }
    
    public long loadMessagesByIds(int inboxType, List<Long> conversationIds, PacketCallback callback) {
        return new ConversationQuery().run(inboxType, conversationIds, callback);
    }
    
    public long queryMessageList(String conversationId, long minIndex, int count, PacketCallback callback) {
        // The fourth argument is the status-map slot, null here; queryMessageDetail fills it and
        // passes a ResultCallback2 through the constructor instead of a PacketCallback.
        return new MessageQuery().run(conversationId, minIndex, count, null, callback);
    }
    
    public long queryMessageListByKey(String conversationId, long messageIndex, String direction, PacketCallback callback) {
        // A String direction in place of the int count selects the other run overload of the same
        // task.
        return new MessageQuery().run(conversationId, messageIndex, direction, null, callback);
    }
    
    public long queryConversation(String conversationId, PacketCallback callback) {
        // Uses ParticipantQuery with only the conversation id; deleteConversationByKey runs the
        // same call with no callback.
        return new ParticipantQuery().run(conversationId, callback);
    }
    
    public long queryParticipants(String conversationId, PacketCallback callback, boolean includeAlias) {
        // includeAlias is passed straight to DisplayNameQuery along with the packet callback.
        return new DisplayNameQuery().run(conversationId, callback, includeAlias);
    }
    
    public long queryParticipantsCallback(String conversationId, ResultCallback2<String> callback, boolean includeAlias) {
        // The result reaches callback through the task constructor, and the packet-callback slot
        // is null.
        return new DisplayNameQuery(callback).run(conversationId, null, includeAlias);
    }
    
    public long queryLastMessage(String conversationId, String inboxType, PacketCallback callback) {
        // inboxType is a String here, unlike the int inbox types taken elsewhere in this class.
        return new LastMessageQuery().run(conversationId, inboxType, callback);
    }
    
    public long queryLastMessageCallback(String conversationId, String inboxType, ResultCallback2<ConversationEntity> callback) {
        return new LastMessageQuery(callback).run(conversationId, inboxType, null);
    }
    
    public long queryMessagesByIds(String conversationId, List<Long> messageIds, PacketCallback callback) {
        // Delegates to AddParticipantsTask.addParticipantsToConversation with a null status map;
        // queryMessagesWithList makes the same call with a result callback instead.
        return new AddParticipantsTask().addParticipantsToConversation(conversationId, messageIds, null, callback);
    }
    
    public long updateConversationExt(String conversationId, Map<String, String> ext, PacketCallback callback) {
        // Packet-callback form; updateConversationProperties runs the same task with a
        // ResultCallback2.
        return new ConversationExtUpdate().run(conversationId, ext, callback);
    }
    
    public long setMute(String conversationId, boolean mute, PacketCallback callback) {
        // Packet-callback form; setMuteCallback runs the same run overload with a ResultCallback2.
        return new MuteTask().run(conversationId, mute, callback);
    }
    
    public void clearConversation(int inboxType) {
        // Runs the task with no argument; setActive uses run(true) on the same task type.
        new ConversationClearTask(inboxType).run();
    }
    
    public void updateStatus(int inboxType, int status) {
        new StatusUpdateTask(inboxType).run(status);
    }
    
    public void queryParticipantsPage(int inboxType, int count, long offset, ResultCallbackExt<List<ConversationEntity>> callback) {
        // The second constructor argument here is count; queryConversationsSorted passes inboxType
        // in that position.
        new ConversationListTask(callback, count).run(inboxType, offset);
    }
    
    public void deleteMessage(int inboxType, long serialIdStart) {
        // The two-argument run of DeleteTask; deleteConversation uses its one-argument run with a
        // limit.
        new DeleteTask().run(inboxType, serialIdStart);
    }
    
    public void queryMessageRange(int inboxType, long start, int end, int offset, ResultCallback2<BlockListPage> callback) {
        // MessageRangeTask.run is chosen by arity: four arguments here, three in
        // queryMessageRangeSimple, six in queryMessagesAfter.
        new MessageRangeTask(callback).run(inboxType, start, end, offset);
    }
    
    public void queryMessageRangeSimple(int inboxType, long startAt, int endAt, ResultCallback2<BlockListPage> callback) {
        new MessageRangeTask(callback).run(inboxType, startAt, endAt);
    }
    
    public void queryMessagesAfter(int inboxType, long serialIdStart, int direction, String sortKey, long timestamp, int pageSize, ResultCallback2<BlockListPage> callback) {
        new MessageRangeTask(callback).run(inboxType, serialIdStart, direction, sortKey, timestamp, pageSize);
    }
    
    public void queryAlias(int inboxType, long id, long count, ResultCallback2<String> callback) {
        new AliasTask(callback).run(inboxType, id, count);
    }
    
    public void queryConversationsSorted(int inboxType, long offset, SortType sortType, ResultCallbackExt<List<ConversationEntity>> callback) {
        // Runs with offset and sort type; the inbox type is given to the constructor instead.
        new ConversationListTask(callback, inboxType).run(offset, sortType);
    }
    
    public void queryConversations(int inboxType, long offset, ResultCallbackExt<List<ConversationEntity>> callback) {
        new ConversationsByIdTask(callback).run(inboxType, offset);
    }
    
    public void queryConversationById(int inboxType, long conversationId, ResultCallback2<ConversationEntity> callback) {
        // The trailing null sits where loadMessages passes its PacketCallback, since the result
        // goes to the constructor's callback.
        new ConversationQuery(callback).run(inboxType, conversationId, null);
    }
    
    public void updateMessageStatus(int inboxType, long conversationId, String statusKey, long statusValue, int delay, ResultCallback2<Boolean> callback) {
        // Passes true with the given status key and value; updateMessageReadStatus uses the same
        // run with false, an empty key and 0.
        new ReadStatusTask(callback).run(inboxType, conversationId, true, delay, statusKey, statusValue);
    }
    
    public void queryConversationByMap(int inboxType, long startIndex, Map<String, String> params, ResultCallback2<ConversationEntity> callback) {
        // A params map in place of a PacketCallback selects a four-argument run overload.
        new ConversationQuery(callback).run(inboxType, startIndex, params, null);
    }
    
    public void createConversation(int inboxType, String nickname, long friendId, int type, ResultCallback2<ConversationEntity> callback) {
        // The creation time is taken with System.currentTimeMillis() at the moment of this call,
        // and the last argument is always true.
        new ConversationTask(callback).run(inboxType, nickname, friendId, type, System.currentTimeMillis(), true);
    }
    
    public void queryConversationsByIdList(int inboxType, List<Long> ids, ResultCallback2<ConversationEntity> callback) {
        new ConversationQuery(callback).run(inboxType, ids, null);
    }
    
    public void queryConversationsByIdListExt(int inboxType, List<Long> ids, String filterKey, Map<String, String> ext, ResultCallback2<ConversationEntity> callback) {
        new ConversationQuery(callback).run(inboxType, ids, filterKey, ext, null);
    }
    
    public void sendMessages(int inboxType, Map<String, MessageBody> messages) {
        // Static call; no task object is created or kept.
        MessageSendTask.send(inboxType, messages);
    }
    
    public void sendMessagesWithFlag(int inboxType, Map<String, MessageBody> messages, boolean forceSend) {
        MessageSendTask.send(inboxType, messages, forceSend);
    }
    
    public void queryReadIndex(int inboxType, boolean asc, List<Long> results, int count, ResultCallback2<List<Long>> callback) {
        new ReadIndexTask(callback).run(inboxType, asc, results, count);
    }
    
    public void queryReadIndexDefault(int inboxType, boolean asc, List<Long> results, ResultCallback2<List<Long>> callback) {
        // Differs from queryReadIndexSimple only in the extra true given to the constructor.
        new ReadIndexTask(true, callback).run(inboxType, asc, results);
    }
    
    public void queryReadIndexExt(int inboxType, boolean asc, List<Long> results, String status, long delay, int limit, ResultCallback2<List<Long>> callback) {
        // Adds status, delay and limit to the basic read-index query, selecting a six-argument
        // run.
        new ReadIndexTask(callback).run(inboxType, asc, results, status, delay, limit);
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof ImPacket) {
            ImPacket packet = (ImPacket)msg.obj;
            if (packet.getTask() != null) {
                packet.getTask().handleResponse(packet);
            }
        }
    }
    
    public void handleResponse(Response response) {
        // A new ResponseHandler is made for each raw Response.
        new ResponseHandler().run(response);
    }
    
    public void queryConversationFromRequest(CreateConversationParams params, ResultCallback2<ConversationEntity> callback) {
        new ConversationQuery(callback).run(params);
    }
    
    public void updateConversation(ChatMessage params) {
        new ChatMessageTask().run(params);
    }
    
    public void updateConversationCallback(ChatMessage params, ResultCallback2<ChatMessage> callback) {
        new ChatMessageTask(callback).run(params);
    }
    
    public void fetchConversation(final ChatMessage innerCallback, final boolean accountId, final ResultCallback2<ChatMessage> timestamp) {
        // A null message or empty conversation id never reaches ConversationManager; the callback
        // named timestamp, if given, gets an error built from a fixed error packet.
        if (innerCallback == null || TextUtils.isEmpty(innerCallback.getConversationId())) {
            if (timestamp != null) {
                timestamp.onError(ConversationOpError.fromPacket(ImPacket.error(-1015)));
            }
        } else {
            ConversationManager.getInstance().getConversation(innerCallback.getConversationId(), new ResultCallback2<ConversationEntity>() {
                @Override
                public void onSuccess(final ConversationEntity entity) {
                    boolean stranger;
                    // A null entity counts as not a stranger, so the normal fetch path is taken.
                    if (entity != null && entity.isStranger()) {
                        stranger = true;
                    }
                    else {
                        stranger = false;
                    }
                    // The task gets the stranger flag and the caller's callback, then runs with
                    // the message and the accountId flag.
                    new ConversationFetchTask(stranger, timestamp).run(innerCallback, accountId);
                }
                
                // A failed lookup skips the fetch and passes the error to the caller's callback,
                // if one was given.
                @Override
                public void onError(ConversationOpError error) {
                    if (timestamp != null) {
                        timestamp.onError(error);
                    }
                }
            });
        }
    }
    
    public void queryInbox(MessageEvent event, ResultCallback2<MessageEvent> callback) {
        new InboxTask(callback).run(event);
    }
    
    @Deprecated
    public void deleteConversationLocal(ConversationDeleteRequest entity, ResultCallback2<Boolean> callback) {
        // Kept for existing callers; it still runs the local delete task.
        new ConversationLocalDeleteTask(callback).run(entity);
    }
    
    public void postToMain(Runnable runnable) {
        // Hands the runnable to the handler built on the main looper.
        this.handler.post(runnable);
    }
    
    public void markRead(String conversationId) {
        new MarkReadTask().run(conversationId);
    }
    
    public void markConversationRead(final String conversationId, final long messageId) {
        // Only the normal path uses messageId; a stranger conversation is marked with
        // StrangerReadTask by id alone.
        ConversationManager.getInstance().getConversation(conversationId, new ResultCallback2<ConversationEntity>() {
            @Override
            public void onSuccess(ConversationEntity baseReq) {
                boolean stranger;
                if (baseReq != null && baseReq.isStranger()) {
                    stranger = true;
                }
                else {
                    stranger = false;
                }
                if (stranger) {
                    new StrangerReadTask().run(conversationId);
                }
                else {
                    new ReadMarkTask().run(conversationId, messageId);
                }
            }
            
            // Lookup errors are dropped: no read task runs and nothing is reported.
            @Override
            public void onError(ConversationOpError error) {
            }
        });
    }
    
    public void queryMessageDetail(String listener, long serialIdStart, int pageSize, Map<String, String> status, ResultCallback2<ConversationMember> callback) {
        // Result-callback twin of queryMessageList, also passing a status map.
        new MessageQuery(callback).run(listener, serialIdStart, pageSize, status, null);
    }
    
    public void queryMessageDetailByKey(String listener, long startIndex, String sortKey, Map<String, String> status, ResultCallback2<ConversationMember> callback) {
        new MessageQuery(callback).run(listener, startIndex, sortKey, status, null);
    }
    
    public void queryMessagesPage(String listener, long serialIdStart, List<Long> conversationIds, int count, int startIndex, Map<String, String> status, ResultCallback2<List<ConversationMember>> callback) {
        // Passes start index, count and status; the other AddParticipantsTask variants below omit
        // the paging arguments.
        new AddParticipantsTask(callback).addParticipants(listener, serialIdStart, conversationIds, count, startIndex, status);
    }
    
    public void queryMessagesList(String listener, long serialIdStart, List<Long> conversationIds, Map<String, String> status, ResultCallback2<List<ConversationMember>> callback) {
        new AddParticipantsTask(callback).addParticipantsToMember(listener, serialIdStart, conversationIds, status);
    }
    
    public void queryConversationByKey(String conversationId, ResultCallback2<ConversationEntity> callback) {
        new ConversationTask(callback).run(conversationId);
    }
    
    public void batchUpdateParticipants(String conversationId, List<Long> participantIds, int inboxType, Map<String, String> startIndexMap, ResultCallback2<BatchUpdateConversationParticipantResponseBody> callback) {
        // All four inputs go straight to one ParticipantBatchTask run.
        new ParticipantBatchTask(callback).run(conversationId, participantIds, inboxType, startIndexMap);
    }
    
    public void queryMessagesWithList(String listener, List<Long> deletedIndexList, Map<String, String> deletedStatusMap, ResultCallback2<List<ConversationMember>> callback) {
        new AddParticipantsTask(callback).addParticipantsToConversation(listener, deletedIndexList, deletedStatusMap, null);
    }
    
    public void updateConversationProperties(String conversationId, Map<String, String> properties, ResultCallback2<ConversationEntity> callback) {
        new ConversationExtUpdate(callback).run(conversationId, properties, null);
    }
    
    /**
     * Looks the conversation up first so the name task knows whether it is a stranger one;
     * fetchAlias and refreshAlias reuse this with forceAlias false.
     */
    public void fetchConversationName(final String conversationId, final boolean forceAlias, final ResultCallback2<String> innerCallback) {
        ConversationManager.getInstance().getConversation(conversationId, new ResultCallback2<ConversationEntity>() {
            @Override
            public void onSuccess(ConversationEntity response) {
                boolean stranger;
                if (response != null && response.isStranger()) {
                    stranger = true;
                }
                else {
                    stranger = false;
                }
                // A null or non-stranger entity gives false here.
                new StrangerAwareNameTask(stranger, innerCallback).run(conversationId, forceAlias);
            }
            
            // On a lookup error no name task runs and innerCallback, if given, gets the error.
            @Override
            public void onError(ConversationOpError error) {
                if (innerCallback != null) {
                    innerCallback.onError(error);
                }
            }
        });
    }
    
    public void queryDeviceInfo(String inboxType, boolean deviceInfo, boolean stats, ResultCallback2<String> callback) {
        // The task takes the two flags first and inboxType last, the reverse of this method's
        // parameter order.
        new DeviceInfoTask(callback).run(deviceInfo, stats, inboxType);
    }
    
    public void updateFeatures(boolean isDeleted, String lastMessageId, List<FeatureItem> messageId, Map<String, String> lastMessageIndex, ResultCallback2<List<Long>> resp) {
        new FeatureUpdateTask(resp).run(isDeleted, lastMessageId, messageId, lastMessageIndex);
    }
    
    public void queryStatus(int[] retryLastMessageId, ResultCallback2<int[]> total) {
        new StatusQueryTask(total).run(retryLastMessageId);
    }
    
    public long queryMessagesByList(String listener, List<Long> deletedIndexList, PacketCallback deletedStatusMap) {
        // The PacketCallback arrives in the parameter named deletedStatusMap and goes in the last
        // slot, while the status-map slot is null.
        return new MessagesByListTask().run(listener, deletedIndexList, null, deletedStatusMap);
    }
    
    public void queryMessagesByListWithExt(String listener, List<Long> deletedIndexList, Map<String, String> deletedStatusMap, ResultCallback2<List<ConversationMember>> callback) {
        new MessagesByListTask(callback).run(listener, deletedIndexList, deletedStatusMap, null);
    }
    
    public long updateConversationTags(String conversationId, Map<String, String> tags, PacketCallback callback) {
        return new ConversationTagsTask().run(conversationId, tags, callback);
    }
    
    public long setStrangerFlag(String conversationId, boolean stranger, PacketCallback replyCallback) {
        // Packet-callback form of MuteTask.setStranger; setMuteSilently makes the same call with a
        // ResultCallback2.
        return new MuteTask().setStranger(conversationId, stranger, replyCallback);
    }
    
    public long queryParticipantsLocal(String type, PacketCallback from) {
        return new DisplayNameQuery().run(type, from);
    }
    
    public long queryMessageSecondary(String conversationId, String targetMessageId, PacketCallback chatMessage) {
        // Packet-callback form; queryLastMessageAlt runs the same runSecondary with a result
        // callback.
        return new LastMessageQuery().runSecondary(conversationId, targetMessageId, chatMessage);
    }
    
    public void queryLastMessageAlt(String conversationId, String messageId, ResultCallback2<ConversationEntity> callback) {
        new LastMessageQuery(callback).runSecondary(conversationId, messageId, null);
    }
    
    public void updateConversationPropertiesCallback(String conversationId, Map<String, String> properties, ResultCallback2<ConversationEntity> callback) {
        new ConversationTagsTask(callback).run(conversationId, properties, null);
    }
    
    public void fetchDisplayName(String conversationId, boolean forceAlias, ResultCallback2<String> callback) {
        // Unlike fetchConversationName, this skips the conversation lookup and runs
        // DisplayNameTask directly.
        new DisplayNameTask(callback).run(conversationId, forceAlias);
    }
    
    public void fetchAlias(String conversationId, ResultCallback2<String> callback) {
        // Same as fetchConversationName with forceAlias false.
        this.fetchConversationName(conversationId, false, callback);
    }
    
    public void removeConversation(String conversationId) {
        // ConversationTask with no callback; queryConversationByKey runs the same overload with
        // one.
        new ConversationTask().run(conversationId);
    }
    
    public void updateConversationSilently(ChatMessage chatMessage) {
        // With accountId false and no callback, a rejected message and a failed lookup both end
        // silently.
        this.fetchConversation(chatMessage, false, null);
    }
    
    public void syncConversation(ChatMessage silent, ResultCallback2<ChatMessage> callback) {
        new ConversationSyncTask(callback).run(silent);
    }
    
    public void setActive(int inboxType) {
        // Same task type as clearConversation but run with true.
        new ConversationClearTask(inboxType).run(true);
    }
    
    public void queryReadIndexSimple(int inboxType, boolean asc, List<Long> results, ResultCallback2<List<Long>> callback) {
        new ReadIndexTask(callback).run(inboxType, asc, results);
    }
    
    public void queryConversationsReversed(int inboxType, long participantIds, SortType sortType, ResultCallbackExt<List<ConversationEntity>> callback) {
        // Reversed-order variant of queryConversationsSorted on the same task type.
        new ConversationListTask(callback, inboxType).runReversed(participantIds, sortType);
    }
    
    public void updateMessageReadStatus(int inboxType, long messageId, int timeoutMs, ResultCallback2<Boolean> callback) {
        // Passes false with an empty status key and 0 as the value, next to the timeout.
        new ReadStatusTask(callback).run(inboxType, messageId, false, timeoutMs, "", 0L);
    }
    
    public void queryConversationsAsc(int inboxType, long participantIds, ResultCallbackExt<List<ConversationEntity>> callback) {
        // Uses ConversationListQueryTask rather than ConversationListTask.
        new ConversationListQueryTask(callback).run(inboxType, participantIds);
    }
    
    public void queryGroupInfo(int inboxType, long groupId, ResultCallback2<UserInfoResponse2> callback) {
        new GroupInfoTask(callback).run(inboxType, groupId);
    }
    
    public long queryLatestMessage(String conversationId, String messageId, PacketCallback callback) {
        // Packet-callback form; queryLastMessageByUuid runs the same runLatest with a result
        // callback.
        return new LastMessageQuery().runLatest(conversationId, messageId, callback);
    }
    
    public void queryLastMessageByUuid(String conversationId, String messageUuid, ResultCallback2<ConversationEntity> callback) {
        new LastMessageQuery(callback).runLatest(conversationId, messageUuid, null);
    }
    
    public void setMuteCallback(String conversationId, boolean messageId, ResultCallback2<ConversationEntity> callback) {
        // Three-argument run with a null packet callback; setMuteFlag uses the two-argument run of
        // the same task.
        new MuteTask(callback).run(conversationId, messageId, null);
    }
    
    public void queryConversationMessages(String listener, ResultCallback2<List<ConversationMember>> callback) {
        // The cast fixes which run overload the null selects.
        new ParticipantQuery(callback).run(listener, (PacketCallback) null);
    }
    
    public void refreshAlias(String conversationId) {
        // No callback, so a lookup error is dropped.
        this.fetchConversationName(conversationId, false, null);
    }
    
    public void updateStrangers(ChatMessage chatMessage) {
        new StrangerUpdateTask().run(chatMessage);
    }
    
    public void updateStrangersCallback(ChatMessage chatMessage, ResultCallback2<ChatMessage> callback) {
        // Result-callback twin of updateStrangers.
        new StrangerUpdateTask(callback).run(chatMessage);
    }
    
    public void deleteConversation(int limit) {
        // The one-argument DeleteTask run, taking only a limit.
        new DeleteTask().run(limit);
    }
    
    public void queryReadStatus(int inboxType, long messageId, ResultCallback2<Boolean> callback) {
        // Two-argument ReadStatusTask run, with no status key, value or delay.
        new ReadStatusTask(callback).run(inboxType, messageId);
    }
    
    public void clearCache() {
        // No-argument InboxTask; queryInbox builds the same task with a callback and an event.
        new InboxTask().run();
    }
    
    public void clearAll() {
        new ClearAllTask().run();
    }
    
    public void markReadByKey(final String conversationId) {
        ConversationManager.getInstance().getConversation(conversationId, new ResultCallback2<ConversationEntity>() {
            @Override
            public void onSuccess(ConversationEntity entity) {
                boolean stranger;
                if (entity != null && entity.isStranger()) {
                    stranger = true;
                }
                else {
                    stranger = false;
                }
                if (stranger) {
                    // Same stranger branch as markConversationRead.
                    new StrangerReadTask().run(conversationId);
                }
                else {
                    // Unlike markConversationRead, no message id is passed on the normal path.
                    new ReadMarkTask().run(conversationId);
                }
            }
            
            // As in markConversationRead, a failed lookup ends here with nothing reported.
            @Override
            public void onError(ConversationOpError error) {
            }
        });
    }
    
    public long deleteMessageByUuid(String conversationId, String messageUuid, PacketCallback callback) {
        // Packet-callback form; deleteMessageByUuidCallback runs the same runDelete with a result
        // callback.
        return new LastMessageQuery().runDelete(conversationId, messageUuid, callback);
    }
    
    public void deleteMessageByUuidCallback(String conversationId, String messageUuid, ResultCallback2<ConversationEntity> callback) {
        new LastMessageQuery(callback).runDelete(conversationId, messageUuid, null);
    }
    
    public void setMuteSilently(String conversationId, boolean messageId, ResultCallback2<ConversationEntity> callback) {
        new MuteTask(callback).setStranger(conversationId, messageId, null);
    }
    
    public long queryParticipantsNames(String listener, ResultCallback2<String> callback) {
        // The cast selects the PacketCallback overload, while the result goes to the constructor's
        // callback.
        return new DisplayNameQuery(callback).run(listener, (PacketCallback) null);
    }
    
    public void resetCache() {
        new CacheResetTask().run();
    }
    
    public void startPlainRequest() {
        new PlainRequestTask().run();
    }
    
    public void deleteConversationByKey(String conversationId) {
        // Same task and call as queryConversation, with no callback.
        new ParticipantQuery().run(conversationId, (PacketCallback) null);
    }
    
    public void setMuteFlag(String conversationId, boolean messageId, ResultCallback2<ConversationEntity> callback) {
        // Two-argument run of MuteTask, unlike the three-argument form in setMuteCallback.
        new MuteTask(callback).run(conversationId, messageId);
    }
    
    public void queryMinIndex(String conversationId, ResultCallback2<List<ParticipantMinIndex>> callback) {
        new MinIndexTask(callback).run(conversationId);
    }
    
    public void pause() {
        // Only sets the flag; the handler and anything queued on it are left alone.
        this.paused = true;
    }
    
    public void queryReadIndexes(String conversationId, ResultCallback2<List<ParticipantReadIndex>> callback) {
        new ReadIndexesTask(callback).run(conversationId);
    }
    
    public void resume() {
        this.paused = false;
        // A null token, as on an Android Handler, removes every pending message and runnable, so
        // replies and posted work queued before resume are dropped rather than delivered.
        this.handler.removeCallbacksAndMessages(null);
    }
    
    public boolean isPaused() {
        // Reflects only the last pause or resume call.
        return this.paused;
    }
}
