/*
 * Groups of int, long and string constants in nested holders, used as named codes; the number in a
 * VALUE_n name is not always its value. Most groups are abstract static classes, which cannot be
 * instantiated. ActionType and AckCode are interfaces, whose fields are implicitly public static
 * final. ConversationType, and ServerCode's first eight fields, are read from the proto enums when
 * their holder class is initialized, so they follow the proto definitions.
 */
package optional.im;

import com.bytedance.im.core.proto.StatusCode;

public class RnState {

    public static final long ZERO_ID = 0;

    /**
     * NEGATIVE_ID is a long with the same value as the int ServerCode.ERR_NEG_1000. The two are
     * declared separately, so changing one leaves the other as it was.
     */
    public static final long NEGATIVE_ID = -1000;

    public static final String READ_RECEIPT_KEY = "read_receipt";

    public interface ActionType {
        /**
         * ActionType's eleven values run from 0 to 10, and each matches its suffix.
         */
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
        int VALUE_7 = 7;
        int VALUE_8 = 8;
        int VALUE_9 = 9;
        int VALUE_10 = 10;
    }

    public abstract static class ResultCode {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
    }

    public abstract static class SourceType {
        /**
         * SourceType starts at 1: VALUE_0 is 1 and VALUE_1 is 2, so code must not read the suffix
         * as the value.
         */
        public static final int VALUE_0 = 1;
        public static final int VALUE_1 = 2;
    }

    /**
     * NetworkType, StatusType and the other two-member groups below use 0 and 1, matching their
     * suffixes, except where noted.
     */
    public abstract static class NetworkType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public abstract static class StatusType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public abstract static class ReceiptType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
    }

    public abstract static class EventType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
        public static final int VALUE_4 = 4;
        public static final int VALUE_5 = 5;
        public static final int VALUE_6 = 6;
        public static final int VALUE_7 = 7;
        public static final int VALUE_8 = 8;
    }

    public abstract static class ErrorType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
    }

    public abstract static class StateType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    /**
     * These are Strings, so equal text from another source matches them only through equals, not
     * ==.
     */
    public abstract static class EncodingType {
        public static final String VALUE_0 = "pb";
        public static final String VALUE_1 = "__lz4";
    }

    public abstract static class LoadType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public abstract static class PullType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public interface AckCode {
        /**
         * AckCode is shifted by one: VALUE_0 is -1, VALUE_1 is 0 and VALUE_2 is 1.
         */
        int VALUE_0 = -1;
        int VALUE_1 = 0;

        int VALUE_2 = 1;
    }

    public abstract static class ZoneType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public abstract static class LogLevel {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public abstract static class CacheType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public abstract static class PriorityLevel {
        /**
         * PriorityLevel, like SourceType, gives VALUE_0 and VALUE_1 the values 1 and 2.
         */
        public static final int VALUE_0 = 1;
        public static final int VALUE_1 = 2;
    }

    public abstract static class ConversationType {
        /**
         * Each of these calls getValue() on a proto enum constant, so none is a compile-time
         * constant or usable as a switch case label; the values come from the proto
         * ConversationType.
         */
        public static final int ONE_TO_ONE = com.bytedance.im.core.proto.ConversationType.ONE_TO_ONE_CHAT.getValue();

        public static final int GROUP = com.bytedance.im.core.proto.ConversationType.GROUP_CHAT.getValue();

        public static final int LIVE = com.bytedance.im.core.proto.ConversationType.LIVE_CHAT.getValue();

        public static final int BROADCAST = com.bytedance.im.core.proto.ConversationType.BROADCAST_CHAT.getValue();
    }

    public abstract static class ServerCode {
        /**
         * The same holds for the first eight fields here, taken from StatusCode;
         * CONVERSATION_NOT_EXIST maps to MESSAGE_TARGET_CONVERSATION_NOT_EXIST.
         */
        public static final int OK = StatusCode.OK.getValue();
        public static final int INVALID_TOKEN = StatusCode.INVALID_TOKEN.getValue();
        public static final int EXPIRED_TOKEN = StatusCode.EXPIRED_TOKEN.getValue();
        public static final int INVALID_TICKET = StatusCode.INVALID_TICKET.getValue();
        public static final int INVALID_REQUEST = StatusCode.INVALID_REQUEST.getValue();
        public static final int INVALID_CMD = StatusCode.INVALID_CMD.getValue();
        public static final int SERVER_ERR = StatusCode.SERVER_ERR.getValue();
        public static final int CONVERSATION_NOT_EXIST = StatusCode.MESSAGE_TARGET_CONVERSATION_NOT_EXIST.getValue();


        /**
         * HTTP_OK is the literal 200 and has no tie in code to OK, which is read from StatusCode.
         * HTTP_OK and the literal codes below it are compile-time constants and can be case
         * labels.
         */
        public static final int HTTP_OK = 200;
        /**
         * Each ERR_NEG code carries its value in its name, and the list has gaps; -1004 and -1005,
         * for example, have no constant here.
         */
        public static final int ERR_NEG_1000 = -1000;
        public static final int ERR_NEG_1001 = -1001;
        public static final int ERR_NEG_1002 = -1002;
        public static final int ERR_NEG_1003 = -1003;
        public static final int ERR_NEG_1006 = -1006;
        public static final int ERR_NEG_1009 = -1009;
        public static final int ERR_NEG_1010 = -1010;
        public static final int ERR_NEG_1011 = -1011;
        public static final int ERR_NEG_1013 = -1013;
        public static final int ERR_NEG_1014 = -1014;
        public static final int ERR_NEG_1015 = -1015;
        public static final int ERR_NEG_1016 = -1016;
        public static final int ERR_NEG_1017 = -1017;
        public static final int ERR_NEG_1018 = -1018;
        public static final int ERR_NEG_1019 = -1019;
        public static final int ERR_NEG_2001 = -2001;
        public static final int ERR_NEG_2002 = -2002;
        public static final int ERR_NEG_2003 = -2003;
        public static final int ERR_NEG_2004 = -2004;
        public static final int ERR_NEG_3001 = -3001;
        public static final int ERR_NEG_9999 = -9999;
    }

    public abstract static class FlagType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public abstract static class WriteType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public abstract static class MessageType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
        public static final int VALUE_4 = 4;
    }

    public abstract static class ReportType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
        /**
         * ReportType skips 4: VALUE_4 is 5, so the suffix and the value part ways at the last
         * member.
         */
        public static final int VALUE_4 = 5;
    }

    public abstract static class SyncType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    /**
     * ModeType and ModeType2 hold the same three values, 0 to 2, so an int on its own cannot show
     * which group it came from.
     */
    public abstract static class ModeType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;

        public static final int VALUE_2 = 2;
    }

    public abstract static class ModeType2 {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
    }
}
