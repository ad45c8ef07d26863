/*
 * Contract for the outcome of a bind attempt: success, an account that is already bound (with
 * reverse-bind, unbind and notice URLs plus a continuation), or an error.
 */
package pelnefen.toutiao;

public interface BindListener extends AuthCallback {

    public void onBindSuccess(PassportLoginResult data);

    public void onBindExist(PassportLoginResult obj,
                            String urlReverseBind, String urlReverseUnbind, String urlUnbindNotice,
                            BindListener.Continuation continuation);

    public void onBindError(PassportLoginResult errObj);

    public interface Continuation {
        void doNext();
    }
}
