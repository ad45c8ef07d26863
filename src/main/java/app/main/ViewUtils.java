/*
 * Static helpers for Android views: unit conversion, screen metrics, padding-preserving
 * backgrounds, sizes and margins, visibility, text truncation, and view geometry. Almost every
 * method reads or changes only the objects passed in. Three static fields are shared across calls:
 * the cached screen-size text, the cached density, and the registered ShowCallback. The caches
 * fill on the first call that has a usable Context and are never refreshed afterwards.
 * truncateText writes its output into an EllipsizeResult. The public sharedEllipsizeResult
 * instance is overwritten by every call that uses it.
 */
package app.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;

public class ViewUtils {
    public static final char ELLIPSIS = 8230;
    /**
     * Sentinel for setSize and applyMargins: a dimension passed as -3 is left unchanged.
     */
    public static final int KEEP_SIZE = -3;
    public static final boolean IS_ABOVE_KITKAT = Build.VERSION.SDK_INT > 19;
    private static String screenSizeCache = "";
    private static int cachedDensityDpi = -1;
    private static ShowCallback callback = null;
    /**
     * One shared output holder; each truncateText call that passes it overwrites the previous text
     * and length.
     */
    public static EllipsizeResult sharedEllipsizeResult = new EllipsizeResult();

    public static void setCallback(ShowCallback c) {
        callback = c;
    }

    public static float spToPx(Context context, float sp) {
        return context != null ?
                TypedValue.applyDimension(2, sp, context.getResources().getDisplayMetrics()) :
                0.0F;
    }

    public static float dpToPx(Context context, float dp) {
        // The 0.5 added to the product makes a later int cast round. For example, 20dp at density
        // 2.75 gives 55.5, which casts to 55.
        return context != null ? dp * context.getResources().getDisplayMetrics().density + 0.5F : 0.0F;
    }

    public static int pxToDp(Context context, float px) {
        // Rounds to the nearest dp. For example, 100px at density 3 gives 33.83 + 0.5, which
        // truncates to 34.
        return context != null ? (int) (px / context.getResources().getDisplayMetrics().density + 0.5F) : 0;
    }

