/*
 * Reads the data partition's total and free space through StatFs and turns each byte count into
 * whole megabytes.
 */
package com.bytedance.frameworks.gpm.util;

import android.os.Environment;
import android.os.StatFs;

/** Sizes of the data partition in MB. */
public class ROMUtil {
    public static int getROMSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Integer division truncates: 1,572,864 bytes gives 1, not 1.5, and the long result is
        // then cast to int.
        return (int) (stat.getTotalBytes() / (1024 * 1024));
    }

    public static int getROMSizeAvail() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (int) (stat.getAvailableBytes() / (1024 * 1024));
    }
}
