/*
 * Span that draws its text underlined in a fixed color and forwards taps to an optional listener.
 * With a null listener, taps do nothing.
 */
package pelnefen.toutiao;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkClickableSpan extends ClickableSpan {

    private int mColor;
    private View.OnClickListener listener;

    public LinkClickableSpan(View.OnClickListener listener,int color) {
        mColor = color;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if(listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The configured color replaces whatever link color the paint already carries.
        ds.setColor(mColor);
        ds.setUnderlineText(true);
    }
}
