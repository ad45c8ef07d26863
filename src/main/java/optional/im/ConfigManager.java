/*
 * Holds process-wide polling, repair, P2P and database-report settings in static fields. Each
 * field starts from a built-in default, which update overrides by name from a server Config list,
 * and the getters expose the result. No instance is ever needed, and all callers share the same
 * fields without locking. dbReportRate is kept in step with Repair: class loading seeds it from
 * Repair.readRate, and update pushes each new value back through setRate.
 */
package optional.im;

import com.bytedance.im.core.proto.Config;

import java.util.List;

public class ConfigManager {

    private static boolean autoPollingMsgEnabled;

    private static boolean triggerPollingMsgEnabled;

    private static long defaultPollingMsgInterval = 60;

    private static boolean repairEnabled;

    /**
     * The product is 1000*60*60 = 3,600,000 as an int, then times 24L = 86,400,000 as a long; the
     * L makes the last multiply long, though the result would fit an int.
     */
    private static long conversationMsgRepairInterval = 1000 * 60 * 60 * 24L;

    private static long conversationMsgRepairStart;

    private static int conversationMsgRepairCount = 100;

    private static float conversationMsgRepairRatio = 0.2f;

    private static boolean p2pEnabled = true;

    private static long p2pMinInterval = 100;

    private static float dbReportRate = 0.02f;

    static {
        // Static initializers run in text order, so this sees the 0.02f default as its argument,
        // and Repair's answer replaces it. Loading this class therefore calls
        // Repair.getInstance().
        dbReportRate = Repair.getInstance().readRate(dbReportRate);
    }

    /**
     * A null or empty list changes nothing. Entries apply in list order, so a name that appears
     * twice ends with its later value.
     */
    public static void update(List<Config> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Config config : list) {
            // The conf_name check is needed because a switch on a null String throws
            // NullPointerException; a null value skips the entry and leaves the field as it was.
            if (config == null || config.conf_name == null || config.conf_value == null) {
                continue;
            }
            switch (config.conf_name) {
                case "autoPollingMsgEnabled":
                    autoPollingMsgEnabled = Ids.parseBoolean(config.conf_value, autoPollingMsgEnabled);
                    break;
                case "triggerPollingMsgEnabled":
                    triggerPollingMsgEnabled = Ids.parseBoolean(config.conf_value, triggerPollingMsgEnabled);
                    break;
                case "defaultPollingMsgInterval":
                    defaultPollingMsgInterval = Ids.parseLong(config.conf_value, defaultPollingMsgInterval);
                    break;
                case "repairEnabled":
                    repairEnabled = Ids.parseBoolean(config.conf_value, repairEnabled);
                    break;
                case "conversationMsgRepairInterval":
                    conversationMsgRepairInterval = Ids.parseLong(config.conf_value, conversationMsgRepairInterval);
                    break;
                case "conversationMsgRepairStart":
                    conversationMsgRepairStart = Ids.parseLong(config.conf_value, conversationMsgRepairStart);
                    break;
                case "conversationMsgRepairCount":
                    conversationMsgRepairCount = Ids.parseInt(config.conf_value, conversationMsgRepairCount);
                    break;
                case "conversationMsgRepairRatio":
                    conversationMsgRepairRatio = Ids.parseFloat(config.conf_value, conversationMsgRepairRatio);
                    break;
                case "p2pEnabled":
                    p2pEnabled = Ids.parseBoolean(config.conf_value, p2pEnabled);
                    break;
                // Example: a Config with conf_name "p2pMinInterval" and conf_value "250" lands
                // here and calls Ids.parseLong("250", 100), with 100 being the current value.
                case "p2pMinInterval":
                    p2pMinInterval = Ids.parseLong(config.conf_value, p2pMinInterval);
                    break;
                case "dbReportRate":
                    dbReportRate = Ids.parseFloat(config.conf_value, dbReportRate);
                    // Only this setting has a side effect: the new rate is pushed to Repair at
                    // once, so Repair and getDbReportRate agree.
                    Repair.getInstance().setRate(dbReportRate);
                    break;
                // Names not listed are ignored, including ones that differ only in case, since
                // String switch matching is exact.
                default:
                    break;
            }
        }
    }

    /**
     * Each getter returns the static field as it stands, with no lock and no copy.
     */
    public static boolean isAutoPollingMsgEnabled() {
        return autoPollingMsgEnabled;
    }

    public static boolean isTriggerPollingMsgEnabled() {
        return triggerPollingMsgEnabled;
    }

    public static long getDefaultPollingMsgInterval() {
        return defaultPollingMsgInterval;
    }

    public static boolean isRepairEnabled() {
        return repairEnabled;
    }

    public static long getConversationMsgRepairInterval() {
        return conversationMsgRepairInterval;
    }

    public static long getConversationMsgRepairStart() {
        return conversationMsgRepairStart;
    }

    public static int getConversationMsgRepairCount() {
        return conversationMsgRepairCount;
    }

    public static float getConversationMsgRepairRatio() {
        return conversationMsgRepairRatio;
    }

    public static boolean isP2pEnabled() {
        return p2pEnabled;
    }

    public static long getP2pMinInterval() {
        return p2pMinInterval;
    }

    public static float getDbReportRate() {
        return dbReportRate;
    }
}
