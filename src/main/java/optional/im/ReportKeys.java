/*
 * Constants for event reporting: event names, parameter names, category names, and a few int, long
 * and string values, plus the ReportLevel levels. ImServiceLocator.recover shows the use: category
 * CORE, event DB_CRASH, and parameters LAST_RESET_TIME and RESET_COUNT passed to EventTracker.
 */
package optional.im;

public class ReportKeys {

    /**
     * Every string from here through GET_MEDIA_URLS equals its constant name in lower case;
     * DB_CRASH is the one recover sends as an event.
     */
    public static final String CREATE_CONVERSATION = "create_conversation";

    public static final String SET_GROUP_INFO = "set_group_info";

    public static final String INSTALL_INIT = "install_init";

    public static final String WRONG_ORDER = "wrong_order";

    public static final String TASK_EXCEPTION = "task_exception";

    public static final String DB_CRASH = "db_crash";

    public static final String DB_REPAIR = "db_repair";

    public static final String UPDATE_CORE = "update_core";

    public static final String UPDATE_CORE_EXT = "update_core_ext";

    public static final String UPDATE_SETTING = "update_setting";

    public static final String UPDATE_SETTING_EXT = "update_setting_ext";

    public static final String GET_CONVERSATION_INFO = "get_conversation_info";

    public static final String GET_CONVERSATION_INFO_LIST = "get_conversation_info_list";

    public static final String GET_MSG_BY_USER = "get_msg_by_user";

    public static final String LOAD_HISTORY = "load_history";

    public static final String LOAD_MEMBER = "load_member";

    public static final String REMOVE_MEMBER = "remove_member";

    public static final String UPDATE_MEMBER = "update_member";

    public static final String NOT_USE = "not_use";

    public static final String GET_FAVORITE_CONVERSATION_LIST = "get_favorite_conversation_list";

    public static final String GET_TOP_CONVERSATION_LIST = "get_top_conversation_list";

    public static final String GET_STRANGER_CONVERSATION_LIST = "get_stranger_conversation_list";

    public static final String GET_STRANGER_MSG_LIST = "get_stranger_msg_list";

    public static final String MESSAGE_SET_PROPERTY_INSERT = "message_set_property_insert";

    public static final String MESSAGE_SET_PROPERTY_SEND = "message_set_property_send";

    public static final String GET_CONVERSATION_PARTICIPANTS_READ_INDEX = "get_conversation_participants_read_index";

    public static final String GET_CONVERSATION_PARTICIPANTS_MIN_INDEX = "get_conversation_participants_min_index";

    public static final String GET_UPLOAD_TOKEN = "get_upload_token";

    public static final String GET_MEDIA_URLS = "get_media_urls";

    /**
     * The same lower-case pattern holds for these keys. LAST_RESET_TIME and RESET_COUNT are the
     * two that recover attaches as parameters, with values from Repair.
     */
    public static final String CMD = "cmd";

    public static final String DURATION = "duration";

    public static final String ERROR = "error";

    public static final String MESSAGE_TYPE = "message_type";

    public static final String MESSAGE_UUID = "message_uuid";

    public static final String CONVERSATION_TYPE = "conversation_type";

    public static final String CONVERSATION_ID = "conversation_id";

    public static final String KEYS = "keys";

    public static final String COUNT = "count";

    public static final String TOTAL_COUNT = "total_count";

    public static final String ERROR_STACK = "error_stack";

    public static final String LAST_RESET_TIME = "last_reset_time";

    public static final String RESET_COUNT = "reset_count";

    public static final String REPAIR_RESULT = "repair_result";

    public static final String REPAIR_COUNT = "repair_count";

    public static final String SUCCESS = "success";

    public static final String RETRY = "retry";

    public static final String URL = "url";

    public static final String ORIGIN_REQUEST = "origin_request";

    public static final String ORIGIN_RESPONSE = "origin_response";

    public static final String CREATE_TIME = "create_time";

    public static final String TARGET_MESSAGE_UUID = "target_message_uuid";

    public static final String GET_MEDIA_URL_TYPE = "get_media_url_type";

    public static final String LOGID = "logid";

    public static final String QUEUE_WAIT_TIME = "queue_wait_time";

    /**
     * Each of CODE_0 through CODE_3 equals its suffix; the order of declaration has no effect on
     * the values.
     */
    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_0 = 0;

    /**
     * MINUS_ONE_LONG and INVALID_ID_LONG both hold -1L, so a value that matches one matches the
     * other; the two names are not distinct at run time.
     */
    public static final long MINUS_ONE_LONG = -1L;

    public static final String EMPTY_STRING = "";

    public static final String BLANK_STRING = "";

    public static final long INVALID_ID_LONG = -1L;

    public static final String EMPTY_TEXT = "";

    public static final int INVALID_INT = -1;

    public static final int ZERO_INT = 0;

    public static final int ONE_INT = 1;

    public static final int PAGE_LIMIT = 50;

    /**
     * Category names start here. CORE is the category recover reports under, and HTTP and WS name
     * the two transports as lower-case strings.
     */
    public static final String NETWORK = "network";

    public static final String CORE = "core";

    public static final String GROUP = "group";

    public static final String CONVERSATION = "conversation";

    public static final String MESSAGE_DATA_SOURCE = "message_data_source";

    public static final String UPLOAD = "upload";

    public static final String UNKNOWN = "unknown";

    public static final String COST = "cost";

    public static final String HTTP = "http";

    public static final String WS = "ws";

    /**
     * SEND_INSERT, MESSAGE_SEND, ACTION_MESSAGE_SEND and PROPERTY_SEND_INSERT are four separate
     * strings, so matching one never matches another.
     */
    public static final String SEND_INSERT = "send_insert";

    public static final String MESSAGE_SEND = "message_send";

    public static final String ACTION_MESSAGE_SEND = "action_message_send";

    public static final String PROPERTY_SEND_INSERT = "property_send_insert";

    public static final String ADD_PARTICIPANTS = "add_participants";

    public static final String LEAVE = "leave";

    public static final String DISSOLVE = "dissolve";

    /**
     * Interface fields are implicitly public static final, so VALUE_0 through VALUE_2 are
     * compile-time constants 0 to 2 that can serve as switch case labels.
     */
    public interface ReportLevel {

        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;

    }
}
