/*
 * Keeps launch-trace timing and battery-current sampling state for one service instance, and
 * reports each finished measurement as one MonitorManager event. Trace and span times are
 * monotonic milliseconds. Spans are keyed "module#task" while open and after they end. endTrace
 * copies and clears them under the lock, then builds the JSON outside it. Current collection runs
 * one CurrentSamples per scene on a shared daemon scheduler. The instance lock guards the scene
 * map, and each CurrentSamples locks its own list of readings.
 */
package com.bytedance.ttgame.module.monitor.impl;

import android.content.Context;
import android.os.BatteryManager;

import com.bytedance.ttgame.module.monitor.api.IMonitorService;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.main.ContextHolder;

/**
 * Measures what the game asks for and reports it through MonitorManager (the event log):
 * the launch trace (from startTrace to endTrace, with the spans ended in it; a trace longer than
 * maxTimeMs is dropped), the app's thread count, and the battery current (microamperes, as
 * BatteryManager gives it) sampled every second between start and stop of a scene.
 */
public class MonitorService implements IMonitorService {
    public static final String EVENT_LAUNCH_TRACE = "launch_trace";
    public static final String EVENT_THREAD_COUNT = "thread_count";
    public static final String EVENT_BATTERY_CURRENT = "battery_current";
    static final long SAMPLE_PERIOD_MS = 1000;

