package optional.im;

import java.util.List;

/** A page of a block list, with the cursor of the next page. */
public class BlockListPage {
    public List<BlockUserRecord> blockUsers;
    public boolean hasMore;
    /**
     * 0 when the server sent no next cursor.
     */
    public long nextCursor;
}
