/*
 * Read-only set of monitoring options built in two steps. newBuilder() returns a
 * MonitorConfigBuilder whose chained setters override its defaults, and build() hands that builder
 * to the constructor, which copies all five values. The built object exposes only getters, so
 * changing an option means building a new instance.
 */
package app.main;

public class MonitorConfig2 { // 监控配置
    private boolean enabled; // 是否启用
    private long timeoutMillis; // 超时时间
    private boolean verbose; // 是否详细输出
    private boolean captureStack; // 是否捕获堆栈
    private SamplingListener samplingListener; // 采样监听器

    public boolean isEnabled() {
        return this.enabled;
    }

    public long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public boolean isCaptureStack() {
        return this.captureStack;
    }

    public SamplingListener getSamplingListener() {
        return this.samplingListener;
    }

    public static MonitorConfigBuilder newBuilder() {
        return new MonitorConfigBuilder();
    }

    /**
     * This constructor is public, but MonitorConfigBuilder's constructor is private, so callers
     * get a builder only through newBuilder().
     */
    public MonitorConfig2(final MonitorConfigBuilder builder) {
        this.enabled = builder.enabled;
        this.timeoutMillis = builder.timeoutMillis;
        this.verbose = builder.verbose;
        this.captureStack = builder.captureStack;
        this.samplingListener = builder.samplingListener;
    }

    public static final class MonitorConfigBuilder {
        private boolean enabled = false;
        private long timeoutMillis = 60000L;
        private boolean verbose = false;
        private boolean captureStack = true;
        /**
         * The listener stays null unless setSamplingListener is called, and build() does not
         * require it.
         */
        private SamplingListener samplingListener;

        private MonitorConfigBuilder() {}

        /**
         * 设置是否启用监控功能，默认为 false
         *
         * @param enabled 是否启用
         * @return 构建器对象
         */
        public MonitorConfigBuilder setEnabled(final boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * 设置监控单次采样超时时间，默认 60s
         *
         * @param timeoutMillis 毫秒
         * @return 构建器对象
         */
        public MonitorConfigBuilder setTimeoutMillis(final long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        /**
         * 设置日志输出是否详细，默认为 false
         *
         * @param verbose 是否详细
         * @return 构建器对象
         */
        public MonitorConfigBuilder setVerbose(final boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        /**
         * 设置是否采样堆栈用于分析，默认为 true
         *
         * @param captureStack 是否采样
         * @return 构建器对象
         */
        public MonitorConfigBuilder setCaptureStack(final boolean captureStack) {
            this.captureStack = captureStack;
            return this;
        }

        /**
         * 设置采样信息回调
         *
         * @param listener 监听器
         * @return 构建器对象
         */
        public MonitorConfigBuilder setSamplingListener(final SamplingListener listener) {
            this.samplingListener = listener;
            return this;
        }

        /**
         * 构建配置对象
         *
         * @return 配置对象
         */
        public MonitorConfig2 build() {
            // The values are copied at this moment, so later setter calls on the same builder do
            // not change configs that were already built.
            return new MonitorConfig2(this);
        }
    }
}
