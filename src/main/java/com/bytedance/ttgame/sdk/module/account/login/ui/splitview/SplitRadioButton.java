/*
 * Rewraps a radio button's label once, after its first layout. Each constructor registers the view
 * as a global layout listener. On the first layout pass the listener unregisters itself, breaks
 * the text into lines that fit the width inside the padding, and sets that text back on the
 * button. Line widths are measured with the button's own paint, so the breaks follow its current
 * text size and font.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.splitview;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class SplitRadioButton extends AppCompatRadioButton implements ViewTreeObserver.OnGlobalLayoutListener {

    private boolean enabled = true;

    public SplitRadioButton(Context context) {
        super(context);
        registerLayoutListener();
    }

    public SplitRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLayoutListener();
    }

    public SplitRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerLayoutListener();
    }

    @Override
    public void setEnabled(boolean isEnable) {
        this.enabled = isEnable;
    }

    private void registerLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Greedy wrap, one character at a time. A character is appended while the substring from the
     * current line start through it still fits. When it does not fit, a newline is appended, the
     * line start moves to that character, and i is decremented so the character is handled again
     * as the first of the new line. Spaces at a line start are dropped by advancing the pivot. A
     * lone character wider than the width is still placed, because indexPivot == i accepts it.
     * Example: width 100, each character 30 px, "abcd": a, ab and abc (90) fit, abcd (120) does
     * not, giving "abc\nd".
     */
    private String wrapText(AppCompatRadioButton radioButton) {
        float radioButtonWidth = radioButton.getWidth()
                - radioButton.getPaddingLeft()
                - radioButton.getPaddingRight();

        // Before the view has a width, or when the padding uses it all, there is nothing to wrap
        // and the caller sees null.
        if (radioButtonWidth <= 0) {
            return null;
        }

        String original = radioButton.getText().toString();
        StringBuilder stringBuffer = new StringBuilder();
        Paint textPaint = radioButton.getPaint();

        int indexPivot = 0;
        for (int i = indexPivot; i < original.length(); i++) {
            char currentChar = original.charAt(i);
            if ((indexPivot == i) && (currentChar == ' ')) {
                indexPivot++;
                continue;
            }
            if (indexPivot == i
                    || textPaint.measureText(String.valueOf(original.substring(indexPivot, i + 1)))
                    <= radioButtonWidth) {
                stringBuffer.append(currentChar);
            } else {
                stringBuffer.append("\n");
                indexPivot = i;
                i--;
            }
        }

        return stringBuffer.toString();
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first makes the wrap run only once. The setText call below triggers
        // another layout pass, which would otherwise call back in here with the already wrapped
        // text.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        String text = wrapText(this);
        // TextUtils.isEmpty covers both a null result (no usable width) and an empty label; in
        // either case the text is left as it was. The listener is already gone at this point, so
        // the wrap is not retried.
        if (!TextUtils.isEmpty(text)) {
            setText(text);
            if (getLineCount() > 1) {
                setGravity(2);
            }
        }
    }
}
