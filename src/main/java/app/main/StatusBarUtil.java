/*
 * Detects whether the device has a screen notch and how tall it is, and adds vendor notch flags to
 * windows. Detection runs in getNotchStatus by device brand, using vendor classes through
 * reflection, system properties, system features, platform resources or the activity's display
 * cutout. It caches the answer in static fields shared by the whole process. getNotchHeight and
 * getNotchHeightDp read that cache only after detection has run and fall back to the status bar
 * height before, while setNotchHeight can fill the cache earlier. The remaining helpers convert
 * pixels to dp, read the status bar height and make the status bar transparent.
 */
package app.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 凹面屏工具类
 */
public class StatusBarUtil {

  /**
   * Returned by getOnePlusCutoutCount when the count cannot be read; getNotchStatus then leaves
   * notchChecked false so the next call tries again.
   */
  private static final int NO_VALUE = -1;
  /**
   * 有无刘海屏
   * {@link #getNotchStatus(Context)} {@link #isNotchDisplayOn(Context)} 获取是否存在刘海和是否开启
   */
  private static boolean hasNotch;
  /**
   * Notch height in pixels, meaningful once notchChecked is true; getNotchHeightDp converts it.
   */
  private static float notchHeight;
  /**
   * Set once detection has produced an answer; until then getNotchStatus re-detects on each call
   * with a non-null context, and setNotchHeight may still supply a value.
   */
  private static boolean notchChecked = false;
  public final static int SDK_O_MR1 = 27;
  private static final int SDK_P = 28;

  private static final String NOTCH_STATUS_KEY = "display_notch_status";
  /**
   * Passed to FtFeature.isFeatureSupport in isFtNotchSupported.
   */
  private static final int FT_FEATURE_NOTCH = 0x00000020; // Support notch
  /**
   * Used as the Huawei window flag in setHuaweiNotchFlag and as one of the Xiaomi extra flags.
   */
  private static final int FLAG_NOTCH_SUPPORT = 0x00000100; // Support notch
  private static final int FLAG_FULL_SCREEN = 0x00000400; // Full screen display
  private static final int FLAG_ROUNDED_CORNER = 0x00000200; // Supports rounded corners of the window

  /** Whether the screen has a notch (a concave top edge), as getNotchStatus detects it. */
  public static boolean isConcaveScreen(Context context) {
    return getNotchStatus(context) == 1;
  }

  /**
   * Returns 1 for a notch and 0 otherwise; brands are compared case-insensitively.
   */
  public static int getNotchStatus(Context context) {
    if (context != null && !notchChecked) {
      final String brand = Build.BRAND;
      // The status bar height is the default; only the Huawei and Xiaomi branches replace it with
      // a brand-specific value.
      notchHeight = ViewUtils.getStatusBarHeight(context);
      if (brand.equalsIgnoreCase("Honor") || brand.equalsIgnoreCase("huawei")) {
        hasNotch = isHuaweiNotch(context);
        if (hasNotch) {
          notchHeight = getHuaweiNotchHeight(context);
        }
        notchChecked = true;
      } else if (brand.equalsIgnoreCase("Xiaomi")) {
        hasNotch = isXiaomiNotch();
        if (hasNotch) {
          notchHeight = getXiaomiNotchHeight(context);
        }
        notchChecked = true;
      } else if (brand.equalsIgnoreCase("OPPO")) {
        hasNotch = hasOppoFeature(context, context.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT);
        notchChecked = true;
      } else if (brand.equalsIgnoreCase("vivo")) {
        hasNotch = isVivoNotch(context);
        notchChecked = true;
      } else if (brand.equalsIgnoreCase("samsung")) {
        hasNotch = isSamsungNotch(context);
        notchChecked = true;
      } else if (brand.equalsIgnoreCase("oneplus")) {
        // Only this branch can leave notchChecked false: a NO_VALUE count counts as no notch for
        // now and is retried on the next call.
        int result = getOnePlusCutoutCount(context);
        hasNotch = result > 0;
        notchChecked = result != NO_VALUE;
      } else if (brand.equalsIgnoreCase("zte")) {
        hasNotch = isZteNotch(context);
        notchChecked = true;
      } else {
        // Unknown brands are marked checked and keep whatever hasNotch already holds, which is
        // false unless setNotchHeight set it.
        notchChecked = true;
      }
    }
    // With a null context or after detection, the cached answer is returned unchanged.
    return hasNotch ? 1 : 0;
  }

