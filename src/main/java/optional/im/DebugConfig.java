/*
 * A bag of public client options that callers read and write directly, with defaults set by field
 * initializers. ImServiceLocator.init stores one, and getOptions hands it out. defaults() builds a
 * fresh instance each time. isReady decides whether ImServiceLocator.repair first queries status
 * before repairing.
 */
package optional.im;

import android.os.Looper;

import java.util.concurrent.ExecutorService;

public final class DebugConfig {
    public boolean debug = false;

    public int mode = 0;

    public boolean enableCache = false;

    public boolean enableSync = false;

    public boolean enableRepair = true;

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

    /**
     * types starts as the one-element array {0}, while excludedTypes starts null, so readers must
     * handle both an array and null.
     */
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

    public String host;

    public ExecutorService executor = null;

    public Looper looper = null;

    /**
     * ImServiceLocator.setHost writes its argument here, but only after init has stored this
     * object.
     */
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

    // What the client's sender and tasks read, as IMService sets them from the IM config.

    public String httpHost;

    /**
     * Like types and excludedTypes, inboxTypes starts as {0} and extraInboxTypes as null.
     */
    public int[] inboxTypes = {0};

    public int[] extraInboxTypes = null;

    public WsConfig wsConfig = null;

    /** Milliseconds a request waits for its answer; 0 or less waits without end. */
    public int requestTimeout = 15000;

    /** 0: WS unless it keeps failing; 1: WS whenever connected; 2: always HTTP. */
    public int wsUseStrategy = 0;

    /** 0: protobuf; any other value: JSON. */
    public int responseDataType = 0;

    public int httpPayloadType = 0;

    public int maxHttpRetryCount = 0;

    public long httpRetryInterval = 1000;

    public boolean debugEnabled = false;

    public boolean logEnabled = false;

    public int logLevel = 4;

    public boolean pollingEnabled = false;

    public boolean enableMessageTransform = false;

    public boolean includeExpectedUserId = true;

    public String channel;

    public int versionCode;

    public int authTypeValue = 1;

    public int syncMode = 0;

    /**
     * A new instance on every call, so edits made to it are kept nowhere;
     * ImServiceLocator.getOptions returns one of these before init.
     */
    public static DebugConfig defaults() {
        return new DebugConfig();
    }

    /**
     * True only when autoRepair is on and Ids.getIds() gives at least two ids. Example: autoRepair
     * true with ids {0} gives false, and with {0,1} gives true. A null array gives false.
     */
    public boolean isReady() {
        if (!autoRepair) {
            return false;
        }
        int[] ids = Ids.getIds();
        return ids != null && ids.length > 1;
    }
}
