/*
 * A clickable text span that paints its text in one fixed color and passes each click on to an
 * optional listener; with a null listener clicks do nothing.
 */
package app.main;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorClickableSpan extends ClickableSpan {
    private View.OnClickListener clickListener;
    private int mColor;
    public ColorClickableSpan(View.OnClickListener listener, int color) {
        super();
        mColor = color;
        clickListener = listener;
    }

    @Override
    public void onClick(@NonNull View view) {
        if (null != clickListener) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the color is set and the base method is not called, so the underline ClickableSpan
        // would normally draw is left off.
        ds.setColor(mColor);
    }
}
