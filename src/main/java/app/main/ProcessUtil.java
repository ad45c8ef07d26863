/*
 * Finds the current process name by matching this pid against ActivityManager's running processes,
 * and treats as main the process named after the package.
 */
package app.main;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil {

    //判断是否为主进程
    public static boolean isInMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageName().equals(getProcessName(context));
    }

    //获取当前进程名
    public static String getProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = "";
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            if (list == null) {
                return "";
            }
            // No early break, so the last entry with this pid wins; with no match, no service or a
            // null list the name is empty, and isInMainProcess returns false.
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (process.pid == android.os.Process.myPid()) {
                    processName = process.processName;
                }
            }
        }
        return processName;
    }
}
