/*
 * Resolves one host with an HTTPS GET to a resolver service, parses the body into a HostRecord,
 * and stores it in the shared HostCache. It runs through call() on an executor or directly through
 * query(). On failure, a default record built from the host and the fallback ttl is used instead.
 * Once the cache holds 100 records, new ones are not stored, yet the host is still marked
 * resolved.
 */
package app.main;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * 向服务器请求解析域名的 Callable
 */
class HostQueryTask implements Callable {

    /**
     * 服务域名
     */
    private static final String SERVER_HOST = "resolver.example";
    /**
     * 请求的 host
     */
    private final String mHost;
    /**
     * android Context
     */
    private final Context mContext;
    /**
     * Aid
     */
    private final int mAppId;
    /**
     * DNS 缓存
     */
    private final HostCache cache;
    /**
     * 请求失败时使用的默认值
     */
    private final long ttl;

    @Override
    public Object call() throws Exception {
        return query();
    }

    /**
     * Captures everything query needs; nothing here starts the request.
     */
    HostQueryTask(final String host, final Context context, int appId,
                  final HostCache cache, final long ttl) {
        this.mHost = host;
        this.mContext = context;
        this.mAppId = appId;
        this.cache = cache;
        this.ttl = ttl;
    }

    /**
     * 向服务器发起请求解析域名
     */
    public HostRecord query() {
        HostRecord qitem = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader br = null;
        String line = null;
        StringBuilder sb = null;
        try {
            // Tags this thread's network traffic for data-usage accounting; the tagging call is
            // made only from Ice Cream Sandwich on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                TrafficStats.setThreadStatsTag(0xA005);
            }
            // The host and app id travel as query parameters, and the p and tt-httpdns parameters
            // are fixed.
            String formatUrl = "https://" + SERVER_HOST + "/q?host=" + mHost + "&aid=" + mAppId
                    + "&p=android&tt-httpdns=1";
            if (DnsLog.debug()) {
                DnsLog.logDebug(formatUrl);
            }
            URL url = new URL(formatUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);// 设置连接超时时间
            connection.setReadTimeout(15000);// 设置读取超时时间
            // Only status 200 is read. Any other code leaves qitem null and falls through to the
            // default record.
            int code = connection.getResponseCode();
            if (code == 200) {
                is = connection.getInputStream();
                // 获取string
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                sb = new StringBuilder();
                // Lines are joined without separators, so line breaks are removed from the body
                // before parsing.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                DnsLog.logDebug("resolve host: " + mHost
                        + ", return: " + sb.toString());
                qitem = new HostRecord(sb.toString(), cache.getRecordConfig());
            } else {
                // 失败
                DnsLog.logWarn("response code is " + code
                        + " expect 200");
            }
        } catch (Exception e) {
            // 日志
            DnsLog.logDebug("resolve fail: " + e);
            qitem = null;
        } finally {
            if (connection != null) {
                // Runs whether or not the request succeeded, releasing the connection before the
                // streams are closed.
                connection.disconnect();
            }
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                DnsLog.logException(e);
            }
        }
        // 如果服务器返回失败，使用默认值
        if (qitem == null) {
            qitem = new HostRecord(mHost, ttl, cache.getRecordConfig());
        }
        // 将解析结果加入缓存
        if (cache.getRecordSize() < 100) {
            cache.putRecord(mHost, qitem);
        } else {
            DnsLog.logDebug("the total number of hosts is exceed 100");
        }
        // The host is marked even when its record was not cached or is the fallback.
        cache.markResolved(mHost);
        return qitem;
    }
}
