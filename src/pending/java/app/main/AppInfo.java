/*
 * Coordinates checking, downloading and activating resource packages, keyed by channel, under a
 * per-access-key folder below the root directory. Callers register packages and listeners through
 * Builder, whose build() runs startCheck. Until enableTasks posts MSG_READY, update requests wait
 * in pendingTasks; after that they go straight to the executor. Background tasks are handed this
 * object and report back through its check and update callbacks, which mostly become main-thread
 * Messages that handleMessage2 fans out to every registered PackageListener.
 * checkAndUpdateWithTimeout wraps this flow into a one-shot ResultCallback per channel. An
 * optional websocket client carries activation and reply messages and can trigger forced updates
 * or deletions, and outgoing messages are buffered while it is disconnected.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AppInfo implements UpdateCheckListener, TaskEnabler, UpdateEventListener, WsListener {
    /**
     * Values for Message.what that handleMessage2 dispatches on the main thread.
     */
    static final int MSG_READY = 0;
    static final int MSG_PACKAGE_CHANGED = 1;
    static final int MSG_DOWNLOAD_SUCCESS = 2;
    static final int MSG_UPDATE_RESULT = 3;
    static final int MSG_SEND_SUCCESS = 4;
    static final int MSG_ERROR = 5;
    /**
     * 1000*60*60*24 = 86,400,000 ms, which fits in an int; registerDevice uses it as the minimum
     * gap between registrations.
     */
    static final int ONE_DAY_MS = 1000 * 60 * 60 * 24;
    /**
     * Concurrent map because executor tasks such as clearPackage and clearAll read and update it
     * while the main thread does too.
     */
    private Map<String, BundleLoadTask> packages = new ConcurrentHashMap<>();
    private PackageListener listener;
    /**
     * Copy-on-write so a listener can remove itself from inside a callback while handleMessage2 or
     * onCheckUpdateDone is iterating, as the checkAndUpdate listener does.
     */
    private List<PackageListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Holds at most one in-flight checkAndUpdate listener per channel; kept in step with
     * callbacks, and removeListener clears both together.
     */
    private Map<String, PackageListener> pendingListeners = new HashMap<>();
    /**
     * Default pool of three threads; setExecutor replaces it for work submitted afterwards.
     */
    private Executor executor = Executors.newScheduledThreadPool(3);

    private String rootDir;
    private String appDir;
    /**
     * Shared network configuration; the Builder's host and timeout setters change it in place.
     */
    private TaskConfig httpClient;
    private ClientConfig config;
    /**
     * Set by enableTasks; while false, update requests are parked in pendingTasks instead of
     * executed.
     */
    private boolean started;
    private PackageStore packageStore;
    private int errorCode;
    private String inactiveDir;
    /**
     * Static, so each new AppInfo overwrites it and getContext returns the most recently built
     * one.
     */
    private static Context mContext;
    private Map<String, ResultCallback> callbacks = new HashMap<>();
    private Handler mainHandler;

    /**
     * FIFO queue of update tasks requested before startup finished; emptied when MSG_READY is
     * handled.
     */
    private Queue<UpdateTask> pendingTasks = new LinkedBlockingQueue<>();
    /**
     * Outgoing websocket messages waiting for a connection; sendWsMessage stops adding once it
     * holds 10.
     */
    private Queue<String> pendingMessages = new LinkedBlockingQueue<>();
    private WsClient wsClient;

    /**
     * Passed to every UpdateTask; null unless Builder.setExtraParams is called.
     */
    private Map<String, String> extraParams;

    private final int stateIdle = 0;

    private final int stateSuccess = 2;

    private final int stateFailure = 3;

    private final int stateCompleted = 4;
    private ConnectionState connectionState = null;

    private Installer installer;
    private EventLog eventLog;
    /**
     * Instances come only from Builder. Directories are created first, so the database table and
     * PackageStore receive the normalized rootDir and appDir; both are keyed by
     * processName_accessKey, e.g. "main_abc" for process "main" and key "abc".
     */
    private AppInfo(String rootDir, String processName, Context context, ClientConfig config) {
        this.config = config;
        // Null or empty roots are rejected here; an empty string would otherwise make initDirs
        // fail on charAt(-1).
        if (TextUtils.isEmpty(rootDir)) {
            throw new IllegalArgumentException("invalid gecko dir:" + rootDir);
        }
        initDirs(rootDir, config.getAccessKey());
        // Messages posted from worker threads arrive here on the main looper and are routed to
        // handleMessage2.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMessage2(msg);
            }
        };
        httpClient = new TaskConfig(config);
        mContext = context;
        GeckoDbHelper.getInstance(mContext)
                .createTable(processName + "_" + getAccessKey(), this.rootDir, appDir);

        packageStore = new PackageStore(context, processName + "_" + getAccessKey(), this.rootDir, appDir);
        EngineRegistry.register(this);
    }
    public static void debug(){
        GeckoLog.debug();
    }

    /**
     * Validates only accessKey and appVersion; rootDir is checked in the constructor, which the
     * Builder runs immediately, so directories already exist when this returns.
     */
    public static Builder createBuilder(Context context, String accessKey,
                                        String appVersion, String deviceId,
                                        String rootDir,
                                        String processName,
                                        int wsChannel) {
        if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(appVersion)) {
            throw new IllegalArgumentException("empty access key or app version");
        }
        return new Builder(rootDir, context, processName, accessKey, appVersion, deviceId, wsChannel);
    }

    /**
     * Same as checkAndUpdateWithTimeout with a 5000 ms timeout.
     */
    public boolean checkAndUpdate(String channel, final ResultCallback callback) {
        return checkAndUpdateWithTimeout(channel, 5 * 1000, callback);
    }

    /**
     * Starts an update for one channel and reports the outcome once to callback. A throwaway
     * listener and the callback are registered under the channel, then update(channel) is
     * triggered. Whichever comes first of check failure, download failure, activation success or
     * failure, timeout, or completeChannel for a channel the server did not list fires the
     * callback and clears all three registrations. Returns true when the request was started.
     */
    public boolean checkAndUpdateWithTimeout(final String channel, final int timeout,
                                             final ResultCallback callback) {
        // A second request for the same channel fails at once with an empty reason instead of
        // replacing the pending callback.
        if (pendingListeners.containsKey(channel)) {
            callback.onFail("", null);
            return false;
        }
        // Unknown channels are registered on the fly so update(channel) finds a package to check.
        if (!packages.containsKey(channel)) {
            addPackage(new BundleLoadTask(channel));
        }
        // Download success and check success are ignored here; success is signalled by
        // onUpdateSuccess or by completeChannel.
        final PackageListener listener = new PackageListener() {
            @Override
            public void onCheckFailed(final List<BundleLoadTask> packages, final Exception e) {
                callback.onFail("onCheckServerVersionFail", e);
                // onCheckUpdateError notifies every listener, so one failed check fails every
                // channel that has a pending request.
                removeListener(channel, this);
            }

            @Override
            public void onDownloadSuccess(final int id, final BundleLoadTask pkg) {

            }

            @Override
            public void onDownloadFailed(final int id, final BundleLoadTask pkg, final Exception e) {
                callback.onFail("onDownloadPackageFail", e);
                removeListener(channel, this);
            }

            @Override
            public void onUpdateSuccess(final int id, final BundleLoadTask pkg) {
                callback.onSuccess();
                removeListener(channel, this);
            }

            @Override
            public void onUpdateFailed(final int id, final BundleLoadTask pkg, final Exception e) {
                callback.onFail("onActivatePackageFail", e);
                removeListener(channel, this);
            }

            @Override
            public void onPackagesIdle(List<BundleLoadTask> list) {

            }

            @Override
            public void onPackageReady(BundleLoadTask pkg, boolean force) {

            }

            @Override
            public void onCheckSuccess(final List<BundleLoadTask> packages, final List<UpdateItem> itemList) {

            }
        };
        listeners.add(listener);
        pendingListeners.put(channel, listener);
        callbacks.put(channel, callback);
        update(channel);
        // A timer is armed only for 1 to 10000 ms: 5000 arms one, while 0, a negative value or
        // 15000 leave the request waiting for a real outcome.
        if (timeout > 0 && timeout <= 10 * 1000) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The listener is still registered only if no other outcome has fired yet;
                    // otherwise the timer does nothing.
                    if (listeners.contains(listener)) {
                        callback.onFail("timeout", null);
                        removeListener(channel, listener);
                    }
                }
            }, timeout);
        }
        return true;
    }

    /**
     * Drops the channel's pending listener entry, callback and listener together so the channel
     * can be requested again.
     */
    private void removeListener(String channel, PackageListener listener) {
        pendingListeners.remove(channel);
        callbacks.remove(channel);
        listeners.remove(listener);
    }

    /**
     * check latest version and download package
     *
     * @param channels specific channels
     */
    public void updatePackages(boolean force, String... channels) {
        // With no channels every registered package is included; otherwise only listed channels
        // that are registered, and unknown names are skipped. All chosen packages go into a single
        // UpdateTask carrying force.
        List<BundleLoadTask> gp = new ArrayList<>();
        if (channels == null || channels.length == 0) {
            for (Map.Entry<String, BundleLoadTask> entry : packages.entrySet()) {
                if (entry.getValue() != null) {
                    gp.add(entry.getValue());
                }
            }
        } else {
            for (int i = 0; i < channels.length; i++) {
                if (packages.get(channels[i]) != null) {
                    gp.add(packages.get(channels[i]));
                }
            }
        }
        if (gp.size() == 0) {
            Log.w("GeckoClient", "no gecko package found, invoke "
                    + "addGeckoPackage()"
                    + " to add package.");
            return;
        }
        UpdateTask updateTask = new UpdateTask(mContext, getHttpClient(), gp,
                packageStore, config, force, this, getInactiveDir(), getAppDir(), extraParams);
        // Before startup completes the task is queued, and MSG_READY later submits queued tasks in
        // arrival order.
        if (!started) {
            pendingTasks.add(updateTask);
        } else {
            executor.execute(updateTask);
        }
    }

    /**
     * Like a non-forced updatePackages for one channel, but with a fresh BundleLoadTask and a
     * createResult override that pins the requested target version.
     */
    void updateToVersion(final String channel, final int version) {
        List<BundleLoadTask> gp = new ArrayList<>();
        gp.add(new BundleLoadTask(channel));
        UpdateTask updateTask = new UpdateTask(mContext, getHttpClient(), gp,
                packageStore, config, false, this, getInactiveDir(), getAppDir(), extraParams) {
            @Override
            protected UpdateResult createResult(List<BundleLoadTask> packages) {
                UpdateResult result = super.createResult(packages);
                // Expects the result to hold at least one item under this access key; the first
                // item gets the target version.
                UpdateResult.Item item = result.getResults().get(AppInfo.this.getAccessKey()).get(0);
                item.setTargetVersion(version);
                return result;
            }
        };
        if (!started) {
            pendingTasks.add(updateTask);
        } else {
            executor.execute(updateTask);
        }
    }

    /**
     * check latest version and download package
     *
     * @param channels specific channels
     */
    public void update(String... channels) {
        updatePackages(false, channels);
    }

    /**
     * Applies server update items to registered packages and downloads those that carry patch info
     * in one batch, without the forced deletion and with force set to false as in
     * onCheckUpdateDone. A null or empty list does nothing.
     */
    public void handleUpdateList(List<UpdateItem> itemList) {
        if (itemList != null && itemList.size() > 0) {
            List<DownloadTask> taskList = new ArrayList<>();
            for (int i = 0; i < itemList.size(); i++) {
                UpdateItem item = itemList.get(i);
                BundleLoadTask pkg = packages.get(item.getChannel());
                if (pkg != null) {
                    pkg.applyUpdate(item);
                }
                if (item.getPatchInfo() != null) {
                    taskList.add(new DownloadTask(getHttpClient(), pkg, appDir, false, this));
                }
            }
            BatchDownloadTask batchDownloadTask = new BatchDownloadTask(getHttpClient(),
                    taskList, this);
            executor.execute(batchDownloadTask);
        }
    }

    public BundleLoadTask getPackage(String channel) {
        return packages.get(channel);
    }

    /**
     * Returns only the requested channels that are registered, and null rather than an empty map
     * when no channels are given.
     */
    public Map<String, BundleLoadTask> getPackages(String... channels) {
        if (channels != null && channels.length != 0) {
            Map<String, BundleLoadTask> results = new HashMap<>();
            for (int i = 0; i < channels.length; i++) {
                BundleLoadTask pkg = packages.get(channels[i]);
                if (pkg != null) {
                    results.put(channels[i], pkg);
                }
            }
            return results;
        }
        return null;
    }

    /**
     * Snapshot copy; registrations made later do not appear in the returned list.
     */
    public List<BundleLoadTask> getAllPackages() {
        List<BundleLoadTask> allPackages = new ArrayList<>();
        allPackages.addAll(packages.values());
        return allPackages;
    }

    public String getRootDir() {
        return rootDir;
    }

    public String getAppDir() {
        return appDir;
    }

    public String getInactiveDir() {
        return inactiveDir;
    }

    /**
     * Keeps an existing registration for the same channel; use putPackage with replace set to
     * overwrite it.
     */
    public AppInfo addPackage(BundleLoadTask pkg) {
        return putPackage(pkg, false);
    }

    /**
     * Null packages are ignored and the call still chains.
     */
    AppInfo putPackage(BundleLoadTask pkg, boolean replace) {
        if (pkg == null) {
            return this;
        }
        if (replace || !packages.containsKey(pkg.getChannel())) {
            packages.put(pkg.getChannel(), pkg);
        }
        return this;
    }

    public boolean isPackageDownloaded(String channel) {
        BundleLoadTask task = packages.get(channel);
        if (task == null) {
            return false;
        }
        String fileName = task.getFileName();
        // appDir always ends with '/', so the file name is appended directly, e.g. "/r/k/" +
        // "a.zip".
        File file = new File(appDir + fileName);
        return file.exists();
    }

    AppInfo addListener(PackageListener listener) {
        listeners.add(listener);
        return this;
    }

    AppInfo setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public String getAccessKey() {
        return config.getAccessKey();
    }

    public String getAppVersion() {
        return config.getAppVersion();
    }

    public String getDeviceId() {
        return config.getDeviceId();
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Normalizes the root to end in '/', then creates <root><accessKey>/ and its .inactive/
     * subfolder. E.g. "/data/r" with key "k" gives appDir "/data/r/k/" and inactiveDir
     * "/data/r/k/.inactive/".
     */
    private void initDirs(String rootDir, String accessKey) {
        this.rootDir = rootDir;
        if (this.rootDir.charAt(this.rootDir.length() - 1) != '/') {
            this.rootDir += "/";
        }
        appDir = this.rootDir + accessKey + "/";
        ensureDir(appDir);
        inactiveDir = appDir + ".inactive/";
        ensureDir(inactiveDir);
    }

    /**
     * Throws IllegalArgumentException when the path cannot be created or exists but is not a
     * directory.
     */
    private void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalArgumentException("invalid gecko dir:" + path
                    + ", can't create directory at this path");
        }
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException("invalid gecko dir:" + path + " is not a directory");
        }
    }

    TaskConfig getHttpClient() {
        return httpClient;
    }

    /**
     * Deletes a channel's files on the executor and reports the result on the main thread;
     * callback may be null. On success the registered package's version drops to 0.
     */
    public void clearPackage(final String channel, final Callback<Boolean> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The containment check runs first, so a channel name that resolves outside appDir
                // is never handed to removeChannel.
                final boolean success = isWithinAppDir(channel)
                        && packageStore.removeChannel(appDir, channel);
                if (success && packages != null && packages.containsKey(channel)) {
                    packages.get(channel).setVersion(0);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(success);
                        }
                    }
                });
            }
        });
    }


    /**
     * Synchronous delete used for forced updates, retry failures and websocket delete commands;
     * same containment check as clearPackage but leaves the package version unchanged.
     */
    private boolean deletePackage(String channel) {
        if (!isWithinAppDir(channel)) {
            return false;
        }
        return packageStore.removeChannel(appDir, channel);
    }

    /**
     * Resolves both paths canonically so ".." segments and links are followed before comparing,
     * and requires a strict child of appDir. With appDir "/r/k/": "a" gives "/r/k/a" and passes,
     * "../x" gives "/r/x" and fails, "." gives "/r/k" itself and fails. Empty names and I/O errors
     * also return false.
     */
    private boolean isWithinAppDir(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return false;
        }
        try {
            String base = new File(appDir).getCanonicalPath();
            String target = new File(appDir, channel).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Asks packageStore to clear rootDir, which covers more than this access key's folder, then
     * resets every registered package version to 0 on success. The callback is optional and runs
     * on the main thread.
     */
    public void clearAll(final Callback<Boolean> callback) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = packageStore.clearAll(rootDir);
                if (success) {
                    if (packages != null && packages.size() > 0) {
                        for (BundleLoadTask pkg : packages.values()) {
                            pkg.setVersion(0);
                        }
                    }
                }
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success);
                        }
                    });
                }
            }
        });
    }

    /**
     * clearAll without a result callback.
     */
    public void clearCache() {
        clearAll(null);
    }

    /**
     * Limits device registration to once per ONE_DAY_MS using a timestamp kept in shared
     * preferences; does nothing before a context is set.
     */
    public void registerDevice() {
        if (mContext == null) {
            return;
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("gecko_local_sp", Context.MODE_PRIVATE);
        long lastTime = sharedPreferences.getLong("last_register_device", 0);
        long cur = System.currentTimeMillis();
        // E.g. last registration 10 hours ago: 36,000,000 < 86,400,000, so it returns. The first
        // run reads the default 0 and proceeds.
        if (cur - lastTime < ONE_DAY_MS) {
            return;
        }
        executor.execute(new RegisterDeviceTask(getHttpClient()));
        // The timestamp is written as soon as the task is submitted, whatever the task's result.
        sharedPreferences.edit().putLong("last_register_device", System.currentTimeMillis()).apply();
    }


    /**
     * A generation directory counts as activated when it holds a gecko_activate_done marker file;
     * a missing trailing slash is added before the file name.
     */
    public static boolean isActivated(String generationDir) {
        if (TextUtils.isEmpty(generationDir)) {
            return false;
        }
        if (!generationDir.endsWith("/")) {
            generationDir += "/";
        }
        File done = new File(generationDir + "gecko_activate_done");
        return done.exists();
    }

    /**
     * With packages registered, ActivateAllTask runs on the executor and is handed this object;
     * with none, tasks are enabled immediately.
     */
    private void startCheck() {
        if (!packages.isEmpty()) {
            ActivateAllTask task = new ActivateAllTask(packageStore, packages, this);
            executor.execute(task);
        } else {
            enableTasks();
        }
    }

    /**
     * Serializes an activation request for this access key; it is buffered if the websocket is not
     * connected yet.
     */
    private void sendActivate() {
        List<String> accessKeys = new ArrayList<>();
        accessKeys.add(getAccessKey());
        ActivateRequest request = new ActivateRequest(accessKeys, 0, 1);
        sendWsMessage(JsonUtils.getInstance().getGson().toJson(request), 100);
    }

    /**
     * May be called from a worker thread: started flips at once so new updates run directly, while
     * tasks already queued are submitted when MSG_READY reaches the main thread.
     */
    @Override
    public void enableTasks() {
        started = true;
        Message message = Message.obtain();
        message.what = MSG_READY;
        mainHandler.sendMessage(message);
    }

    /**
     * 检查更新返回
     *
     * @param packages 查询的渠道信息
     * @param result   更新信息
     */
    @Override
    public void onCheckUpdateDone(List<BundleLoadTask> packages, final List<UpdateItem> result, final boolean isForceUpdate) {
        // Handles a finished server check: queried channels the server did not list complete their
        // pending checkAndUpdate as success, listed items are applied to their packages, and items
        // with patch info are downloaded in one batch. Listeners get onCheckSuccess on the main
        // thread.
        GeckoLog.d("on check update done:" + result.size());
        for (BundleLoadTask tempLoadTask : packages) {
            final String channel = tempLoadTask.getChannel();
            if (result.size() == 0) {
                completeChannel(channel);
                return;
            } else {
                // E.g. querying "a" and "b" with a result listing only "b": "a" completes now,
                // while "b" waits for its download and activation outcome.
                boolean needUpdate = false;
                for (UpdateItem item : result) {
                    if (TextUtils.equals(channel, item.getChannel())) {
                        needUpdate = true;
                        break;
                    }
                }
                //服务端返回的列表没有所查的channel则表示该channel无资源更新
                if (!needUpdate) {
                    completeChannel(channel);
                }
            }
        }
        List<DownloadTask> taskList = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            UpdateItem item = result.get(i);
            BundleLoadTask pkg = this.packages.get(item.getChannel());
            if (pkg != null) {
                pkg.applyUpdate(item);
            }
            // Only items with patch info are downloaded; under a forced strategy the channel's
            // existing files are removed before its download is queued.
            if (item.getPatchInfo() != null) {
                if(item.getStrategy().isForce()){
                    deletePackage(item.getChannel());
                }
                taskList.add(new DownloadTask(getHttpClient(), pkg, appDir,
                        isForceUpdate, this));
            }
        }
        // The batch is submitted even when no item carried patch info.
        BatchDownloadTask batchDownloadTask = new BatchDownloadTask(getHttpClient(),
                taskList, this);
        executor.execute(batchDownloadTask);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isEmptyList(listeners)) {
                    return;
                }
                for (PackageListener listener : listeners) {
                    listener.onCheckSuccess(packages, result);
                }
            }
        });
    }

    /**
     * Posts the failure to every listener together with all registered packages, not only the ones
     * that were checked.
     */
    @Override
    public void onCheckUpdateError(final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isEmptyList(listeners)) {
                    return;
                }
                List<BundleLoadTask> packageList = new ArrayList<>(packages.values());
                for (PackageListener listener : listeners) {
                    listener.onCheckFailed(packageList, e);
                }
            }
        });
    }

    /**
     * Records every status in packageStore; status 1 also tells listeners the package is ready, on
     * the calling thread rather than through mainHandler.
     */
    @Override
    public void onStatusChanged(boolean isLatestFull, int status, BundleLoadTask pkg) {
        packageStore.recordResult(status, pkg);
        if (status == 1
                && !isEmptyList(listeners)) {
            for (PackageListener listener : listeners) {
                listener.onPackageReady(pkg, isLatestFull);
            }
        }
    }

    /**
     * Full updates are activated directly and other updates staged; a null package is ignored.
     * When an event log is set, the channel name is appended to its builder.
     */
    @Override
    public void onPackageDone(BundleLoadTask pkg) {
        if (pkg == null) {
            return;
        }
        GeckoLog.d("update done:" + pkg.getChannel());
        if (pkg.isFullUpdate()) {
            packageStore.activate(pkg);
        } else {
            packageStore.stage(pkg);
        }
        EventLog eventLog = this.eventLog;
        if (eventLog != null) {
            EventLog.Builder builder = eventLog.getBuilder();
            builder.append(pkg.getChannel());
        }
    }

    /**
     * Turns a task result into a main-thread message: obj is the package, arg2 the full or patch
     * info id, arg1 a code of 0 or 100 after download and 2 or 102 after update, the larger value
     * for full packages. Statuses 2 and 5 both report update success; other statuses send nothing.
     */
    @Override
    public void onTaskSuccess(boolean isFull, int status, BundleLoadTask pkg, UpdateItem item) {
        Message message = Message.obtain();
        // Clearing the error makes handleMessage2 choose the success callback for this package.
        pkg.setError(null);
        message.obj = pkg;
        if (isFull) {
            message.arg2 = item.getFullInfo().getId();
        } else {
            message.arg2 = item.getPatchInfo().getId();
        }
        switch (status) {
            case 1:
                message.what = MSG_DOWNLOAD_SUCCESS;
                if (isFull) {
                    message.arg1 = 100;
                } else {
                    message.arg1 = 0;
                }
                mainHandler.sendMessage(message);
                break;
            case 2:
            case 5:
                if (isFull) {
                    message.arg1 = 102;
                } else {
                    message.arg1 = 2;
                }
                message.what = MSG_UPDATE_RESULT;
                mainHandler.sendMessage(message);
                break;
            default:
                break;
        }
    }

    /**
     * Counterpart of onTaskSuccess for failures: error and code are stored on the package, arg1 is
     * 1 or 101 after download and 3 or 103 after update, and other statuses send nothing. For a
     * patch whose strategy asks for retry, the channel's files are deleted first.
     */
    @Override
    public void onTaskFailed(boolean isFull, int status, BundleLoadTask pkg, UpdateItem item, Exception error, int code) {
        Message message = Message.obtain();
        if (isFull) {
            message.arg2 = item.getFullInfo().getId();
        } else {
            if (item.getStrategy().isRetry()) {
                deletePackage(item.getChannel());
            }
            message.arg2 = item.getPatchInfo().getId();
        }
        switch (status) {
            // MSG_DOWNLOAD_SUCCESS also carries failures; the error stored on the package decides
            // which callback handleMessage2 calls.
            case 1:
                message.what = MSG_DOWNLOAD_SUCCESS;

                if (isFull) {
                    message.arg1 = 101;
                } else {
                    message.arg1 = 1;
                }
                pkg.setError(error);
                pkg.setErrorCode(code);
                message.obj = pkg;
                mainHandler.sendMessage(message);
                break;
            case 2:
                if (isFull) {
                    message.arg1 = 103;
                } else {
                    message.arg1 = 3;
                }
                message.what = MSG_UPDATE_RESULT;
                pkg.setError(error);
                pkg.setErrorCode(code);
                message.obj = pkg;
                mainHandler.sendMessage(message);
                break;
            default:
                break;
        }
    }

    private boolean isEmptyList(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Completes the pending callback for the channel as success on the main thread, if one is
     * still registered.
     */
    private void completeChannel(final String channel) {
        // The callback is looked up when the runnable runs, so if a timeout or another outcome
        // already removed it, nothing happens.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ResultCallback callback = callbacks.get(channel);
                if (callback != null) {
                    callback.onSuccess();
                    // Removes the channel's own listener, so its pending timeout timer finds it
                    // gone and stays silent.
                    removeListener(channel, pendingListeners.get(channel));
                }
            }
        });
    }

    /**
     * Runs on the main looper. MSG_READY submits queued update tasks and sends onPackagesIdle with
     * a fresh snapshot; download and update messages read and clear the package's error, then call
     * each listener's failed or success method with the info id from arg2.
     */
    private void handleMessage2(Message msg) {
        switch (msg.what) {
            case MSG_READY:
                // Polls until the queue is empty, so tasks queued before startup are submitted
                // once, in order.
                if (!pendingTasks.isEmpty()) {
                    while (true) {
                        UpdateTask poll = pendingTasks.poll();
                        if (poll != null) {
                            executor.execute(poll);
                        } else {
                            break;
                        }
                    }
                }
                if (!isEmptyList(listeners)) {
                    for (PackageListener listener : listeners) {
                        listener.onPackagesIdle(getAllPackages());
                    }
                }
                break;
            case MSG_DOWNLOAD_SUCCESS:
                BundleLoadTask pkg = (BundleLoadTask) msg.obj;
                Exception error = pkg.getError();
                // The error is cleared before dispatch so a later success on the same package is
                // not reported as a failure.
                pkg.setError(null);
                if (isEmptyList(listeners)) {
                    return;
                }
                if (isEmptyList(listeners)) {
                    return;
                }
                for (PackageListener listener : listeners) {
                    if (msg.obj instanceof BundleLoadTask) {
                        if (error != null) {
                            listener.onDownloadFailed(msg.arg2, (BundleLoadTask) msg.obj, error);
                        } else {
                            listener.onDownloadSuccess(msg.arg2, (BundleLoadTask) msg.obj);
                        }
                    }
                }
                break;
            case MSG_UPDATE_RESULT:
                BundleLoadTask task = (BundleLoadTask) msg.obj;
                Exception e = task.getError();
                task.setError(null);
                if (isEmptyList(listeners)) {
                    return;
                }
                if (msg.obj instanceof BundleLoadTask) {
                    for (PackageListener listener : listeners) {
                        task = (BundleLoadTask) msg.obj;
                        if (e != null) {
                            listener.onUpdateFailed(msg.arg2, task, e);
                        } else {
                            listener.onUpdateSuccess(msg.arg2, task);
                        }
                    }
                }
                break;
            case MSG_SEND_SUCCESS:
                Log.e("lwx", "success send:");
                break;
        }
    }

    public EventLog getEventLog() {
        return eventLog;
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }

    /**
     * Installs the configured installer through InstallerUtils, or resets InstallerUtils when none
     * is set; build() calls this.
     */
    public void applyInstaller() {
        if (installer == null) {
            InstallerUtils.reset();
        } else {
            InstallerUtils.install(installer);
        }
    }

    /**
     * For allowed types, builds the reply, which may itself trigger updates or deletions, sends it
     * over HTTP on the executor, and also sends it as a websocket message with code 1000, buffered
     * if disconnected.
     */
    public void onWsMessage(final WsMessage wsMessage) {
        int type = wsMessage.getType();
        if (WsUtils.isAllowedType(type)) {
            final ResponseMessage response = buildResponse(wsMessage);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        getHttpClient().sendResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            String responseMessage = JsonUtils.getInstance()
                    .getGson().toJson(response);
            sendWsMessage(responseMessage, 1000);
        }
    }

    /**
     * Starts with status 1000 and no body, and returns that bare response when the extra is not
     * valid JSON, parses to null, or lists no channels. Type 1 forces an update of the listed
     * channels; type 2 deletes each one on the executor. Other types return the filled response
     * with its default status.
     */
    private ResponseMessage buildResponse(WsMessage wsMessage) {
        ResponseMessage response = new ResponseMessage(null);
        response.setStatus(1000);
        ChannelMessage operatorModel = null;
        try {
            operatorModel = JsonUtils.getInstance().getGson()
                    .fromJson(wsMessage.getExtra(), ChannelMessage.class);

        } catch (Exception e) {
            GeckoLog.e("wsMgs.content() is not a valid json string");
            return response;
        }
        if (operatorModel == null) {
            GeckoLog.e("ws:OperatorModel is null");
            return response;
        }
        response.setBody(operatorModel.getBody());
        response.setType(2);
        response.setDeviceId(config.getDeviceId());
        response.setCode(0);
        response.setAppVersion(config.getAppVersion());
        response.setSdkVersion(String.valueOf(DeviceUtils2.getSdkVersion(mContext)));
        response.setDeviceBrand(DeviceUtils2.getDeviceBrand());
        List<String> channelList = operatorModel.getChannelList();
        if (channelList == null || channelList.size() == 0) {
            GeckoLog.e("ws:channel list is null");
            return response;
        }
        switch (wsMessage.getType()) {
            case 1:
                // A lone "*" updates every registered package; in a longer list such as ["*", "a"]
                // it is treated as a channel name, and names that are not registered are skipped.
                if (channelList.size() == 1 && "*".equals(channelList.get(0))) {
                    updatePackages(true);
                } else {
                    updatePackages(true, channelList.toArray(new String[0]));
                }
                response.setStatus(1000);
                break;
            case 2:
                // Each deletion runs as its own executor task and goes through deletePackage's
                // appDir containment check.
                for (String channel : operatorModel.getChannelList()) {
                    final String finalChannel = channel;
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            deletePackage(finalChannel);
                        }
                    });
                }
                response.setStatus(1000);
                break;
            default:
                GeckoLog.e("Invalid wsMsg");
                break;
        }
        return response;
    }

    /**
     * Without a websocket client every channel is allowed.
     */
    public boolean isChannelAllowed(String channel) {
        return wsClient == null || wsClient.isAllowed(channel);
    }

    /**
     * Returns true for any registered channel; files move to inactiveDir only when the package
     * status is 1.
     */
    public boolean rollbackPackage(String channel) {
        if (packages.containsKey(channel)) {
            BundleLoadTask task = packages.get(channel);
            if (task.getStatus() == 1) {
                packageStore.moveToInactive(task, inactiveDir, getAppDir());
            }
            return true;
        }
        return false;
    }

    private void setWsClient(WsClient client) {
        this.wsClient = client;
    }

    /**
     * Sends buffered messages in order while connected and stops once the queue is empty or the
     * connection drops.
     */
    public void flushPendingMessages() {
        while (pendingMessages.size() > 0 && wsClient != null && wsClient.isConnected()) {
            String messageString = pendingMessages.poll();
            sendWsMessage(messageString, 1000);
        }
    }

    /**
     * Sends immediately when connected; otherwise buffers up to 10 messages and drops further
     * ones, so with 10 already queued an 11th is lost.
     */
    private void sendWsMessage(String message, int code) {
        if (wsClient != null && wsClient.isConnected()) {
            wsClient.send(message, code);
        } else if (pendingMessages.size() < 10) {
            pendingMessages.add(message);
        }
    }

    public WsClient getWsClient() {
        return wsClient;
    }

    /**
     * Flushes the buffered messages when the event reports CONNECTED.
     */
    @Override
    public void onConnectEvent(ConnectEvent event, JSONObject jsonObject) {
        if (connectionState != event.state) {
            //State Changed
            ConnectionState newState = event.state;
            if (newState == ConnectionState.CONNECTED) {
                flushPendingMessages();
            }
        }
    }

    /**
     * Accepts only messages for this client's channel id and an allowed service, then passes the
     * method and the payload text to onWsMessage.
     */
    @Override
    public void onMessage(WsChannelMsg msg) {
        int channelId = getWsClient().getChannelId();
        if (msg == null || msg.getChannelId() != channelId || !WsUtils.isAllowedService(msg.getService())) {
            return;
        }
        byte[] payload = msg.getPayload();
        // Decodes the payload with the platform default charset.
        String payloadString = new String(payload);
        WsMessage gsonMsg = new WsMessage(msg.getMethod(), payloadString);
        onWsMessage(gsonMsg);
    }

    /**
     * Creates the AppInfo in its constructor, so each setter acts on a live instance; build() then
     * loads the patch library, applies the installer, starts activation and sends the activation
     * request.
     */
    public static class Builder {

        private AppInfo client;
        private String processName;

        public Builder(String rootDir, Context context, String processName, String accessKey,
                       String appVersion, String deviceId, int wsChannelId) {
            this.processName = processName;
            client = new AppInfo(rootDir, processName, context,
                    new ClientConfig(accessKey, appVersion, deviceId, wsChannelId));
        }

        public Builder setInstaller(Installer installer) {
            client.setInstaller(installer);
            return this;
        }

        public Builder setWsClient(WsClient wsClient) {
            client.setWsClient(wsClient);
            return this;
        }

        /**
         * Replaces any client set through setWsClient; whichever call comes last wins.
         */
        public Builder setWsChannelId(int channelId) {
            client.setWsClient(new DefaultWsClient(channelId));
            return this;
        }

        public Builder addPackage(BundleLoadTask pkg) {
            client.addPackage(pkg);
            return this;
        }

        public Builder putPackage(BundleLoadTask pkg, boolean replace) {
            client.putPackage(pkg, replace);
            return this;
        }

        public Builder addListener(PackageListener listener) {
            client.addListener(listener);
            return this;
        }

        public Builder setExecutor(Executor executor) {
            client.setExecutor(executor);
            return this;
        }

        /**
         * Host and timeouts go straight to the client's shared TaskConfig.
         */
        public Builder setHost(String host) {
            client.getHttpClient().setHost(host);
            return this;
        }

        public Builder setConnectTimeout(long timeout, TimeUnit unit) {
            client.getHttpClient().setConnectTimeout(timeout, unit);
            return this;
        }

        public Builder setReadTimeout(long timeout, TimeUnit unit) {
            client.getHttpClient().setReadTimeout(timeout, unit);
            return this;
        }

        /**
         * Attaches the log with the same processName_accessKey name and directories as the package
         * store; passing null only clears the field.
         */
        public Builder setEventLog(EventLog eventLog) {
            client.eventLog = eventLog;
            if (eventLog != null) {
                eventLog.getBuilder().attach(mContext, eventLog, processName + "_" + client.getAccessKey(),
                        client.rootDir, client.appDir);
            }
            return this;
        }

        public Builder setExtraParams(Map<String, String> params) {
            client.extraParams = params;
            return this;
        }

        /**
         * Loads the native bspatch library and applies the installer before startCheck, then sends
         * the activation request last, which is buffered if the websocket is not connected yet.
         */
        public AppInfo build() {
            NativeLoader.load(mContext,"bspatch");
            client.applyInstaller();
            client.startCheck();
            client.sendActivate();
            return client;
        }
    }
}
