/*
 * Holds one thread's task start marks and its running totals of runs, wall time and CPU time.
 */
package app.main;

/**
 * 记录执行时间，CPU
 */

public class ThreadStats {
    public long wallStart;
    public long cpuStart;

    public long totalWallTime;
    public long totalCpuTime;
    public int runCount;
    public String threadName;
}
