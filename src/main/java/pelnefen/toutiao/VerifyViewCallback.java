/*
 * Callback contract for a verification view: result delivery, page-load outcome, requested dialog
 * size and resource cleanup.
 */
package pelnefen.toutiao;

public interface VerifyViewCallback {
    void onVerifyResult(int code, String receipt, String mode, String region, String header);
    void clearDialogResource();
    void onLoadPageSuccess();
    void onLoadPageFail(int errCode, String description);
    void onSetDialogSize(int width, int height);
}
