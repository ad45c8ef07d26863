/*
 * TextView that re-flows its text by measured pixel width and can break inside words. Each
 * constructor registers a global layout listener. The first callback removes that listener,
 * computes the wrapped text and sets it, so wrapping happens once, once the view has a width.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

/**
 * 自动换行的文本，会截断英文单词
 *
 */
public class WrapTextView extends AppCompatTextView implements ViewTreeObserver.OnGlobalLayoutListener{

    private boolean enabled = true;

    public WrapTextView(Context context) {
        super(context);
        initLayoutListener();
    }

    public WrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutListener();
    }

    public WrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutListener();
    }

    /**
     * Stores the flag and sets the view's real enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
    }

    private void initLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private String wrapText(AppCompatTextView textView) {
        // Width left after padding. It is zero or less before the view has been measured, and then
        // null is returned so the text stays as it is.
        float viewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (viewWidth <= 0) {
            return null;
        }
        String oldText = textView.getText().toString();
        StringBuilder newTextBuilder = new StringBuilder();

        int lastNewLineIndex = 0;
        Paint paint = textView.getPaint();
        for (int i = 0; i < oldText.length(); i++) {
            char c = oldText.charAt(i);
            // A space at the very start of a line is dropped by moving the line start past it.
            if (lastNewLineIndex == i && c == ' ') {
                lastNewLineIndex++;
            } else {
                // Measures the current line from its start up to and including this character.
                float width = paint.measureText(String.valueOf(oldText.substring(lastNewLineIndex, i + 1)));
                // The first character of a line is always accepted, even if it is wider than the
                // view, so the loop keeps moving forward.
                if (width <= viewWidth || lastNewLineIndex == i) {
                    newTextBuilder.append(c);
                } else {
                    newTextBuilder.append("\n");
                    lastNewLineIndex = i;
                    // Steps back so the same character becomes the first of the new line. For
                    // example, if "abc" fits but "abcd" does not, a newline goes in and the next
                    // line starts at 'd'.
                    i--;
                }
            }
        }
        return newTextBuilder.toString();
    }

    @Override
    public void onGlobalLayout() {
        ViewTreeObserver observer = getViewTreeObserver();
        // The listener is removed before setText, so the layout caused by the new text does not
        // wrap it a second time.
        observer.removeOnGlobalLayoutListener(this);
        String wrapText = wrapText(WrapTextView.this);
        // A null or empty result leaves the current text unchanged.
        if (!TextUtils.isEmpty(wrapText)) {
            setText(wrapText);
        }
    }
}
