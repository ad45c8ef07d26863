/*
 * Declares two checks: whether to handle a crash and whether to filter a path.
 */
package app.main;

public interface CrashInterceptor {

    boolean shouldHandleCrash(Throwable throwable, Thread crashThread);

    boolean shouldFilter(String path, String pathList);
}
