/*
 * Formats and trims stack traces for logging. getStackTraceString renders a whole throwable to
 * text. getTrimmedStackTrace first cuts away every frame up to and including the last one from the
 * logger's package or an extra prefix. It then caps what remains at maxDepth frames.
 */
package app.main;

import com.ss.android.agilelogger.ALog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class LogStackUtils {
    //包名前缀，即ALog所在包名
    private static final String loggerPackagePrefix = ALog.class.getName().substring(0, ALog.class.getName().lastIndexOf('.') + 1);
   
    /**
     * 抛出异常时，获得其堆栈信息
     */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }

        //忽略UnknownHostException
        Throwable cause = throwable;
        // The whole cause chain is walked, so an UnknownHostException nested at any depth also
        // yields an empty string.
        while (cause != null) {
            if (cause instanceof UnknownHostException) {
                return "";
            }
            cause = cause.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * 跳过ALog包名或allowedPrefix下最后一个堆栈及其之前的全部堆栈，
     * 再只保留maxDepth深度个异常堆栈，大于maxDepth堆栈全部丢弃
     *
     * @param stack          原始的异常堆栈
     * @param allowedPrefix  需要额外跳过的异常头部包名前缀，可为null
     * @param maxDepth       保留的异常堆栈最大深度数maxDepth, 如果>0，有效; 否则，取原长度
     * @return 精简后的异常堆栈
     */
    public static StackTraceElement[] getTrimmedStackTrace(
            StackTraceElement[] stack, String allowedPrefix, int maxDepth) {
        // Skipping runs before limiting, so maxDepth counts only the frames that follow the logger
        // frames.
        return limitStackTrace(skipLoggerFrames(stack, allowedPrefix), maxDepth);
    }

    //寻求到logger类最后端，有效起始位置
    private static StackTraceElement[] skipLoggerFrames(StackTraceElement[] originalStack, String allowedPrefix) {
        int framesToSkip = 0;
        int stackSize = originalStack.length;
        //倒序，从方法头部包名最后端遍历
        for (int i = stackSize - 1; i >= 0; i--) {
            String className = originalStack[i].getClassName();
            if (className.startsWith(LogStackUtils.loggerPackagePrefix)
                    || (allowedPrefix != null && className.startsWith(allowedPrefix))) {//如果是ALog包名 或者 是 在自定义prefix
                framesToSkip = i + 1;//下一个有效
                break;
            }
        }

        //有效起始点之后的长度
        int filteredSize = stackSize - framesToSkip;
        StackTraceElement[] filteredStack = new StackTraceElement[filteredSize];
        System.arraycopy(originalStack, framesToSkip, filteredStack, 0, filteredSize);
        return filteredStack;
    }

    //从有效位置（logger堆栈之后）开始，保留一定有效个数的异常堆栈
    private static StackTraceElement[] limitStackTrace(
            StackTraceElement[] originalStack, int maxDepth) {
        int depth = originalStack.length;
        // A maxDepth of zero or less keeps every frame. For example, 7 frames with maxDepth 5
        // leaves the first 5.
        if (maxDepth > 0) {
            depth = Math.min(maxDepth, depth);
        }
        StackTraceElement[] filteredStack = new StackTraceElement[depth];
        System.arraycopy(originalStack, 0, filteredStack, 0, depth);
        return filteredStack;
    }
}
