/*
 * Shared string keys and messages for bridge results. ALL_PARAMS_KEY tags a parameter that
 * receives the whole call payload as one JSON object.
 */
package app.main;

public class BridgeConstants {
    public static final String CODE = "code";
    public static final String ALL_PARAMS_KEY = "__all_params__";
    public static final String ICON_SUCCESS = "icon_success";
    public static final String WEB = "web";
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final String NO_PRIVILEGE = "noPrivilege";



}
