/*
 * Shows short, centered toasts with the custom toast layout, from either a string resource or
 * plain text. The view fades in over 100 ms. Text up to 8 characters keeps the layout's width with
 * 16 dp margins. Longer text gets a fixed 136 dp width and wrap-content height, so it wraps onto
 * more lines.
 */
package pelnefen.toutiao;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.DensityUtils;

public class ToastUtils  {

    public static void showToast(int resId) {
        // Does nothing if the SDK app context has not been set yet.
        if (SdkCoreData.getInstance().getAppContext() != null) {
            showResToast(SdkCoreData.getInstance().getAppContext(), resId);
        }
    }
    public static void showResToast(final Context context, @StringRes final int resId) {
        // context must be non-null here, because getResources runs before showTextToast's null
        // check. An unknown resId throws Resources.NotFoundException.
        showTextToast(context, context.getResources().getText(resId));
    }

    public static void showTextToast(Context context, CharSequence text) {
        // A null context, or null or empty text, shows nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        View v = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null);
        fadeIn(v);
        TextView tvToast = v.findViewById(R.id.tv_custom_toast);
        // The cast assumes tv_custom_toast sits inside a LinearLayout in layout_custom_toast.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvToast.getLayoutParams();
        int inputTextMargin = DensityUtils.dpToPx(context, 16f);
        int inputTextMarginBottom = DensityUtils.dpToPx(context, 16f);
        // For example, "Saved" (5 characters) only gets margins, while a 20-character message is
        // limited to 136 dp wide and wraps.
        if (text.length() <= 8) {
            layoutParams.setMargins(inputTextMargin, inputTextMarginBottom, inputTextMargin, inputTextMarginBottom);
        } else {
            layoutParams.width = DensityUtils.dpToPx(context, 136f);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins(inputTextMargin, inputTextMarginBottom, inputTextMargin, inputTextMarginBottom);
        }
        tvToast.setGravity(Gravity.CENTER);
        tvToast.setLayoutParams(layoutParams);
        tvToast.setText(text);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }
    private static void fadeIn(View view) {
        // The 0 to 1 alpha animation starts on the inflated view just before the toast is shown.
        ValueAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F});
        objectAnimator.setDuration(100L);
        objectAnimator.start();
    }
}
