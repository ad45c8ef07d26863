/*
 * String key constants, every one starting with the prefix s:. The key is the string value, not
 * the Java name: renaming a constant keeps its key, while editing its text changes it.
 */
package optional.im;

public class MessageExtKeys {

    /**
     * The text is s:log_id, so it does not repeat the shark_notice wording found in the constant's
     * name.
     */
    public static final String SHARK_NOTICE_TYPE_LOG_ID = "s:log_id";

    public static final String PROTRAIT = "s:protrait";

    public static final String NICK_NAME = "s:nick_name";

    public static final String BASIC_EXT_INFO = "s:basic_ext_info";

    public static final String SHARK_NOTICE_TYPE = "s:shark_notice_type";

    public static final String SHARK_NOTICE = "s:shark_notice";

    public static final String SEND_RESPONSE_EXTRA_CODE = "s:send_response_extra_code";

    public static final String SEND_RESPONSE_EXTRA_MSG = "s:send_response_extra_msg";

    public static final String SEND_RESPONSE_CHECK_CODE = "s:send_response_check_code";

    public static final String SEND_RESPONSE_CHECK_MSG = "s:send_response_check_msg";

    public static final String CLIENT_MESSAGE_ID = "s:client_message_id";

    public static final String MENTIONED_USERS = "s:mentioned_users";

    public static final String DO_NOT_INCREASE_UNREAD = "s:do_not_increase_unread";

    public static final String DO_NOT_POP_CONVERSATION = "s:do_not_pop_conversation";

    /**
     * RECALLED and IS_RECALLED are two different keys, not aliases, so writing one does not set
     * the other.
     */
    public static final String RECALLED = "s:recalled";

    public static final String IS_RECALLED = "s:is_recalled";

    public static final String RECALL_ROLE = "s:recall_role";

    /**
     * ORIGINAL_INDEX, SERVER_MESSAGE_ID and CLIENT_MESSAGE_ID are each separate keys.
     */
    public static final String ORIGINAL_INDEX = "s:original_index";

    public static final String SERVER_MESSAGE_ID = "s:server_message_id";

    public static final String ERR_CODE = "s:err_code";

    public static final String ERR_MSG = "s:err_msg";

    public static final String MSG_GET_BY_PULL = "s:msg_get_by_pull";

    public static final String NAME = "s:name";

    public static final String DESC = "s:desc";

    public static final String ICON = "s:icon";

    public static final String NOTICE = "s:notice";

    public static final String STICK_ON_TOP = "s:stick_on_top";

    public static final String MUTE = "s:mute";

    public static final String FAVORITE = "s:favorite";

    public static final String CONV_WAIT_INFO = "s:conv_wait_info";

    public static final String MESSAGE_INDEX_IS_LOCAL = "s:message_index_is_local";

    public static final String IS_STRANGER_MESSAGE = "s:is_stranger_message";

}
