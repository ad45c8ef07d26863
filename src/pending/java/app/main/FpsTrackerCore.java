/*
 * Measures scroll smoothness for one named scene. From Jelly Bean on, start registers the tracker
 * with the static TrackerRegistry, and frame intervals arrive only through recordFrameInterval. On
 * stop the tracker unregisters, and a task on the shared handler turns the buffered intervals into
 * per-frame-count buckets, an estimated fps and an fps_drop event. Below Jelly Bean, a 1x1 overlay
 * view is invalidated every 10 ms, and its onDraw calls are counted until 200 ms pass. Scene names
 * go in FpsTracker's shared static set, and setRegistry must be called before start for frames to
 * be tracked.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import app.main.FpsTracker.DropInfoListener;
import app.main.FpsTracker.FpsListener;
import app.main.FpsTracker.FrameListener;

public class FpsTrackerCore {

    private static final long FRAME_DELAY_MS = 10;

    public static final String KEY_VELOCITY = "velocity";

    public static final String KEY_DISTANCE = "distance";

    private static final int TIME_SCALE = 100;

    /**
     * Nanoseconds divided by 10,000 give 0.01 ms units, so a 33,333,333 ns interval is stored as
     * 3333.
     */
    private static final int INTERVAL_SCALE = TIME_SCALE * TIME_SCALE; // 播放间隔单位: 0.01ms, 后台上报单位: ms(时长);

    public static final int INITIAL_COUNT = 0;

    private static final String TAG = "FpsTracer";

    public static final String KEY_TOTAL_SCROLL_TIME = "total_scroll_time";

    private static HashSet<String> sScenes = new HashSet<>();

    private static String sSceneCache = "";

    private static boolean sSceneDirty = true;

    private static final Long MIN_SCROLL_MS = 200L;
    private static final Long SAMPLE_WINDOW_MS = 1000L;

    private FpsListener fpsListener;
    private DropInfoListener dropListener;

    /**
     * Read by the redraw runnable and by start and stop. It is set in registerTracker and start,
     * and cleared by unregisterTracker or stopFallbackTracking.
     */
    private volatile boolean running = false;
    private final String scene;

    private FrameListener frameListener = null;

    private final boolean sceneEnabled;
    private float velocityX = 0, velocityY = 0;
    private float distanceX = 0, distanceY = 0;

    /**
     * Guarded by the tracker's monitor. Each report replaces it with a new list, so it holds only
     * intervals from after the last report.
     */
    private LinkedList<Integer> frameIntervals;
    private FallbackFrameViewCore fallbackView = null;

    private WindowManager windowManager = null;

    /**
     * Static and shared by every instance, so one registry feeds all trackers.
     */
    private static TrackerRegistry sRegistry;

    public FpsTrackerCore(String scene) {
        this(scene, true);
    }

    /**
     * Only before Jelly Bean are the window manager and fallback view created, so fallbackView
     * stays null wherever the registry path is used.
     */
    public FpsTrackerCore(String scene, boolean enabled) {
        this.scene = scene;
        sceneEnabled = enabled;
        frameIntervals = new LinkedList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            windowManager = (WindowManager) Log2.getContext().getSystemService(Context.WINDOW_SERVICE);
            fallbackView = new FallbackFrameViewCore(Log2.getContext());
        }
    }

    public void setDropListener(DropInfoListener listener) {
        dropListener = listener;
    }

    public static void setRegistry(TrackerRegistry registry) {
        sRegistry = registry;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    public void setVelocity(float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    public void setDistance(float distanceX, float distanceY) {
        this.distanceX = distanceX;
        this.distanceY = distanceY;
    }

    public boolean isRunning() {
        return running;
    }

    public void setFpsListener(FpsListener listener) {
        fpsListener = listener;
    }

    /**
     * Each call adds another listener. Dragging and settling both count as non-idle, and start
     * returns early while running, so a drag followed by a fling is one measurement that ends at
     * idle.
     */
    public void attachScrollListener(RecyclerView view) {
        if (view == null) return;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    FpsTrackerCore.this.start();
                } else {
                    FpsTrackerCore.this.stop();
                }
            }
        });
    }

    /**
     * Velocity and distance are zeroed here, so setVelocity and setDistance only reach the report
     * if they are called after start.
     */
    public void start() {
        if (running) return;
        if (sceneEnabled || isSceneEnabled()) {
            resetStats();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                startFallbackTracking();
            } else {
                // Scenes are registered in FpsTracker's shared static set, so getScenes covers
                // both classes.
                registerTracker();
                FpsTracker.addScene(scene);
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

    /**
     * Shares the monitor with recordFrameInterval. On a tracker that never started, unregister and
     * removeScene still run, but running is false, so nothing is reported.
     */
    public synchronized void stop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;
        unregisterTracker();

        FpsTracker.removeScene(scene);
    }

    private boolean isSceneEnabled() {
        return MonitorConfig.isSampleEnabled("fps", scene);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void registerTracker() {
        // Without a registry nothing is registered and running stays false until start sets it.
        // Frames arrive only through the registry calling recordFrameInterval.
        if (sRegistry != null) {
            running = true;
            sRegistry.register(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void unregisterTracker() {
        if (sRegistry != null) {
            sRegistry.unregister(this);

            // Drops are reported only once per run, after unregistering, so no new intervals race
            // the report.
            if (!running) return;
            reportDrops();
            running = false;
        }
    }

    /**
     * mStartTime is reset so the first onDraw starts a new timing window. The redraw loop checks
     * running on each tick, so it ends once stopFallbackTracking clears the flag.
     */
    private void startFallbackTracking() {
        fallbackView.mStartTime = -1;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST, 0, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        lp.height = 1;
        lp.width = 1;
        try {
            windowManager.removeView(fallbackView);
        } catch (Exception e) {
        }
        windowManager.addView(fallbackView, lp);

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
     * Called from onDraw. A failed removal is ignored, but running is still cleared, which ends
     * the invalidate loop.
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

    /**
     * The listener is told first, then the value is stored in FpsStore under this scene.
     */
    private void notifyFps(float actualFps) {
        if (fpsListener != null) {
            fpsListener.onFpsReported(actualFps);
        }
        FpsStore.getInstance().record(scene, actualFps);
    }

    /**
     * Runs whenever it is called, whether or not running is set. Once the list holds more than
     * 20000 entries the oldest is dropped first, so at most 20001 stay. A 16,700,000 ns interval
     * is stored as 1670.
     */
    public void recordFrameInterval(long startNanos, long endNanos) {
        long interval = endNanos - startNanos;
        // Negative intervals from out-of-order timestamps are dropped. Zero-length intervals are
        // kept.
        if (interval < 0) return;
        synchronized (this) {
            if (frameIntervals.size() > 20000) {
                frameIntervals.poll();
            }
            // Intervals are divided by INTERVAL_SCALE, storing nanoseconds as 0.01ms units.
            // toFrameIndex and totalTime read it with the same scale.
            frameIntervals.add((int) (interval / INTERVAL_SCALE));
        }
    }

    /**
     * The handler task takes the snapshot itself, so intervals recorded between stop and the
     * task's run are included. Any exception in the report is swallowed and printed only in debug
     * builds.
     */
    private void reportDrops() {
        HandlerHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                final List<Integer> frameIntervalsSnapshot;
                // This lock is on the tracker, so it excludes recordFrameInterval; the swap gives
                // the report the current list and starts a fresh one.
                synchronized (FpsTrackerCore.this) {
                    if (frameIntervals.isEmpty()) return;
                    frameIntervalsSnapshot = frameIntervals;
                    frameIntervals = new LinkedList<>();
                }
                try {
                    if (CollectionUtils.isEmpty(frameIntervalsSnapshot)) {
                        return;
                    }
                    float defaultDropTime = DisplayInfo.getFrameTimeMs(); // 设备延迟基准
                    int refreshRate = DisplayInfo.getRefreshRate();
                    int minIndex = 0;
                    // At 60 Hz the buckets are 0 to 59. A refresh rate of zero gives an empty
                    // array, and the first increment throws into the handler below.
                    int maxIndex = refreshRate - 1;
                    int fixedCount = maxIndex - minIndex + 1;
                    int[] statData = new int[fixedCount];
                    long totalTime = 0;
                    int dropWeight = 0;
                    for (Integer tran : frameIntervalsSnapshot) {
                        // With a 1666-unit frame, an interval of 1670 gives index 1 and 3400 gives
                        // 2. Each positive index adds to dropWeight unclamped, so a long stall
                        // weighs fully even though it shares the last bucket.
                        int index = toFrameIndex(tran, defaultDropTime);
                        if (index > 0) {
                            dropWeight += index;
                        }
                        // The index is clamped to 0..refreshRate-1 so long stalls land in the last
                        // bucket.
                        statData[Math.max(Math.min(index, maxIndex), minIndex)]++;
                        totalTime += tran;
                    }

                    StringBuilder msg = new StringBuilder();
                    msg.append("current drop info:").append(statData);
                    Log.e("<full_fps>", msg.toString());
                    // The estimate scales the refresh rate by recorded intervals over intervals
                    // plus weighted drops, keeping two decimals through TIME_SCALE. For example,
                    // 60 intervals with 20 drop weight at 60 Hz gives 4500, which is 45.00 fps.
                    int estimatedFps = frameIntervalsSnapshot.size() * TIME_SCALE * refreshRate / (frameIntervalsSnapshot.size() + dropWeight);
                    StringBuilder fpsMsg = new StringBuilder();
                    fpsMsg.append("current fps:").append((double) estimatedFps / TIME_SCALE);
                    Log.e("<full_fps>", fpsMsg.toString());
                    notifyFps((float) ((double) estimatedFps / TIME_SCALE));
                    // Only non-empty buckets are written, keyed by the bucket index as text, for
                    // example {"1":55,"2":3}.
                    JSONObject jsonObj = new JSONObject();
                    for (int i = minIndex; i <= maxIndex; i++) {
                        if (statData[i] > 0) {
                            jsonObj.put(String.valueOf(i), statData[i]);
                        }
                    }

                    if (dropListener != null) {
                        // The listener gets the result of JsonUtils4.copyJson rather than jsonObj
                        // itself, which still goes into the event.
                        dropListener.onDropInfo(JsonUtils4.copyJson(jsonObj));
                    }

                    JSONObject extraObj = new JSONObject();
                    extraObj.put("scene", scene);

                    JSONObject metricObj = new JSONObject();
                    // Integer division turns 0.01 ms units into whole milliseconds, so 123456
                    // becomes 1234 ms.
                    metricObj.put(KEY_TOTAL_SCROLL_TIME, totalTime / TIME_SCALE);
                    metricObj.put(KEY_VELOCITY, velocityX + "," +velocityY);
                    metricObj.put(KEY_DISTANCE, distanceX + "," +distanceY);
                    // The expected frame count is the total time over one frame, rounded. For
                    // example, 60 intervals totalling 150,000 units at 16.67 ms expect 90 frames,
                    // giving 1 - 60/90 ≈ 0.33. An expected count of zero makes the value infinite,
                    // which JSONObject rejects, so the catch below ends the report.
                    metricObj.put("drop_time_rate", 1 - frameIntervalsSnapshot.size() * 1.0f / Math.round(totalTime / (defaultDropTime * TIME_SCALE)));

                    FpsDropEvent event = new FpsDropEvent("fps_drop", scene, jsonObj, extraObj, metricObj);
                    ReportHelper.attachCommonInfo(event, true);
                    // refresh_rate is added after attachCommonInfo has filled in the event's
                    // common fields.
                    event.extraValues.put("refresh_rate", refreshRate);
                    EventCenter.getInstance().report(event);

                } catch (Exception e) {
                    if (Log2.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Frame time is truncated to whole 0.01 ms units, so 16.666 ms becomes 1666. A frame time
     * under 0.01 ms would give a zero divisor, and the exception is caught in the report.
     */
    private static int toFrameIndex(int interval, float frameTime) {
        int maxDropTime = (int) (frameTime * TIME_SCALE);
        // Floor division counts whole frame times in the interval. An interval just under one
        // frame gives 0, and exactly two frames gives 2.
        return (interval / maxDropTime);
    }

    /**
     * An inner view that reads the outer tracker's listeners and scene. The first draw only sets
     * the start time, so frameCount counts the draws after it: 12 more draws by 210 ms gives 12 /
     * 210 × 1000 ≈ 57.1 fps.
     */
    class FallbackFrameViewCore extends View {

        private long mStartTime = -1;
        private int frameCount = INITIAL_COUNT;

        public FallbackFrameViewCore(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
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
            // Fps is reported once per start, after which stopFallbackTracking detaches the view
            // and clears running, so later draws stop.
            if (elapseMs > MIN_SCROLL_MS) {
                double fps = (double) frameCount / elapseMs * SAMPLE_WINDOW_MS;
                if (fpsListener != null) {
                    fpsListener.onFpsReported(fps);
                }
                FpsStore.getInstance().record(scene, (float) fps);

                stopFallbackTracking();
            }

        }
    }

}
