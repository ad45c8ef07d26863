/*
 * Shows a button whose text size is lowered after every draw until the padding plus the measured
 * text width fits the view's width.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.TypedValue;

public class AutoSizeButton extends AppCompatButton {
    public AutoSizeButton(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        autoSizeText();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    // 文字超出按钮宽度时逐步缩小字号
    private void autoSizeText() {
        Paint paint = getPaint();
        paint.setTypeface(getTypeface());
        paint.setTextSize(getTextSize());
        // The paint is synced to the current typeface and size first, so that measureText matches
        // what will actually be drawn.
        float textWidth = getPaddingLeft() + getPaddingRight() + paint.measureText(getText().toString());
        // Each pass takes 0.5 px off and recurses. For example, 20 px text that is too wide tries
        // 19.5, then 19.0, and so on, and stops once it fits or once the size would drop to 0 or
        // below.
        if (textWidth > getWidth() && getTextSize() - 0.5f > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 0.5f);
            autoSizeText();
        }
    }
}
