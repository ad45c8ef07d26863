/*
 * Result callback that adds onFailed, receiving a result together with its error.
 */
package optional.im;

public interface SdkFacade<T> extends ResultCallback2<T> {

    void onFailed(T result, ConversationOpError error);

}
