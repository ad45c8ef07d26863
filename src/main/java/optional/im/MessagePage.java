package optional.im;

import java.util.List;

/** A page of messages, with the cursors of the pages before and after it. */
public class MessagePage {
    /**
     * Left null until set; no constructor fills any field.
     */
    public List<ChatMessage> messages;
    public long preCursor;
    public long nextCursor;
}
