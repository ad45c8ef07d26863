package optional.im;

/** The profile of a user (or group account) by its id. */
final class GroupInfoTask {
    private final ResultCallback2<UserInfoResponse2> callback;

    GroupInfoTask(ResultCallback2<UserInfoResponse2> callback) {
        this.callback = callback;
    }

    void run(int inboxType, long id) {
        // The result or the failure goes straight to the given callback.
        UserApi.fetchUserInfo(inboxType, id, callback);
    }
}
