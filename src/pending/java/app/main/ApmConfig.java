/*
 * Collects the detector settings into one object. Callers start from newBuilder(), chain setters
 * on DetectorConfigBuilder, and call build(), which passes the builder to the constructor to copy
 * its values. Building also calls Log2.setEnabled with the builder's log flag, so constructing a
 * config has an effect outside this object. The sampling timeout is resolved again on each call
 * and prefers the environment's value over the builder's fallback.
 */
package app.main;

/**
 * APM 全局配置
 */
public class ApmConfig {
    private int threadPriority; // ANR检测线程优先级
    private boolean ignoreDebugger; // 是否跳过 DEVICE 问题检测
    private long anrTimeoutMillis; // 系统最大检测时间
    private long warningMillis; // 疑似耗时阈值
    private CrashListener anrListener; // 慢响应回调接口
    private boolean logOnly; // 慢响应回调接口是否忽略
    private long checkIntervalMillis; // 两次响应检测时间间隔：默认1s
    private boolean limitEvilMethodDepth; // 是否限制方法堆栈采集的深度：默认关闭
    private boolean foregroundOnly; // 是否要求时效时间过滤：默认关闭
    private long fallbackTimeoutMillis; // 未指定时使用的采样超时时间
    private int maxDepth; // 方法堆栈最大 采样深度
    private String dumpPath;
    private String processName;
    private MonitorConfig2 monitorConfig; // 方法执行监控配置
    private Reporter reporter;
    private boolean reportAll;
    private boolean recordCpu;
    private Sink sink;

    public int getThreadPriority() {
        return threadPriority;
    }

    public boolean isIgnoreDebugger() {
        return ignoreDebugger;
    }

    /**
     * This value is separate from getEffectiveTimeoutMillis, and neither the environment setting
     * nor the fallback timeout affects it.
     */
    public long getAnrTimeoutMillis() {
        return anrTimeoutMillis;
    }

    public CrashListener getAnrListener() {
        return anrListener;
    }

    public boolean isLogOnly() {
        return logOnly;
    }

    public long getCheckIntervalMillis() {
        return checkIntervalMillis;
    }

    public boolean isLimitEvilMethodDepth() {
        return limitEvilMethodDepth;
    }

    public boolean isForegroundOnly() {
        return foregroundOnly;
    }

    public MonitorConfig2 getMonitorConfig() {
        return monitorConfig;
    }

    /**
     * ApmConfig has setters only for thread priority, debugger skipping, ANR timeout, listener,
     * log-only and check interval. Every other field keeps the builder's value for the life of the
     * object.
     */
    public void setThreadPriority(final int threadPriority) {
        this.threadPriority = threadPriority;
    }

    public void setIgnoreDebugger(final boolean ignoreDebugger) {
        this.ignoreDebugger = ignoreDebugger;
    }

    public void setAnrTimeoutMillis(final long anrTimeoutMillis) {
        this.anrTimeoutMillis = anrTimeoutMillis;
    }

    public long getWarningMillis() {
        return warningMillis;
    }

    public void setAnrListener(final CrashListener anrListener) {
        this.anrListener = anrListener;
    }

    public void setLogOnly(final boolean logOnly) {
        this.logOnly = logOnly;
    }

    public void setCheckIntervalMillis(final long checkIntervalMillis) {
        this.checkIntervalMillis = checkIntervalMillis;
    }

