/*
 * Holds a channel's ping intervals, retry counts and timeouts, plus three mutable fields for the
 * current state, current interval and backoff interval. The full constructor sets the fixed values
 * and starts both currentInterval and backoffInterval at activePingInterval. After that only those
 * two and state change, through their setters. DefaultConfig is a subclass that feeds fixed
 * constants into that constructor. createDefault and defaultConfig both return a new
 * DefaultConfig. The no-arg constructor leaves every number at zero and state null.
 */
package app.main;

public class ChannelConfig implements WsConfig {

    /**
     * Starts null and changes only through setState.
     */
    private ConnectionState3 state;

    private long activePingInterval;
    private long idlePingInterval;
    private int activeRetryCount;
    private int idleRetryCount;
    private long connectTimeout;
    private long sendTimeout;
    private long plumbTimeout;
    //your current interval
    private long currentInterval;
    /**
     * Starts equal to activePingInterval in the full constructor and is independent of
     * currentInterval after that.
     */
    private long backoffInterval;

    /**
     * Each call builds a new DefaultConfig, so callers get fresh default values rather than this
     * instance.
     */
    @Override
    public WsConfig defaultConfig() {
        return createDefault();
    }

    /**
     * Leaves all numeric fields at zero and state null; nothing derives the intervals here.
     */
    public ChannelConfig() {
    }

    /**
     * Seeds both mutable intervals from activePingInterval, so a new config starts its schedule at
     * the active rate.
     */
    public ChannelConfig(long activePingInterval, long idlePingInterval, int activeRetryCount, int idleRetryCount, long connectTimeout, long sendTimeout, long plumbTimeout) {
        this.activePingInterval = activePingInterval;
        this.idlePingInterval = idlePingInterval;
        this.activeRetryCount = activeRetryCount;
        this.idleRetryCount = idleRetryCount;
        this.connectTimeout = connectTimeout;
        this.sendTimeout = sendTimeout;
        this.plumbTimeout = plumbTimeout;
        this.currentInterval = activePingInterval;
        this.backoffInterval = activePingInterval;
    }

    public long getActivePingInterval() {
        return activePingInterval;
    }

    public long getIdlePingInterval() {
        return idlePingInterval;
    }

    public int getActiveRetryCount() {
        return activeRetryCount;
    }

    public int getIdleRetryCount() {
        return idleRetryCount;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getSendTimeout() {
        return sendTimeout;
    }

    public long getPlumbTimeout() {
        return plumbTimeout;
    }

    public long getCurrentInterval() {
        return currentInterval;
    }

    public void setCurrentInterval(long currentInterval) {
        this.currentInterval = currentInterval;
    }

    public ConnectionState3 getState() {
        return state;
    }

    public void setState(ConnectionState3 state) {
        this.state = state;
    }

    public long getBackoffInterval() {
        return backoffInterval;
    }

    public void setBackoffInterval(long backoffInterval) {
        this.backoffInterval = backoffInterval;
    }

    public ChannelConfig createDefault() {
        return new DefaultConfig();
    }

    static class DefaultConfig extends ChannelConfig {
        /**
         * 3 * 60 * 1000 + 30 * 1000 = 180000 + 30000 = 210000.
         */
        private static final long DEFAULT_ACTIVE_PING_INTERVAL = 3 * 60 * 1000 + 30 * 1000;
        /**
         * 10 * 60 * 1000 = 600000, which is longer than the active interval of 210000.
         */
        private static final long DEFAULT_IDLE_PING_INTERVAL = 10 * 60 * 1000;
        private static final int DEFAULT_ACTIVE_RETRY_COUNT = 2;
        private static final int DEFAULT_IDLE_RETRY_COUNT = 3;
        private static final long DEFAULT_CONNECT_TIMEOUT = 60 * 1000;
        private static final long DEFAULT_SEND_TIMEOUT = 20 * 1000;
        private static final long DEFAULT_PLUMB_TIMEOUT = 5 * 1000;

        /**
         * Gives the same result as the parent method, a new DefaultConfig, because
         * super.createDefault builds one.
         */
        @Override
        public WsConfig defaultConfig() {
            return super.createDefault();
        }

        /**
         * Passes the constants through the full constructor, so currentInterval and
         * backoffInterval also start at 210000.
         */
        public DefaultConfig() {
            super(DEFAULT_ACTIVE_PING_INTERVAL, DEFAULT_IDLE_PING_INTERVAL,
                    DEFAULT_ACTIVE_RETRY_COUNT, DEFAULT_IDLE_RETRY_COUNT,
                    DEFAULT_CONNECT_TIMEOUT, DEFAULT_SEND_TIMEOUT,
                    DEFAULT_PLUMB_TIMEOUT);
        }
    }
}
