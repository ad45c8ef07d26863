package optional.im;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Members for the users added to a conversation, with the sec uids the server paired with them. */
final class MemberListBuilder {
    private MemberListBuilder() {
    }

    static List<ConversationMember> build(String conversationId, List<Long> uids, Map<Long, String> secUids, long syncTime) {
        List<ConversationMember> members = new ArrayList<>();
        // Sort orders count up from syncTime: three uids at 1000 get 1000, 1001 and 1002, in list
        // order.
        long order = syncTime;
        // uids must not be null.
        for (Long uid : uids) {
            ConversationMember member = new ConversationMember();
            member.setConversationId(conversationId);
            member.setUid(uid);
            // A null map or a uid missing from it leaves the sec uid null.
            member.setSecUid(secUids == null ? null : secUids.get(uid));
            member.setSortOrder(order++);
            members.add(member);
        }
        return members;
    }
}
