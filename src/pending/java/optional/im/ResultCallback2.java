package optional.im;

/**
 * Two-way outcome. retryRepair calls repairConversations from either branch.
 */
public interface ResultCallback2<T> {
    void onSuccess(T result);

    void onError(ConversationOpError error);
}
