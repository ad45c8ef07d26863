package optional.im;

import android.os.Looper;

import java.util.concurrent.ExecutorService;

/**
 * Mutable options with public fields. A null passed to ImServiceLocator.init is replaced by a
 * fresh instance with these defaults.
 */
public final class DebugConfig {
    public boolean debug = false;

    public int mode = 0;

    public boolean enableCache = false;

    public boolean enableSync = false;

    public boolean enableRepair = true;

    /**
     * 6 * 1024 = 6144.
     */
    public int maxBufferSize = 6 * 1024;

    public int chunkSize = 1024;

    public int limit = -1;

    public int offset = 0;

    public int version = 0;

    public int threadCount = 3;

    public int intervalMs = 1000;

    public int priority = 0;

    public int timeoutMs = 2000;

    public int flags = 0;

    public int[] types = {0};

    public int[] excludedTypes = null;

    public boolean autoRepair = false;

    public int pullCount = 0;

    public int sendCount = 0;

    public int platform = 1;

    public boolean useHttp = false;

    public boolean useWs = false;

    public String token = null;

    public boolean encrypted = false;

    public boolean compressed = false;

    public boolean syncOnLogin = false;

    public boolean notifyEnabled = false;

    public int pageSize = 20;

    public boolean strictMode = false;

    public int batchSize = 10;

    public long delayMs = 5000;

    /**
     * host, deviceId and retryCount have no initializer, so they start as null, null and 0.
     */
    public String host;

    public ExecutorService executor = null;

    public Looper looper = null;

    public String deviceId;

    public int retryCount;

    public String appKey = "";

    public boolean cacheEnabled = true;

    public boolean metricsEnabled = false;

    public int maxWaitMs = 2000;

    public int lastIndex = -1;

    public boolean dropOld = false;

    public ImDefaultHandler defaultHandler = null;

    public boolean useDefaultHandler = false;

    public long retryIntervalMs = 1000;

    public int retryMode = 0;

    public int heartbeatSec = 30;

    public boolean reconnect = false;

    public boolean ackEnabled = false;

    public boolean debugSocket = false;

    public static DebugConfig defaults() {
        return new DebugConfig();
    }

    /**
     * False unless autoRepair is on. Even then it is true only when Ids returns more than one id,
     * so a single id never qualifies. Ids is read on every call.
     */
    public boolean isReady() {
        if (!autoRepair) {
            return false;
        }
        int[] ids = Ids.getIds();
        return ids != null && ids.length > 1;
    }
}
