/*
 * Draws a bar whose filled share tracks an integer progress, with the percentage printed over it;
 * setProgress stores the value and invalidates, and onDraw repaints from that field.
 */
package com.bytedance.ug.sdk.share.impl.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A bar filled to the progress (0 to 100) with the percentage over it. */
public class DownloadProgressView extends View {
    /**
     * One Paint is shared by the three draws, so each draw sets its color first.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public DownloadProgressView(Context context) {
        super(context);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 shows 100% and -5 shows 0%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(0xFFF04142);
        // The fill width is worked out in floating point: a 300-pixel-wide view at progress 40
        // gives 300 * 40 / 100f = 120 pixels.
        canvas.drawRect(0, 0, width * progress / 100f, height, paint);
        paint.setColor(Color.BLACK);
        // The text is half the view's height, and its baseline at 65% of the height puts it near
        // the vertical middle.
        paint.setTextSize(height / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progress + "%", width / 2f, height * 0.65f, paint);
    }
}
