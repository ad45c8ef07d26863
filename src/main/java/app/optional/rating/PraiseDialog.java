/*
 * Builds the default rating dialog from an IPraiseDialogUIConfig and reports each user action to
 * an IPraiseDialogCallback. The constructor fills in the app icon, the title and the two buttons.
 * The praise and feedback buttons each report to the callback and then dismiss the dialog. Showing
 * and cancelling are reported through the dialog's own listeners.
 */
package app.optional.rating;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.praisedialoglib.callback.IPraiseDialogCallback;
import com.bytedance.praisedialoglib.depend.IPraiseDialogUIConfig;
import com.bytedance.ttgame.module.rating.impl.R;

/** The default praise dialog (layout gsdk_rating_default_dialog) with the UI config's titles and buttons. */
class PraiseDialog extends Dialog {

    PraiseDialog(Context context, IPraiseDialogUIConfig ui, IPraiseDialogCallback callback) {
        super(context, R.style.gsdk_rating_Dialog);
        setContentView(R.layout.gsdk_rating_default_dialog);
        // Taps outside the dialog do not close it, so the user leaves through a button or the back
        // key.
        setCanceledOnTouchOutside(false);
        PackageManager pm = context.getPackageManager();
        ((ImageView) findViewById(R.id.icon_app)).setImageDrawable(context.getApplicationInfo().loadIcon(pm));
        // With no config or an empty main title, the title falls back to gsdk_rating_content
        // filled with the app's label. A non-empty second title is appended on a new line.
        String title = ui == null ? "" : ui.getMainTitleString();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.gsdk_rating_content, context.getApplicationInfo().loadLabel(pm));
        }
        if (ui != null && !TextUtils.isEmpty(ui.getSecondTitleString())) {
            title = title + "\n" + ui.getSecondTitleString();
        }
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        Button praise = findViewById(R.id.submit);
        Button feedback = findViewById(R.id.cancel);
        if (ui != null && !TextUtils.isEmpty(ui.getPositiveBtnText())) {
            praise.setText(ui.getPositiveBtnText());
        }
        if (ui != null && !TextUtils.isEmpty(ui.getNegativeBtnText())) {
            feedback.setText(ui.getNegativeBtnText());
        }
        praise.setOnClickListener(v -> {
            callback.onPraiseBtnClick();
            dismiss();
        });
        feedback.setOnClickListener(v -> {
            callback.onFeedbackBtnClick();
            dismiss();
        });
        setOnShowListener(d -> callback.onDialogShow());
        // This listener runs only when the dialog is cancelled, as by the back key; a button's
        // dismiss() does not cancel it, so no onDialogDismiss follows a button click.
        setOnCancelListener(d -> callback.onDialogDismiss());
    }
}
