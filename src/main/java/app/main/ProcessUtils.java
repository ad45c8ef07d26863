/*
 * Looks up the current process name once, keeps it in static fields, and derives a form of it that
 * has no colons or dots.
 */
package app.main;

import android.content.Context;

public class ProcessUtils
{
    private static String safeProcessName;
    private static String sProcessName;

    /**
     * 获取当前进程名,并把包名和":"换成简称避免特殊符号在目录创建上的问题
     * com.example.app =》 p
     * com.example.app:remote =》 p_remote
     */
    public static String getSafeProcessName(Context context)
    {
        if (safeProcessName == null)
        {
            // The package name must be replaced before the dots are. For example,
            // "com.example.app:remote" becomes "p:remote" and then "p_remote". In the reverse
            // order the dotted package name would no longer match.
            safeProcessName = ProcessUtil.getProcessName(context);
            safeProcessName = safeProcessName.replace(context.getPackageName(), "p");
            safeProcessName = safeProcessName.replace(":", "_");
            // 去掉"."特殊符号
            safeProcessName = safeProcessName.replace(".", "_");
        }
        return safeProcessName;
    }

    /**
     * 获取当前进程名
     */
    public static String getProcessName(Context context)
    {
        // The name is looked up only once, and later calls return the cached value whatever
        // context they pass.
        if (sProcessName == null)
        {
            sProcessName = ProcessUtil.getProcessName(context);
        }
        return sProcessName;
    }
}
