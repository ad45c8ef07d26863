package app.main;

/** A dialog that shows a share token for the user to copy. */
public interface ITokenCopyDialog {

    /**
     * The listener hears the share click and the dialog's dismissal.
     */
    void setShareData(ShareContent shareData, Listener actionListener);

    interface Listener {
        void onShareClick(boolean fromDialog);

        void onDismiss();
    }
}
