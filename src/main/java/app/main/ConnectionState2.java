/*
 * Groups integer and string constants for connection handling: status codes, close codes with
 * close reason texts, and connection state values from 0 to 6. Nothing here holds state or runs
 * logic; callers compare values against these fields directly.
 */
package app.main;

public class ConnectionState2 {

    /**
     * Zero means success, and the values from 404 to 417 match the HTTP client-error numbers.
     */
    public class StatusCode {
        public final static int OK = 0;
        public final static int NotFound = 404;
        public final static int Conflict = 409;
        public final static int Gone = 410;
        public final static int LengthRequired = 411;
        public final static int PreconditionFailed = 412;
        public final static int PayloadTooLarge = 413;
        public final static int UriTooLong = 414;
        public final static int UnsupportedMediaType = 415;
        public final static int RangeNotSatisfiable = 416;
        public final static int ExpectationFailed = 417;
        public final static int INTERNAL_ERROR = 510;
        public final static int AuthRequired = 511;
        public final static int ServerBusy = 512;
        public final static int ServerShutdown  = 513;
        public final static int ServerOverloaded = 514;
    }

    // Close codes.
    class CloseCode {
        public final static int NormalClosure  = 1000;
        public final static int GoingAway      = 1001;
    }

    class CloseReason {
        public final static String
            NormalClose = "normal close",
            AbnormalClose = "abnormal close";
    }

    /**
     * Each state has a distinct value, so a plain int comparison identifies it; ConnectUnknown is
     * 0, which is also the default value of an unassigned int field.
     */
    public final static int
        ConnectUnknown = 0,
        Connecting = 1,
        ConnectFailed = 2,
        ConnectClosed =3,
        Connected = 4,
        Reconnecting = 5,
        Closing = 6;
}
