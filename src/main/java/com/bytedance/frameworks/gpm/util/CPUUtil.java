package com.bytedance.frameworks.gpm.util;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** CPU facts from /proc and /sys; each falls back to a value that says "unknown" (0 or Build's). */
public class CPUUtil {
    private static long lastTotal;
    private static long lastIdle;

    /** The highest of the cores' maximum frequencies, in MHz; 0 when the kernel does not say. */
    public static int getCPUMaxFreq() {
        int max = 0;
        // A core whose frequency file is missing or unreadable is skipped.
        for (int i = 0; i < getCPUCores(); i++) {
            // The file holds kHz, so "2841600" gives 2841 MHz.
            String khz = firstLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!khz.isEmpty()) {
                max = Math.max(max, (int) (Long.parseLong(khz.trim()) / 1000));
            }
        }
        return max;
    }

    public static int getCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The "Hardware" or "model name" line of /proc/cpuinfo, else the system-on-chip or board name. */
    public static String getCPUModel() {
        for (String line : lines("/proc/cpuinfo")) {
            int colon = line.indexOf(':');
            String key = colon < 0 ? "" : line.substring(0, colon).trim();
            // A key with nothing after its colon is skipped.
            if ((key.equals("Hardware") || key.equals("model name")) && colon + 1 < line.length()) {
                return line.substring(colon + 1).trim();
            }
        }
        // Build.SOC_MODEL exists from API 31. Older systems, or an unknown value, fall back to
        // Build.HARDWARE.
        return Build.VERSION.SDK_INT >= 31 && !Build.UNKNOWN.equals(Build.SOC_MODEL) ? Build.SOC_MODEL : Build.HARDWARE;
    }

    /** Whether /proc/stat can be read (newer systems keep it from apps). */
    public static boolean isCPUUsageAvail() {
        return !firstLine("/proc/stat").isEmpty();
    }

    /** Percent of CPU time spent busy since the previous call (since boot on the first); -1 if unknown. */
    public static synchronized int getCPUUsage() {
        // The first line sums all cores in clock ticks: "cpu user nice system idle iowait ...".
        // Field 4 is idle.
        String[] fields = firstLine("/proc/stat").trim().split("\\s+");
        if (fields.length < 5 || !fields[0].equals("cpu")) {
            return -1;
        }
        long total = 0;
        for (int i = 1; i < fields.length; i++) {
            total += Long.parseLong(fields[i]);
        }
        long idle = Long.parseLong(fields[4]);
        // Example: previous total 1000 and idle 600, now total 1400 and idle 900. Busy is 100 of a
        // 400 span, so 25%.
        long busy = (total - lastTotal) - (idle - lastIdle);
        long span = total - lastTotal;
        // All callers share one previous sample, hence synchronized. Each call measures from the
        // last call by anyone.
        lastTotal = total;
        lastIdle = idle;
        // The span is 0 when two calls fall within the same tick.
        return span <= 0 ? 0 : (int) (busy * 100 / span);
    }

    private static String firstLine(String path) {
        List<String> lines = lines(path);
        return lines.isEmpty() ? "" : lines.get(0);
    }

    static List<String> lines(String path) {
        try {
            return Files.readAllLines(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            // Missing or unreadable files give an empty list instead of an exception.
            return List.of();
        }
    }
}
