/*
 * Holds settings for ALog-based file logging. LogConfigBuilder starts from defaults and registers
 * the application context with ALog in its constructor. Its build() copies every value into a new
 * LogConfig and fills an empty log or cache folder from StoragePaths using that context. The
 * private constructor leaves the builder as the only way in, but the public setters still let a
 * built config be changed afterwards.
 */
package app.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ss.android.agilelogger.ALog;

public class LogConfig {
    private int fileSize;
    private int fileCount;
    private String logFolder;
    private String cacheFolder;
    private int bufferSize;
    private int level = 3;
    private boolean compress;
    private boolean enabled;
    private int retainDays;
    private int versionCode = -1;

    /**
     * Private, so instances come only from build(), which sets every field; the field initializers
     * above are therefore overwritten.
     */
    private LogConfig() { }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getRetainDays() {
        return this.retainDays;
    }

    public void setRetainDays(int retainDays) {
        this.retainDays = retainDays;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLogFolder(String logFolder) {
        this.logFolder = logFolder;
    }

    public void setCacheFolder(String cacheFolder) {
        this.cacheFolder = cacheFolder;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public boolean isCompress() {
        return this.compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getFileCount() {
        return this.fileCount;
    }

    public String getLogFolder() {
        return this.logFolder;
    }

    public String getCacheFolder() {
        return this.cacheFolder;
    }

    public static class LogConfigBuilder {
        private String logFolder;
        private String cacheFolder;
        /**
         * Sizes and counts start from LogDefaults, and the rest are literal defaults: bufferSize
         * is 10 * 1024 = 10240, compression and logging are on, and retention is three days.
         */
        private int fileSize = LogDefaults.defaultFileSize;
        private int fileCount = LogDefaults.defaultFileCount;
        private int bufferSize = 10 * 1024;
        private int level = 3;
        private boolean compress = true;
        private boolean enabled = true;
        private int retainDays = 3;
        private int versionCode = -1;


        public LogConfigBuilder(@NonNull Context context) {
            // @NonNull is not enforced at runtime, so a null context is rejected here with a
            // RuntimeException instead of failing later.
            if (context == null) {
                throw new RuntimeException("context must not be null");
            } else {
                // Stores the application context rather than the one passed in. build() reads it
                // back through ALog.getContext() to resolve default folders.
                ALog.setContext(context.getApplicationContext());
            }
        }

        /**
         * Each setter returns this so calls chain, e.g. new
         * LogConfigBuilder(ctx).setLevel(4).build().
         */
        public LogConfigBuilder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public LogConfigBuilder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public LogConfigBuilder setFileSize(int fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public LogConfigBuilder setFileCount(int fileCount) {
            this.fileCount = fileCount;
            return this;
        }

        public LogConfigBuilder setLogFolder(String logFolder) {
            this.logFolder = logFolder;
            return this;
        }

        public LogConfigBuilder setCacheFolder(String cacheFolder) {
            this.cacheFolder = cacheFolder;
            return this;
        }

        public LogConfigBuilder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public LogConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public LogConfigBuilder setRetainDays(int retainDays) {
            this.retainDays = retainDays;
            return this;
        }

        public LogConfigBuilder setLevel(int level) {
            this.level = level;
            return this;
        }

        /**
         * Each call makes a fresh LogConfig, so one builder can produce several configs. Folder
         * defaults are resolved at this point, not when the builder is created.
         */
        public LogConfig build() {
            LogConfig config = new LogConfig();
            config.setVersionCode(versionCode);
            config.setFileSize(this.fileSize);
            config.setFileCount(this.fileCount);
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to
            // StoragePaths. The log folder default is used directly as a string.
            config.setLogFolder(TextUtils.isEmpty(this.logFolder) ? StoragePaths.getLogFolder(ALog.getContext()) : this.logFolder);
            config.setBufferSize(bufferSize);
            // The cache default comes back as a File and is turned into an absolute path string.
            config.setCacheFolder(TextUtils.isEmpty(this.cacheFolder) ? StoragePaths.getCacheFolder(ALog.getContext()).getAbsolutePath() : this.cacheFolder);
            config.setCompress(compress);
            config.setEnabled(enabled);
            config.setLevel(level);
            config.setRetainDays(retainDays);
            return config;
        }
    }

}
