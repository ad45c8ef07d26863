/*
 * Holds a dump mode and a size limit that are filled in through DumpConfigBuilder and copied once
 * by the private constructor. Outside code gets an instance only through newBuilder() and build(),
 * and the getters then return the copied values.
 */
package app.main;

public class ApmInterceptor {

    public static final int DEFAULT_SIZE_LIMIT = 500 * 1024; // 500k

    private int mode;
    private long sizeLimit;

    public static DumpConfigBuilder newBuilder() {
        return new DumpConfigBuilder();
    }

    private ApmInterceptor(final DumpConfigBuilder builder) {
        mode = builder.mode;
        sizeLimit = builder.sizeLimit;
    }

    public int getMode() {
        return mode;
    }

    public long getSizeLimit() {
        return sizeLimit;
    }

    /**
     * ANR 转储堆栈对象构建器，可以通过构建器对象初始化 ANR 转储堆栈策略
     */
    public static final class DumpConfigBuilder {
        private int mode = 0;
        /**
         * This is 2147483647 unless setMode(1) or setSizeLimit changes it.
         */
        private long sizeLimit = Integer.MAX_VALUE;

        DumpConfigBuilder() {
        }

        /**
         * 设置 ANR 信息采集模式
         *
         * @param mode 模式
         * @return 构建器对象
         */
        public DumpConfigBuilder setMode(final int mode) {
            this.mode = mode;
            // Mode 1 resets the limit to 512000 (500 * 1024) and overwrites any earlier
            // setSizeLimit value. To keep a custom limit with mode 1, call setSizeLimit after
            // setMode.
            if (mode == 1) {
                this.sizeLimit = DEFAULT_SIZE_LIMIT;
            }
            return this;
        }

        /**
         * 设置 ANR 堆栈转储日志大小限制
         *
         * @param limit 大小限制
         * @return 构建器对象
         */
        public DumpConfigBuilder setSizeLimit(final int limit) {
            this.sizeLimit = limit;
            return this;
        }

        /**
         * 构建配置对象
         *
         * @return 配置对象
         */
        public ApmInterceptor build() {
            return new ApmInterceptor(this);
        }
    }
}
