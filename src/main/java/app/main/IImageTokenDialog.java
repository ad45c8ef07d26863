package app.main;

/** A dialog that shows a share token drawn into an image, to save and share. */
public interface IImageTokenDialog {

    /**
     * The listener hears the share click and the dialog's dismissal.
     */
    void setShareData(ShareContent shareData, Listener actionListener);

    interface Listener {
        void onShareClick(boolean fromDialog);

        void onDismiss();
    }
}
