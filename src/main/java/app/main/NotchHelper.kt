// 刘海屏手机适配工具
@file:JvmName("NotchHelper")

package app.main

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.Surface
import android.view.WindowManager

// 获取刘海所在区域，Android P 以上直接取系统的 DisplayCutout
fun getNotchRects(context: Context, windowManager: WindowManager): List<Rect> {
    val point: Point = getScreenSize(context, windowManager)
    val resultRect: MutableList<Rect> = ArrayList()
    val rotation = getRotation(windowManager)

    // API levels from P upward read the system cutout; older versions take the manufacturer branch
    // below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
        // On Android P and above the context must be an Activity, since this cast otherwise throws
        // ClassCastException.
        val window = (context as Activity).window
        // Empty when the decor view has no root insets yet or the display reports no cutout.
        return window.decorView.rootWindowInsets?.displayCutout?.boundingRects ?: ArrayList()
    }else{
        // Vendor names match case-insensitively; each branch checks that a notch exists before
        // adding at most one rectangle.
        if (isManufacturer("huawei")) { //针对华为手机
            if (hasHuaweiNotch(context)) {
                val notchSize = getHuaweiNotchSize(context)
                addNotchRect(rotation, point, notchSize, resultRect)
            }
        } else if (isManufacturer("xiaomi")) { //针对小米
            if (hasXiaomiNotch()) {
                val notchSize = getXiaomiNotchSize(context)
                addNotchRect(rotation, point, notchSize, resultRect)
            }
        } else if (isManufacturer("oppo")) { //针对OPPO
            if (hasOppoNotch(context)) {
                val notchSize = getOppoNotchSize()
                timber.log.Timber.tag("sizetest").d(notchSize.toString())
                addNotchRect(rotation, point, notchSize, resultRect)
            }
        }
    }

    // Empty when no listed vendor matches, no notch is found, or the screen is not rotated 90 or
    // 270 degrees.
    return resultRect
}

// 横屏时根据刘海尺寸计算刘海区域，竖屏不处理
private fun addNotchRect(rotation: Int, point: Point, notchSize: IntArray, resultRect: MutableList<Rect>) {
    // notchSize[0] is the notch length along the edge and notchSize[1] its depth, so the array
    // needs two entries; the rectangle is centred vertically, e.g. with point.y 1080 and notchSize
    // [300, 80], ROTATION_90 gives Rect(0, 390, 80, 690) on the left edge.
    if (Surface.ROTATION_90 == rotation) {
        resultRect.add(
            Rect(0, point.y / 2 - notchSize[0] / 2,
                notchSize[1], point.y / 2 + notchSize[0] / 2)
        )
    } else if (Surface.ROTATION_270 == rotation) {
        // ROTATION_270 mirrors this on the right edge: with point.x 2340 the same notch gives
        // Rect(2260, 390, 2340, 690).
        resultRect.add(
            Rect(point.x - notchSize[1], point.y / 2 - notchSize[0] / 2,
                point.x, point.y / 2 + notchSize[0] / 2)
        )
    }
}

/**
 * 获取屏幕尺寸
 */
fun getScreenSize(context: Context, windowManager: WindowManager): Point {
    val point = Point()
    if (context is Activity) {
        val windowView = context.getWindow().decorView
        // Before the decor view is laid out its width or height is 0, so the default display size
        // is used instead.
        if (windowView.width == 0 || windowView.height == 0) {
            val display = windowManager.getDefaultDisplay()
            display?.getSize(point)
        } else {
            // The indexed assignment resolves to Point.set(x, y), storing the view width as x and
            // the height as y.
            point[windowView.width] = windowView.height
        }
    } else {
        val display = windowManager.getDefaultDisplay()
        display?.getSize(point)
    }
    return point
}

/**
 * 获取屏幕旋转角度
 */
fun getRotation(windowManager: WindowManager): Int {
    val display = windowManager.defaultDisplay
    return display.rotation
}


