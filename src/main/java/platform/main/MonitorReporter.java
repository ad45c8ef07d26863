package platform.main;

import android.content.Context;

import app.main.MonitorEvent;

import org.json.JSONObject;

import java.util.List;

/** Where the share SDK sends its monitor records, events and logs. */
public interface MonitorReporter {
    void reportEvent(String aid, MonitorEvent event);

    /**
     * Sets up the monitor for aid with the given extra values and the two URL lists.
     */
    void initMonitor(Context context, String aid, JSONObject extra, List<String> configUrls, List<String> reportUrls);

    void sendLog(String eventName, JSONObject jsonObject);

    void log(int priority, String tag, String msg);
}
