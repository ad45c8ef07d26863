/*
 * Declares read-only accessors for the app, device, user, custom and log data a report uses.
 */
package app.main;

import java.util.List;
import java.util.Map;

public interface ReportContext {
    String getAppVersion();

    String getDeviceId();

    long getUserId();

    Map<String, Object> getCustomData();

    List<String> getLogFiles();

    Map<String, Integer> getEventCounts();
}
