/*
 * Lazily starts four named HandlerThreads and hands out their Loopers, so location work runs on
 * dedicated queues off the caller's thread. post() runs tasks on the config thread through one
 * shared Handler. Each thread is created on first request and reused after that, since nothing
 * here quits it.
 */
package optional.location;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class WorkerThreads {
    private static HandlerThread scheduleThread;
    private static HandlerThread configThread;
    private static HandlerThread connectThread;
    private static HandlerThread gnssThread;
    private static Handler handler;

    private WorkerThreads() {
    }

    public static Looper getGnssLooper() {
        if (gnssThread == null) {
            gnssThread = new HandlerThread("LocationGnssWorker");
            gnssThread.start();
        }
        return gnssThread.getLooper();
    }

    public static void post(Runnable runnable) {
        if (handler == null) {
            // The Handler is bound to the config thread's Looper, so posted runnables run in
            // posting order on that thread, not on the caller's.
            handler = new Handler(getConfigLooper());
        }
        handler.post(runnable);
    }

    public static Looper getScheduleLooper() {
        if (scheduleThread == null) {
            scheduleThread = new HandlerThread("LocationScheduleWorker");
            scheduleThread.start();
        }
        return scheduleThread.getLooper();
    }

    public static Looper getConnectLooper() {
        if (connectThread == null) {
            connectThread = new HandlerThread("LocationConnectWorker");
            connectThread.start();
        }
        return connectThread.getLooper();
    }

    public static Looper getConfigLooper() {
        if (configThread == null) {
            configThread = new HandlerThread("LocationConfigWorker");
            configThread.start();
        }
        return configThread.getLooper();
    }

}
