/*
 * Measures frame rate and dropped-frame spread for a named scene, between start and stop or while
 * an attached RecyclerView scrolls. If the static delegate flag was set before construction, calls
 * are forwarded to an FpsTrackerCore instead. Otherwise, on API 16 and up, a Choreographer
 * callback reposts itself each frame while running, counting frames and queuing frame intervals;
 * stop reports the average fps, then posts the queued intervals to a handler, which buckets them
 * by missed frames and reports an fps_drop event. Below API 16, a 1x1 overlay view is redrawn
 * every 10 ms and its draws are counted until more than 200 ms have passed. A static set names the
 * scenes being measured.
 */
package app.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONObject;

public class FpsTracker {

    /**
     * Delay between forced redraws of the fallback view.
     */
    private static final long FRAME_DELAY_MS = 10;

    /**
     * Milliseconds to 0.01 ms units: 1 ms is 100 units.
     */
    private static final int TIME_SCALE = 100;

    /**
     * 10000 nanoseconds make one 0.01 ms unit, so a 16,666,667 ns interval is stored as 1666.
     */
    private static final int INTERVAL_SCALE = TIME_SCALE * TIME_SCALE; // 播放间隔单位: 0.01ms, 后台上报单位: ms(时长);

    private static final int INITIAL_COUNT = 0;

    private static final String TAG = "FpsTracer";

    private static final String MSG_MODIFY_SCENE_ON_WORK_THREAD = "modify scene on work thread.";

    private static final String KEY_TOTAL_SCROLL_TIME = "total_scroll_time";

    private static final String KEY_SCROLL_SPEED = "scroll_speed";

    /**
     * Scenes added when Choreographer tracking starts and removed on stop; getScenes joins them.
     */
    private static HashSet<String> sScenes = new HashSet<>();

    /**
     * Joined form of sScenes, rebuilt by getScenes only while sSceneDirty is true.
     */
    private static String sSceneCache = "";

    private static boolean sSceneDirty = true;

    /**
     * The fallback measurement ends at the first draw after more than this many milliseconds.
     */
    private static final Long MIN_SCROLL_MS = 200L;
    /**
     * Scales draws per millisecond to draws per second.
     */
    private static final Long SAMPLE_WINDOW_MS = 1000L;
    /**
     * Read only in the constructor, so a change affects only trackers created afterwards.
     */
    private static boolean sUseDelegate = false;

    private FpsListener fpsListener;
    private DropInfoListener dropListener;

    private Choreographer.FrameCallback frameCallback;
    /**
     * Volatile because the frame callback and the fallback runnable read it as their signal to
     * keep reposting.
     */
    private volatile boolean running = false;
    private String scene;

    private FrameListener frameListener = null;
    /**
     * Non-null only when sUseDelegate was true at construction; then scene, frameIntervals and the
     * fallback fields stay unset.
     */
    private FpsTrackerCore delegate;
    private boolean sceneEnabled;
    private float velocityX = 0, velocityY = 0;
    private float distanceX = 0, distanceY = 0;

    /**
     * Frame intervals in 0.01 ms units, guarded by this; reportDrops swaps in a new list instead
     * of clearing it.
     */
    private LinkedList<Integer> frameIntervals;
    /**
     * Created only below API 16, together with windowManager.
     */
    private FallbackFrameView fallbackView = null;

    private WindowManager windowManager = null;

    /**
     * -1 marks that no frame has been seen in the current session.
     */
    private long firstFrameNanos = -1;
    private long lastFrameNanos = -1;
    private int frameCount = INITIAL_COUNT;

