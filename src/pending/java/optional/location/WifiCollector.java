/*
 * Collects nearby Wi-Fi scan lists, stores new ones locally in XorBase64Codec-encoded form, and
 * uploads them in batches. startCollect registers the NetworkMonitor; when a validated Wi-Fi
 * network appears, triggerUpload queues collectWifi on the collect executor. collectWifi skips
 * lists similar to cached or stored ones, saves the rest, and uploads once the stored count
 * exceeds the configured threshold. After a successful upload it clears storage and the memory
 * cache, then schedules uploadTask on the main handler, which sends a further batch on the network
 * executor.
 */
package optional.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.bdlocation.Util;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WifiCollector implements WifiCollectLifecycle, WifiUploader {

    private ConfigProvider locationProvider;

    private Context context;
    private volatile boolean started;
    private Handler handler;
    private TaskExecutor executor;
    private LocationConfigs.ConfigParams configParams;
    /**
     * In-memory copy of the stored lists used for duplicate checks; it is reloaded from storage
     * whenever it is empty, and compound access locks on the list itself.
     */
    private List<List<WifiInfo>> cachedWifiLists = Collections.synchronizedList(new LinkedList<List<WifiInfo>>());

    public WifiCollector(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        executor = TaskExecutor.getInstance();
        // Read once here, so the thresholds and the interval stay fixed for the life of this
        // instance.
        configParams = loadConfig();
        NetworkMonitor.getInstance().init(this.context, this);
    }

    private List<WifiInfo> parseWifiList(String wifiInfoStr) {
        List<WifiInfo> wifiInfoList = null;
        Type listType = new TypeToken<List<WifiInfo>>() {
        }.getType();
        wifiInfoList = new Gson().fromJson(wifiInfoStr, listType);
        return wifiInfoList;
    }

    /**
     * 将列表和已缓存的列表比较有无重复。
     *
     * @param wifiList 当前获取的Wi-Fi列表
     * @return 如果wifiList已经存在则返回<code>true</code>
     */
    private boolean isDuplicateWifiList(List<WifiInfo> wifiList) {
        // Holding the list's lock makes the empty check, reload, scan and add one step, so two
        // concurrent collections cannot both add the same list.
        synchronized (cachedWifiLists) {
            // An empty cache, at start or after clearWifiCache, is refilled from storage so that
            // lists saved earlier still count as duplicates.
            if (cachedWifiLists.isEmpty()) {
                List<WifiEntity> cachedlist = WifiStorage.getInstance(context).getAll();
                for (WifiEntity wifiEntity : cachedlist) {
                    String decodedStr = XorBase64Codec.decode(wifiEntity.getData());
                    List<WifiInfo> savedWifiList = this.parseWifiList(decodedStr);
                    cachedWifiLists.add(savedWifiList);
                }
            }

            // 与缓存中的每个列表比较
            for (List<WifiInfo> wifiInfoList : cachedWifiLists) {
                // The first cached list that WifiUtil.isSimilar accepts at the configured
                // threshold ends the scan, and the new list is not added.
                if (WifiUtil.isSimilar(wifiInfoList, wifiList, configParams.getSimilarityThreshold())) {
                    return true;
                }
            }

            // 没有重复，加入缓存
            cachedWifiLists.add(wifiList);
        }
        return false;
    }

    private LocationConfigs.ConfigParams loadConfig() {
        ConfigProvider configProvider = locationProvider;
        // Uses the provider's config when one is set, otherwise the defaults.
        LocationConfigs.ConfigParams configParams = (configProvider == null
                ? LocationConfigs.getDefault() : configProvider.getConfig()).getParams();
        return configParams;
    }

    /**
     * 获取本地存储的Wi-Fi记录，构建批量上传信息
     *
     * @return 没有记录时返回<code>null</code>
     */
    private WifiBatch buildWifiBatch() {
        List<WifiEntity> wifiRecords = WifiStorage.getInstance(context).getAll();
        // Returns null when storage is empty, and uploadWifiBatch then returns false without
        // sending anything.
        if (wifiRecords == null || wifiRecords.size() == 0) {
            return null;
        }
        WifiBatch batchInfo = new WifiBatch();
        List<WifiBssItem> wifiBssItems = new ArrayList<>();

        for (WifiEntity wifiEntity : wifiRecords) {
            WifiBssItem wifiBssItem = new WifiBssItem();
            wifiBssItem.wifiList = parseWifiList(XorBase64Codec.decode(wifiEntity.getData()));
            // Each item keeps the timestamp from when it was stored, while uploadWifiBatch stamps
            // the whole batch with the send time.
            wifiBssItem.timestamp = wifiEntity.timestamp;
            wifiBssItems.add(wifiBssItem);
        }
        batchInfo.items = wifiBssItems;
        batchInfo.type = 0;
        return batchInfo;
    }

    private void clearWifiCache() {
        synchronized (cachedWifiLists) {
            cachedWifiLists.clear();
        }
    }

    private void collectWifi() {

        try {

            // 获取wifi列表
            List<WifiInfo> wifiList = WifiUtil.getWifiList(context);
            Logger2.info("WifiCollect:get current wifi list: " + Util.sGson.toJson(wifiList));
            // Null or empty scans skip storage but still reach the upload check below.
            if (wifiList != null && wifiList.size() > 0) {
                // 比较是否重复
                boolean isDuplicate = isDuplicateWifiList(wifiList);
                // db操作。
                if (!isDuplicate) {
                    //加密
                    String encodedWifiListStr = XorBase64Codec.encode(new Gson().toJson(wifiList));
                    //保存
                    WifiStorage.getInstance(context).save(encodedWifiListStr);
                    Logger2.info("WifiCollect:save current wifi list");
                }
            }

            // 上传Wi-Fi记录
            //当前App处于后台，不上传
            boolean isBackground = BDLocationConfig.getAppBackgroundProvider().b();
            if (isBackground) {
                return;
            }

            // 如果超过配置的条数就上传
            int size = WifiStorage.getInstance(context).count();
            // The comparison is strictly greater: with a threshold of 10, an upload starts once 11
            // lists are stored.
            if (size > configParams.getUploadThreshold()) {
                WifiBatch wifiBatch = buildWifiBatch();
                boolean isUploadSuccess = LocationApi.uploadWifiBatch(wifiBatch);
                //删除数据库 & 内存wifi集合
                if (isUploadSuccess) {
                    Logger2.info("WifiCollect: upload wifi info successfully.");
                    WifiStorage.getInstance(context).clear();
                    clearWifiCache();
                    // Removing pending runs first keeps at most one uploadTask queued and restarts
                    // the interval from this upload.
                    handler.removeCallbacks(uploadTask);
                    handler.postDelayed(uploadTask, configParams.getUploadInterval());
                }
            }

        } catch (Exception ex) {
            // Any failure, whether from scanning, storage or the upload, ends this pass without
            // throwing into the executor.
            ex.printStackTrace();
        }

    }


    @Override
    public void startCollect() {
        // Returns early when the config disables collection, and started is left unchanged.
        if (!BDLocationConfig.isWifiCollect()) {
            String msg = "WifiCollect: is not enabled";
            Logger2.info(msg);
            return;
        }

        if (!started) {
            // 监听网络变化
            try {
                NetworkMonitor.getInstance().register();
                // Set only after register succeeds, so a later startCollect can retry a failed
                // registration.
                started = true;
            } catch (Exception e) {
                Logger2.error("WifiCollect register network change error", e);
            }
        } else {
            String msg = "WifiCollect: has started, ignore.";
            Logger2.info(msg);
        }
    }

    @Override
    public void stopCollect() {
        try {
            // 解注册
            NetworkMonitor.getInstance().unregister();
        } catch (Exception e) {
            Logger2.error("WifiCollect:unregister network change error", e);
        }
        // Cleared even when unregister throws, so a later startCollect registers again.
        started = false;
    }

    @Override
    public void triggerUpload() {
        // Uploading has its own switch; when it is off, network changes start no scan and no
        // upload.
        if (!BDLocationConfig.isUploadWIFI()) {
            return;
        }
        // Hands the work to the collect executor so the network callback returns without doing
        // storage or network I/O.
        executor.getCollectExecutor().execute(new Runnable() {
            @Override
            public void run() {
                collectWifi();
            }
        });
    }


    /**
     * Runs on the main looper after the upload interval and only hands off to the network
     * executor, since a blocking request may not run on the main thread.
     */
    private Runnable uploadTask = new Runnable() {
        private void upload() {
            WifiBatch wifiBatch = buildWifiBatch();
            boolean isUploadSuccess = LocationApi.uploadWifiBatch(wifiBatch);
            //删除数据库 & 内存wifi集合
            if (isUploadSuccess) {
                // This path does not reschedule itself, unlike collectWifi, so later timed uploads
                // depend on further successful collect passes.
                WifiStorage.getInstance(context).clear();
                clearWifiCache();
            }
        }

        @Override
        public void run() {
            executor.getNetworkExecutor().execute(new Runnable() { // 在子线程内运行网络请求
                @Override
                public void run() {
                    upload();
                }
            });
        }
    };
}
