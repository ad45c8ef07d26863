package optional.im;

/**
 * Two-way outcome. retryRepair calls repairConversations from either branch.
 */
public interface ResultCallback2<T> {
    void onSuccess(T result);

    /** Callbacks write the failure under either name; the client calls onError. */
    default void onError(ConversationOpError error) {
        onFailure(error);
    }

    default void onFailure(ConversationOpError error) {
    }
}
