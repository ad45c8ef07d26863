package app.optional.rating;

/** The server's answer whether the praise dialog may show (PraiseDialogController.STATE_SHOW). */
public interface DialogResultCallback {
    /**
     * On a failed request, state comes from checkResponseException and msg from the exception.
     */
    void onDialogResult(int state, String msg);
}
