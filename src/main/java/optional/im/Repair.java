package optional.im;

/** The store's repair state: how often it was reset and when, and the rate of database reports. */
final class Repair {
    private static final Repair INSTANCE = new Repair();
    private int resetCount;
    private long lastResetTime;
    private float rate;

    static Repair getInstance() {
        return INSTANCE;
    }

    /** An inbox needs repair while the server's config has repair on. */
    boolean needsRepair(int inboxType) {
        // The same answer holds for every inbox.
        return ConfigManager.isRepairEnabled();
    }

    synchronized void reset() {
        resetCount++;
        lastResetTime = System.currentTimeMillis();
    }

    synchronized int getResetCount() {
        return resetCount;
    }

    synchronized long getLastResetTime() {
        return lastResetTime;
    }

    synchronized float readRate(float fallback) {
        // A rate of zero or below counts as unset: with rate 0 and fallback 0.5, the result is
        // 0.5.
        return rate > 0 ? rate : fallback;
    }

    synchronized void setRate(float rate) {
        this.rate = rate;
    }
}
