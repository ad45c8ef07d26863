package platform.main;

import java.util.Map;

/** The settings of a monitor instance. */
public class MonitorSettings {
    /** Gives the monitor's report host and the parameters added to each report. */
    public interface MonitorConfigProvider {
        String getReportHost();

        Map<String, String> getCommonParams();
    }
}