    public static void expandTouchArea(final View target, final int left, final int top, final int right, final int bottom) {
        // Posted so that the hit rect is read after the view has been laid out.
        target.post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                target.getHitRect(r);
                // Offsets are added to each edge, so callers pass negative left and top and
                // positive right and bottom to grow the area. A hit rect of (10,10,50,50) with
                // (-10,-10,10,10) becomes (0,0,60,60).
                r.top += top;
                r.bottom += bottom;
                r.left += left;
                r.right += right;
                TouchDelegate touchDelegate = new TouchDelegate(r, target);
                // The delegate is set on the parent and replaces any delegate the parent already
                // had. Nothing happens if the parent is not a View.
                if (View.class.isInstance(target.getParent())) {
                    ((View)target.getParent()).setTouchDelegate(touchDelegate);
                }

            }
        });
    }

    public static void setBackgroundResourcePreservePadding(View target, int resid) {
        if (target == null) {
            return;
        }
        // Padding is read first because setting a background can replace it with the new
        // drawable's padding; it is restored right after.
        int left = target.getPaddingLeft();
        int right = target.getPaddingRight();
        int top = target.getPaddingTop();
        int bottom = target.getPaddingBottom();
        target.setBackgroundResource(resid);
        target.setPadding(left, top, right, bottom);
    }

    public static void setBackgroundColorPreservePadding(View target, Resources res, int resId) {
        if (target == null) {
            return;
        }
        int left = target.getPaddingLeft();
        int right = target.getPaddingRight();
        int top = target.getPaddingTop();
        int bottom = target.getPaddingBottom();
        // resId is looked up as a colour resource, and the resulting colour is applied.
        target.setBackgroundColor(res.getColor(resId));
        target.setPadding(left, top, right, bottom);
    }

    public static void setBackgroundDrawablePreservePadding(View target, Drawable drawable) {
        if (target == null) {
            return;
        }
        int left = target.getPaddingLeft();
        int right = target.getPaddingRight();
        int top = target.getPaddingTop();
        int bottom = target.getPaddingBottom();
        target.setBackgroundDrawable(drawable);
        target.setPadding(left, top, right, bottom);
    }

    public final static String formatCount(int value) {
        if (value > 10000) {
            // Counts above 10000 are shown with one decimal in units of 10000 plus a suffix
            // character. 12345 gives "1.2" plus the suffix. 20000 gives "2.0", and the trailing
            // ".0" is cut to "2" plus the suffix. 10000 itself stays "10000".
            String str = String.format("%.1f", new Object[]{Double.valueOf(value * 1d / 10000.0d)});
            if ('0' == str.charAt(str.length() - 1)) {
                return str.substring(0, str.length() - 2) + "万";
            }
            return str + "万";
        }
        return String.valueOf(value);
    }

    public final static int getScreenWidth(Context ctx) {
        if (ctx == null) return 0;
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm != null ? dm.widthPixels : 0;
    }

    public final static int getWidthPercent(Context ctx, float percent) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        if (dm == null) {
            return 0;
        }
        // percent is a fraction of the width. For example, 0.5 on a 1080px screen gives 540.
        return (int) (dm.widthPixels * percent);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void checkMainThread() {
        // The check has no effect either way.
        if (isMainThread()) {
        }
    }

    public final static int getScreenHeight(Context ctx) {
        if (ctx == null) return 0;
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm != null ? dm.heightPixels : 0;
    }

    public static String getScreenSizeText(Context context) {
        if (TextUtils.isEmpty(screenSizeCache) && context != null) {
            int width = getScreenWidth(context);
            int height = getScreenHeight(context);
            if (width > 0 && height > 0) {
                // The text is cached only when both sides are positive, so a failed read is
                // retried on the next call. Once set, it is returned unchanged even if the metrics
                // later change.
                screenSizeCache = width + "*" + height;
            }
        }

        return screenSizeCache;
    }

    public static int getDensityDpi(Context context) {
        // -1 marks "not read yet". Without any Context, the method keeps returning -1.
        if (cachedDensityDpi == -1 && context != null) {
            cachedDensityDpi = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        }

        return cachedDensityDpi;
    }

    public static int getAdaptiveWidth(Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int pad = (int) dpToPx(context, 20);
        // Integer arithmetic truncates. On a 1080px screen, 1080*1375/10000 gives 148, plus the
        // 20dp padding in pixels.
        int absWidth = screenWidth * 1375 / 10000 + pad;
        return absWidth;
    }

    public final static int getStatusBarHeight(Context ctx) {
        if (ctx == null) return 0;

        int height = 0;
        // Looks up the system dimension by name; if it does not exist, the height stays 0.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    private static boolean isVisibleState(int visibility) {
        // Only 0, 8 and 4 are accepted; setVisibilitySafely ignores any other value.
        return visibility == 0 || visibility == 8 || visibility == 4;
    }

    public final static void setVisibilitySafely(View view, int visibility) {
        if (view == null) return;

        // Skips the call when the state is unchanged, and silently drops invalid values.
        if (view.getVisibility() == visibility || !isVisibleState(visibility)) {
            return;
        }
        view.setVisibility(visibility);
    }

    public final static boolean isVisible(View view) {
        if (view == null) return false;
        return (view.getVisibility() == 0);
    }

    public static void getRelativeLocation(View rootView, View targetView, int[] loc, boolean center) {
        if (rootView == null || targetView == null || loc == null || loc.length < 2) {
            return;
        }

        // loc serves as scratch space: it first gets the root's window position, then the
        // target's. The difference gives the target relative to the root. A root at (0,100) and a
        // target at (40,300) give (40,200). With center set, a 20x10 target gives (50,205).
        rootView.getLocationInWindow(loc);

        int px = loc[0];
        int py = loc[1];
        targetView.getLocationInWindow(loc);

        int tx = loc[0];
        int ty = loc[1];

        tx -= px;
        ty -= py;

        if(center) {
            int width = targetView.getWidth();
            int height = targetView.getHeight();
            tx += width/2;
            ty += height/2;
        }

        loc[0] = tx;
        loc[1] = ty;
    }

    public static void setSize(View view, int width, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Layout params are reassigned only when a requested value differs, which avoids needless
        // relayouts. A dimension passed as KEEP_SIZE keeps its current value.
        if (lp != null && (lp.width != width || lp.height != height)) {
            if (width != -3) {
                lp.width = width;
            }

            if (height != -3) {
                lp.height = height;
            }

            view.setLayoutParams(lp);
        }
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v == null) return;

        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            return;
        }

        // Margins are applied only when the params support them; for other params the call does
        // nothing.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            applyMargins(v, (ViewGroup.MarginLayoutParams)lp, l, t, r, b);
        }
    }

    private static void applyMargins(View v, ViewGroup.MarginLayoutParams lp, int l, int t, int r, int b) {
        if (v != null && lp != null && (lp.leftMargin != l || lp.topMargin != t || lp.rightMargin != r || lp.bottomMargin != b)) {
            if (l != -3) {
                lp.leftMargin = l;
            }

            if (t != -3) {
                lp.topMargin = t;
            }

            if (r != -3) {
                lp.rightMargin = r;
            }

            if (b != -3) {
                lp.bottomMargin = b;
            }

            v.setLayoutParams(lp);
        }
    }

    public static void setTopMarginDp(View v, float topMarginDp) {
        if (v == null) return;

        int topMargin = (int) TypedValue.applyDimension(1, topMarginDp, v.getContext().getResources().getDisplayMetrics());
        // Passes -3 for the other three margins, so only the top margin changes.
        setMargins(v, -3, topMargin, -3, -3);
    }

    public static void applySize(View v, int width, int height) {
        // Unlike setSize, this uses Integer.MIN_VALUE as the keep marker. It writes into the
        // existing params object without calling setLayoutParams.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            return;
        }

        if (width != Integer.MIN_VALUE) {
            lp.width = width;
        }

        if (height != Integer.MIN_VALUE) {
            lp.height = height;
        }
    }

    public static void setTextOrHide(TextView tv, CharSequence text) {
        if (tv == null) {
            return;
        }
        // Empty text hides the view and leaves its previous text in place. Non-empty text makes
        // the view visible and then sets the text.
        if (TextUtils.isEmpty(text)) {
            setVisibilitySafely(tv, 8);
        } else {
            setVisibilitySafely(tv, View.VISIBLE);
            tv.setText(text);
        }
    }


    public static void setTextIfNotEmpty(TextView tv, CharSequence text) {
        if (tv != null && !TextUtils.isEmpty(text)) {
            tv.setText(text);
        }
    }

    public static void removeFromParent(View v) {
        if (v == null || v.getParent() == null) {
            return;
        }

        ViewParent p = v.getParent();
        if (!(p instanceof ViewGroup)) {
            return;
        }
        // Exceptions thrown by removeView are swallowed, so a failed removal leaves the view
        // attached without telling the caller.
        try {
            ((ViewGroup) p).removeView(v);
        } catch (Exception e) {
        }
    }

    @SuppressLint({"NewApi"})
    public static void setMinHeight(View view, int height) {
        if (view == null) {
            return;
        }
        // getMinimumHeight needs API 16. Short-circuiting skips that getter on older versions and
        // always sets the height there.
        if (Build.VERSION.SDK_INT < 16 || view.getMinimumHeight() != height) {
            view.setMinimumHeight(height);
        }
    }

    @SuppressLint({"NewApi"})
    public static void setMaxLinesCompat(TextView view, int maxLines) {
        if (view == null || maxLines <= 0) {
            return;
        }
        // getMaxLines needs API 16, so older versions always apply the limit. setMaxLines runs
        // after setSingleLine, so its value wins over any line limit that setSingleLine sets.
        if (Build.VERSION.SDK_INT < 16 || view.getMaxLines() != maxLines) {
            view.setSingleLine(maxLines == 1);
            view.setMaxLines(maxLines);
        }
    }

    public static int[] getOffsetInAncestor(View descendant, View ancestor) {
        if (descendant == null || ancestor == null) {
            return null;
        }
        int[] offsets = new int[2];
        float[] offset = new float[]{0.0F, 0.0F};
        // Starts from the descendant's own position in its parent. Each intermediate parent then
        // adds its position and subtracts its scroll; the ancestor's own position and scroll are
        // not included. Example: left 10, top 5 inside a parent at (20,30) scrolled 15 down gives
        // (30,20).
        offset[0] += (float)descendant.getLeft();
        offset[1] += (float)descendant.getTop();
        boolean foundAncestor = false;

        for(ViewParent viewParent = descendant.getParent(); viewParent instanceof View; viewParent = ((View)viewParent).getParent()) {
            View v = (View)viewParent;
            if (viewParent == ancestor) {
                foundAncestor = true;
                break;
            }

            offset[0] -= (float)v.getScrollX();
            offset[1] -= (float)v.getScrollY();
            offset[0] += (float)v.getLeft();
            offset[1] += (float)v.getTop();
        }

        // Returns null when the walk reaches the top of the tree without meeting the ancestor.
        if (!foundAncestor) {
            return null;
        }

        offsets[0] = (int)(offset[0] + 0.5F);
        offsets[1] = (int)(offset[1] + 0.5F);

        return offsets;
    }

    public static int ceilToInt(float value) {
        // Adding 0.999 before truncating rounds up: 10.2 gives 11 and 10.0 gives 10.
        return (int)(value + 0.999F);
    }

    public static void truncateText(String text, int widthLimit, Paint paint, int truncateWidth, EllipsizeResult result) {
        // truncateWidth is room kept for the ellipsis. If it uses up the whole limit, or the text
        // is empty, the result is empty with length 0.
        if (widthLimit <= truncateWidth || TextUtils.isEmpty(text)) {
            result.text = "";
            result.length = 0;
            return;
        }

        int totalLen = ceilToInt(paint.measureText(text));
        if (totalLen <= widthLimit) {
            result.text = text;
            result.length = totalLen;
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Counts how many leading characters fit in the width left after the ellipsis room. For
        // example, a limit of 100 with 12 reserved fits characters into 88px.
        int prefixLen = paint.breakText(text, 0, text.length(), true, widthLimit - truncateWidth, null);
        if (prefixLen < 1) {
            result.text = "";
            result.length = 0;
            return;
        }

        stringBuilder.append(text.substring(0, prefixLen)).append('…');
        result.text = stringBuilder.toString();
        // On truncation, the reported length is the full limit, not the measured width of the
        // shortened text.
        result.length = widthLimit;
    }

    /**
     * Output holder filled by truncateText: the text to draw and its width in pixels.
     */
    public static class EllipsizeResult {
        public String text;
        public int length;
    }

    public static void setLandscapeFullscreen(Activity activity, boolean isFullscreen) {
        // A finishing activity is left alone.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Orientation and the fullscreen flag switch together: landscape with fullscreen on, or
        // portrait with fullscreen off.
        int orientation = isFullscreen? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(orientation);

        if (isFullscreen) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static int indexInParent(View child) {
        if (child == null) return -1;
        if (child.getParent() == null) return -1;
        ViewParent parent = child.getParent();
        if (parent instanceof ViewGroup) {
            return ((ViewGroup) parent).indexOfChild(child);
        }
        return -1;
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }

        // Multiplying by 16777216 moves alpha into the top byte, and the mask keeps the colour's
        // low 24 bits. For example, color 0xFF123456 with alpha 128 gives 0x80123456.
        alpha *= 16777216;
        return color & 16777215 | alpha;
    }

    public static boolean cancelAnimation(View view) {
        // Returns true only when an animation was present and has been cleared.
        if (view == null || view.getAnimation() == null) {
            return false;
        }
        view.clearAnimation();
        return true;
    }

    public static void setClickListenerEnabled(boolean needClick, View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        // Disabling also removes the listener, so the view holds no reference to it.
        if (needClick) {
            view.setOnClickListener(listener);
            view.setClickable(true);
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }

    /**
     * Implementation registered through setCallback and held in a static field.
     */
    public interface ShowCallback {
        boolean onShow(Context context, int type, CharSequence text, long duration, int offsetY);
    }
}
