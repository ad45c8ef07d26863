/*
 * Caches each conversation's members in memory, keyed by conversation id and then uid, and mirrors
 * each save and removal into ImDatabase. restore refills the cache from stored rows without
 * writing to the database or setting sync times, and clear empties only the cache. Every method
 * holds the class lock, and queries return new lists rather than the maps themselves.
 */
package optional.im;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The members of each conversation as the server last gave them, and when they were synced. */
public final class MemberRepository {
    private static final Map<String, Map<Long, ConversationMember>> MEMBERS = new HashMap<>();
    /**
     * Wall-clock millis of each conversation's last saveMembers; a missing entry reads as 0.
     */
    private static final Map<String, Long> SYNC_TIMES = new HashMap<>();

    private MemberRepository() {
    }

    public static synchronized List<ConversationMember> queryMembers(String conversationId) {
        Map<Long, ConversationMember> members = MEMBERS.get(conversationId);
        // An unknown conversation gives an empty list; otherwise members come in the
        // LinkedHashMap's insertion order.
        return members == null ? new ArrayList<ConversationMember>() : new ArrayList<>(members.values());
    }

    public static synchronized List<ConversationMember> getMembers(String conversationId, List<Long> uids) {
        List<ConversationMember> list = new ArrayList<>();
        Map<Long, ConversationMember> members = MEMBERS.get(conversationId);
        if (members != null && uids != null) {
            // Uids not in the cache are skipped, so the result can be shorter than uids, and it
            // follows their order.
            for (Long uid : uids) {
                ConversationMember member = members.get(uid);
                if (member != null) {
                    list.add(member);
                }
            }
        }
        return list;
    }

    public static synchronized long getSyncTime(String conversationId) {
        Long time = SYNC_TIMES.get(conversationId);
        return time == null ? 0L : time;
    }

    public static synchronized void saveMembers(String conversationId, int conversationType, List<ConversationMember> members) {
        Map<Long, ConversationMember> known = MEMBERS.get(conversationId);
        if (known == null) {
            known = new LinkedHashMap<>();
            MEMBERS.put(conversationId, known);
        }
        for (ConversationMember member : members) {
            // A negative type, such as the -1 from replaceMembers, leaves each member's own type
            // as it is.
            if (conversationType >= 0) {
                member.setConversationType(conversationType);
            }
            // A member with a uid already present replaces the old one but keeps that uid's
            // original place in iteration order.
            known.put(member.getUid(), member);
            ImDatabase.saveMember(member);
        }
        // The sync time is updated even when members is empty.
        SYNC_TIMES.put(conversationId, System.currentTimeMillis());
    }

    public static synchronized void replaceMembers(String conversationId, List<ConversationMember> members) {
        // Removing the old map and deleting its rows first means members missing from the new list
        // are gone from both the cache and the database.
        Map<Long, ConversationMember> known = MEMBERS.remove(conversationId);
        if (known != null) {
            ImDatabase.deleteMembers(conversationId, new ArrayList<>(known.keySet()));
        }
        saveMembers(conversationId, -1, members);
    }

    public static synchronized void removeMembers(String conversationId, List<Long> uids) {
        Map<Long, ConversationMember> known = MEMBERS.get(conversationId);
        if (known != null) {
            for (Long uid : uids) {
                known.remove(uid);
            }
        }
        // Rows are deleted from the database even when the conversation isn't cached.
        ImDatabase.deleteMembers(conversationId, uids);
    }

    /** Puts back the members the store kept, as they were at the last logout. */
    static synchronized void restore(List<ConversationMember> members) {
        for (ConversationMember member : members) {
            Map<Long, ConversationMember> known = MEMBERS.get(member.getConversationId());
            if (known == null) {
                known = new LinkedHashMap<>();
                MEMBERS.put(member.getConversationId(), known);
            }
            known.put(member.getUid(), member);
        }
    }

    static synchronized void clear() {
        MEMBERS.clear();
        SYNC_TIMES.clear();
    }
}
