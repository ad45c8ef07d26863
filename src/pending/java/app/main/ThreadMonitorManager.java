/*
 * Collects runtime statistics for registered thread pools and HandlerThreads and reports them as
 * JSON objects through a pluggable MonitorLogger. Pools are registered by executor through
 * addPool; task code then calls recordTaskStart and recordTaskEnd on the worker thread, which
 * accumulate wall and CPU milliseconds into that pool's per-thread ThreadStats. HandlerThreads are
 * timed per message by a Printer installed on their Looper, feeding handlerStats. The report
 * methods read these totals and the executors' live counters, build JSON and pass each object to
 * emitLog, which forwards it to the logger and, in debug mode, to Log.i. All state is static, and
 * most recording and reporting methods do nothing while monitoring is disabled.
 */
package app.main;

import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadMonitorManager {
    private static final String TAG = "ThreadMonitorManager";
    private static final int VERSION = 1;

    private static List<ThreadPoolExecutor> threadPools = new ArrayList<>();
    /**
     * Remembers which HandlerThread objects already got a Printer, so repeated watchHandlerThread
     * calls for the same thread install it only once; contains relies on Thread equality, which is
     * identity.
     */
    private static List<HandlerThread> handlerThreads = new ArrayList<>();

    /**
     * Keyed by thread name at message end, so two HandlerThreads sharing a name add into one
     * entry.
     */
    private static Map<String, HandlerThreadStats> handlerStats = new ConcurrentHashMap<>();
    /**
     * Registry looked up by the executor passed to each record and report call; being a
     * ConcurrentHashMap, a null executor key makes get, put or remove throw NullPointerException.
     */
    private static Map<ThreadPoolExecutor, MonitoredPool> poolMonitors = new ConcurrentHashMap<>();
    /**
     * When true, each emitted JSON object is also written to Log.i with a kind prefix; enabled
     * starts true, so monitoring is on until setEnabled(false).
     */
    private static boolean debug = false;
    private static boolean enabled = true;

    /**
     * Matched as prefixes of the lines the Looper prints before and after dispatching each
     * message; any other line is ignored by the printer.
     */
    private static final String DISPATCHING_PREFIX = ">>>>> Dispatching";
    private static final String END = "<<<<< Finished";

    /**
     * Receives every emitted report, always with the module string "thread_monitor" and the JSON
     * object built by one report method.
     */
    public interface MonitorLogger {
        void monitorLog(String module, JSONObject jsonObject);
    }
    /**
     * While null, reports are still built but dropped in emitLog.
     */
    private static MonitorLogger logger;

    /**
     * DEBUG模式打印日志.
     */
    public static void setDebug( boolean onoff ) {
        debug = onoff;
    }

    /**
     * Turning monitoring off stops new registrations, recording and reports, but keeps existing
     * registrations, totals and installed Printers; the Printer does not read this flag, so
     * handler timing goes on.
     */
    public static void setEnabled( boolean onoff ) {
        enabled = onoff;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 添加线程池，并指定名称和类型
     */
    public static void addPool( ThreadPoolExecutor pool, String methodName, PoolType poolType ) {
        if( !enabled ) {
            return;
        }
        addPool( new MonitoredPool( pool, methodName, poolType ) );
    }

    public static void addPool( MonitoredPool pool ) {
        if( !enabled ) {
            return;
        }
        // The first registration of an executor wins: a later MonitoredPool for the same executor,
        // even with another name or type, is ignored and keeps no stats of its own.
        if( !poolMonitors.containsKey( pool.getExecutor() ) ) {
            poolMonitors.put( pool.getExecutor(), pool );
        }
    }

    /**
     * Works even while disabled; dropping the entry also drops that pool's collected ThreadStats,
     * and later calls for the executor do nothing until it is added again.
     */
    public static void removePool( ThreadPoolExecutor pool ) {
        poolMonitors.remove( pool );
    }

    /**
     * handlerThread执行任务时间
     */
    public static void watchHandlerThread( final HandlerThread handlerThread ) {
        if( !enabled ) {
            return;
        }
        if( !handlerThreads.contains( handlerThread ) ) {
            handlerThreads.add( handlerThread );
            // HandlerThread.getLooper returns null for a thread that is not alive, so the thread
            // must be started before it is watched; setMessageLogging replaces any Printer already
            // set on that Looper.
            handlerThread.getLooper().setMessageLogging( new Printer() {
                // Start and end marks for the message in progress; the Looper dispatches one
                // message at a time on its own thread, so each Finished line pairs with the last
                // Dispatching line.
                long cpuStart;
                long wallStart;

                long cpuEnd;
                long wallEnd;

                @Override
                public void println( String x ) {
                    if( x.startsWith( DISPATCHING_PREFIX ) ) {
                        // currentThreadTimeMillis is CPU time of the calling thread, which here is
                        // the handler thread itself, while elapsedRealtime is wall time including
                        // deep sleep.
                        cpuStart = SystemClock.currentThreadTimeMillis();
                        wallStart = SystemClock.elapsedRealtime();
                    } else if( x.startsWith( END ) ) {
                        cpuEnd = SystemClock.currentThreadTimeMillis();
                        wallEnd = SystemClock.elapsedRealtime();
                        // The name is read at each message end, so renaming the thread starts a
                        // new entry under the new name.
                        String name = handlerThread.getName();
                        HandlerThreadStats stats = handlerStats.get( name );
                        if( stats == null ) {
                            stats = new HandlerThreadStats( name );
                            handlerStats.put( name, stats );
                        }
                        // Example: Dispatching at wall 1000 and CPU 200, then Finished at wall
                        // 1040 and CPU 215, adds one run, 40 ms wall time and 15 ms CPU time.
                        stats.runCount++;
                        stats.cpuTime += cpuEnd - cpuStart;
                        stats.wallTime += wallEnd - wallStart;
                    }
                }
            } );
        }
    }

    public static void onTaskSubmit( Runnable r ) {

    }

    /**
     * Must run on the worker thread about to execute the task, because stats are keyed by the
     * current thread's name and CPU time is that thread's own; executors that were never added are
     * skipped.
     */
    public static void recordTaskStart( ExecutorService service, Runnable r ) {
        if( !enabled ) {
            return;
        }
        MonitoredPool monitoredPool = poolMonitors.get( service );
        if( monitoredPool != null ) {
            String threadName = Thread.currentThread().getName();
            ThreadStats stats = monitoredPool.threadStats.get( threadName );
            if( stats == null ) {
                stats = new ThreadStats();
                stats.threadName = threadName;
                monitoredPool.threadStats.put( threadName, stats );
            }
            // Each call overwrites the marks, so only the latest start on a thread name counts
            // toward the next recordTaskEnd.
            stats.wallStart = SystemClock.elapsedRealtime();
            stats.cpuStart = SystemClock.currentThreadTimeMillis();
        }
    }

    /**
     * Adds one run and the time since the latest recordTaskStart on this thread name. Example:
     * start marks of wall 5000 and CPU 300, ended at wall 5120 and CPU 340, give one more run, 120
     * ms more wall time and 40 ms more CPU time.
     */
    public static void recordTaskEnd( ExecutorService service, Runnable r ) {
        if( !enabled ) {
            return;
        }
        MonitoredPool monitoredPool = poolMonitors.get( service );
        if( monitoredPool != null ) {
            String threadName = Thread.currentThread().getName();
            // An end without a start gets a fresh entry whose start times are taken now, so that
            // task adds a run but no time.
            ThreadStats stats = monitoredPool.threadStats.get( threadName );
            if( stats == null ) {
                stats = new ThreadStats();
                stats.threadName = threadName;
                stats.wallStart = SystemClock.elapsedRealtime();
                stats.cpuStart = SystemClock.currentThreadTimeMillis();
                monitoredPool.threadStats.put( threadName, stats );
            }
            // Start marks are not cleared here, so a second end without a new start measures again
            // from the same old start.
            stats.runCount++;
            stats.totalWallTime += SystemClock.elapsedRealtime() - stats.wallStart;
            stats.totalCpuTime += SystemClock.currentThreadTimeMillis() - stats.cpuStart;
        }
    }

    public static void onTaskRemove( Runnable r ) {

    }

    public static void onTaskCancel( Runnable r ) {

    }

    public static void onBeforeExecute( Thread t, Runnable r ) {

    }

    /**
     * Emits one task_reject event for a registered pool, carrying the caller's taskStack string
     * unchanged and the runnable's class name; r must not be null.
     */
    public static void reportTaskReject( Runnable r, ThreadPoolExecutor pool, String taskStack ) {
        if( !enabled ) {
            return;
        }
        MonitoredPool monitoredPool = poolMonitors.get( pool );
        if( monitoredPool != null ) {
            JSONObject json = new JSONObject();
            try {
                json.put( "service", "task_reject" );
                json.put( "service_name", "task_reject" );
                json.put( "poolName", monitoredPool.getName() );
                json.put( "taskName", r.getClass().getName() );
                json.put( "poolType", monitoredPool.getPoolType().name() );
                json.put( "poolSize", monitoredPool.getPoolSize() );
                json.put( "taskStack", taskStack );
            } catch( JSONException e ) {
                e.printStackTrace();
            }
            emitLog( json );
            if( debug ) {
                Log.i( TAG, "Reject::" + json.toString() );
            }
        }
    }

    public static void reportWaitTimeout( long timeout, Runnable r, ThreadPoolExecutor pool ) {
        if( !enabled ) {
            return;
        }
        // Queue size is read from the executor itself before the registry lookup and reflects the
        // moment of the call.
        int queueSize = pool.getQueue().size();
        MonitoredPool monitoredPool = poolMonitors.get( pool );
        if( monitoredPool != null ) {
            JSONObject json = new JSONObject();
            try {
                json.put( "service", "task_wait_time_out" );
                json.put( "service_name", "task_wait_time_out" );
                json.put( "queueSize", queueSize );
                // duration is the timeout value given by the caller, not a time measured here.
                json.put( "duration", timeout );
                json.put( "poolName", monitoredPool.getName() );
                json.put( "taskName", r.getClass().getName() );
                json.put( "poolType", monitoredPool.getPoolType().name() );
                json.put( "poolSize", monitoredPool.getPoolSize() );
            } catch( JSONException e ) {
                e.printStackTrace();
            }
            emitLog( json );
            if( debug ) {
                Log.i( TAG, "WaitTimeOut::" + json.toString() );
            }
        }
    }

    /**
     * Same fields as reportWaitTimeout, differing only in the service tag and the debug prefix.
     */
    public static void reportExecuteTimeout( long timeout, Runnable r, ThreadPoolExecutor pool ) {
        if( !enabled ) {
            return;
        }
        int queueSize = pool.getQueue().size();
        MonitoredPool monitoredPool = poolMonitors.get( pool );
        if( monitoredPool != null ) {
            JSONObject json = new JSONObject();
            try {
                json.put( "service", "task_execute_time_out" );
                json.put( "service_name", "task_execute_time_out" );
                json.put( "queueSize", queueSize );
                json.put( "duration", timeout );
                json.put( "poolName", monitoredPool.getName() );
                json.put( "taskName", r.getClass().getName() );
                json.put( "poolType", monitoredPool.getPoolType().name() );
                json.put( "poolSize", monitoredPool.getPoolSize() );
            } catch( JSONException e ) {
                e.printStackTrace();
            }
            emitLog( json );
            if( debug ) {
                Log.i( TAG, "ExecuteTimeOut::" + json.toString() );
            }
        }
    }

    /**
     * Emits one JSON object per registered pool and then one summary. The name prefixes every
     * service tag; for example "startup" yields "startup_pool" and "startup_pool_summary".
     */
    public static void reportPoolInfo( String name ) {
        if( !enabled ) {
            return;
        }

        int allPoolAliveCount = 0;
        int allPoolThreadCount = 0;
        // Iterates a copy of the registry's values, so registrations made meanwhile do not affect
        // this pass.
        ArrayList<MonitoredPool> monitoredPools = new ArrayList<>( poolMonitors.values() );
        for( MonitoredPool monitoredPool : monitoredPools ) {
            // Each live counter is read once and used for both this pool's object and the summary
            // totals, so the two agree.
            int aliveCount = monitoredPool.getActiveCount();
            int poolSize = monitoredPool.getPoolSize();

            allPoolAliveCount += aliveCount;
            allPoolThreadCount += poolSize;

            JSONObject json = new JSONObject();
            try {
                json.put( "service", name + "_pool" );
                json.put( "service_name", name + "_pool" );

                json.put( "completeTaskCount", monitoredPool.getCompletedTaskCount() );
                json.put( "taskCount", monitoredPool.getTaskCount() );
                json.put( "corePoolSize", monitoredPool.getCorePoolSize() );
                json.put( "largestPoolSize", monitoredPool.getLargestPoolSize() );
                json.put( "queueSize", monitoredPool.getQueueSize() );

                json.put( "name", monitoredPool.getName() );
                json.put( "poolType", monitoredPool.getPoolType().name() );

                json.put( "poolSize", poolSize );
                json.put( "aliveCount", aliveCount );

                JSONArray threadInfo = new JSONArray();
                // ThreadStats totals are never reset by reporting, so the pool figures are
                // cumulative since the pool's first recorded task.
                Collection<ThreadStats> values = monitoredPool.threadStats.values();
                long totalTime = 0;
                long totalCpuTime = 0;
                long totalRunCount = 0;
                for( ThreadStats threadStat : values ) {
                    JSONObject taskInfo = new JSONObject();
                    totalTime += threadStat.totalWallTime;
                    totalCpuTime += threadStat.totalCpuTime;
                    totalRunCount += threadStat.runCount;
                    taskInfo.put( "threadName", threadStat.threadName );
                    taskInfo.put( "runCount", threadStat.runCount );
                    taskInfo.put( "threadTotalWallTime", threadStat.totalWallTime );
                    taskInfo.put( "threadTotalCpuTime", threadStat.totalCpuTime );
                    threadInfo.put( taskInfo );
                }
                // Sums over threads; for example threads with 120 and 80 ms wall time give
                // poolTotalTime 200.
                json.put( "poolTotalTime", totalTime );
                json.put( "poolTotalCpuTime", totalCpuTime );
                json.put( "poolTotalRunCount", totalRunCount );
                json.put( "taskInfo", threadInfo );
            } catch( JSONException e ) {
                e.printStackTrace();
            }
            emitLog( json );
            if( debug ) {
                Log.i( TAG, "ThreadPoolInfo::" + json.toString() );
            }
        }

        // The summary is emitted even when no pool is registered, then with zero counts.
        JSONObject json = new JSONObject();
        try {
            json.put( "service", name + "_pool_summary" );
            json.put( "service_name", name + "_pool_summary" );
            json.put( "allPoolAliveCount", allPoolAliveCount );
            json.put( "allPoolThreadCount", allPoolThreadCount );
            // Holds -1 when the thread group could not be read.
            json.put( "allAppThreadCount", getAppThreadCount() );
        } catch( JSONException e ) {
            e.printStackTrace();
        }

        emitLog( json );
        if( debug ) {
            Log.i( TAG, "ThreadPoolInfoSummary::" + json.toString() );
        }
    }

    /**
     * Emits one object per named HandlerThread with cumulative totals since watching began; CPU
     * time goes under the key threadTime.
     */
    public static void reportHandlerThreadInfo( String name ) {
        if( !enabled ) {
            return;
        }
        ArrayList<HandlerThreadStats> stats = new ArrayList<>( handlerStats.values() );
        for( HandlerThreadStats stat : stats ) {
            JSONObject json = new JSONObject();
            try {
                json.put( "service", name + "_handler_thread" );
                json.put( "service_name", name + "_handler_thread" );
                json.put( "name", stat.name );
                json.put( "runCount", stat.runCount );
                json.put( "wallTime", stat.wallTime );
                json.put( "threadTime", stat.cpuTime );
            } catch( JSONException e ) {
                e.printStackTrace();
            }
            emitLog( json );
            if( debug ) {
                Log.i( TAG, "HandlerThreadInfo::" + json.toString() );
            }
        }
    }

    /**
     * Reads ThreadGroup's private static field systemThreadGroup by reflection and returns its
     * activeCount, an estimate of live threads in that group and its subgroups; returns -1 when
     * the field is missing or cannot be accessed.
     */
    public static int getAppThreadCount() {
        int size = -1;
        Class<?> clazz = ThreadGroup.class;
        Field system;
        try {
            system = clazz.getDeclaredField( "systemThreadGroup" );
            system.setAccessible( true );
            ThreadGroup threadGroup = (ThreadGroup)system.get( null );
            size = threadGroup.activeCount();
        } catch( NoSuchFieldException e ) {
            e.printStackTrace();
        } catch( IllegalAccessException e ) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Replaces the logger for all later reports; passing null stops forwarding.
     */
    public static void setLogger( MonitorLogger monitorLogger ) {
        logger = monitorLogger;
    }

    private static void emitLog( JSONObject jsonObject ) {
        // Reading the field once means a setLogger(null) from another thread between the check and
        // the call cannot lead to calling a null logger.
        MonitorLogger monitorLogger = logger;
        if( monitorLogger != null ) {
            monitorLogger.monitorLog( "thread_monitor", jsonObject );
        }
    }
}