    /**
     * One thread serves every scene of every instance. As a daemon thread it does not keep the
     * process alive.
     */
    private static final ScheduledExecutorService SAMPLER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "monitor-current");
        thread.setDaemon(true);
        return thread;
    });

    /** Start of the running trace in ms (System.nanoTime based); -1 when no trace runs. */
    private long traceStart = -1;
    /**
     * Start times of spans that have begun but not yet ended.
     */
    private final Map<String, Long> openSpans = new HashMap<>();
    /**
     * Finished spans in the order they first ended. Ending the same span again overwrites its
     * duration but keeps its place.
     */
    private final Map<String, Long> spanDurations = new LinkedHashMap<>();
    /**
     * One sampler per scene that is being collected, keyed by scene name.
     */
    private final Map<String, CurrentSamples> collecting = new HashMap<>();

    private static long now() {
        // nanoTime does not follow wall-clock changes, so durations stay correct even if the
        // device clock is set during a launch.
        return System.nanoTime() / 1_000_000;
    }

    @Override
    public synchronized void startTrace() {
        // Starting again discards the running trace and its spans without reporting them.
        traceStart = now();
        openSpans.clear();
        spanDurations.clear();
    }

    @Override
    public synchronized void startSpan(String moduleName, String taskName) {
        // A span begun while no trace runs is dropped. Starting the same span again before it ends
        // restarts its clock.
        if (traceStart >= 0) {
            openSpans.put(moduleName + "#" + taskName, now());
        }
    }

    @Override
    public synchronized void endSpan(String moduleName, String taskName) {
        Long start = openSpans.remove(moduleName + "#" + taskName);
        // An end with no matching start is ignored, as is a second end of the same span.
        if (start != null) {
            spanDurations.put(moduleName + "#" + taskName, now() - start);
        }
    }

    @Override
    public void endTrace(String launchTag, String endActivityName, long maxTimeMs) {
        long duration;
        Map<String, Long> spans;
        // The check, the copy and the reset happen under one lock, so a concurrent endSpan lands
        // either in this report or in the cleared map, where it is ignored. cancelTrace re-enters
        // the lock this thread already holds.
        synchronized (this) {
            if (traceStart < 0) {
                return;
            }
            duration = now() - traceStart;
            spans = new LinkedHashMap<>(spanDurations);
            cancelTrace();
        }
        // The trace state is already cleared here, so a dropped trace is gone for good. A
        // maxTimeMs of 0 or less turns the limit off. For example, with a limit of 5000, a 6200 ms
        // launch reports nothing.
        if (maxTimeMs > 0 && duration > maxTimeMs) {
            return;
        }
        try {
            JSONArray spanList = new JSONArray();
            for (Map.Entry<String, Long> span : spans.entrySet()) {
                // Every key contains a #, so splitting with a limit of 2 always yields a module
                // part and a task part.
                String[] names = span.getKey().split("#", 2);
                spanList.put(new JSONObject().put("module", names[0]).put("task", names[1]).put("duration", span.getValue()));
            }
            MonitorManager.monitorEvent(EVENT_LAUNCH_TRACE,
                    new JSONObject().put("launch_tag", launchTag).put("end_activity", endActivityName),
                    new JSONObject().put("duration", duration),
                    new JSONObject().put("spans", spanList));
        } catch (JSONException e) {
            // JSONException is rethrown unchecked because the interface methods declare no checked
            // exceptions.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public synchronized void cancelTrace() {
        traceStart = -1;
        openSpans.clear();
        spanDurations.clear();
    }

    @Override
    public void reportThreadCount(String scene) {
        try {
            // The count is the number of live threads the VM lists at this moment.
            MonitorManager.monitorEvent(EVENT_THREAD_COUNT, new JSONObject().put("scene", scene),
                    new JSONObject().put("thread_count", Thread.getAllStackTraces().size()), null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public synchronized void startCollectCurrent(String scene) {
        // A scene that is already being collected keeps its first sampler and start time.
        if (collecting.containsKey(scene)) {
            return;
        }
        CurrentSamples samples = new CurrentSamples();
        // The first reading is taken at once on the calling thread; the scheduler then adds one
        // every second.
        samples.sample();
        samples.task = SAMPLER.scheduleAtFixedRate(samples::sample, SAMPLE_PERIOD_MS, SAMPLE_PERIOD_MS, TimeUnit.MILLISECONDS);
        collecting.put(scene, samples);
    }

    @Override
    public void stopCollectCurrent(String scene) {
        CurrentSamples samples;
        synchronized (this) {
            // Removing the scene under the lock makes a second stop of the same scene return
            // early.
            samples = collecting.remove(scene);
        }
        if (samples == null) {
            return;
        }
        // Passing false lets a sample that is already running finish. The reading taken just after
        // that closes the series.
        samples.task.cancel(false);
        samples.sample();
        try {
            MonitorManager.monitorEvent(EVENT_BATTERY_CURRENT, new JSONObject().put("scene", scene),
                    samples.metric(), null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The battery current read at each sample of one scene. */
    private static final class CurrentSamples {
        /**
         * Set when the scene's collection starts, so the reported duration runs from start to
         * stop.
         */
        private final long start = now();
        private final List<Integer> values = new ArrayList<>();
        ScheduledFuture<?> task;

        synchronized void sample() {
            Context context = ContextHolder.getContext();
            BatteryManager battery = context == null ? null : (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (battery != null) {
                int current = battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                // BatteryManager returns Integer.MIN_VALUE when the device cannot report the
                // current. Those readings are skipped, so there may be fewer samples than seconds
                // elapsed.
                if (current != Integer.MIN_VALUE) {
                    values.add(current);
                }
            }
        }

        synchronized JSONObject metric() throws JSONException {
            // The sum is a long, so adding many int readings cannot overflow it.
            long sum = 0;
            // With no readings, min, max and average are all 0. For example, readings of -200000
            // and -300000 give an average of -250000, a min of -300000 and a max of -200000. The
            // average uses integer division.
            int min = values.isEmpty() ? 0 : Integer.MAX_VALUE;
            int max = values.isEmpty() ? 0 : Integer.MIN_VALUE;
            for (int value : values) {
                sum += value;
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
            return new JSONObject().put("samples", values.size()).put("duration", now() - start)
                    .put("current_avg", values.isEmpty() ? 0 : sum / values.size())
                    .put("current_min", min).put("current_max", max);
        }
    }
}
