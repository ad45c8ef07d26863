/*
 * White, vertical, centred LinearLayout that shows a load-error message with an icon above it.
 * showLoadError builds the content from a given width and height. The requestLayout override
 * re-measures and lays out the view at its current size on the next message loop.
 */
package app.optional.rn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.ttgame.module.rn.impl.R;

public class RnErrorView extends LinearLayout {


    public RnErrorView(Context context) {
        super(context);
        initView();
    }

    public RnErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RnErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Each call adds a new TextView and never removes earlier ones.
     */
    public void showLoadError(int width, int height) {
        int iconLength;
        // The icon side is half of the shorter dimension; 720×1280 gives 360.
        if(width < height) {
            iconLength = width >> 1;
        } else {
            iconLength = height >> 1;
        }

        TextView textView = new TextView(getContext());
        textView.setText("load resource error, please try again");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(dpToPx(getContext(), 20), 0, dpToPx(getContext(), 20), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(android.R.color.black));
        Drawable drawableTop = getContext().getResources().getDrawable(R.drawable.sign_paper_error);
        drawableTop.setBounds(0, 0, iconLength, iconLength);
        textView.setCompoundDrawables(null, drawableTop, null, null);
        textView.setCompoundDrawablePadding(dpToPx(getContext(), 20));

        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        addView(textView, param);
    }

    /**
     * The posted pass measures with EXACTLY at the current width and height and lays out at the
     * current bounds, so the view keeps its size while its children are placed.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }

    /**
     * Rounds to the nearest pixel; 20 dp at density 2.75 gives 55 + 0.5 = 55.5, which truncates to
     * 55. A null context gives 0.
     */
    private int dpToPx(Context context, float dp) {
        return context != null ? (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f) : 0;
    }
}
