/*
 * Reads and reacts to device state: headset connection, charging status, battery level and screen
 * brightness. The headset and battery listeners are kept in static fields, one of each, and are
 * registered on the application context, so register and unregister calls may pass any context.
 * Charging status and battery level come from the sticky ACTION_BATTERY_CHANGED broadcast, read by
 * registering a null receiver. Brightness is read and written through system settings and scaled
 * by a maximum looked up from framework resources, and a per-window override is also offered.
 */
package app.main;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.bytedance.ttgame.channel.broadcast.BatteryBroadcast;
import com.bytedance.ttgame.channel.broadcast.HeadsetBroadcast;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;

public class DeviceStateUtils {
    /**
     * At most one receiver of each kind exists; while the field is non-null, a register call
     * reuses it with the callback it was built with and ignores the one passed.
     */
    private static HeadsetBroadcast headsetReceiver;
    private static BatteryBroadcast batteryReceiver;

    private static AudioManager mAudioManager;

    /*
    A扩展消耗品支持耳机类型
    判断是否连接耳机
     */
    public static boolean isHeadsetPlugged(Context context) {
        // 有线耳机或蓝牙耳机
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Connected means a wired headset is reported on, or the default Bluetooth adapter exists
        // and its headset profile is connected; without an adapter only the wired check counts.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return mAudioManager.isWiredHeadsetOn()
                || (adapter != null && BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET));
    }

    /**
     * 注册耳机插拔广播
     */
    public static void headsetRegisterReceiver(Context context, StateChangedCallback callback) {
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetBroadcast(callback);
        }
        context.getApplicationContext().registerReceiver(headsetReceiver, headsetReceiver.getIntentFilter());
    }

    /**
     * 取消广播接收者注册
     */
    public static void headsetUnregisterReceiver(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Does nothing if nothing is registered; nulling the field lets a later register build a
        // fresh receiver with the new callback.
        if (headsetReceiver != null) {
            applicationContext.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    /*
    A扩展消耗品支持充电类型
    判断是否在充电
     */
    public static boolean isCharging(Context context) {

        // Registering a null receiver returns the last sticky battery broadcast without
        // registering anything.
        Intent intent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        );
        // -1 marks an unknown status, either no broadcast or no status extra; it is neither
        // charging nor full, so the result is false.
        int status = -1;
        if (intent != null) {
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }

        // 充电中或已充满
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static void batteryRegisterReceiver(Context context, StateChangedCallback callback) {
        // The callback is told the current state once right away, before any broadcast arrives.
        if (isCharging(context)) {
            callback.stateChanged(true);
        } else {
            callback.stateChanged(false);
        }

        if (batteryReceiver == null) {
            batteryReceiver = new BatteryBroadcast(callback);
        }

        context.getApplicationContext().registerReceiver(batteryReceiver, batteryReceiver.getIntentFilter());
    }

    public static void batteryUnregisterReceiver(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (batteryReceiver != null) {
            applicationContext.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    // 获取电池电量
    public static double getBatteryLevel(Context context) {
        // get battery
        Intent intent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        );

        int level = -1;
        int scale = -1;
        if (intent != null) {
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        // Level over scale as a fraction, for example level 45 with scale 100 gives 0.45.
        return level / (double) scale;
    }

    // 获取屏幕亮度
    public static float getScreenBrightness(Activity activity) {
        float dimming;
        int systemBrightness = 0;

        int maxBrightness = getMaxBrightness();

        try {
            // If the setting cannot be read, the exception is printed and systemBrightness stays
            // 0, so the result is 0.
            systemBrightness = Settings.System.getInt(
                    activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: a setting of 128 with the default maximum of 255 gives about 0.502.
        dimming = (float) systemBrightness / maxBrightness;
        return dimming;
    }

    // 设置屏幕亮度
    public static void setScreenBrightness(Activity activity, float dimming) {
        // Automatic mode is switched to manual first so that the written level takes effect.
        ensureBrightnessMode(activity);
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23, writing system settings needs the user's grant; without it the user is
            // sent to the app's grant screen, and nothing is written on this call.
            if (!Settings.System.canWrite(activity)) {
                // 没有修改系统设置的权限时跳转到授权页面
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } else {
                // Fraction times maximum, truncated: 0.5 × 255 = 127.5 becomes 127.
                writeSystemBrightness(activity, (int) (dimming * getMaxBrightness()));
            }
        } else {
            writeSystemBrightness(activity, (int) (dimming * getMaxBrightness()));
        }
    }

    public static void setWindowBrightness(Activity activity, float dimming) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Values outside 0..1 select BRIGHTNESS_OVERRIDE_NONE so the window follows the system
        // level; 0 and 1 themselves are applied as given.
        if (dimming > 1 || dimming < 0) {
            // 使用系统亮度
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            lp.screenBrightness = dimming;
        }
        activity.getWindow().setAttributes(lp);
    }

    private static void writeSystemBrightness(Activity activity, int brightness) {
        // 通过改变系统的系统的屏幕亮度值来调整屏幕亮度
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // The change notification is sent after putInt so observers of the brightness URI read the
        // new value.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        // 通知屏幕亮度值已变化
        activity.getContentResolver().notifyChange(uri, null);
    }

    /**
     * Falls back to 255 when the framework resource is absent (resId 0) or the lookup throws.
     */
    private static int getMaxBrightness() {
        int maxBrightness = 255;
        try {
            Resources systemResources = Resources.getSystem();
            int resId = systemResources.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            if (resId != 0) {
                maxBrightness = systemResources.getInteger(resId);
            }
        } catch (Exception e) {
            //ignore
        }
        return maxBrightness;
    }

    private static void ensureBrightnessMode(Activity activity) {
        // Failures here, such as a missing setting or a refused write, are printed and ignored,
        // and setScreenBrightness goes on to write the level anyway.
        try {
            int mode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                // 切换成手动模式才能保证设置有效
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
