package com.bytedance.frameworks.gpm.util;

import android.content.Context;
import android.os.Debug;

/** Memory sizes in MB: the phone's total, and what this process uses. */
public class RAMUtil {
    /** MemTotal of /proc/meminfo; 0 when it cannot be read. */
    public static int getRAMSize() {
        for (String line : CPUUtil.lines("/proc/meminfo")) {
            if (line.startsWith("MemTotal:")) {
                // MemTotal is in kB, so only the digits are kept and divided: "MemTotal: 3874512
                // kB" gives 3874512 / 1024 = 3783 MB.
                return (int) (Long.parseLong(line.replaceAll("\\D", "")) / 1024);
            }
        }
        return 0;
    }

    /** The process's proportional set size. */
    public static int getMemoryUsage(Context context) {
        // getPss is in kB, so 153600 kB gives 150 MB.
        return (int) (Debug.getPss() / 1024);
    }
}
