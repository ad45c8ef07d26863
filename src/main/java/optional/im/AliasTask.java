/*
 * Fetches a user's profile through UserApi and hands only its nickname to the callback. An error
 * from the fetch is passed on unchanged, and a null callback drops both outcomes.
 */
package optional.im;

/** A user's nickname, from the user's profile. */
final class AliasTask {
    private final ResultCallback2<String> callback;

    AliasTask(ResultCallback2<String> callback) {
        this.callback = callback;
    }

    void run(int inboxType, long uid, long count) {
        UserApi.fetchUserInfo(inboxType, uid, new ResultCallback2<UserInfoResponse2>() {
            @Override
            public void onSuccess(UserInfoResponse2 result) {
                if (callback != null) {
                    callback.onSuccess(result.getNickname());
                }
            }

            @Override
            public void onError(ConversationOpError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
