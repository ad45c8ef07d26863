/*
 * Polls battery readings on a dedicated HandlerThread and reports them to a single SampleListener.
 * startSampling creates the thread, handler, listener and interval once, then posts a message
 * whose what code picks the readings. handleMessage reads them through BatteryInfo, calls onSample
 * and reposts the same message after intervalMs. Sampling therefore repeats until stop quits the
 * looper and clears the shared static state. A separate, lazily created single-thread executor is
 * also offered.
 */
package app.main;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PowerSampler {

    public static final String TAG = "Thor";

    /**
     * Codes passed as what; each selects which of current, voltage and capacity handleMessage
     * reads.
     */
    public static final int MSG_CURRENT = 0x01;
    public static final int MSG_VOLTAGE = 0x02;
    public static final int MSG_CAPACITY = 0x03;
    public static final int MSG_CURRENT_VOLTAGE = 0x04;
    public static final int MSG_ALL = 0x05;


    /**
     * Used by start, which samples current only, once every 3 seconds.
     */
    private static final int SAMPLE_INTERVAL_MS = 3000;
    private static final int DEFAULT_LIMIT = 30;

    private static HandlerThread handlerThread;
    private static SampleHandler handler;
    private static SampleListener listener;
    private static int intervalMs;


    public static void start(Context context, SampleListener sampleListener) {
        startSampling(context, sampleListener, MSG_CURRENT, SAMPLE_INTERVAL_MS);
    }

    /**
     * Does nothing below API 21. Only the first call after stop sets the listener and interval;
     * later calls ignore both and add another self-repeating loop for their own what code.
     */
    public static void startSampling(Context context, SampleListener sampleListener, int what, int interval) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (handlerThread == null) {
            handlerThread = new HandlerThread("Thor-Handler-Thread");
            handlerThread.start();
            handler = new SampleHandler(handlerThread.getLooper());
            listener = sampleListener;
            // Runs on the caller's thread before the first sample is posted.
            listener.onStart();
            intervalMs = interval;
        }

        // The context travels as msg.obj and is reused for every repeat.
        Message message = handler.obtainMessage(what, context);
        handler.sendMessage(message);
    }


    public static void stop() {
        if (handlerThread != null) {
            // quit drops queued messages, which ends the repeat loop; onStop then runs on the
            // caller's thread.
            handlerThread.quit();
            listener.onStop();
            handlerThread = null;
            handler = null;
            listener = null;
        }
    }

    static class SampleHandler extends Handler {

        public SampleHandler(Looper looper) {
            super(looper);
        }

        @Override public void handleMessage(Message msg) {
            // Guards a message handled after stop cleared the listener; returning here also skips
            // the repost, which ends that loop.
            if (listener == null) {
                return;
            }
            int what = msg.what;
            Context context = (Context) msg.obj;
            switch (what) {
                case MSG_CURRENT: {
                    // A NullPointerException from a read skips only this sample; the repost below
                    // still runs. A value of -1 marks a reading not taken.
                    try {
                        listener.onSample(BatteryInfo.getCurrentNow(context), -1, -1);
                    }catch (NullPointerException e){

                    }
                }
                break;
                case MSG_VOLTAGE: {
                    try {
                        listener.onSample(-1,BatteryInfo.getVoltage(context), -1);
                    }catch (NullPointerException e){

                    }
                }
                break;
                case MSG_CAPACITY: {
                    try {
                        listener.onSample(-1, -1,BatteryInfo.getCapacity(context));
                    }catch (NullPointerException e){

                    }
                }
                break;
                case MSG_CURRENT_VOLTAGE:
                {
                    try {
                        listener.onSample(BatteryInfo.getCurrentNow(context),BatteryInfo.getVoltage(context),-1);
                    }catch (NullPointerException e){

                    }
                }
                break;
                case MSG_ALL:
                {
                    try {
                        listener.onSample(BatteryInfo.getCurrentNow(context),BatteryInfo.getVoltage(context),BatteryInfo.getCapacity(context));
                    }catch (NullPointerException e){

                    }
                }
                break;
            }

            // 按间隔继续下一次采样
            Message message = obtainMessage(what, context);
            // Example: with the defaults from start, the next current sample comes 3000 ms later.
            sendMessageDelayed(message, intervalMs);
        }
    }

    private static ExecutorService mExecutorService;

    private static AtomicInteger threadCount = new AtomicInteger(0);

    /**
     * Double-checked lazy creation, so all callers share one executor.
     */
    public static ExecutorService getExecutorService(){
        if(mExecutorService==null){
            synchronized(PowerSampler.class){
                if(mExecutorService==null){
                    mExecutorService = createExecutor();
                }
            }
        }
        return mExecutorService;
    }

    private static ThreadFactory newThreadFactory(final String namePrefix, final boolean daemon, final int priority) {
        return new ThreadFactory() {

            @Override
            public Thread newThread(final Runnable r) {
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Runs inside the new thread, because setThreadPriority applies to the
                        // calling thread.
                        Process.setThreadPriority(priority);
                        r.run();
                    }
                });
                // Gives names such as "Thor-1" and "Thor-2"; the counter is shared by every thread
                // this class creates.
                thread.setName(namePrefix + "-" + threadCount.incrementAndGet());
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }

    private static ExecutorService createExecutor(){
        ThreadFactory threadFactory = newThreadFactory(TAG,false,Process.THREAD_PRIORITY_DEFAULT);
        // One non-daemon worker at default priority, so queued tasks run one at a time in
        // submission order.
        return Executors.newSingleThreadExecutor(threadFactory);
    }


}
