package app.main;

/**
 * Preference keys for the debug panel; renaming one loses the value already stored under the old
 * key.
 */
public interface DebugFlagKeys {
    /***
     * debug view key
     */
    String frameFpsOpenKey = "frame_info_fps_open";// fps switch
    String frameCpuOpenKey = "frame_info_cpu_open";// cpu switch
    String frameMemoryOpenKey = "frame_info_memory_open";// ram switch
    String frameTrafficOpenKey = "frame_info_traffic_open";//traffic switch
    String gpsMockOpenKey = "gps_mock_open";//gps switch
    String crashCaptureOpenKey = "crash_capture_open";// crash capture switch
    /**
     * Saved screen position of the floating debug icon.
     */
    String floatIconPosXKey = "float_icon_pos_x";// x of float icon
    String floatIconPosYKey = "float_icon_pos_y";// y of float icon
    String logInfoOpenKey = "log_info_open"; // log switch
    String colorPickOpenKey = "color_pick_open";// color pick switch
    String alignRulerOpenKey = "align_ruler_open";// align ruler switch
    String viewCheckOpenKey = "view_check_open";// view check switch
    String layoutBorderOpenKey = "layout_border_open";
    String layoutLevelOpenKey = "layout_level_open";
    String topActivityOpenKey = "top_activity_open";

    /***
     * debug function key
     */
    String debugFlagOpenKey = "debug_flag_open";
    String boeFlagOpenKey = "boe_flag_open";
    String applogFlagOpenKey = "applog_flag_open";
    String adjustFlagOpenKey = "adjust_flag_open";
    String networkMonitorOpenKey = "network_monitor_open";
    String sandboxFlagOpenKey = "sandbox_flag_open";
    String rnFlagOpenKey = "rn_flag_open";
    /***
     * debug function data key
     */
    String boeHeaderKey = "boe_header";
    /**
     * Stored data, not a switch, used by the phone number check.
     */
    String phoneNumCheckKey = "phone_num_check";
}
