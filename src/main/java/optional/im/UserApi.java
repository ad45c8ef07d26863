/*
 * Exposes static entry points that each build a new task or handler per call and hand it the
 * caller's callback, so calls share no state here. The eight block-list methods differ only in the
 * fixed flags and defaults they pass.
 */
package optional.im;

import java.util.List;

/** The user calls of the IM client: profiles, the block list and a user's block state. */
public final class UserApi {
    private UserApi() {
    }

    public static void fetchUserInfo(int inboxType, long uid, ResultCallback2<UserInfoResponse2> callback) {
        // TaskCallbacks.of adapts the callback to the TaskCallback type the profile task takes. A
        // null callback stays null.
        new ProfileGetInfoTask(TaskCallbacks.of(callback)).requestProfileInfo(inboxType, uid);
    }

    public static void fetchUserProfile(long uid, ResultCallback2<UserInfoResponse2> callback) {
        // Same as fetchUserInfo with inbox type 0.
        fetchUserInfo(0, uid, callback);
    }

    public static void fetchBlockListByType(int inboxType, long cursor, int limit, int conversationType, ResultCallback2<BlockListPage> callback) {
        new GetBlockListHandler(callback).sendGetBlockListByType(inboxType, cursor, limit, conversationType);
    }

    public static void fetchBlockListByConversation(int inboxType, long cursor, int limit, String conversationId, long shortId,
                                                    int conversationType, ResultCallback2<BlockListPage> callback) {
        new GetBlockListHandler(callback).sendGetBlockListByConversation(inboxType, cursor, limit, conversationId, shortId, conversationType);
    }

    public static void fetchUserBlockStatus(int inboxType, long uid, int conversationType, ResultCallback2<Boolean> callback) {
        // The boolean flag is true only when a conversation is named. Without one, null and 0L
        // fill the conversation id and short id.
        new GetBlockStateHandler(callback).sendCheckBlockStateInConversation(inboxType, uid, false, conversationType, null, 0L);
    }

    public static void fetchUserBlockStatusByConversation(int inboxType, long uid, String conversationId, long shortId,
                                                          int conversationType, ResultCallback2<Boolean> callback) {
        new GetBlockStateHandler(callback).sendCheckBlockStateInConversation(inboxType, uid, true, conversationType, conversationId, shortId);
    }

    public static void modifyBlockList(int inboxType, List<Long> uids, int conversationType, ResultCallback2<List<Long>> callback) {
        // The first flag is true in the two add calls and false in the two remove calls. The
        // second is true only in the ByConversation forms, the only ones that pass a conversation
        // id and short id instead of null and 0L.
        new ModifyBlockListTask(callback).modify(inboxType, uids, true, false, null, 0L, conversationType);
    }

    public static void modifyBlockListByConversation(int inboxType, List<Long> uids, String conversationId, long shortId,
                                                     int conversationType, ResultCallback2<List<Long>> callback) {
        new ModifyBlockListTask(callback).modify(inboxType, uids, true, true, conversationId, shortId, conversationType);
    }

    public static void removeFromBlockList(int inboxType, List<Long> uids, int conversationType, ResultCallback2<List<Long>> callback) {
        new ModifyBlockListTask(callback).modify(inboxType, uids, false, false, null, 0L, conversationType);
    }

    public static void removeFromBlockListByConversation(int inboxType, List<Long> uids, String conversationId, long shortId,
                                                         int conversationType, ResultCallback2<List<Long>> callback) {
        new ModifyBlockListTask(callback).modify(inboxType, uids, false, true, conversationId, shortId, conversationType);
    }
}
