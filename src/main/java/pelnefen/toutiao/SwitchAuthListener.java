package pelnefen.toutiao;

/** The passport's answer to a switch to another of the phone's accounts. */
public interface SwitchAuthListener {
    void onSuccess(SwitchAuthResult result);

    /**
     * Both callbacks get the result; only a failure adds its code.
     */
    void onError(SwitchAuthResult result, int errorCode);
}
