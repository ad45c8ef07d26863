package app.main;

/** A dialog that shows a share token recognised from the clipboard. */
public interface IRecognizeTokenDialog {

    void setTokenInfo(TokenInfo tokenInfo, Listener shareActionListener);

    interface Listener {
        /**
         * The clicked token comes back with the click, so the listener need not keep it.
         */
        void onTokenClick(boolean fromDialog, int clickType, TokenInfo tokenInfo);

        void onDismiss();
    }
}
