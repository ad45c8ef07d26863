package optional.im;

import java.util.List;
import java.util.Map;

/** What a new conversation is created with: its inbox, type, members, idempotence id and ext. */
public class CreateConversationParams {
    public int inboxType;
    public int conversationType;
    /**
     * A null or empty list fails the create with -1015 before anything is sent.
     */
    public List<Long> userIds;
    public String uniqueId;
    public Map<String, String> extra;
}
