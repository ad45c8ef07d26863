package app.main;

/** A dialog that tells the user a video is saved and will be shared on a platform. */
public interface IVideoShareDialog {

    /**
     * The listener hears the share click and the dialog's dismissal.
     */
    void setShareData(ShareContent shareData, Listener actionListener);

    interface Listener {
        void onShareClick(boolean fromDialog);

        void onDismiss();
    }
}
