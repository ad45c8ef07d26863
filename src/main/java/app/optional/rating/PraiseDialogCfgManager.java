/*
 * Process-wide holder of the PraiseDialogReadyCallback that PraiseDialogController hands its
 * dialog callback to when the app shows its own dialog; the holder is null until set.
 */
package app.optional.rating;

/** Holds the app's ready callback for its own praise dialog. */
public class PraiseDialogCfgManager {
    private static final PraiseDialogCfgManager INSTANCE = new PraiseDialogCfgManager();
    private PraiseDialogReadyCallback readyCallback;

    public static PraiseDialogCfgManager getInstance() {
        return INSTANCE;
    }

    public void setPraiseDialogReadyCallback(PraiseDialogReadyCallback callback) {
        readyCallback = callback;
    }

    public PraiseDialogReadyCallback getPraiseDialogReadyCallback() {
        return readyCallback;
    }
}
