package optional.im;

/** A blocked user and when the block was made. */
public class BlockUserRecord {
    /**
     * Both are 0 when the server left them out.
     */
    public long userId;
    public long createTime;
}
