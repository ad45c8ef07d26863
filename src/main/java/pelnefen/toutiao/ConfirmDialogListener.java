/*
 * Told whether the user confirmed or canceled a dialog.
 */
package pelnefen.toutiao;

public interface ConfirmDialogListener {
    void onConfirm();

    void onCancel();
}
