/*
 * Bridges an Android activity to the Unity side: init stores the activity, starts a screenshot
 * listener that forwards each image path to Unity as "OnScreenShot", and runs one screen cutout
 * check. On API 28 and above the check reads DisplayCutout safe insets from the decor view. Below
 * that it picks a branch from Build.MANUFACTURER and queries classes or system properties by
 * reflection. Each cutout report to Unity uses the key "ScreenAdaptation" with two integers joined
 * by ';'. The static activity and screenShotMgr fields are shared state, so init must run before
 * the lifecycle hooks, SetOrientation or the API 28 path.
 */
package com.selvovo.oversea.hldj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

public class TGameActivity {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference before construction has finished.
     */
    private static volatile TGameActivity sInstance=null;
    private static String LogTag = "ScreenAdaption";
    private static final int NOTCH_IN_SCREEN_VOIO = 32;
    private static final int ROUNDED_IN_SCREEN_VOIO = 8;
    private static boolean sInit;
    /**
     * Set by init and cleared by destroy. androidPieScreenAdaptation and SetOrientation read it,
     * so they need init to have run and destroy not to have run since.
     */
    private static Activity activity;
    private static ScreenShotListenManager screenShotMgr;
    private TGameActivity()
    {

    }


    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static TGameActivity getInstance(){
        if (sInstance == null) {
            synchronized (TGameActivity.class) {
                if (sInstance == null) {
                    sInstance = new TGameActivity();

                }

            }
        }

        return sInstance;
    }

