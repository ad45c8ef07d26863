/*
 * Static helpers for device identifiers and network details. Android ID comes from Settings.Secure
 * and the advertising ID from Google Play services. Both are wrapped so that any failure gives
 * null rather than an exception. The other accessors return fixed values regardless of the context
 * passed in.
 */
package app.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;

public class DeviceInfo2 {
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";


    public static boolean isValidArray(@Nullable JSONArray jsonArray) {
        return false;
    }

    public static boolean isValidString(@Nullable String str) {
        return false;
    }

    /*********    Android ID    ********/
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Any exception, including a null context, is printed and turns into a null result.
        try {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*********    Device ID    ********/
    public static String getDeviceId(Context context) {
        Log.d("getDeviceId", "GLOBAL DEVICEID");
        return "";
    }

    /*********    SIM SERIAL    ********/
    @SuppressLint("HardwareIds")
    public static String getSimSerial(Context context) {
        return "";
    }

    /*********    MAC ADDRESS    ********/
    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        return "02:00:00:00:00:00";
    }

    public static String[] getIpAddresses(Context context) {
        return null;
    }

    /*********    WIFI    ********/
    @NonNull
    public static JSONArray getWifiList(Context context) {
        return new JSONArray();
    }

    private static String readFile(String filePath) {
        File file = new File(filePath);
        StringBuilder content = new StringBuilder();
        if (file.exists()) {
            FileInputStream fis = null;
            BufferedReader reader = null;
            try {
                fis = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(fis));
                String tempString;
                while ((tempString = reader.readLine()) != null) {
                    content.append(tempString);
                }
                return content.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return "";
    }



    /*********    GAID    ********/
    public static String getGaid(Context context) {
        String gaid = null;
        try {
            // The Play services advertising-id call blocks, and it throws if made on the main
            // thread. The catch below turns that failure into a null result, so call this from a
            // background thread.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // gaid stays null when the client returns no info.
            if (adInfo != null) {
                gaid = adInfo.getId();
            }
        } catch (Throwable throwable) {
            // A missing Play services library shows up as a class-loading error. It gets a debug
            // log line instead of a stack trace, and the method still returns null.
            if (throwable instanceof ClassNotFoundException ||
                    throwable instanceof NoClassDefFoundError) {
                Logger.d(Logger.TAG, "没有依赖 google service，获取 gaid 失败");
            } else {
                throwable.printStackTrace();
            }
        }

        return gaid;
    }
}
