/*
 * Lets the passport decide on an age check, or force it off, and show its dialog.
 */
package pelnefen.toutiao;

import android.content.Context;

/** The passport's age check. */
public interface AgeVerifier {
    boolean isVerifyRequired(Context context);

    boolean forceDisable();

    void showVerifyDialog(int age, VerifyCallback callback);

    interface VerifyCallback {
    }
}
