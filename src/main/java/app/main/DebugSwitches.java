/*
 * Holds a process-wide set of debug toggles as atomic flags behind a lazily created singleton, and
 * mirrors some of them into DebugFlagStore and a shared preferences file named tt_game. init
 * copies the stored debug, boe and crash-capture flags into memory and keeps the application
 * context, so it must run before enableBoe or disableBoe, which read that context. The debug-mode
 * pair also swaps the Timber logging tree and writes or clears the event_send_host preference,
 * which the event-host pair writes too. The static getters read the singleton's atomic flags, so
 * any thread sees the latest value set.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.framework.module.network.log.ReleaseTree;
import com.bytedance.ttgame.framework.module.network.log.ThreadAwareDebugTree;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class DebugSwitches {

    private AtomicBoolean logEnabled;
    private AtomicBoolean boeEnabled;
    private AtomicBoolean eventHostEnabled;
    private AtomicBoolean fpsMonitorEnabled;
    private AtomicBoolean crashCaptureEnabled;
    private AtomicBoolean viewCheckEnabled;
    private AtomicBoolean networkMonitorEnabled;

    private Context mContext;

    public DebugSwitches() {
        logEnabled = new AtomicBoolean(false);
        boeEnabled = new AtomicBoolean(false);
        eventHostEnabled = new AtomicBoolean(false);
        fpsMonitorEnabled = new AtomicBoolean(false);
        crashCaptureEnabled = new AtomicBoolean(false);
        viewCheckEnabled = new AtomicBoolean(false);
        // Network monitoring is the only flag that starts on; the others stay off until init or an
        // enable call sets them.
        networkMonitorEnabled = new AtomicBoolean(true);
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the singleton holds no
        // Activity; enableBoe and disableBoe dereference this field.
        mContext = context.getApplicationContext();
        // Only these three flags are restored from storage; event host, fps, view check and
        // network monitor return to their constructor values in each new process.
        logEnabled.set(DebugFlagStore.isDebugOpen(context));
        boeEnabled.set(DebugFlagStore.isBoeOpen(context));
        crashCaptureEnabled.set(DebugFlagStore.isCrashCaptureOpen(context));
    }

    public static DebugSwitches getInstance() {
        return DebugSwitches.SingletonHolder.instance;
    }

    /**
     * Holder-class idiom: the JVM creates instance once, on the first getInstance call, with no
     * explicit locking.
     */
    static class SingletonHolder {
        private static DebugSwitches instance = new DebugSwitches();

        private SingletonHolder() {
        }
    }

    // Logger
    public void enableDebugMode(Context context) {
        // A null context makes the call a no-op, leaving flags and logging unchanged.
        if (context == null) {
            return;
        }
        logEnabled.set(true);
        DebugFlagStore.setDebugOpen(context, true);
        DebugFlagStore.setLogInfoOpen(context, true);
        // Uprooting existing trees before planting leaves a single tree, so each log line is
        // emitted once.
        if (Timber.treeCount() > 0) {
            Timber.uprootAll();
        }
        // Uses the caller's context with MODE_MULTI_PROCESS; apply updates memory at once and
        // writes to disk in the background.
        context.getSharedPreferences("tt_game", Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("event_send_host", "https://log.example")
                .apply();
        Timber.plant(new ThreadAwareDebugTree());
    }

    public void disableDebugMode(Context context) {
        if (context == null) {
            return;
        }
        // Here the trees are removed before the flags change, and a ReleaseTree is planted last,
        // so the debug tree is gone once this returns.
        if (Timber.treeCount() > 0) {
            Timber.uprootAll();
        }
        logEnabled.set(false);
        DebugFlagStore.setDebugOpen(context, false);
        DebugFlagStore.setLogInfoOpen(context, false);
        // The host is set to an empty string rather than removed, so the key stays present.
        context.getApplicationContext().getSharedPreferences("tt_game", Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("event_send_host", "")
                .apply();
        Timber.plant(new ReleaseTree());
    }

    // AppLog Event
    public void enableEventHost(Context context) {
        // The flag is set before context is checked, so once it is set, later calls return here
        // even if no host was ever written.
        if (eventHostEnabled.get()) {
            return;
        }
        eventHostEnabled.set(true);
        if (context != null) {
            context.getSharedPreferences("tt_game", Context.MODE_MULTI_PROCESS)
                    .edit()
                    .putString("event_send_host", "https://log.example")
                    .apply();
        }
    }

    /**
     * Only the preference is cleared; eventHostEnabled keeps its value.
     */
    public void disableEventHost(Context context) {
        if (context != null) {
            context.getApplicationContext().getSharedPreferences("tt_game", Context.MODE_MULTI_PROCESS)
                    .edit()
                    .putString("event_send_host", "")
                    .apply();
        }
    }

    // Boe
    public void setBoeMode(Context context, boolean enabled, String boeHeader) {
        if (context == null) {
            return;
        }
        // The header is stored only when enabling; disabling leaves the previously stored header
        // in place.
        boeEnabled.set(enabled);
        DebugFlagStore.setBoeOpen(context, enabled);
        if (enabled) {
            DebugFlagStore.setBoeHeader(context, boeHeader);
        }
    }

    public void enableBoe() {
        try {
            // Sets a static boolean named isBoe on a class found by name through reflection; any
            // lookup or access failure is printed, and the method still goes on to the file
            // cleanup below.
            Class clazz = Class.forName("g.cronet.asm.CronetUtil");
            Field field = clazz.getDeclaredField("isBoe");
            field.setAccessible(true);
            field.set(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds the path of the applog_stats preferences file under the app data directory for
        // user 0; mContext must have been set by init, or this line throws.
        String applogPath = "/data/user/0/" + mContext.getPackageName() + "/shared_prefs/applog_stats.xml";
        AppLogStatsCleaner.deleteAll(mContext, applogPath);
    }

    /**
     * Same as enableBoe with the field set to false; the same stats file is passed to
     * AppLogStatsCleaner in both directions.
     */
    public void disableBoe() {
        try {
            Class clazz = Class.forName("g.cronet.asm.CronetUtil");
            Field field = clazz.getDeclaredField("isBoe");
            field.setAccessible(true);
            field.set(null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String applogPath = "/data/user/0/" + mContext.getPackageName() + "/shared_prefs/applog_stats.xml";
        AppLogStatsCleaner.deleteAll(mContext, applogPath);
    }

    // crash capture
    public void enableCrashCapture(Context context) {
        // Returns early when the flag is already on or context is null, so the store is written
        // only on a real change.
        if (crashCaptureEnabled.get() || context == null) {
            return;
        }
        crashCaptureEnabled.set(true);
        DebugFlagStore.setCrashCaptureOpen(context, true);
    }

    public void disableCrashCapture(Context context) {
        if (!crashCaptureEnabled.get() || context == null) {
            return;
        }
        crashCaptureEnabled.set(false);
        DebugFlagStore.setCrashCaptureOpen(context, false);
    }

    /**
     * The FPS, view-check and network-monitor toggles change only the in-memory flag; nothing is
     * persisted.
     */
    public void enableFpsMonitor() {
        if (fpsMonitorEnabled.get()) {
            return;
        }
        fpsMonitorEnabled.set(true);
    }

    public void disableFpsMonitor() {
        if (!fpsMonitorEnabled.get()) {
            return;
        }
        fpsMonitorEnabled.set(false);
    }

    public void enableViewCheck(Context context) {
        if (viewCheckEnabled.get()) {
            return;
        }
        viewCheckEnabled.set(true);
    }

    public void disableViewCheck(Context context) {
        if (!viewCheckEnabled.get()) {
            return;
        }
        viewCheckEnabled.set(false);
    }

    public void enableNetworkMonitor(Context context) {
        if (networkMonitorEnabled.get()) {
            return;
        }
        networkMonitorEnabled.set(true);
    }

    public void disableNetworkMonitor(Context context) {
        if (!networkMonitorEnabled.get()) {
            return;
        }
        networkMonitorEnabled.set(false);
    }

    /**
     * Static getters go through getInstance, so callers need no instance; the restored values
     * appear only after init has run.
     */
    public static boolean isLogEnabled() {
        return getInstance().logEnabled.get();
    }

    public static boolean isBoeEnabled() {
        return getInstance().boeEnabled.get();
    }

    public static boolean isEventHostEnabled() {
        return getInstance().eventHostEnabled.get();
    }

    public static boolean isFpsMonitorEnabled() {
        return getInstance().fpsMonitorEnabled.get();
    }

    public static boolean isCrashCaptureEnabled() {
        return getInstance().crashCaptureEnabled.get();
    }

    public static boolean isViewCheckEnabled() {
        return getInstance().viewCheckEnabled.get();
    }

    public static boolean isNetworkMonitorEnabled() {
        return getInstance().networkMonitorEnabled.get();
    }
}
