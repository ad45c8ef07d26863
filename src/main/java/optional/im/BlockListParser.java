/*
 * Converts server protocol bodies into client records: a block-list response into a BlockListPage,
 * participants into members, and core and setting infos into records. Missing numeric fields
 * become 0 and missing flags become false. ConversationConverter relies on the participant, core
 * and setting parsers.
 */
package optional.im;

import com.bytedance.im.core.proto.BlockUser;
import com.bytedance.im.core.proto.ConversationCoreInfo;
import com.bytedance.im.core.proto.ConversationSettingInfo;
import com.bytedance.im.core.proto.GetBlockListResponseBody;
import com.bytedance.im.core.proto.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Turns the server's block list, participants and conversation infos into the client's records. */
final class BlockListParser {
    private BlockListParser() {
    }

    /**
     * body.users is iterated directly, so the body must carry a user list. has_more counts only
     * when it is exactly TRUE.
     */
    static BlockListPage parse(GetBlockListResponseBody body) {
        BlockListPage page = new BlockListPage();
        page.blockUsers = new ArrayList<>();
        for (BlockUser user : body.users) {
            BlockUserRecord record = new BlockUserRecord();
            record.userId = user.user_id == null ? 0L : user.user_id;
            record.createTime = user.create_time == null ? 0L : user.create_time;
            page.blockUsers.add(record);
        }
        page.hasMore = Boolean.TRUE.equals(body.has_more);
        page.nextCursor = body.next_cursor == null ? 0L : body.next_cursor;
        return page;
    }

    /**
     * A null participant list gives an empty list, not null. Each member takes the conversation id
     * passed in, not one from the participant.
     */
    static List<ConversationMember> parseParticipants(String conversationId, List<Participant> participants) {
        List<ConversationMember> members = new ArrayList<>();
        if (participants == null) {
            return members;
        }
        for (Participant participant : participants) {
            ConversationMember member = new ConversationMember();
            member.setConversationId(conversationId);
            member.setUid(participant.user_id == null ? 0L : participant.user_id);
            member.setSecUid(participant.sec_uid);
            member.setRole(participant.role == null ? 0 : participant.role);
            member.setAlias(participant.alias);
            member.setSortOrder(participant.sort_order == null ? 0L : participant.sort_order);
            members.add(member);
        }
        return members;
    }

    /**
     * Fills the given record in place, or a new one when none is given; a null info leaves the
     * record untouched. The info's own conversation id wins, and the argument serves only when the
     * info has none. ext is copied into a new map.
     */
    static ConversationCoreRecord parseCoreInfo(String conversationId, ConversationCoreRecord record, ConversationCoreInfo info) {
        ConversationCoreRecord core = record == null ? new ConversationCoreRecord() : record;
        if (info == null) {
            return core;
        }
        core.setConversationId(info.conversation_id != null ? info.conversation_id : conversationId);
        core.setVersion(info.info_version == null ? 0L : info.info_version);
        core.setName(info.name);
        core.setDesc(info.desc);
        core.setIcon(info.icon);
        core.setNotice(info.notice);
        core.setOwner(info.owner == null ? 0L : info.owner);
        core.setSecOwner(info.sec_owner);
        core.setExt(new HashMap<>(info.ext));
        return core;
    }

    /**
     * Follows parseCoreInfo, except the conversation id always comes from the info. Each flag is
     * true only for exactly 1: a mute of 1 gives true, while 0, 2 or null give false.
     */
    static ConversationSettingRecord parseSettingInfo(ConversationSettingRecord record, ConversationSettingInfo info) {
        ConversationSettingRecord setting = record == null ? new ConversationSettingRecord() : record;
        if (info == null) {
            return setting;
        }
        setting.setConversationId(info.conversation_id);
        setting.setVersion(info.setting_version == null ? 0L : info.setting_version);
        setting.setMute(info.mute != null && info.mute == 1);
        setting.setStickTop(info.stick_on_top != null && info.stick_on_top == 1);
        setting.setFavor(info.favorite != null && info.favorite == 1);
        setting.setExt(new HashMap<>(info.ext));
        return setting;
    }
}
