// A small working replacement for the maker's game-protection library, written from the project's callers.
package com.bytedance.gameprotect;

import android.os.Build;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * Takes the app's, device's and user's details the game gives it (with no protection server
 * behind it, nothing reads them), and tells an emulator from a phone by the build values and
 * device files that emulators are known by.
 */
public class GameProtect {
    /** Parts of build values (lower case) that emulator images carry and phones don't. */
    private static final String[] EMULATOR_TRAITS = {
            "generic", "emulator", "goldfish", "ranchu", "sdk_gphone", "sdk_phone", "sdk_x86",
            "google_sdk", "vbox", "genymotion"
    };
    /** Device files of the emulator's host pipes. */
    private static final String[] EMULATOR_FILES = {"/dev/qemu_pipe", "/dev/goldfish_pipe", "/dev/socket/qemud"};

    private static volatile int sPriority = Thread.NORM_PRIORITY;

    public static void init(UserConfig config) {
    }

    public static void addExtraInfo(Map<String, Object> info) {
    }

    public static void setDeviceInfo(String deviceId, String installId) {
    }

    public static void setUserInfo(int userType, String uniqueId, long uid, String roleId) {
    }

    /** Priority of the check threads, kept within Java's thread priorities. */
    public static void setPriority(int priority) {
        sPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
    }

    /** Looks at the device on a background thread; the message names the trait found, if any. */
    public static void isEmulator(final IEmulatorCallback callback) {
        Thread check = new Thread(() -> {
            String trait;
            try {
                trait = emulatorTrait();
            } catch (RuntimeException e) {
                callback.OnFailure("emulator check failed: " + e);
                return;
            }
            callback.OnSuccess(trait != null, trait != null ? trait : "no emulator trait");
        }, "GameProtect-emulator");
        check.setPriority(sPriority);
        check.start();
    }

    private static String emulatorTrait() {
        String[][] values = {
                {"FINGERPRINT", Build.FINGERPRINT}, {"MODEL", Build.MODEL}, {"HARDWARE", Build.HARDWARE},
                {"PRODUCT", Build.PRODUCT}, {"DEVICE", Build.DEVICE}, {"BOARD", Build.BOARD},
                {"MANUFACTURER", Build.MANUFACTURER}, {"BRAND", Build.BRAND}
        };
        for (String[] value : values) {
            String text = value[1] == null ? "" : value[1].toLowerCase(Locale.ROOT);
            for (String trait : EMULATOR_TRAITS) {
                if (text.contains(trait)) {
                    return "Build." + value[0] + "=" + value[1];
                }
            }
        }
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return path;
            }
        }
        return null;
    }
}
