package pelnefen.toutiao

import android.content.Context

/**
 * AgeVerifier that always requires verification, is never force-disabled and shows no dialog.
 */
class DefaultAgeVerifier : AgeVerifier {
    override fun isVerifyRequired(context: Context): Boolean {
        return true
    }

    override fun forceDisable(): Boolean {
        return false
    }

    /**
     * Never calls the callback, so a caller waiting on it will not continue.
     */
    override fun showVerifyDialog(age: Int, callback: AgeVerifier.VerifyCallback) {
        // do nothing
    }
}
