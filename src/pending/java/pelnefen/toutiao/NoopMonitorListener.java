/*
 * MonitorEventListener that discards every event; the shared INSTANCE serves where no reporting is
 * wanted.
 */
package pelnefen.toutiao;

import org.json.JSONObject;

public class NoopMonitorListener implements MonitorEventListener {
    public static NoopMonitorListener INSTANCE = new NoopMonitorListener();

    @Override
    public void monitorEvent(String event, JSONObject category, JSONObject metric, JSONObject extra) {
    }
}