    public String getDumpPath() {
        return dumpPath;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    // 优先使用环境中设置的超时时间，-1 表示未设置
    public long getEffectiveTimeoutMillis() {
        // The environment is queried on each call rather than stored at build time. For example,
        // an environment value of 5000 returns 5000, while -1 returns the fallback, which is 30000
        // by default.
        final long timeout = Environment2.getInstance().getSettings().getTimeoutMillis();
        // Only exactly -1 means unset. Any other value, including 0 or other negatives, is
        // returned instead of the fallback.
        if (timeout != -1L) {
            return timeout;
        }
        return fallbackTimeoutMillis;
    }

    public String getProcessName() {
        return processName;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public Sink getSink() {
        return sink;
    }

    public boolean isReportAll() {
        return reportAll;
    }

    public boolean isRecordCpu() {
        return recordCpu;
    }

    /**
     * Each call returns a fresh builder holding the defaults declared below.
     */
    public static DetectorConfigBuilder newBuilder() {
        return new DetectorConfigBuilder();
    }

    /**
     * This constructor is public, but DetectorConfigBuilder's constructor is private, so outside
     * code can only get a builder from newBuilder().
     */
    public ApmConfig(final DetectorConfigBuilder builder) {
        this.threadPriority = builder.threadPriority;
        this.ignoreDebugger = builder.ignoreDebugger;
        this.anrTimeoutMillis = builder.anrTimeoutMillis;
        this.warningMillis = builder.warningMillis;
        this.anrListener = builder.anrListener;
        this.logOnly = builder.logOnly;
        this.checkIntervalMillis = builder.checkIntervalMillis;
        this.limitEvilMethodDepth = builder.limitEvilMethodDepth;
        this.foregroundOnly = builder.foregroundOnly;
        this.fallbackTimeoutMillis = builder.fallbackTimeoutMillis;
        this.maxDepth = builder.maxDepth;
        this.dumpPath = builder.dumpPath;
        this.processName = builder.processName;
        this.monitorConfig = builder.monitorConfig;
        this.reporter = builder.reporter;
        this.reportAll = builder.reportAll;
        // logEnabled is not stored on this object; it goes straight to Log2, and no getter can
        // read it back.
        Log2.setEnabled(builder.logEnabled);
        this.recordCpu = builder.recordCpu;
        this.sink = builder.sink;
    }

    /**
     * APM 配置构建器
     */
    public static final class DetectorConfigBuilder {
        /**
         * Defaults used when no setter is called: ANR timeout 20000 ms, warning threshold 15000 ms
         * (below the timeout), check interval 1000 ms, fallback timeout 30000 ms and maxDepth 0.
         * Unset booleans start false, and reference fields start null except sink.
         */
        private int threadPriority = 1000;
        private boolean ignoreDebugger = false;
        private long anrTimeoutMillis = 20000L;
        private long warningMillis = 15000L;
        private CrashListener anrListener;
        private boolean logOnly = false;
        private long checkIntervalMillis = 1000L;
        private boolean limitEvilMethodDepth;
        private boolean foregroundOnly;
        private boolean logEnabled;
        private boolean recordCpu;
        private boolean reportAll;
        private int maxDepth = 0;
        private long fallbackTimeoutMillis = 30000L;
        private String dumpPath;
        private String processName;
        private MonitorConfig2 monitorConfig;
        private Reporter reporter;
        /**
         * The sink is the only reference with a non-null default. setSink overwrites it with
         * whatever is passed, null included.
         */
        private Sink sink = new DefaultSink();

        private DetectorConfigBuilder() {}

        /**
         * The reporter stays null unless set here, and nothing substitutes a default for it.
         */
        public DetectorConfigBuilder setReporter(final Reporter reporter) {
            this.reporter = reporter;
            return this;
        }

        public DetectorConfigBuilder setThreadPriority(final int priority) {
            this.threadPriority = priority;
            return this;
        }

        public DetectorConfigBuilder setIgnoreDebugger(final boolean ignore) {
            this.ignoreDebugger = ignore;
            return this;
        }

        public DetectorConfigBuilder setMonitorConfig(final MonitorConfig2 config) {
            this.monitorConfig = config;
            return this;
        }

        public DetectorConfigBuilder setAnrTimeoutMillis(final long timeout) {
            this.anrTimeoutMillis = timeout;
            return this;
        }

        /**
         * The warning value is not compared with anrTimeoutMillis, so a threshold above the ANR
         * timeout is accepted as given.
         */
        public DetectorConfigBuilder setWarningMillis(final long warning) {
            this.warningMillis = warning;
            return this;
        }

        public DetectorConfigBuilder setLogOnly(final boolean enabled) {
            this.logOnly = enabled;
            return this;
        }

        public DetectorConfigBuilder setAnrListener(final CrashListener listener) {
            this.anrListener = listener;
            return this;
        }

        public DetectorConfigBuilder setCheckIntervalMillis(final long interval) {
            this.checkIntervalMillis = interval;
            return this;
        }

        public DetectorConfigBuilder setLimitEvilMethodDepth(final boolean enabled) {
            this.limitEvilMethodDepth = enabled;
            return this;
        }

        public DetectorConfigBuilder setForegroundOnly(final boolean enabled) {
            this.foregroundOnly = enabled;
            return this;
        }

        public DetectorConfigBuilder setLogEnabled(final boolean enabled) {
            this.logEnabled = enabled;
            return this;
        }

        public DetectorConfigBuilder setRecordCpu(final boolean enabled) {
            this.recordCpu = enabled;
            return this;
        }

        public DetectorConfigBuilder setReportAll(final boolean enabled) {
            this.reportAll = enabled;
            return this;
        }

        public DetectorConfigBuilder setSink(final Sink sink) {
            this.sink = sink;
            return this;
        }

        /**
         * The value is still stored and returned by getMaxDepth; the annotation marks only the
         * setter.
         */
        @Deprecated
        public DetectorConfigBuilder setMaxDepth(final int maxDepth) {
            this.maxDepth = maxDepth;
            return this;
        }

        /**
         * This value is read only by getEffectiveTimeoutMillis, and only when the environment
         * reports -1. There is no direct getter for it.
         */
        @Deprecated
        public DetectorConfigBuilder setFallbackTimeoutMillis(final long timeout) {
            this.fallbackTimeoutMillis = timeout;
            return this;
        }

        public DetectorConfigBuilder setDumpPath(final String dumpPath) {
            this.dumpPath = dumpPath;
            return this;
        }

        public DetectorConfigBuilder setProcessName(final String processName) {
            this.processName = processName;
            return this;
        }

        /**
         * Each call creates a new ApmConfig and runs Log2.setEnabled again, so one builder can
         * produce several configs, and every build repeats that side effect.
         */
        public ApmConfig build() {
            return new ApmConfig(this);
        }
    }
}
