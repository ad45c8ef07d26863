package optional.im;

/**
 * The times of one exchange: when the client sent it and had the answer, and when the server had
 * it and finished it.
 */
public class Packet {
    /**
     * The fields are public and unset times read 0.
     */
    public int cmd;
    public long requestStartTime;
    public long responseTime;
    public long serverArrivedTime;
    public long serverEndTime;

    @Override
    public String toString() {
        return "Packet{cmd=" + cmd + ", requestStartTime=" + requestStartTime + ", responseTime=" + responseTime
                + ", serverArrivedTime=" + serverArrivedTime + ", serverEndTime=" + serverEndTime + "}";
    }
}