  /**
   * Accepts a value only before detection and only when it reports a notch, and marks detection
   * done so getNotchStatus will not overwrite it; notchHeight should be in pixels like the
   * detected value.
   */
  public static void setNotchHeight(int notchHeight, boolean hasNotch) {
    if (!notchChecked && hasNotch) {
      StatusBarUtil.hasNotch = true;
      StatusBarUtil.notchHeight = notchHeight;
      notchChecked = true;
    }
  }

  /**
   * Divides by the display density; for example 84 px at density 3.0 gives 28 dp.
   */
  private static float pxToDp(Context context, float px) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return px / scale;
  }

  /**
   * Does not start detection: before getNotchStatus has run it converts the status bar height
   * instead. A null context logs an error and yields 0.
   */
  public static float getNotchHeightDp(Context context) {
    if (context != null && notchChecked) {
      return pxToDp(context, notchHeight);
    } else if (context != null && !notchChecked) {
      return pxToDp(context, ViewUtils.getStatusBarHeight(context));
    } else {
      Log.e("ConcaveScreenUtils", "context is null");
      return 0;
    }
  }

  /**
   * Same as getNotchHeightDp, but the value stays in pixels.
   */
  public static float getNotchHeight(Context context) {
    if (context != null && notchChecked) {
      return notchHeight;
    } else if (context != null && !notchChecked) {
      return ViewUtils.getStatusBarHeight(context);
    } else {
      Log.e("ConcaveScreenUtils", "context is null");
      return 0;
    }
  }

  /**
   * True when the FtFeature check or the OPPO system feature reports a notch.
   */
  @Deprecated
  public static boolean isVivoNotch(Context context) {
    return isFtFeatureNotch() || isOppoNotchDevice(context);
  }

  @Deprecated
  public static boolean isXiaomiNotch() {
    boolean result = false;
    try {
      // android.os.SystemProperties is reached through reflection; the property ro.miui.notch is
      // read with default 0, and any failure gives false.
      Class<?> getNotch = Class.forName("android.os.SystemProperties");
      Method get = getNotch.getMethod("getInt", String.class, int.class);
      result = (int) get.invoke(getNotch, "ro.miui.notch", 0) == 1;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  @Deprecated
  public static int getXiaomiNotchHeight(Context context) {
    // Returns the platform status_bar_height dimension in pixels when the property reports a
    // notch, else 0; a missing resource id also gives 0.
    if (isXiaomiNotch()) {
      int resourceId = context.getResources()
          .getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        return context.getResources().getDimensionPixelSize(resourceId);
      }
    }
    return 0;
  }

  @Deprecated
  public static boolean hasNotchFeature(Context context, boolean isPortrait) {
    return isFtFeatureNotch() || hasOppoFeature(context, isPortrait);
  }

  @Deprecated
  public static boolean isHuaweiNotchOrFeature(Context context) {
    return isFtFeatureNotch() || isHuaweiNotch(context);
  }

  @Deprecated
  public static boolean isSamsungNotch(Context context) {
    boolean result = false;
    try {
      Resources res = context.getResources();
      // A non-empty cutout specification string in the platform resources is taken as a notch; an
      // absent resource or any exception gives false.
      int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout",
          "string", "android");
      String spec = null;
      if (resourceId > 0) {
        spec = res.getString(resourceId);
      }
      if (spec != null && !TextUtils.isEmpty(spec)) {
        result = true;
      }
    } catch (Exception e) {
    }
    return result;
  }

  @Deprecated
  public static boolean isFtFeatureNotch() {
    return isFtNotchSupported() || isVivoHoleScreen();
  }

  @Deprecated
  public static boolean isFtNotchSupported() {
    boolean result = false;
    try {
      // On devices without this vendor class the reflection throws and the result stays false.
      Class<?> ftFeature = Class.forName("android.util.FtFeature");
      Method get = ftFeature.getDeclaredMethod("isFeatureSupport", int.class);
      result = (boolean) get.invoke(ftFeature, FT_FEATURE_NOTCH);
    } catch (Exception e) {

    }
    return result;
  }

  @Deprecated
  public static boolean isVivoHoleScreen() {
    boolean result = false;
    try {
      Class<?> ftFeature = Class.forName("android.util.FtFeature");
      Method get = ftFeature.getDeclaredMethod("isFeatureSupport", int.class);
      result = (boolean) get.invoke(ftFeature, "vivo.hardware.holescreen");
    } catch (Exception e) {

    }
    return result;
  }

  @Deprecated
  public static boolean isOppoNotchDevice(Context context) {
    return hasOppoFeature(context, true);
  }

  @Deprecated
  public static boolean hasOppoFeature(Context context, boolean isPortrait) {
    boolean ret;
    try {
      PackageManager packageManager = context.getPackageManager();
      // Checks only the vendor system feature; any Throwable, including one from a null context,
      // gives false.
      ret = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    } catch (Throwable e) {
      ret = false;
    }
    return ret;
  }

  @Deprecated
  public static boolean isZteNotch(final Context context) {
    try {
      PackageManager packageManager = context.getPackageManager();
      try {
        // The inner catch logs and the outer catch covers a failing getPackageManager; both give
        // false.
        return packageManager.hasSystemFeature("com.zte.hardware.display.camera_notch");
      } catch (Throwable e) {
        e.printStackTrace();
        return false;
      }
    } catch (Throwable e) {
      return false;
    }
  }

  @Deprecated
  public static boolean isOnePlusNotch(final Context context) {
    // Requires the OnePlus brand before counting cutouts, and a NO_VALUE count of -1 also reads as
    // no notch.
    return "oneplus".equalsIgnoreCase(Build.BRAND)
        && getOnePlusCutoutCount(context) > 0;
  }

  @Deprecated
  @SuppressLint("NewApi")
  private static int getOnePlusCutoutCount(final Context context) {
    // Known model prefixes are answered from a fixed table before any window is consulted.
    String model = Build.MODEL;
    try {
      if (model.startsWith("GM190") || model.startsWith("HD190")) {
        return 1;
      } else if (model.startsWith("GM191") || model.startsWith("HD191") || model.startsWith("GM192") || model.startsWith("HD192")) {
        return 0;
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // From Android P the count is the number of bounding rectangles of the display cutout
        // reported by the activity's decor view; without an activity or window NO_VALUE is
        // returned so the caller can retry later.
        Activity activity = getActivity(context);
        if (activity != null) {
          Window window = activity.getWindow();
          if (window != null) {
            // A null insets or cutout object throws here and ends in the catch below, which also
            // yields NO_VALUE.
            return window.getDecorView().getRootWindowInsets().getDisplayCutout().getBoundingRects().size();
          }
        }
        return NO_VALUE;
      } else {
        // Before P only model names ending in A6000 or A6010 count as having one cutout.
        if (model.endsWith("A6000") || model.endsWith("A6010")) {
          return 1;
        }
        return 0;
      }
    } catch (Throwable e) {
    }
    return NO_VALUE;
  }

  @Deprecated
  @SuppressLint("NewApi")
  public static int getOnePlusSafeInset(final Context context, boolean topSafe) {
    // Non-OnePlus devices get 0. From P it returns the cutout's top or left safe inset in pixels,
    // chosen by topSafe; before P the two listed models get getNotchHeightDp truncated to int, a
    // dp value, and others get 0; any failure gives 0.
    if (!"oneplus".equalsIgnoreCase(Build.BRAND)) {
      return 0;
    }
    String model = Build.MODEL;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Activity activity = getActivity(context);
        if (activity != null) {
          Window window = activity.getWindow();
          if (window != null) {
            DisplayCutout displayCutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
            return topSafe ? displayCutout.getSafeInsetTop() : displayCutout.getSafeInsetLeft();
          }
        }
      } else {
        if (model.endsWith("A6000") || model.endsWith("A6010")) {
          return (int)getNotchHeightDp(context);
        }
        return 0;
      }
    } catch (Throwable e) {

    }
    return 0;
  }

  /**
   * From API 17 getRealMetrics reports the full display height including system bars; older
   * versions defer to ViewUtils, and a null context gives 0.
   */
  private static int getScreenHeight(Context context) {
    if (context == null) {
      return 0;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      DisplayMetrics metrics = new DisplayMetrics();
      ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
      return metrics.heightPixels;
    } else {
      return ViewUtils.getScreenHeight(context);
    }
  }

  /**
   * Determine if Huawei has a notch
   */
  @Deprecated
  public static boolean isHuaweiNotch(Context context) {
    try {
      try {
        // The vendor class is loaded through the context's class loader; the outer catch turns
        // even Errors into false.
        ClassLoader classLoader = context.getClassLoader();
        Class<?> notchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method method = notchSizeUtil.getMethod("hasNotchInScreen", new Class[0]);
        return (Boolean)method.invoke(notchSizeUtil, new Object[0]);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }

      return false;
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * Huawei notch height in px, 28dp when the size is unknown
   */
  @Deprecated
  public static int getHuaweiNotchHeight(Context context) {
    // Index 1 of the size array is the height; a zero or negative value, as in the {0, 0} failure
    // result, falls back to 28 dp.
    int height = getHuaweiNotchSize(context)[1];
    return height <= 0 ? (int)ViewUtils.dpToPx(context, 28.0F) : height;
  }

  @Deprecated
  public static int getHuaweiNotchWidth(Context context) {
    return getHuaweiNotchSize(context)[0];
  }

  /**
   * Returns the vendor's width and height pair, or {0, 0} for a null context or when reflection
   * fails.
   */
  private static int[] getHuaweiNotchSize(Context context) {
    int[] size = new int[]{0, 0};
    if (context == null) {
      return size;
    } else {
      try {
        try {
          ClassLoader classLoader = context.getClassLoader();
          Class<?> notchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
          Method method = notchSizeUtil.getMethod("getNotchSize", new Class[0]);
          return (int[])method.invoke(notchSizeUtil);
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }

        return size;
      } catch (Throwable e) {
        return size;
      }
    }
  }


  /**
   * Activity must be tested before ContextThemeWrapper, because an Activity is itself a
   * ContextThemeWrapper and unwrapping it would lose it. Theme wrappers are unwrapped recursively;
   * an Application or any other context gives null.
   */
  private static Activity getActivity(Context context) {
    if (context != null) {
      if (context instanceof Application) {
        return null;
      }
      if (context instanceof Activity) {
        return (Activity)context;
      } else if (context instanceof ContextThemeWrapper) {
        return getActivity(((ContextThemeWrapper)context).getBaseContext());
      }
    }
    return null;
  }

  /**
   * Both helpers check the brand themselves, so at most one of them changes the window.
   */
  public static void applyConcaveScreen(Window window) {
    if (window == null) {
      return;
    }

    setHuaweiNotchFlag(window);
    setXiaomiExtraFlags(window);
  }

  private static void setHuaweiNotchFlag(Window window) {
    if (!"huawei".equalsIgnoreCase(Build.BRAND) && !"Honor".equalsIgnoreCase(Build.BRAND)) {
      return;
    }

    // Wraps the window's current attribute object in the vendor LayoutParamsEx and adds
    // FLAG_NOTCH_SUPPORT through it; without that class the exception is logged at debug level.
    final WindowManager.LayoutParams layoutParams = window.getAttributes();
    try {
      Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
      Constructor<?> con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
      Object layoutParamsExObj = con.newInstance(layoutParams);
      Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
      method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
    } catch (Exception e) {
      Log.d("ConcaveScreenUtils", e.getLocalizedMessage());
    }
  }

  /**
   * Get the Huawei notch to turn on the status
   */
  public static boolean isNotchDisplayOn(Context context) {
    // A missing setting reads as 0, so the notch display counts as on unless the setting holds
    // another value.
    return Settings.Secure.getInt(context.getContentResolver(), NOTCH_STATUS_KEY, 0) == 0;
  }

  /** The status bar's height in dp. */
  public static float getStatusBarHeightDp(Context context) {
    // Converts this class's status bar height with pxToDp; a null context gives 0.
    return context == null ? 0 : pxToDp(context, getStatusBarHeight(context));
  }

  /** Lets the window draw under a transparent status bar. */
  public static void makeStatusBarTransparent(android.view.Window window) {
    // setStatusBarColor takes effect only while FLAG_TRANSLUCENT_STATUS is off and
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is on, hence the two flag changes first.
    window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
  }

  /**
   * Get the height of the status bar
   */
  public static final int getStatusBarHeight(Context context) {
    if (context == null) {
      return 0;
    } else {
      int height = 0;
      // Reads the platform status_bar_height dimension; a missing resource id leaves the height at
      // 0.
      int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        height = context.getResources().getDimensionPixelSize(resourceId);
      }

      return height;
    }
  }

  public static void setXiaomiExtraFlags(Window window) {
    if (!"xiaomi".equalsIgnoreCase(Build.BRAND)) {
      return;
    }

    try {
      // addExtraFlags is looked up by reflection, so builds without it end in the catch and log an
      // error; the combined flags are 0x100 | 0x400 | 0x200 = 0x700.
      Method method = Window.class.getMethod("addExtraFlags", int.class);
      int flags = FLAG_NOTCH_SUPPORT | FLAG_FULL_SCREEN | FLAG_ROUNDED_CORNER;

      method.invoke(window, flags);

    } catch (Exception e) {
      Log.e("ConcaveScreenUtils", "addExtraFlags not found:" + e.getLocalizedMessage());
    }
  }
}
