package platform.main;

/** The callbacks a monitor instance is set up with. */
public class MonitorCallbacks {
    /** The parameters added to each report and the extra info; the report host is the monitor's own. */
    public interface CommonParamsCallback extends MonitorSettings.MonitorConfigProvider {
        String getExtraInfo();

        @Override
        default String getReportHost() {
            // A null host leaves the choice to the monitor, so implementers need not give one.
            return null;
        }
    }
}
