/*
 * Reports through a callback whether a TextView's trimmed text fits on one line, checking after
 * layout so that the view's width is known.
 */
package pelnefen.toutiao;

import android.text.TextPaint;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class SingleLineChecker {

    public interface SingleLineCallback {
        void isSingleLine(boolean isSingleLine);
    }

    public static void isSingleLine(TextView textView, SingleLineCallback callback) {
        ViewTreeObserver vto = textView.getViewTreeObserver();
        // The listener stays registered, so the callback can fire again on each later global
        // layout pass.
        vto.addOnGlobalLayoutListener(() -> checkSingleLine(textView, callback));
    }

    private static void checkSingleLine(TextView textView, SingleLineCallback callback) {
        TextPaint paint = textView.getPaint();
        paint.setTextSize(textView.getTextSize());
        int textLength = (int) paint.measureText(textView.getText().toString().trim());
        // The available width is the view width minus its horizontal padding: a 320 px view with
        // 16 px padding on each side gives 288, so text measuring 300 px reports false.
        int viewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (textLength > viewWidth) {
            callback.isSingleLine(false);
        } else {
            callback.isSingleLine(true);
        }
    }
}
