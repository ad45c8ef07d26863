package app.main;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import game_sdk.packers.rocket_sdk.R;

import timber.log.Timber;

/**
 * Bottom dialog shown when the user long-presses an image.
 *
 * <p>Presents options: <i>Save image</i> and <i>Cancel</i>.</p>
 */
public class ImageLongPressDialog extends Dialog {

    private static final String TAG = "ImageLongPressDialog";

    // ---------------------------------------------------------------
    //  Singleton-ish lifecycle tracking
    // ---------------------------------------------------------------
    private static volatile boolean sIsShowing = false;

    /**
     * Holds the most recently shown dialog; it is cleared in dismiss so the dismissed dialog and
     * its context are not retained.
     */
    private volatile static ImageLongPressDialog sCurrentDialog;

    // ---------------------------------------------------------------
    //  Callback contract
    // ---------------------------------------------------------------

    /**
     * Callback class for {@link ImageLongPressDialog} events.
     *
     * <p>{@link #onDismiss()} is an optional no-op by default;
     * {@link #onSaveImage(String)} and {@link #onAlternateAction(String)} are abstract.</p>
     */
    public static abstract class ImageDialogListener {

        /**
         * User tapped "Save image".
         *
         * @param imageUrl the source URL of the image
         */
        public abstract void onSaveImage(String imageUrl);

        /**
         * Secondary action for the given image URL; not invoked by this dialog.
         *
         * @param imageUrl the image URL
         */
        public abstract void onAlternateAction(String imageUrl);

        /**
         * The dialog was dismissed.
         */
        public void onDismiss() {
            // no-op default
        }
    }

    // ---------------------------------------------------------------
    //  Instance state
    // ---------------------------------------------------------------

    private ImageDialogListener listener;

    private String mUrl;
    private View contentView;

    /**
     * Construct a new image-long-press dialog.
     *
     * @param context hosting context
     * @param url     source image URL
     */
    public ImageLongPressDialog(Context context, String url) {
        super(context);
        this.mUrl = url;
        // The window and content are set up in the constructor, so bindButtons can rely on
        // contentView already being inflated.
        setupWindow();
        bindButtons();
    }

    /**
     * Attach a listener for dialog action callbacks.
     *
     * @param listener action/dismiss handler
     */
    public void setListener(ImageDialogListener listener) {
        this.listener = listener;
    }

    // ---------------------------------------------------------------
    //  Layout & window config
    // ---------------------------------------------------------------

    /**
     * Configure the dialog window: inflate content view,
     * position at bottom, full width, transparent background.
     */
    private void setupWindow() {
        // This must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.qr_remind_dialog, null);
        this.setContentView(contentView);

        Window w = getWindow();
        w.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = w.getAttributes();
        View decorView = w.getDecorView();

        // Remove all inner padding so children can span full width
        decorView.setPadding(0, 0, 0, 0);

        w.setWindowAnimations(R.style.bottom_dialog_animation);

        // Full screen width, wrap content height
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0;
        w.setAttributes(lp);

        // The minimum width is set to the screen width as well as MATCH_PARENT, because some
        // themes keep a dialog narrower than its attributes ask.
        decorView.setMinimumWidth(getContext().getResources().getDisplayMetrics().widthPixels);
        decorView.setBackgroundColor(0x00000000);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Wire click listeners on Cancel and Save buttons.
     */
    private void bindButtons() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share one listener: save notifies the listener first, then every
                // click dismisses.
                if (v.getId() == R.id.tv_save_image && listener != null) {
                    // ── save action ──
                    listener.onSaveImage(mUrl);
                }
                dismiss();
            }
        };

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        contentView.findViewById(R.id.tv_save_image).setOnClickListener(clickListener);
    }

    // ---------------------------------------------------------------
    //  Static show / dismiss helpers
    // ---------------------------------------------------------------

    /**
     * Show the dialog with the given context and image URL.
     *
     * @param context hosting context
     * @param url     source image URL
     * @see #showDialogInternal(Context, String, boolean, ImageDialogListener)
     */
    public static void showDialog(Context context, String url, ImageDialogListener listener) {
        // The flag is passed through but has no effect on showDialogInternal.
        showDialogInternal(context, url, sIsShowing, listener);
    }

    /**
     * Thread-safe dialog factory that keeps a single shared instance:
     * a dialog that is still showing is dismissed before the new one is shown.
     *
     * @param context                hosting context
     * @param url                    source image URL
     * @param legacyMode             not used
     * @param singleInstanceListener the action/dismiss listener
     */
    public static synchronized void showDialogInternal(
            Context context,
            String url,
            boolean legacyMode,
            ImageDialogListener singleInstanceListener) {

        // A null context only logs and returns, so no dialog is shown and the listener is never
        // called.
        if (context == null) {
            Timber.tag("gsdk_showdialog").e("ImageLongPressDialog", "[showDialog] context is null");
            return;
        }

        // ── reuse-or-create logic ──
        if (sCurrentDialog != null && sCurrentDialog.isShowing()) {
            Timber.tag("gsdk_showdialog").w("ImageLongPressDialog", "[showDialog] dialog is showing");
            // Dismissing the old dialog runs its dismiss override, which clears sCurrentDialog; it
            // is reassigned on the next line.
            sCurrentDialog.dismiss();
        }

        sCurrentDialog = new ImageLongPressDialog(context, url);

        sCurrentDialog.setListener(singleInstanceListener);

        // Synchronized, so concurrent calls cannot leave two dialogs showing; show() itself must
        // still run on the UI thread.
        sCurrentDialog.show();
    }

    @Override
    public void dismiss() {
        // Exceptions from super.dismiss, for example when the host window is already gone, are
        // logged and ignored; onDismiss is then skipped.
        try {
            super.dismiss();
            if (listener != null) {
                listener.onDismiss();
            }
        } catch (Exception e) {
            Timber.tag("gsdk_showdialog").w("ImageLongPressDialog", "[dismiss] " + e.toString());
        } finally {
            // Runs even when dismiss failed, so a stale dialog never blocks the next showDialog
            // call.
            sIsShowing = false;
            sCurrentDialog = null;
        }
    }
}
