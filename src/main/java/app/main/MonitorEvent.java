package app.main;

import org.json.JSONObject;

/** One monitor record of the share SDK. */
public class MonitorEvent {
    public String serviceName;
    /**
     * Fields start as null and zero; nothing here checks that they were set.
     */
    public int status;
    public JSONObject category;
    public JSONObject metric;
    public JSONObject extra;
}
