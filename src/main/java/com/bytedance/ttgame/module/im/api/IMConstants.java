/*
 * Constant tables for the IM API, grouped in nested interfaces. They cover conversation types,
 * member roles, Shark message type strings and extension keys, operation and generic result codes,
 * message types, send statuses, list update reasons, init modes, block status and content keys.
 * The values are plain ints and strings rather than enums, so nothing rejects an out-of-range
 * value.
 */
package com.bytedance.ttgame.module.im.api;

/**
 * 说明：会话类型及群成员角色常量定义
 * SINGLE : 双人会话
 * GROUP : 群会话
 * LIVE : 聊天室
 * ***注意：群主、管理员、访客都视为会话中的成员
 */

public class IMConstants {
    //会话类型
    public interface ConversationType {
        /**
         * The type codes run from 1 to 4, and no conversation type uses 0.
         */
        public static final int SINGLE = 1;
        public static final int GROUP = 2;
        public static final int LIVE = 3;
        public static final int BROADCAST = 4;
    }

    //会话成员角色
    public interface MemberRole {
        /**
         * Codes 0 to 4. SYSTEM marks system notices rather than a human member.
         */
        public static final int NORMAL = 0; // 群普通成员
        public static final int OWNER = 1; // 群主
        public static final int ADMIN = 2; // 群管理员
        public static final int VISITOR = 3; // 群访客
        public static final int SYSTEM = 4; // 系统通知
    }

    public interface SharkMsgType {
        /**
         * These are strings, not ints. "201" to "203" are a separate scheme from
         * ConversationType's 1 to 4.
         */
        public static final String SHARK_MSG_TYPE_BROADCAST = "201"; // broadcast
        public static final String SHARK_MSG_TYPE_GROUP = "202"; // group
        public static final String SHARK_MSG_TYPE_SINGLE = "203"; // one to one
    }

    public interface MsgExtKey {
        /**
         * Every key shares the "a:im_shark_" prefix. The sender and the receiver each have a role
         * id key and an open id key.
         */
        public static final String SHARK_MESSAGE_TYPE = "a:im_shark_msg_type";
        public static final String SHARK_LANGUAGE_CODE = "a:im_shark_language_code";
        public static final String SHARK_REGION_ISO = "a:im_shark_region_iso"; //region
        public static final String SHARK_SERVER_ID = "a:im_shark_server_id"; //server
        public static final String SHARK_SENDER_ROLE_ID = "a:im_shark_sender_role_id";
        public static final String SHARK_SENDER_OPEN_ID = "a:im_shark_sender_open_id";
        public static final String SHARK_RECEIVER_ROLE_ID = "a:im_shark_recv_role_id";
        public static final String SHARK_RECEIVER_OPEN_ID = "a:im_shark_recv_open_id";
    }


    //会话消息的操作码
    public interface MsgOpResultCode {
        /**
         * SUCCESS is 0, 1 to 4 are local failures, 101 to 104 are check failures and 999 is the
         * catch-all. CONVERSATION_NOT_FOUND is 3 here but -1001 in GenericResultCode, so compare a
         * code against the set it comes from.
         */
        public static final int SUCCESS = 0;
        public static final int DB_ERROR = 1;
        public static final int INVALID_PARAM = 2;
        public static final int CONVERSATION_NOT_FOUND = 3;
        public static final int MSG_IS_SENDING = 4;//正在发送此消息，不能重复发送
        public static final int USER_NOT_IN_CONVERSATION = 101;
        public static final int CHECK_CONVERSATION_NOT_PASS = 102;
        public static final int CHECK_MSG_NOT_PASS = 103;
        public static final int CHECK_MSG_NOT_PASS_BUT_SELF_VISIBLE = 104;
        public static final int OTHER_ERROR = 999;
    }

    //通用操作码
    public interface GenericResultCode {
        /**
         * Every failure code here is negative, and the -1001 to -1003 values are declared in
         * reverse order.
         */
        public static final int SUCCESS = 0;
        public static final int ILLEGAL_PARAMETERS = -1003;
        public static final int MESSAGE_NOT_FOUND = -1002;
        public static final int CONVERSATION_NOT_FOUND = -1001;
        public static final int OTHER_ERROR = -9999;
    }

    /**
     * 会话进入、离开的操作动作
     */
    public interface UserActionType {
        public static final int ENTER_CONVERSATION = 0;// 进入会话，操作动作
        public static final int EXIT_CONVERSATION = 1;// 离开会话，操作动作
    }

    //消息类型
    public interface MsgType {
        /**
         * The codes are not contiguous: 10001, 10003, 20000 and 20001.
         */
        public static final int TEXT = 10001;
        public static final int IMAGE = 10003;
        public static final int VOICE = 20000;
        public static final int EMOTICON = 20001;
    }

    //发送消息状态
    public interface MsgSendStatus {
        /**
         * The values skip 4, so NORMAL is 5, not 4.
         */
        public static final int PENDING = 0;//等待发送
        public static final int SENDING = 1;//正在发送
        public static final int SUCCESS = 2;//成功
        public static final int FAIL = 3;//失败
        public static final int NORMAL = 5;//普通
    }

    //消息列表更新原因
    public interface MsgListUpdateReason {
        public static final int OTHER = 0;//其他
        public static final int HISTORY = 1;//加载历史消息，调用loadOldMessages()后返回
        public static final int NEW = 2;//新消息，服务端推送
        public static final int LOADNEW = 3;//加载最新消息，调用loadNewMessages()后返回
        public static final int DELETE = 4;//删除当前会话的某条消息，deleteMessage()和clearConversationMsg()
        public static final int INIT = 5;//初始化消息
    }

    //会话消息初始化模式
    public interface MsgInitMode {
        /**
         * Only two modes exist, 0 and 1.
         */
        public static final int LATEST = 0;//加载最新消息
        public static final int FIRST_UNREAD = 1;//加载第一条未读消息
    }

    public interface MsgBlockListStatus {
        public static final int NONE = 0;
        public static final int YOU_BLOCK_OTHER = 1;
        public static final int OTHER_BLOCK_YOU = 2;
        /**
         * Numerically, 3 equals YOU_BLOCK_OTHER | OTHER_BLOCK_YOU (1 | 2).
         */
        public static final int BLOCK_EACH_OTHER = 3;
    }


    //消息内容字段，其中IMG_WIDTH,IMG_HEIGHT,VOICE_ID只针对图片和音频类型有效
    public interface MsgContentKey {
        /**
         * The text key is lowercase, while the image size and voice keys carry a "GM" prefix.
         */
        public static final String TEXT = "text";
        public static final String IMG_WIDTH = "GMImageWidth";
        public static final String IMG_HEIGHT = "GMImageHeight";
        public static final String VOICE_ID = "GMVoiceID";

    }
}
