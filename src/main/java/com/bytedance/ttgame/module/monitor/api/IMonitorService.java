package com.bytedance.ttgame.module.monitor.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/** The game's performance monitor: the launch trace and its spans, the thread count, the battery current. */
public interface IMonitorService extends IService {
    void startTrace();

    void startSpan(String moduleName, String taskName);

    void endSpan(String moduleName, String taskName);

    /**
     * A maxTimeMs of 0 or less keeps a trace of any length; a longer one is dropped unreported.
     */
    void endTrace(String launchTag, String endActivityName, long maxTimeMs);

    /**
     * Drops the running trace and its spans without reporting.
     */
    void cancelTrace();

    void reportThreadCount(String scene);

    void startCollectCurrent(String scene);

    void stopCollectCurrent(String scene);
}