    /**
     * Creates a new screenshot manager on every call, replacing any earlier one in the static
     * field, then starts listening and runs the cutout check once against the given activity.
     */
    protected void init(Activity unityActivity){
        activity = unityActivity;
        screenShotMgr = ScreenShotListenManager.newInstance(activity);
        screenShotMgr.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                SDKUtil.SendToUnity("OnScreenShot",imagePath);
            }
        });
        screenShotMgr.startListen();

        StartScreenAdapation(activity);
    }


    /**
     * Only the activity reference is cleared. screenShotMgr stays set, so onResume after destroy
     * would still start listening again.
     */
    protected void destroy(){
        activity = null;
        screenShotMgr.stopListen();
    }

    /**
     * Pairs with onStop so listening follows the activity's visible lifetime. It dereferences
     * screenShotMgr, so init must have been called first.
     */
    protected void onResume()
    {
        SDKUtil.LogInfo("Unity","TGameActivity onResume");
        screenShotMgr.startListen();

    }
    protected void onStop()
    {
        SDKUtil.LogInfo("Unity","TGameActivity onStop");
        screenShotMgr.stopListen();
    }

    public static int GetPss()
    {
        return SDKUtil.GetPss();
    }


    public static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
    /**
     * Chooses by API level first: on SDK 28 or higher the manufacturer is ignored. A manufacturer
     * that matches no branch gives NONE, and nothing is sent to Unity.
     */
    public static void StartScreenAdapation(Context curContext) {
        SDKUtil.LogInfo(LogTag,"getSystemVersion:" + getSystemVersion());
        SDKUtil.LogInfo(LogTag,"curContext:" + curContext);

        String phoneModel = GetManufature();
        SDKUtil.LogInfo(LogTag,"phoneModel:" + phoneModel);
        SDKUtil.LogInfo(LogTag,"SdkVersion:" + Build.VERSION.SDK_INT);

        // Although a context is passed in, this path reads the window from the static activity
        // field, not from curContext.
        if (Build.VERSION.SDK_INT >= 28) {
            androidPieScreenAdaptation(curContext);
        }
        else {
            //~ 安卓
            AndroidPhoneType type = GetAndroidPhoneType(phoneModel);
            switch (type) {
                //~ 华为
                case HuaWei:
                    huaWeiScreenAdaptation(curContext);
                    break;
                //~ 小米
                case XiaoMi:
                    xiaomiScreenAdaptation(curContext);
                    break;
                //~ 其他OPPO
                case OPPO:
                    oppoScreenAdaptation(curContext);
                    break;

                //~ 其他VIVO
                case VIVO:
                    vivoScreenAdaptation(curContext);
                    break;
                // NONE deliberately does nothing, so Unity receives no "ScreenAdaptation" message
                // for unrecognized manufacturers on older SDKs.
                case NONE:

                    break;
            }
        }
    }

    /**
     * 获取当前手机系统版本号
     * @return 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
    public enum AndroidPhoneType
    {
        NONE ,HuaWei,XiaoMi,OPPO,VIVO
    }
    /**
     * Matching is a case-insensitive substring test done in a fixed order, and the first hit wins.
     * For example "Xiaomi" becomes "XIAOMI" and gives XiaoMi, while "samsung" matches nothing and
     * stays NONE.
     */
    private static AndroidPhoneType GetAndroidPhoneType(String system){
        AndroidPhoneType type = AndroidPhoneType.NONE;
        String phoneUpperModel = system.toUpperCase();
        SDKUtil.LogInfo(LogTag,"phoneUpperModel:" + phoneUpperModel);
        if (phoneUpperModel.contains("HUAWEI")) {
            type = AndroidPhoneType.HuaWei;
        } else if (phoneUpperModel.contains("XIAOMI")) {
            type = AndroidPhoneType.XiaoMi;
        } else if (phoneUpperModel.contains("OPPO")) {
            type = AndroidPhoneType.OPPO;
        } else if (phoneUpperModel.contains("VIVO")) {
            type = AndroidPhoneType.VIVO;
        }
        SDKUtil.LogInfo(LogTag,"type:" + type);
        return type;
    }

    /**
     * Returns Build.MODEL. The branch selection in StartScreenAdapation uses the manufacturer
     * string from GetManufature, not this value.
     */
    private static String GetModel(){

        String model = android.os.Build.MODEL;
        SDKUtil.LogInfo(LogTag,model);
        return model;
    }

    private static String GetManufature(){

        String Manufacturer = android.os.Build.MANUFACTURER;
        SDKUtil.LogInfo(LogTag,Manufacturer);
        return Manufacturer;
    }

    /**
     * The decor view is taken from the static activity, so calling this before init or after
     * destroy dereferences null.
     */
    private static void androidPieScreenAdaptation(Context curContext) {
        final View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            // Posting defers the read until the view's message queue runs it. getRootWindowInsets
            // returns null while the view is not attached, and in that case the runnable simply
            // returns.
            decorView.post(new Runnable() {
                @RequiresApi(api = 28)
                @Override
                public void run() {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets == null) {
                        return;
                    }
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        //安全区域距离屏幕左边的距离 SafeInsetLeft
                        int SafeInsetLeft = displayCutout.getSafeInsetLeft();
                        //安全区域距离屏幕右部的距离 SafeInsetRight
                        int SafeInsetRight = displayCutout.getSafeInsetRight();
                        SDKUtil.LogInfo(LogTag,"安全区域距离屏幕左边的距离 SafeInsetLeft:" + SafeInsetLeft);
                        SDKUtil.LogInfo(LogTag,"安全区域距离屏幕右部的距离 SafeInsetRight:" + SafeInsetRight);
                        //安全区域距离屏幕顶部的距离
                        SDKUtil.LogInfo(LogTag,"安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
                        //安全区域距离屏幕底部的距离
                        SDKUtil.LogInfo(LogTag,"安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());
                        // Only the left and right insets decide the outcome; top and bottom are
                        // logged but never sent. For example left 80 and right 0 sends "80;0",
                        // while a cutout with only a top inset counts as no notch.
                        if(SafeInsetLeft == 0 && SafeInsetRight == 0) {
                            SDKUtil.LogInfo(LogTag,"不是刘海屏幕！");
                        }else {
                            SDKUtil.SendToUnity("ScreenAdaptation",SafeInsetLeft+";" + SafeInsetRight);
                        }

                    } else {
                        SDKUtil.LogInfo(LogTag,"不是刘海屏幕！");
                    }
                }
            });
        }
    }

    /**
     * 华为刘海屏适配
     */
    private static void huaWeiScreenAdaptation(Context context) {
        // The size lookup runs only after the reflective check reports true. The payload puts
        // array index 1 first and index 0 second.
        if (hasNotchInScreen_huawei(context)) {
            //int[]{int width,int hight}
            int[] notchSize = getNotchSize_huawei(context);
            SDKUtil.LogInfo(LogTag,"huaWeiScreenAdaptation SafeInsetLeft:" + notchSize[1]);
            SDKUtil.SendToUnity("ScreenAdaptation",notchSize[1]+";" + notchSize[0]);
            //在此获取到后，可根据项目情况对手机顶部状态栏做适当地适配
        } else {
            SDKUtil.LogInfo(LogTag,"不是刘海屏幕！");
        }
    }

    /**
     * 判断是否是刘海屏
     * @return 是否是刘海屏
     */
    private static boolean hasNotchInScreen_huawei(Context context) {
        // Any failure to load the class, find the method or invoke it leaves ret false, so an
        // unsupported device is treated as having no notch.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            Object obj = get.invoke(hwNotchSizeUtil);
            if (obj != null) {
                String str = obj.toString();
                // Uppercasing the toString result makes the test case-insensitive: a Boolean true
                // prints as "true", becomes "TRUE" and matches.
                if (str.toUpperCase().equals("TRUE")) {
                    ret = true;
                }
                SDKUtil.LogInfo(LogTag,"--------1111111----hasNotchInScreen_huawei-----obj != null    obj:" + obj.toString());
            } else {
                SDKUtil.LogInfo(LogTag,"---------22222222----hasNotchInScreen_huawei----obj == null:");
            }
            SDKUtil.LogInfo(LogTag,"000:" + ret);

        } catch (ClassNotFoundException e) {
            SDKUtil.LogInfo(LogTag,"error hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            SDKUtil.LogInfo(LogTag,"error hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            SDKUtil.LogInfo(LogTag,"error hasNotchInScreen Exception:" + e.getMessage());
        } finally {
            // Returning from finally makes the method always yield ret and discards anything
            // thrown in the try block, including throwables the catch clauses do not name.
            return ret;
        }
    }

    /**
     * 获取刘海尺寸：width、height
     * int[0]值为刘海宽度
     * int[1]值为刘海高度
     * @return 刘海尺寸
     */
    private static int[] getNotchSize_huawei(Context context) {
        // Starts as {0, 0}, so a reflective failure returns zeros instead of throwing.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl =context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            // The static method is invoked with the Class object as receiver, which reflection
            // ignores for static methods. The result is cast directly to int[].
            ret = (int[]) get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            SDKUtil.LogInfo(LogTag,"error getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            SDKUtil.LogInfo(LogTag,"error getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            SDKUtil.LogInfo(LogTag,"error getNotchSize Exception:" + e.getMessage());
        } finally {
            return ret;
        }

    }
    /**
     * 小米刘海屏1适配
     */
    private static void xiaomiScreenAdaptation(Context context) {

        if (hasNotchInScreen_Xiaomi(context)) {

            // The status bar height is looked up by resource name. getIdentifier returns 0 when
            // the name is absent, and then nothing is sent even though a notch was detected. The
            // same pixel height goes in both payload slots.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                int heightPix = context.getResources().getDimensionPixelSize(resourceId);
                SDKUtil.LogInfo(LogTag,"xiaomiScreenAdaptation:" + heightPix);
                SDKUtil.SendToUnity("ScreenAdaptation",heightPix+";" + heightPix);
            }


        } else {
            SDKUtil.LogInfo(LogTag,"-----------xiaomiScreenAdaptation---------------222222222");
        }
    }

    private static boolean hasNotchInScreen_Xiaomi(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressLint("PrivateApi") Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            Object obj = get.invoke(SystemProperties, "ro.miui.notch");
            if (obj != null) {
                // Reads the "ro.miui.notch" property through the hidden
                // SystemProperties.get(String). Any value whose string contains the character '1'
                // counts as a notch.
                ret = obj.toString().contains("1");
                SDKUtil.LogInfo(LogTag,"--------1111111-----hasNotchInScreen_Xiaomi----obj != null    obj:" + obj.toString());
            } else {
                SDKUtil.LogInfo(LogTag,"---------22222222----hasNotchInScreen_Xiaomi----obj == null:");
            }
            SDKUtil.LogInfo(LogTag,"curResult:" + ret);

        } catch (ClassNotFoundException e) {
            SDKUtil.LogInfo(LogTag,"error hasNotchInScreen_Xiaomi ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            SDKUtil.LogInfo(LogTag,"error hasNotchInScreen_Xiaomi NoSuchMethodException");
        } catch (Exception e) {
            SDKUtil.LogInfo(LogTag,"error hasNotchInScreen_Xiaomi Exception:" + e.getMessage());
        } finally {
            return ret;
        }
    }

    /**
     * OPPO 刘海屏1适配
     */
    private static void oppoScreenAdaptation(Context curContext) {
        // Detection depends only on the named system feature. When it is present a fixed payload
        // "80;324" is sent, with no measurement of the screen.
        if (curContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
        SDKUtil.LogInfo(LogTag,"oppoScreenAdaptation SafeInsetLeft:80;324" );
        SDKUtil.SendToUnity("ScreenAdaptation","80;324");
        } else {
            SDKUtil.LogInfo(LogTag,"oppoScreenAdaptation false");
        }
    }

    /**
     * Vivo 刘海屏适配
     */
    private static void vivoScreenAdaptation(Context curContext) {

        if (hasNotchInScreen_Vivo(curContext)) {
            int heightPix = 27;
            // A fixed dp value is converted to pixels and used for both payload slots. For
            // example, at density 3.0, 27 dp becomes (int)(81 + 0.5) = 81, so "81;81" is sent.
            int SafeInsetLeft = dip2px(curContext, heightPix);
            SDKUtil.LogInfo(LogTag,"安全区域距离屏幕左边的距离 SafeInsetLeft:" + heightPix);
            SDKUtil.SendToUnity("ScreenAdaptation",SafeInsetLeft+";" + SafeInsetLeft);
        } else {
            SDKUtil.LogInfo(LogTag,"vivoScreenAdaptation false");
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies dp by the display density and adds 0.5 before truncating, which rounds
        // positive results to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28.0, which truncates to 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private static boolean hasNotchInScreen_Vivo(Context context) {
        boolean ret = false;
        try {

            ClassLoader classLoader = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");

            // Looks up the static isFeatureSupport(int) method and calls it with the feature flag.
            // Its result is tested as a string for "TRUE", the same way as in the HuaWei check.
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);

            // 0x00000020 是否有刘海屏
            Object obj = method.invoke(ftFeature, 0x00000020);
            if (obj != null) {
                String str = obj.toString();
                if (str.toUpperCase().equals("TRUE")) {
                    ret = true;
                }
                SDKUtil.LogInfo(LogTag,"--------1111111----hasNotchInScreen_Vivo-----obj != null    obj:" + obj.toString());
            } else {
                SDKUtil.LogInfo(LogTag,"---------22222222----hasNotchInScreen_Vivo----obj == null:");
            }

        } catch (ClassNotFoundException e) {
            SDKUtil.LogInfo(LogTag,"hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            SDKUtil.LogInfo(LogTag,"hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            SDKUtil.LogInfo(LogTag,"hasNotchInScreen Exception");
        } finally {
            // As in the other reflective checks, returning here makes the method always return
            // ret, which stays false unless the call succeeded with a true result.
            return ret;
        }
    }

    /**
     * Needs init to have set activity. When the configuration check does not match, it requests
     * SCREEN_ORIENTATION_SENSOR_LANDSCAPE, which lets the sensor choose either landscape
     * direction.
     */
    public static void SetOrientation()
    {
        if(activity.getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

    }

}