fun hasHuaweiNotch(context: Context): Boolean {
    var ret = false
    try {
        val cl =  context.getClassLoader();
        // The vendor utility is loaded by reflection; where it is absent the load throws and the
        // catch reports false.
        val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
        val get = hwNotchSizeUtil.getMethod("hasNotchInScreen")
        ret = get.invoke(hwNotchSizeUtil) as Boolean
    } catch (e: Exception) {
        ret = false
    }
    return ret
}

/**
 * 华为刘海屏参数
 */
fun getHuaweiNotchSize(context: Context): IntArray {
    // Stays an empty array if the class or method is missing or the call throws anything, errors
    // included.
    var ret = IntArray(0)
    try {
        val cl =  context.getClassLoader();
        val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
        val get = hwNotchSizeUtil.getMethod("getNotchSize")
        ret = get.invoke(hwNotchSizeUtil) as IntArray
    } catch (e: Throwable) {
    }
    return ret;
}


//小米刘海屏
fun hasXiaomiNotch(): Boolean {
    // The property read defaults to 0 when absent or unreadable, so only an explicit 1 counts as a
    // notch.
    return getSystemPropertyInt("ro.miui.notch") == 1;
}


/**
 * 小米刘海屏参数
 */
fun getXiaomiNotchSize(context: Context): IntArray {
    // Index 0 is the width and index 1 the height, the order addNotchRect uses; a missing dimen
    // resource leaves its entry at 0.
    val ret = intArrayOf(0, 0)
    var resourceId =
        context.getResources().getIdentifier("notch_height", "dimen", "android");
    if (resourceId > 0) {
        ret[1] = context.getResources().getDimensionPixelSize(resourceId);
    }
    resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
    if (resourceId > 0) {
        ret[0] = context.getResources().getDimensionPixelSize(resourceId);
    }
    return ret;
}


//OPPO刘海屏
fun hasOppoNotch(context: Context): Boolean { // 是否有刘海
    return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")
}


//获取OPPO刘海尺寸：width、height
//int[0]值为刘海宽度 int[1]值为刘海高度
fun getOppoNotchSize(): IntArray {
    // The property is split as x1,y1:x2,y2 and corner differences give width and height, e.g.
    // "324,0:756,80" gives [432, 80]; a value not in this form throws from the indexing or toInt.
    val features = getSystemProperty("ro.oppo.screen.heteromorphism").split(":")
    val topLeftPoint = features[0].split(",")
    val bottomRightPoint = features[1].split(",")
    return intArrayOf(
        bottomRightPoint[0].toInt() - topLeftPoint[0].toInt(),
        bottomRightPoint[1].toInt() - topLeftPoint[1].toInt()
    )
}



/**
 * 通过反射调用获取内置存储系统属性
 *
 * @param key 例如："ro.miui.notch"
 * @return hide 属性值
 */
fun getSystemPropertyInt(key: String): Int {
    var ret = 0
    try {
        // Reflectively calls the hidden SystemProperties.getInt with default 0; any exception is
        // printed and 0 is returned.
        val SystemProperties = Class.forName("android.os.SystemProperties")
        val getInt = SystemProperties.getMethod("getInt", String::class.java ,Int::class.javaPrimitiveType)
        ret = getInt.invoke(SystemProperties, key, 0) as Int
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return ret
}

/**
 * 通过反射调用获取内置存储系统属性
 *
 * @param key 例如："ro.miui.notch"
 * @return hide 属性值
 */
fun getSystemProperty(key: String): String {
    var ret = ""
    try {
        // Same lookup through SystemProperties.get with an empty-string default, which is also
        // returned on failure.
        val SystemProperties = Class.forName("android.os.SystemProperties")
        val getInt = SystemProperties.getMethod("get", String::class.java ,String::class.java)
        ret = getInt.invoke(SystemProperties, key, "") as String
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return ret
}



/**
 * 本机手机是否是某手机厂家
 */
fun isManufacturer(name: String): Boolean {
    return name.equals(Build.MANUFACTURER, true)
}
