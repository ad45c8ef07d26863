package app.main;

import android.net.Uri;

import java.util.ArrayList;

/** A dialog that shows a share token, copied with the images shared beside it. */
public interface ITokenShareDialog {

    void setShareData(ShareContent shareData, ArrayList<Uri> imageUris, Listener actionListener);

    interface Listener {
        /**
         * The copy click carries the image URIs, so the listener can share them beside the token.
         */
        void onCopyClick(boolean fromDialog, ArrayList<Uri> imageUris);

        void onDismiss();
    }
}
