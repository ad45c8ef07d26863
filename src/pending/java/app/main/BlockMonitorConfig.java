/*
 * Turns a config document into a block monitor mode and pushes the matching settings to
 * BlockMonitor. A single lazily created instance registers itself as a config listener. Each
 * onData call parses the mode, stores it and rebuilds the config, so a later document replaces the
 * earlier settings.
 */
package app.main;

import android.support.annotation.IntDef;

import com.bytedance.services.slardar.config.IConfigManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * 根据配置设置卡顿监控模式
 */
public class BlockMonitorConfig implements ReadyCallback {
    public static final int NORMAL = 0;
    public static final int OFFLINE = 11;

    public static final int BLOCK_MODE = 101;
    public static final int SMOOTH_MODE = 1001;
    @IntDef({NORMAL, OFFLINE, BLOCK_MODE, SMOOTH_MODE})

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    /**
     * volatile is required for the double-checked locking in getInstance, so that no thread sees a
     * partly built instance.
     */
    private static volatile BlockMonitorConfig instance;
    private int mode = NORMAL;

    private BlockMonitorConfig() {
        // Registration happens in the constructor, so listening starts the first time getInstance
        // is called.
        IConfigManager cm = ServiceLocator.getService(IConfigManager.class);
        cm.registerConfigListener(this);
    }

    public static BlockMonitorConfig getInstance() {
        if (instance == null) {
            synchronized (BlockMonitorConfig.class) {
                if (instance == null) {
                    instance = new BlockMonitorConfig();
                }
            }
        }
        return instance;
    }

    @Override
    public void onData(JSONObject doc, boolean isLocalData) {
        // Local and remote data are handled alike; isLocalData is not read.
        mode = parseMode(doc);
        applyMode(mode);
    }

    private void applyMode(@Mode int mode) {
        BlockMonitor.getInstance().updateConfig(buildConfig(mode));
    }

    @Mode
    private int parseMode(JSONObject doc) {
        // Reads the nested value at performance_modules, smooth, block_monitor_mode.
        int res = JsonUtils4.getInt(doc, "performance_modules", "smooth", "block_monitor_mode");
        switch (res) {
            case OFFLINE:
            case BLOCK_MODE:
            case SMOOTH_MODE:
                return res;
        }
        // Any other value, for example 5, falls back to NORMAL.
        return NORMAL;
    }

    private BlockConfig buildConfig(@Mode int mode) {
        BlockConfig.Builder builder = new BlockConfig.Builder();
        // OFFLINE and BLOCK_MODE share one setup of check 400 and report 500, against 200 and 1000
        // for NORMAL; SMOOTH_MODE only sets the smooth flag and leaves the other values to the
        // builder.
        switch (mode) {
            case NORMAL:
                builder.setSmooth(false).setCheckInterval(200).setReportInterval(1000);
                break;
            case OFFLINE:
            case BLOCK_MODE:
                builder.setSmooth(false).setCheckInterval(400).setReportInterval(500);
                break;
            case SMOOTH_MODE:
                builder.setSmooth(true);
                break;
        }
        return builder.build();
    }

    @Override
    public void onReady() {

    }
}
