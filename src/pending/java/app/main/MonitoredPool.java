/*
 * Wraps a ThreadPoolExecutor with a display name, a PoolType and a per-thread-name map of
 * ThreadStats, and forwards size and count queries to the executor at call time.
 * ThreadMonitorManager keys its registry by the executor and fills threadStats from
 * recordTaskStart and recordTaskEnd. Equality and hashing follow the executor, so MonitoredPools
 * wrapping the same executor collapse into one entry in hash-based collections.
 */
package app.main;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 封装MonitorPool的各种信息的类
 */

public class MonitoredPool {
    public String name;
    /**
     * Keyed by worker thread name, so threads that share a name add into one entry; as a
     * ConcurrentHashMap it rejects null keys and values.
     */
    public ConcurrentHashMap<String, ThreadStats> threadStats = new ConcurrentHashMap<>();

    public ThreadPoolExecutor executor;
    public PoolType poolType;

    public MonitoredPool( ThreadPoolExecutor executor, String name, PoolType poolType ) {
        this.name = name;
        this.executor = executor;
        this.poolType = poolType;
    }

    /**
     * Equality is handed to the executor, so a MonitoredPool equals another MonitoredPool of the same
     * executor and also its ThreadPoolExecutor; the latter is not symmetric.
     */
    @Override
    public boolean equals( Object o ) {
        if ( o instanceof MonitoredPool ) {
            return executor.equals( ( (MonitoredPool) o ).executor );
        }
        return executor.equals( o );
    }

    @Override
    public int hashCode() {
        return executor.hashCode();
    }

    public String getName() {
        return name;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public PoolType getPoolType() {
        return poolType;
    }

    public int getCorePoolSize() {
        return executor.getCorePoolSize();
    }

    public int getPoolSize() {
        return executor.getPoolSize();
    }

    public int getLargestPoolSize() {
        return executor.getLargestPoolSize();
    }

    /**
     * Counts only tasks waiting in the executor's queue at this moment, not tasks already running.
     */
    public int getQueueSize() {
        return executor.getQueue().size();
    }

    public long getTaskCount() {
        return executor.getTaskCount();
    }

    public long getCompletedTaskCount() {
        return executor.getCompletedTaskCount();
    }

    public int getActiveCount() {
        return executor.getActiveCount();
    }
}
