/*
 * A process-wide singleton that holds the host's hooks (listener, bridge, filters, comparator,
 * connection checker) together with the DebugConfig, and drives the client session. init stores
 * the application context and the options. login marks the client started, clears leftover state,
 * opens the database for the bridge's uid and starts conversations. logout undoes this and closes
 * the database. Sync, send and repair calls forward to ImManager and DataStore only while started.
 * Frames pushed over WS enter through onPayloadReceived, are decoded and handed to ImManager.
 */
package optional.im;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class ImServiceLocator {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * threads that skip the lock.
     */
    @SuppressLint("CI_StaticFieldLeak") private static volatile ImServiceLocator instance;

    private Listener listener;
    private MessageFilter messageFilter;
    private ConnectionChecker connectionChecker;
    private BundleFetcher bundleFetcher;
    private Comparator<ConversationEntity> comparator;

    /**
     * Starts as NoOpBridge, and setBridge ignores null, so the bridge is never null and login can
     * call bridge.getUid() without a check.
     */
    private ImListener bridge = new NoOpBridge();
    /**
     * volatile because sendData, isLoggedIn and isAvailable read it without the lock that login
     * and logout hold while writing it.
     */
    private volatile boolean started;
    private DebugConfig options;
    private Context context;

    /**
     * Init.run() sits in the constructor, so it runs once, when getInstance first creates the
     * instance.
     */
    private ImServiceLocator() {
        Init.run();
    }

    public static ImServiceLocator getInstance() {
        if (instance == null) {
            synchronized (ImServiceLocator.class) {
                if (instance == null) {
                    instance = new ImServiceLocator();
                }
            }
        }
        return instance;
    }

    // Falls back to the given ids when the query fails or returns nothing.
    private void retryRepair(final int[] ids, final int code) {
        ImManager.getInstance().queryStatus(ids, new ResultCallback2<int[]>() {
            @Override
            public void onSuccess(int[] result) {
                // Example: ids {1,2} with a result of {} or null repairs 1 and 2, while a result
                // of {2} repairs only 2.
                int[] ok = result == null || result.length == 0 ? ids : result;
                repairConversations(ok, code);
            }

            @Override
            public void onError(ConversationOpError error) {
                // On failure every id passed in is repaired, the same as an empty result.
                repairConversations(ids, code);
            }
        });
    }

    /**
     * Calls updateStatus for each id except -1. Example: ids {0,-1,3} with type 6 gives
     * updateStatus(0,6) and updateStatus(3,6). A null array does nothing.
     */
    private void repairConversations(int[] ids, int type) {
        if (ids == null) {
            return;
        }
        for (int key : ids) {
            if (key == -1) {
                continue;
            }
            ImManager.getInstance().updateStatus(key, type);
        }
    }

    /**
     * Synchronized like login and logout, so it never runs between their steps; before login it is
     * a no-op.
     */
    public synchronized void syncMessages(int key, int code) {
        if (!started) {
            return;
        }
        ImManager.getInstance().updateStatus(key, code);
    }

    /**
     * Call this before login, because login opens the database with getContext(). A null ctx
     * leaves context null, which keeps isAvailable false; a null builder gets fresh defaults.
     */
    public void init(Context ctx, DebugConfig builder) {
        context = ctx == null ? null : ctx.getApplicationContext();
        options = builder == null ? new DebugConfig() : builder;
        ImLogger.setDebug(options.debug);
        ImLogger.log("IMClient init");
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addFilter(MessageFilterEntry filter) {
        MessageSender.getInstance().addFilter(filter);
    }

    public void addCallback(MessageListener callback) {
        MessageSender.getInstance().addCallback(callback);
    }

    public void setBridge(ImListener bridge) {
        ImLogger.log("IMClient setBridge");
        // A null argument keeps the current bridge instead of clearing it.
        this.bridge = bridge == null ? this.bridge : bridge;
    }

    public void setBundleFetcher(BundleFetcher fetcher) {
        this.bundleFetcher = fetcher;
    }

    public void setMessageFilter(MessageFilter filter) {
        this.messageFilter = filter;
    }

    public void setConnectionChecker(ConnectionChecker checker) {
        this.connectionChecker = checker;
    }

    public synchronized void retryInit(int key) {
        ImLogger.log("IMClient retryInit:" + key);
        // Unlike the other forwarding calls, this does not check started.
        ImManager.getInstance().setActive(key);
    }

    /**
     * Writes into options.deviceId; before init, options is null and the value is dropped.
     */
    public void setHost(String host) {
        if (options != null) {
            options.deviceId = host;
        }
    }

    public void sendData(String key, byte[] payload) {
        if (!started) {
            return;
        }
        // Payloads sent while not logged in are dropped without notice.
        DataStore.getInstance().send(key, payload);
    }

    public void setComparator(Comparator<ConversationEntity> comparator) {
        this.comparator = comparator;
    }

    public void notifyStatus(boolean online, Object node) {
        Presence.getInstance().publish(online, node);
    }

    public boolean isEnabled(int key) {
        return Repair.getInstance().needsRepair(key);
    }

    public Context getContext() {
        return context;
    }

    public synchronized void repair(int key) {
        if (!started) {
            return;
        }
        // The id list is read once here, and retryRepair's fallback reuses this same array.
        final int[] ids = Ids.getIds();
        if (ids == null) {
            return;
        }
        // Query the status first only when the options allow it for several ids.
        if (!getInstance().getOptions().isReady()) {
            repairConversations(ids, key);
            return;
        }
        // With several ids and autoRepair on, the repair happens from the query's callback rather
        // than here.
        retryRepair(ids, key);
    }

    public DebugConfig getOptions() {
        // Before init this returns a new default object on every call, so edits to it are lost;
        // after init the stored object is returned each time.
        return options == null ? DebugConfig.defaults() : options;
    }

    public ImListener getBridge() {
        return bridge;
    }

    /**
     * started is set first. clearState then wipes anything left from a previous session before the
     * database opens for the bridge's uid, and ConversationManager starts after the database is
     * open.
     */
    public synchronized void login() {
        ImLogger.log("IMClient login");
        started = true;
        clearState();
        ImDatabase.open(getContext(), bridge.getUid());
        ConversationManager.getInstance().start();
        ImManager.getInstance().clearCache();
    }

    /**
     * started is cleared first so the guarded calls stop. The database is closed last, after
     * ImManager and the other components have been cleared.
     */
    public synchronized void logout() {
        ImLogger.log("IMClient logout");
        started = false;
        ImManager.getInstance().clearAll();
        clearState();
        ImDatabase.close();
    }

    /**
     * Also runs at the start of login. It cancels tasks, stops sync, presence and the monitor, and
     * sets MessageSender.enabled to false, but it neither changes started nor touches the
     * database.
     */
    public synchronized void clearState() {
        TaskExecutor.cancelAll();
        ConversationStateCache.clearAll();
        ConversationManager.getInstance().reset();
        Presence.getInstance().clear();
        Sync.getInstance().stop();
        DataStore.getInstance().clear();
        Reset.reset();
        MessageSender.enabled = false;
        Shutdown.shutdown();
        Monitor.getInstance().stop();
    }

    public boolean isLoggedIn() {
        return started;
    }

    public Listener getListener() {
        return listener;
    }

    public MessageFilter getMessageFilter() {
        return messageFilter;
    }

    public ConnectionChecker getConnectionChecker() {
        return connectionChecker;
    }

    public BundleFetcher getBundleFetcher() {
        return bundleFetcher;
    }

    public Comparator<ConversationEntity> getComparator() {
        return comparator;
    }

    public synchronized void repairAll() {
        repair(6);
    }

    public void recover() {
        ImLogger.log("IMClient recover");
        // The crash is reported with the reset time and count as they stand before Repair.reset.
        // Then, through ImManager.postToMain, the client logs out, resets Repair and logs back in,
        // in that order, so the database reopens only after the reset.
        EventTracker.getInstance()
            .category(ReportKeys.CORE)
            .event(ReportKeys.DB_CRASH)
            .param(ReportKeys.LAST_RESET_TIME, Repair.getInstance().getLastResetTime())
            .param(ReportKeys.RESET_COUNT, Repair.getInstance().getResetCount())
            .report();
        ImManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                logout();
                Repair.getInstance().reset();
                login();
            }
        });
    }

    // The names the client's callers use for the members above, and what they reach through them.

    private TimestampListener timestampListener;

    public boolean isLogin() {
        return isLoggedIn();
    }

    public void onLogin() {
        login();
    }

    public void onLogout() {
        logout();
    }

    /**
     * The same ImListener serves as both bridge and listener. Passing null keeps the old bridge
     * but sets the listener to null.
     */
    public void setCallback(ImListener callback) {
        setBridge(callback);
        setListener(callback);
    }

    public DebugConfig getDebugConfig() {
        return getOptions();
    }

    public DebugConfig getConfig() {
        return getOptions();
    }

    public Context getAppContext() {
        return getContext();
    }

    /** The host's account (user, token, device, headers) and network, which its bridge gives. */
    public ImListener getAccount() {
        return bridge;
    }

    /**
     * Returns the same object as getAccount and getBridge.
     */
    public ImListener getNetworkClient() {
        return bridge;
    }

    public ConversationManager getConversationManager() {
        return ConversationManager.getInstance();
    }

    public boolean isAvailable() {
        // True only after login and with a non-null context from init.
        return started && context != null;
    }

    /** A new token: each inbox is pulled again with it. */
    public void refreshSession() {
        // Resolves to the one-argument syncMessages with reason 0, not to the (key, code)
        // overload.
        syncMessages(0);
    }

    /** Pulls each inbox the client serves. */
    public void syncMessages(int reason) {
        // Not synchronized itself: the lock is taken once per inbox, so a logout between inboxes
        // turns the remaining calls into no-ops. Null ids do nothing.
        int[] inboxes = Ids.getIds();
        if (inboxes != null) {
            for (int inbox : inboxes) {
                syncMessages(inbox, reason);
            }
        }
    }

    public void addFailDetectListener(FailDetectListener listener) {
        Monitor.getInstance().add(listener);
    }

    /** Tells the fail-detect listeners that the WS channel keeps failing. */
    public WsFailListener getWsFailListener() {
        // Builds a new listener on each call. It asks Monitor for the listeners at the moment a
        // failure is reported, so listeners added after this call are notified too.
        return new WsFailListener() {
            @Override
            public void onWsFail() {
                for (FailDetectListener listener : Monitor.getInstance().getListeners()) {
                    listener.onFailDetected();
                }
            }
        };
    }

    public TimestampListener getTimestampListener() {
        return timestampListener;
    }

    /** A frame pushed over WS: the Response it carries (protobuf or JSON) goes to the sender. */
    public void onPayloadReceived(String encoding, byte[] payload) {
        if (payload == null) {
            return;
        }
        try {
            // An encoding equal to PacketEncoder.ENCODING_PB is decoded as protobuf through
            // Response.ADAPTER; any other value, null included, is read as UTF-8 JSON by Gson.
            com.bytedance.im.core.proto.Response response = PacketEncoder.ENCODING_PB.equals(encoding)
                    ? com.bytedance.im.core.proto.Response.ADAPTER.decode(payload)
                    : GsonProvider.GSON.fromJson(new String(payload, java.nio.charset.StandardCharsets.UTF_8), com.bytedance.im.core.proto.Response.class);
            ImManager.getInstance().handleResponse(response);
        } catch (java.io.IOException | RuntimeException e) {
            ImLogger.e("onPayloadReceived, undecodable payload: " + e);
        }
    }

    /**
     * The default bridge. It returns neutral values: -1 for priority and timestamp, empty strings,
     * and null for extras, processor and repository. It reports enabled and not paused, accepts
     * any entity and ignores every callback.
     */
    static class NoOpBridge implements ImListener {

        /**
         * Private, but the enclosing class can still call it, which is how bridge gets its first
         * value.
         */
        private NoOpBridge() {
        }

        @Override
        public int getPriority() {
            return -1;
        }

        @Override
        public Map<String, String> getExtras() {
            return null;
        }

        @Override
        public String getVersion() {
            return "";
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public String getKey() {
            return "";
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public ImMessageProcessor getProcessor() {
            return null;
        }

        @Override
        public ImRepository getRepository() {
            return null;
        }

        @Override
        public void onCount(int first, int second) {
        }

        @Override
        public void onCode(int code) {
        }

        @Override
        public void onCodePair(int first, int second) {
        }

        @Override
        public void onEvent(HttpRequest event, HttpCallback data) {
        }

        @Override
        public void onIdPair(int first, int second) {
        }

        @Override
        public void onPayload(int code, long value, String text, byte[] data) {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onRange(int code, long start, long end) {
        }

        @Override
        public boolean isPaused() {
            return false;
        }

        @Override
        public boolean accept(ConversationEntity entity) {
            return true;
        }

        @Override
        public long getTimestamp() {
            return -1;
        }

        @Override
        public void onMessages(List<ChatMessage> list) {
        }
    }
}
