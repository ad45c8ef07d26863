package optional.im;

/** A conversation to delete from the client only. */
public class ConversationDeleteRequest {
    public String conversationId;
    /**
     * Handed to the delete handler as its stranger flag.
     */
    public boolean stranger;
}
