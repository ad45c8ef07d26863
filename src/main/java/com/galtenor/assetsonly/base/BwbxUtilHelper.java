/*
 * A reflection bridge to com.galtenor.assetsonly.main.bwbx.BwbxUtil, found through the class
 * loader that BaseUtil.getClassLoader returns for the context, without initializing the class at
 * lookup. Each method looks up a declared static method or field by name and exact parameter
 * types, and invokes it with a null receiver. Failures never propagate. The void calls print the
 * stack trace, and the getters return a fallback: false, -1, null or the caller's default. The
 * class is resolved anew on every call; no reflective handle is cached.
 */
package com.galtenor.assetsonly.base;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BwbxUtilHelper {
    private static final String TAG = "BwbxUtilHelper";

    /**
     * The target must declare init(Context, Application) with exactly these parameter types.
     */
    public static void init(Context ctx, Application realApplication) {
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredMethod("init", Context.class, Application.class);
            method.setAccessible(true);
            method.invoke(null, ctx, realApplication);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the two ints are forwarded; ctx serves only to choose the class loader, as in the other
     * no-context calls below.
     */
    public static void userAction(Context ctx, int action, int type) {
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredMethod("userAction", int.class, int.class);
            method.setAccessible(true);
            method.invoke(null, action, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void userClick(Context ctx, int action, int type) {
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredMethod("userClick", int.class, int.class);
            method.setAccessible(true);
            method.invoke(null, action, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void userDownload(Context ctx) {
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredMethod("userDownload");
            method.setAccessible(true);
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void userRetry(Context ctx) {
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredMethod("userRetry");
            method.setAccessible(true);
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void downloadAll(Context ctx, boolean connect) {
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredMethod("downloadAll", boolean.class);
            method.setAccessible(true);
            method.invoke(null, connect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Boolean is unboxed against the primitive boolean signature. A null connect makes invoke
     * throw, which is caught and printed.
     */
    public static void downloadAllControl(Context ctx, Boolean connect) {
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredMethod("downloadAllControl", Context.class, boolean.class);
            method.setAccessible(true);
            method.invoke(null, ctx, connect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDownloadFinished(Context ctx) {
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredMethod("isDownloadFinished", Context.class);
            method.setAccessible(true);
            // The cast unboxes the result; a null return lands in the catch and yields false.
            return (boolean) method.invoke(null, ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void downloadFullRes(Context ctx) {
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredMethod("downloadFullRes", Context.class);
            method.setAccessible(true);
            method.invoke(null, ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDownloadRemainingRes(Context ctx) {
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredMethod("showDownloadRemainingRes", Context.class);
            method.setAccessible(true);
            method.invoke(null, ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSmallPkg(Context ctx) {
        boolean isSmall = false;
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredMethod("isSmallPkg");
            method.setAccessible(true);
            isSmall = (boolean) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSmall;
    }

    public static long getCurrentDlSize(Context ctx) {
        // -1 is returned when the lookup or call fails.
        long size = -1;
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredMethod("getCurrentDlSize");
            method.setAccessible(true);
            size = (long) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getResCachePath(Context ctx) {
        String path = null;
        try {
            // The target method is named getCurrCachePath.
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredMethod("getCurrCachePath");
            method.setAccessible(true);
            path = (String) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static long getTotalSize(Context ctx, boolean unit) {
        long size = -1;
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredMethod("getTotalSize", boolean.class);
            method.setAccessible(true);
            size = (long) method.invoke(null, unit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Reads a static field by name without setAccessible. A missing, inaccessible or non-boolean
     * field makes it return def.
     */
    public static boolean getBoolean(Context ctx, String name, boolean def) {
        boolean value = def;
        try {
            Field field = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredField(name);
            value = field.getBoolean(null);
        } catch (Exception e) {

        }
        return value;
    }

    public static int getInt(Context ctx, String name, int def) {
        int value = def;
        try {
            Field field = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredField(name);
            value = field.getInt(null);
        } catch (Exception e) {

        }
        return value;
    }

    public static String getString(Context ctx, String name, String def) {
        String value = def;
        try {
            Field field = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(ctx)).getDeclaredField(name);
            // A null field value throws inside toString and yields def; any other value is turned
            // into a string.
            value = field.get(null).toString();
        } catch (Exception e) {

        }
        return value;
    }

    public static void setShowProgressImmediately(Context context, boolean z) {
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context))
                    .getDeclaredMethod("setShowProgressImmediately", boolean.class);
            method.setAccessible(true);
            method.invoke(null, z);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUiLanguage(Context context, int uiLanguage) {
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context))
                    .getDeclaredMethod("setUiLanguage", int.class);
            method.setAccessible(true);
            method.invoke(null, uiLanguage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int singleFileDownload(Context context, String filePath) {
        // Stays -1 when the reflective call fails.
        int ret = -1;
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context))
                    .getDeclaredMethod("singleFileDownload", String.class);
            method.setAccessible(true);
            ret = (int) method.invoke(null, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
