package optional.im;

/** A result callback that hears the answer together with the error the packet carried. */
public interface ResultCallbackWithError<T> extends ResultCallback2<T> {
    /**
     * The result and the error can both be present.
     */
    void onResponse(T result, ConversationOpError error);
}