    public FpsTracker(String scene, boolean enabled) {
        if (sUseDelegate) {
            delegate =  new FpsTrackerCore(scene, enabled);
        } else {
            this.scene = scene;
            sceneEnabled = enabled;
            frameIntervals = new LinkedList<>();
            // Choreographer exists only from API 16, so older devices get an overlay view whose
            // draws stand in for frames.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                windowManager = (WindowManager) Log2.getContext().getSystemService(Context.WINDOW_SERVICE);
                fallbackView = new FallbackFrameView(Log2.getContext());
            }
        }
    }

    /**
     * Passing true for enabled makes start skip the sampling check in isSceneEnabled.
     */
    public FpsTracker(String scene) {
        this(scene, true);
    }

    /**
     * The listener is stored locally even when delegating; the same holds for the frame and fps
     * listeners.
     */
    public void setDropListener(DropInfoListener listener) {
        if (delegate != null) {
            delegate.setDropListener(listener);
        }
        dropListener = listener;
    }

    public void setFrameListener(FrameListener listener) {
        if (delegate != null) {
            delegate.setFrameListener(listener);
        }

        frameListener = listener;
    }

    /**
     * start resets velocity and distance to zero, so values must be set after start to appear in
     * the drop report.
     */
    public void setVelocity(float velocityX, float velocityY) {
        if (delegate != null) {
            delegate.setVelocity(velocityX, velocityY);
            return;
        }
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    public void setDistance(float distanceX, float distanceY) {
        if (delegate != null) {
            delegate.setDistance(distanceX, distanceY);
            return;
        }
        this.distanceX = distanceX;
        this.distanceY = distanceY;
    }

    public boolean isRunning() {
        return running;
    }

    public void setFpsListener(FpsListener listener) {
        if (delegate != null) {
            delegate.setFpsListener(listener);
        }
        fpsListener = listener;
    }

    public static void setUseDelegate(boolean use) {
        sUseDelegate = use;
    }

    public void attachScrollListener(RecyclerView view) {
        if (delegate != null) {
            delegate.attachScrollListener(view);
            return;
        }
        if (view == null) return;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both start tracking; start ignores calls while running, so
                // only the first takes effect until idle stops it.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    FpsTracker.this.start();
                } else {
                    FpsTracker.this.stop();
                }
            }
        });
    }

    public void start() {
        if (delegate != null) {
            delegate.start();
            return;
        }
        if (running) return;
        // If disabled and sampling declines, nothing starts and running stays false.
        if (sceneEnabled || isSceneEnabled()) {
            resetStats();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                startFallbackTracking();
            } else {
                startFrameTracking();
                // Scenes are registered only on the Choreographer path.
                addScene(scene);
            }
            running = true;
        }
    }

    private void resetStats() {
        velocityX = 0;
        velocityY = 0;
        distanceX = 0;
        distanceY = 0;
    }

    public synchronized void stop() {
        if (delegate != null) {
            delegate.stop();
            return;
        }
        // Below API 16 stop does nothing; the fallback view ends its own measurement in onDraw.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;
        stopFrameTracking();

        // Runs even when tracking was never running; removing an absent element from a HashSet
        // leaves it unchanged.
        removeScene(scene);
    }

    private boolean isSceneEnabled() {
        return MonitorConfig.isSampleEnabled("fps", scene);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startFrameTracking() {
        synchronized (this) {
            // Locked because recordFrameInterval and reportDrops touch the same list under this
            // monitor.
            frameIntervals.clear();
        }
        postFrameCallback2();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void stopFrameTracking() {
        // Makes a second stop report nothing; running is cleared only after both reports, and
        // after removing the callback, which ends the frame chain.
        if (!running) return;
        reportFps();
        if (frameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
        reportDrops();
        running = false;
    }

    /**
     * Resetting mStartTime makes the first draw after start begin a new timing window.
     */
    private void startFallbackTracking() {
        fallbackView.mStartTime = -1;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST, 0, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // A 1x1, non-touchable, non-focusable window keeps the overlay out of the way of input.
        lp.height = 1;
        lp.width = 1;
        // The view may not be attached yet, so a failure here is ignored; removing first keeps
        // addView from getting a view that is still attached.
        try {
            windowManager.removeView(fallbackView);
        } catch (Exception e) {
        }
        windowManager.addView(fallbackView, lp);

        // Reposts itself every FRAME_DELAY_MS while running; each invalidate requests an onDraw,
        // which counts one frame.
        fallbackView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    fallbackView.invalidate();
                    fallbackView.postDelayed(this, FRAME_DELAY_MS);
                }
            }
        }, FRAME_DELAY_MS);
    }

    /**
     * Also resets the view's counters so the next start begins from zero.
     */
    private void stopFallbackTracking() {
        if (!running) return;

        try {
            windowManager.removeView(fallbackView);
            fallbackView.mStartTime = -1;
            fallbackView.frameCount = INITIAL_COUNT;
        } catch (Exception e) {
        }

        running = false;

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void postFrameCallback2() {
        // Per-session reset so reportFps and the first-interval guard see only this session's
        // frames.
        firstFrameNanos = -1;
        lastFrameNanos = -1;
        frameCount = 0;
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                if (firstFrameNanos == -1) {
                    firstFrameNanos = frameTimeNanos;
                }

                if (frameListener != null) {
                    // Frame time converted from nanoseconds to milliseconds.
                    frameListener.onFrame(frameTimeNanos / 1000000);
                }

                frameCount++;

                // Reposting only while running lets stop end the chain.
                if (running) {
                    Choreographer.getInstance().postFrameCallback(this);
                }
                // Recorded before lastFrameNanos moves on, so the interval runs from the previous
                // frame to this one; on the first frame lastFrameNanos is -1 and nothing is
                // recorded.
                recordFrameInterval(lastFrameNanos, frameTimeNanos);
                lastFrameNanos = frameTimeNanos;
            }
        };

        // On failure the callback and counters are cleared so no partial session is kept.
        try {
            Choreographer.getInstance().postFrameCallback(frameCallback);
        } catch (Exception e) {
            // posting failed: reset the tracking state
            running = false;
            firstFrameNanos = -1;
            lastFrameNanos = -1;
            frameCount = 0;
            frameCallback = null;
        }
    }

    /**
     * n frames span n-1 intervals: 61 frames over 1,000,000,000 ns give 60 * 1e9 / 1e9 = 60 fps.
     * Fewer than two frames or zero duration report nothing.
     */
    private void reportFps() {
        long duration = lastFrameNanos - firstFrameNanos;
        if (duration > 0 && frameCount > 1) {
            // Long division truncates, so 59.9 fps is reported as 59.
            long fps = (frameCount - 1) * 1000L * 1000L * 1000L / duration;
            if (fpsListener != null) {
                fpsListener.onFpsReported(fps);
            }
            FpsStore.getInstance().record(scene, fps);

        }

    }

    /**
     * The guard reads the field rather than startNanos; both are equal here because doFrame calls
     * this before updating the field.
     */
    private void recordFrameInterval(long startNanos, long endNanos) {
        if (lastFrameNanos <= 0) {
            return;
        }
        long interval = endNanos - startNanos;
        // intervals shorter than 1 ms are ignored
        if (interval / 1000000L <= 0)
            return;
        synchronized (this) {
            // Dropping the oldest entry first keeps the list at no more than 20001 intervals.
            if (frameIntervals.size() > 20000) {
                frameIntervals.poll();
            }
            // A 33,340,000 ns interval is stored as 3334 units.
            frameIntervals.add((int)interval / INTERVAL_SCALE);
        }
    }

    private void reportDrops() {
        final LinkedList<Integer> frameIntervalsSnapshot;
        // Swapping lists under the lock means frames recorded afterwards go to a fresh list, while
        // the snapshot is read off the lock on the handler.
        synchronized (this) {
            if (frameIntervals.isEmpty()) return;
            frameIntervalsSnapshot = frameIntervals;
            frameIntervals = new LinkedList<>();
        }

        HandlerHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (CollectionUtils.isEmpty(frameIntervalsSnapshot)) {
                        return;
                    }
                    float defaultDropTime = DisplayInfo.getFrameTimeMs(); // 设备延迟基准
                    int refreshRate = DisplayInfo.getRefreshRate();
                    // One bucket per missed-frame count from 0 to refreshRate-1: at 60 Hz there
                    // are 60 buckets, and an interval missing 75 frames falls in bucket 59.
                    int minIndex = 0;
                    int maxIndex = refreshRate - 1;
                    int fixedCount = maxIndex - minIndex + 1;
                    int[] statData = new int[fixedCount];
                    long totalTime = 0;
                    for (Integer tran : frameIntervalsSnapshot) {
                        int maxDropFrameCount = accumulateDropFrameCount(tran, defaultDropTime);
                        int index = Math.min(maxDropFrameCount, maxIndex);
                        // Clamps the index to the bucket range on both ends.
                        statData[Math.max(index, minIndex)] ++;
                        // Intervals are summed in 0.01 ms units and converted to milliseconds
                        // once, so no sub-millisecond part is lost per interval.
                        totalTime += tran;
                    }

                    JSONObject jsonObj = new JSONObject();
                    // Only non-empty buckets are written, keyed by missed-frame count as a string.
                    for (int i = minIndex; i <= maxIndex; i++) {
                        if (statData[i] > 0) {
                            jsonObj.put(String.valueOf(i), statData[i]);
                        }
                    }

                    if (dropListener != null) {
                        // The listener gets copyJson's result, while jsonObj itself goes into the
                        // event.
                        dropListener.onDropInfo(JsonUtils4.copyJson(jsonObj));
                    }

                    JSONObject extraObj = new JSONObject();
                    extraObj.put("scene", scene);

                    JSONObject metricObj = new JSONObject();
                    // 0.01 ms units to milliseconds: intervals summing to 150,050 units give 1500
                    // ms.
                    metricObj.put(KEY_TOTAL_SCROLL_TIME, totalTime / TIME_SCALE);
                    metricObj.put("velocity", velocityX + "," +velocityY);
                    metricObj.put("distance", distanceX + "," +distanceY);
                    // The expected frame count is totalTime divided by one frame's time. Rounding
                    // can make it zero for very short scrolls, and then the float division
                    // yields infinity.
                    metricObj.put("drop_time_rate", 1 - frameIntervalsSnapshot.size() * 1.0f / Math.round(totalTime / (defaultDropTime * TIME_SCALE)));

                    // The event carries the buckets, the scene and the metrics; common info and
                    // the refresh rate are attached before it is reported.
                    FpsDropEvent event = new FpsDropEvent("fps_drop", scene, jsonObj, extraObj, metricObj);
                    ReportHelper.attachCommonInfo(event, true);
                    event.extraValues.put("refresh_rate", refreshRate);
                    EventCenter.getInstance().report(event);

                } catch (Exception e) {
                    // Failures are swallowed and printed only in debug builds.
                    if (Log2.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * On the Choreographer path the value is a whole number; the fallback path passes fractional
     * fps.
     */
    public interface FpsListener {
        void onFpsReported(double actualFps);
    }

    /**
     * The Choreographer path passes frame time in milliseconds on the System.nanoTime clock, while
     * the fallback passes SystemClock.elapsedRealtime, so values from the two paths use different
     * clocks.
     */
    public interface FrameListener {
        void onFrame(long millis);
    }

    /**
     * Receives missed-frame counts mapped to how many intervals had that many.
     */
    public interface DropInfoListener {
        void onDropInfo(JSONObject info);
    }

    public static String getScenes() {
        // If join throws ConcurrentModificationException, the old cache is returned and the flag
        // stays dirty, so the next call tries again.
        if (sSceneDirty) {
            try {
                sSceneCache = CollectionUtils.join(sScenes, ",");
                sSceneDirty = false;
            } catch (ConcurrentModificationException e) {}
        }

        return sSceneCache;
    }

    /**
     * Marking dirty before adding makes a concurrent getScenes rebuild rather than keep a stale
     * string.
     */
    public static void addScene(String scene) {
        sSceneDirty = true;
        sScenes.add(scene);
    }

    public static void removeScene(String scene) {
        sSceneDirty = true;
        sScenes.remove(scene);
    }

    /**
     * realDeltaTime is in 0.01 ms units and defaultDropTime in milliseconds; intervals of 1 ms or
     * more, as recordFrameInterval keeps, never give a negative result for a frame time up to 17
     * ms.
     */
    private static int accumulateDropFrameCount(int realDeltaTime, float defaultDropTime) {
        int maxNumOfFrames = (int) (defaultDropTime * TIME_SCALE);
        // Ceiling division minus one gives the number of frame slots missed. With a 16.67 ms frame
        // the slot is 1667 units, so a 3334 interval gives 2 - 1 = 1 missed frame, and an
        // interval of exactly one frame gives 0.
        return (realDeltaTime + maxNumOfFrames - 1) / maxNumOfFrames - 1;
    }

    /**
     * Inner class so that onDraw can reach the tracker's listeners, scene and
     * stopFallbackTracking.
     */
    class FallbackFrameView extends View {

        private long mStartTime = -1;
        private int frameCount = INITIAL_COUNT;

        public FallbackFrameView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The first draw only starts the clock and is not counted, so frameCount counts the
            // draws after it.
            if (mStartTime == -1) {
                mStartTime = SystemClock.elapsedRealtime();
                frameCount = 0;
            } else {
                frameCount++;
            }

            if (frameListener != null) {
                frameListener.onFrame(SystemClock.elapsedRealtime());
            }

            // 结束条件
            long elapseMs = SystemClock.elapsedRealtime() - mStartTime;
            if (elapseMs > MIN_SCROLL_MS) {
                // 15 counted draws over 250 ms give 15 / 250 * 1000 = 60 fps.
                double fps = (double) frameCount / elapseMs * SAMPLE_WINDOW_MS;
                if (fpsListener != null) {
                    fpsListener.onFpsReported(fps);
                }
                FpsStore.getInstance().record(scene, (float) fps);

                // Removes the view and clears running, which also ends the invalidate runnable, so
                // each start yields one sample.
                stopFallbackTracking();
            }

        }
    }

}
