// Part of the game server stand-in (not rebuilt): the IM server that the IM client (optional.im)
// posts its protobuf requests to. See stubs/SERVER.md "### IM".
package com.gsdk.standin;

import com.bytedance.im.core.proto.BlockUser;
import com.bytedance.im.core.proto.CheckInBlockListResponseBody;
import com.bytedance.im.core.proto.Config;
import com.bytedance.im.core.proto.ConversationAddParticipantsResponseBody;
import com.bytedance.im.core.proto.ConversationCoreInfo;
import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.ConversationLeaveResponseBody;
import com.bytedance.im.core.proto.ConversationOperationStatus;
import com.bytedance.im.core.proto.ConversationParticipantsListResponseBody;
import com.bytedance.im.core.proto.ConversationRemoveParticipantsResponseBody;
import com.bytedance.im.core.proto.ConversationSettingInfo;
import com.bytedance.im.core.proto.CreateConversationV2RequestBody;
import com.bytedance.im.core.proto.CreateConversationV2ResponseBody;
import com.bytedance.im.core.proto.DissolveConversationResponseBody;
import com.bytedance.im.core.proto.GetBlockListRequestBody;
import com.bytedance.im.core.proto.GetBlockListResponseBody;
import com.bytedance.im.core.proto.GetConfigsResponseBody;
import com.bytedance.im.core.proto.GetConversationInfoListV2ResponseBody;
import com.bytedance.im.core.proto.GetConversationInfoV2RequestBody;
import com.bytedance.im.core.proto.GetConversationInfoV2ResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.MessagesPerUserResponseBody;
import com.bytedance.im.core.proto.ModifyBlocklistRequestBody;
import com.bytedance.im.core.proto.ModifyBlocklistResponseBody;
import com.bytedance.im.core.proto.Participant;
import com.bytedance.im.core.proto.ParticipantsPage;
import com.bytedance.im.core.proto.Profile;
import com.bytedance.im.core.proto.ProfileGetInfoResponseBody;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.ResponseBody;
import com.bytedance.im.core.proto.SetConversationCoreInfoResponseBody;
import com.bytedance.im.core.proto.SetConversationSettingInfoResponseBody;
import com.bytedance.im.core.proto.StatusCode;
import com.bytedance.im.core.proto.UpsertConversationCoreExtInfoResponseBody;
import com.bytedance.im.core.proto.UpsertConversationSettingExtInfoResponseBody;
import com.bytedance.im.core.proto.BatchUpdateConversationParticipantResponseBody;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers POST /im/{command}, whose body is a protobuf Request and whose answer is a protobuf
 * Response with the same sequence_id and inbox_type. The caller is the user of the header
 * expected_user_id; the first token a user sends is kept as that user's, and a request with another
 * token (or none) is answered INVALID_TOKEN. Keeps users' profiles, conversations with their core
 * info, settings and members, each user's inbox of conversation events, and block lists.
 */
class ImRoutes {
    static final int ROLE_MEMBER = 0;
    static final int ROLE_OWNER = 1;
    static final int ROLE_ADMIN = 2;
    private static final int ONE_TO_ONE = 1;

    private final Map<Long, String> tokens = new HashMap<>();
    private final Map<Long, Profile> profiles = new HashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<Long, List<MessageBody>> inboxes = new HashMap<>();
    private final Map<Long, Set<Long>> blocked = new HashMap<>();
    private final Map<String, Set<Long>> conversationBlocked = new HashMap<>();
    private final AtomicLong shortIds = new AtomicLong(7000);
    private final AtomicLong eventIds = new AtomicLong(1);

    private static final class Conversation {
        String id;
        long shortId;
        int type;
        long owner;
        String name = "";
        String desc = "";
        String icon = "";
        String notice = "";
        final Map<String, String> coreExt = new TreeMap<>();
        final Map<Long, Participant> members = new LinkedHashMap<>();
        final Map<Long, Integer> mute = new HashMap<>();
        final Map<Long, Map<String, String>> settingExt = new HashMap<>();
        final Set<Long> deletedBy = new LinkedHashSet<>();
        long version;
        long createTime;
    }

    /** A refusal: the Response's status_code and error_desc. */
    private static final class Refusal extends Exception {
        final StatusCode code;

        Refusal(StatusCode code, String message) {
            super(message);
            this.code = code;
        }
    }

    ImRoutes(GameServerStandIn server) {
        server.route("POST", "/im/*", this::answer);
    }

    private JsonObject answer(HttpExchange exchange, Map<String, String> query, byte[] body) throws IOException, GameServerStandIn.BadRequest {
        Request request;
        try {
            request = Request.ADAPTER.decode(body);
        } catch (IOException | RuntimeException e) {
            throw new GameServerStandIn.BadRequest("body must be a protobuf Request");
        }
        long arrived = System.currentTimeMillis();
        Response.Builder response = new Response.Builder().cmd(request.cmd).sequence_id(request.sequence_id)
                .inbox_type(request.inbox_type).log_id(Long.toHexString(GameServerStandIn.idFrom(request.sequence_id + "|" + arrived)))
                .request_arrived_time(arrived).status_code(StatusCode.OK.getValue());
        IMCMD cmd = request.cmd == null ? null : IMCMD.fromValue(request.cmd);
        String path = exchange.getRequestURI().getPath();
        try {
            if (cmd == null || !path.equals("/im/" + cmd.name().toLowerCase(Locale.ROOT))) {
                throw new Refusal(StatusCode.INVALID_CMD, "no command " + request.cmd + " at " + path);
            }
            long uid = caller(request);
            synchronized (this) {
                response.body(handle(cmd, uid, request.body == null ? new RequestBody.Builder().build() : request.body));
            }
        } catch (Refusal refusal) {
            response.status_code(refusal.code.getValue()).error_desc(refusal.getMessage());
        }
        byte[] bytes = response.server_execution_end_time(System.currentTimeMillis()).build().encode();
        System.out.println("game server stand-in: POST " + path + " -> 200 " + (cmd == null ? request.cmd : cmd)
                + " status " + response.status_code + (response.error_desc == null ? "" : " " + response.error_desc));
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return null;
    }

    private synchronized long caller(Request request) throws Refusal {
        String id = request.headers.get("expected_user_id");
        long uid;
        try {
            uid = Long.parseLong(id);
        } catch (NumberFormatException e) {
            throw new Refusal(StatusCode.INVALID_REQUEST, "expected_user_id is required");
        }
        if (request.token == null || request.token.isEmpty()
                || !tokens.computeIfAbsent(uid, key -> request.token).equals(request.token)) {
            throw new Refusal(StatusCode.INVALID_TOKEN, "token is not the user's");
        }
        profiles.computeIfAbsent(uid, key -> new Profile.Builder().userid(key).nick_name("user" + key)
                .protrait("").basic_ext_info("{}").detail_ext_info("{}").build());
        return uid;
    }

    private ResponseBody handle(IMCMD cmd, long uid, RequestBody body) throws Refusal {
        ResponseBody.Builder answer = new ResponseBody.Builder();
        switch (cmd) {
            case CREATE_CONVERSATION_V2:
                return answer.create_conversation_v2_body(create(uid, body.create_conversation_v2_body)).build();
            case GET_CONVERSATION_INFO_V2:
                return answer.get_conversation_info_v2_body(new GetConversationInfoV2ResponseBody.Builder()
                        .conversation_info(info(member(uid, body.get_conversation_info_v2_body == null ? null
                                : body.get_conversation_info_v2_body.conversation_id), uid)).build()).build();
            case GET_CONVERSATION_INFO_LIST_V2: {
                List<ConversationInfoV2> list = new ArrayList<>();
                if (body.get_conversation_info_list_v2_body != null) {
                    for (GetConversationInfoV2RequestBody one : body.get_conversation_info_list_v2_body.get_conversation_info_list) {
                        Conversation c = conversations.get(one.conversation_id);
                        if (c != null && c.members.containsKey(uid)) {
                            list.add(info(c, uid));
                        }
                    }
                }
                return answer.get_conversation_info_list_v2_body(new GetConversationInfoListV2ResponseBody(list)).build();
            }
            case GET_MESSAGES_BY_USER: {
                long cursor = body.messages_per_user_body == null || body.messages_per_user_body.cursor == null ? 0 : body.messages_per_user_body.cursor;
                int limit = body.messages_per_user_body == null || body.messages_per_user_body.limit == null ? 50 : body.messages_per_user_body.limit;
                List<MessageBody> page = new ArrayList<>();
                long next = cursor;
                boolean more = false;
                for (MessageBody event : inboxes.getOrDefault(uid, Collections.emptyList())) {
                    if (event.index_in_conversation > cursor) {
                        if (page.size() == limit) {
                            more = true;
                            break;
                        }
                        page.add(event);
                        next = event.index_in_conversation;
                    }
                }
                return answer.messages_per_user_body(new MessagesPerUserResponseBody(page, next, more)).build();
            }
            case ADD_CONVERSATION_PARTICIPANTS: {
                if (body.conversation_add_participants_body == null) {
                    throw new Refusal(StatusCode.INVALID_REQUEST, "conversation_add_participants_body is required");
                }
                Conversation c = conversations.get(body.conversation_add_participants_body.conversation_id);
                ConversationAddParticipantsResponseBody.Builder added = new ConversationAddParticipantsResponseBody.Builder();
                if (c == null || !c.members.containsKey(uid)) {
                    return answer.conversation_add_participants_body(added.status(status(c)).extra_info("not a member of this conversation").build()).build();
                }
                if (c.type == ONE_TO_ONE) {
                    return answer.conversation_add_participants_body(added.status(ConversationOperationStatus.CONVERSATION_CHECK_FAILED.getValue())
                            .extra_info("a one-to-one conversation takes no more members").build()).build();
                }
                List<Long> failed = new ArrayList<>();
                for (long user : body.conversation_add_participants_body.participants) {
                    if (user <= 0 || blockedBy(user, uid)) {
                        failed.add(user);
                    } else if (!c.members.containsKey(user)) {
                        join(c, user, ROLE_MEMBER);
                    }
                }
                changed(c);
                return answer.conversation_add_participants_body(added.status(ConversationOperationStatus.OP_SUCCEED.getValue())
                        .failed_participants(failed).build()).build();
            }
            case REMOVE_CONVERSATION_PARTICIPANTS: {
                Conversation c = member(uid, body.conversation_remove_participants_body == null ? null : body.conversation_remove_participants_body.conversation_id);
                List<Long> failed = new ArrayList<>();
                for (long user : body.conversation_remove_participants_body.participants) {
                    if (!c.members.containsKey(user) || (user != uid && !manages(c, uid, user))) {
                        failed.add(user);
                    } else {
                        c.members.remove(user);
                    }
                }
                changed(c);
                return answer.conversation_remove_participants_body(new ConversationRemoveParticipantsResponseBody.Builder()
                        .status(failed.isEmpty() ? ConversationOperationStatus.OP_SUCCEED.getValue() : ConversationOperationStatus.OP_FAILED.getValue())
                        .failed_participants(failed).build()).build();
            }
            case LEAVE_CONVERSATION: {
                Conversation c = member(uid, body.conversation_leave_body == null ? null : body.conversation_leave_body.conversation_id);
                c.members.remove(uid);
                if (c.owner == uid && !c.members.isEmpty()) {
                    long heir = c.members.keySet().iterator().next();
                    c.owner = heir;
                    c.members.put(heir, c.members.get(heir).newBuilder().role(ROLE_OWNER).build());
                }
                changed(c);
                return answer.conversation_leave_body(new ConversationLeaveResponseBody.Builder()
                        .status(ConversationOperationStatus.OP_SUCCEED.getValue()).build()).build();
            }
            case DISSOLVE_CONVERSATION: {
                Conversation c = member(uid, body.dissolve_conversation_body == null ? null : body.dissolve_conversation_body.conversation_id);
                if (c.owner != uid) {
                    return answer.dissolve_conversation_body(new DissolveConversationResponseBody.Builder()
                            .status(ConversationOperationStatus.OP_FAILED.getValue()).extra_info("only the owner dissolves").build()).build();
                }
                changed(c);
                conversations.remove(c.id);
                return answer.dissolve_conversation_body(new DissolveConversationResponseBody.Builder()
                        .status(ConversationOperationStatus.OP_SUCCEED.getValue()).build()).build();
            }
            case GET_CONVERSATION_PARTICIPANTS: {
                Conversation c = member(uid, body.conversation_participants_body == null ? null : body.conversation_participants_body.conversation_id);
                long cursor = body.conversation_participants_body.cursor == null ? 0 : body.conversation_participants_body.cursor;
                long limit = body.conversation_participants_body.limit == null ? 100 : body.conversation_participants_body.limit;
                List<Participant> all = new ArrayList<>(c.members.values());
                int to = (int) Math.min(all.size(), cursor + limit);
                List<Participant> page = cursor >= all.size() ? Collections.emptyList() : all.subList((int) cursor, to);
                return answer.conversation_participants_body(new ConversationParticipantsListResponseBody(page, to < all.size(), (long) to)).build();
            }
            case UPDATE_CONVERSATION_PARTICIPANT: {
                if (body.update_conversation_participant_body == null) {
                    throw new Refusal(StatusCode.INVALID_REQUEST, "update_conversation_participant_body is required");
                }
                Conversation c = member(uid, body.update_conversation_participant_body.conversation_id);
                Participant target = c.members.get(body.update_conversation_participant_body.user_id);
                boolean allowed = target != null && (body.update_conversation_participant_body.role == null
                        ? target.user_id == uid || manages(c, uid, target.user_id) : c.owner == uid && target.user_id != uid);
                BatchUpdateConversationParticipantResponseBody.Builder updated = new BatchUpdateConversationParticipantResponseBody.Builder();
                if (!allowed) {
                    return answer.update_conversation_participant_body(updated.status(ConversationOperationStatus.OP_FAILED.getValue())
                            .failed_participants(Collections.singletonList(body.update_conversation_participant_body.user_id)).build()).build();
                }
                Participant.Builder changedMember = target.newBuilder();
                if (body.update_conversation_participant_body.role != null) {
                    changedMember.role(body.update_conversation_participant_body.role);
                }
                if (body.update_conversation_participant_body.alias != null) {
                    changedMember.alias(body.update_conversation_participant_body.alias);
                }
                c.members.put(target.user_id, changedMember.build());
                changed(c);
                return answer.update_conversation_participant_body(updated.status(ConversationOperationStatus.OP_SUCCEED.getValue())
                        .participants(Collections.singletonList(c.members.get(target.user_id))).build()).build();
            }
            case SET_CONVERSATION_CORE_INFO: {
                if (body.set_conversation_core_info_body == null) {
                    throw new Refusal(StatusCode.INVALID_REQUEST, "set_conversation_core_info_body is required");
                }
                Conversation c = member(uid, body.set_conversation_core_info_body.conversation_id);
                c.name = body.set_conversation_core_info_body.name == null ? c.name : body.set_conversation_core_info_body.name;
                c.desc = body.set_conversation_core_info_body.desc == null ? c.desc : body.set_conversation_core_info_body.desc;
                c.icon = body.set_conversation_core_info_body.icon == null ? c.icon : body.set_conversation_core_info_body.icon;
                c.notice = body.set_conversation_core_info_body.notice == null ? c.notice : body.set_conversation_core_info_body.notice;
                changed(c);
                return answer.set_conversation_core_info_body(new SetConversationCoreInfoResponseBody.Builder()
                        .status(ConversationOperationStatus.OP_SUCCEED.getValue()).conversation_core_info(core(c)).build()).build();
            }
            case UPSERT_CONVERSATION_CORE_EXT_INFO: {
                if (body.upsert_conversation_core_ext_info_body == null) {
                    throw new Refusal(StatusCode.INVALID_REQUEST, "upsert_conversation_core_ext_info_body is required");
                }
                Conversation c = member(uid, body.upsert_conversation_core_ext_info_body.conversation_id);
                c.coreExt.putAll(body.upsert_conversation_core_ext_info_body.ext);
                changed(c);
                return answer.upsert_conversation_core_ext_info_body(new UpsertConversationCoreExtInfoResponseBody.Builder()
                        .status(ConversationOperationStatus.OP_SUCCEED.getValue()).core_info(core(c)).build()).build();
            }
            case SET_CONVERSATION_SETTING_INFO: {
                if (body.set_conversation_setting_info_body == null) {
                    throw new Refusal(StatusCode.INVALID_REQUEST, "set_conversation_setting_info_body is required");
                }
                Conversation c = member(uid, body.set_conversation_setting_info_body.conversation_id);
                if (body.set_conversation_setting_info_body.mute != null) {
                    c.mute.put(uid, body.set_conversation_setting_info_body.mute);
                }
                c.version++;
                return answer.set_conversation_setting_info_body(new SetConversationSettingInfoResponseBody.Builder()
                        .status(ConversationOperationStatus.OP_SUCCEED.getValue()).setting_info(setting(c, uid)).build()).build();
            }
            case UPSERT_CONVERSATION_SETTING_EXT_INFO: {
                if (body.upsert_conversation_setting_ext_info_body == null) {
                    throw new Refusal(StatusCode.INVALID_REQUEST, "upsert_conversation_setting_ext_info_body is required");
                }
                Conversation c = member(uid, body.upsert_conversation_setting_ext_info_body.conversation_id);
                c.settingExt.computeIfAbsent(uid, key -> new TreeMap<>()).putAll(body.upsert_conversation_setting_ext_info_body.ext);
                c.version++;
                return answer.upsert_conversation_setting_ext_info_body(new UpsertConversationSettingExtInfoResponseBody.Builder()
                        .status(ConversationOperationStatus.OP_SUCCEED.getValue()).setting_info(setting(c, uid)).build()).build();
            }
            case MARK_CONVERSATION_DELETE: {
                Conversation c = member(uid, body.delete_conversation_body == null ? null : body.delete_conversation_body.conversation_id);
                c.deletedBy.add(uid);
                return answer.build();
            }
            case GET_BLOCKLIST: {
                GetBlockListRequestBody asked = body.get_blocklist_body == null ? new GetBlockListRequestBody.Builder().build() : body.get_blocklist_body;
                List<Long> all = new ArrayList<>(blockSet(uid, Boolean.TRUE.equals(asked.block_type) ? asked.conv_id : null));
                long cursor = asked.cursor == null ? 0 : asked.cursor;
                long limit = asked.limit == null ? 20 : asked.limit;
                List<BlockUser> page = new ArrayList<>();
                for (int i = (int) cursor; i < all.size() && page.size() < limit; i++) {
                    page.add(new BlockUser.Builder().user_id(all.get(i)).build());
                }
                long next = cursor + page.size();
                return answer.get_blocklist_body(new GetBlockListResponseBody(page, next < all.size(), next)).build();
            }
            case CHECK_IN_BLOCKLIST: {
                if (body.check_in_blocklist_body == null || body.check_in_blocklist_body.user_to_check == null) {
                    throw new Refusal(StatusCode.INVALID_REQUEST, "user_to_check is required");
                }
                String conversation = Boolean.TRUE.equals(body.check_in_blocklist_body.block_type) ? body.check_in_blocklist_body.conv_id : null;
                return answer.check_in_blocklist_body(new CheckInBlockListResponseBody(
                        blockSet(uid, conversation).contains(body.check_in_blocklist_body.user_to_check))).build();
            }
            case MODIFY_BLOCKLIST: {
                ModifyBlocklistRequestBody asked = body.modify_blocklist_body;
                if (asked == null || asked.users.isEmpty()) {
                    throw new Refusal(StatusCode.INVALID_REQUEST, "users are required");
                }
                String conversation = Boolean.TRUE.equals(asked.block_type) ? asked.conv_id : null;
                if (conversation != null) {
                    Conversation c = member(uid, conversation);
                    if (!manages(c, uid, 0)) {
                        return answer.modify_blocklist_body(new ModifyBlocklistResponseBody(asked.users,
                                ConversationOperationStatus.OP_FAILED.getValue())).build();
                    }
                }
                Set<Long> set = conversation == null ? blocked.computeIfAbsent(uid, key -> new LinkedHashSet<>())
                        : conversationBlocked.computeIfAbsent(conversation, key -> new LinkedHashSet<>());
                List<Long> failed = new ArrayList<>();
                for (long user : asked.users) {
                    if (user <= 0 || user == uid) {
                        failed.add(user);
                    } else if (Boolean.TRUE.equals(asked.block)) {
                        set.add(user);
                    } else {
                        set.remove(user);
                    }
                }
                return answer.modify_blocklist_body(new ModifyBlocklistResponseBody(failed,
                        ConversationOperationStatus.OP_SUCCEED.getValue())).build();
            }
            case PROFILE_GET_INFO: {
                Profile profile = body.profile_get_info == null ? null : profiles.get(body.profile_get_info.userid);
                if (profile == null) {
                    throw new Refusal(StatusCode.INVALID_REQUEST, "no such user");
                }
                return answer.profile_get_info(new ProfileGetInfoResponseBody(profile)).build();
            }
            case GET_CONFIGS: {
                List<Config> configs = new ArrayList<>();
                configs.add(new Config("auto_polling_msg_enabled", "true"));
                return answer.get_configs_body(new GetConfigsResponseBody(configs)).build();
            }
            default:
                throw new Refusal(StatusCode.INVALID_CMD, "command " + cmd + " is not kept by this server");
        }
    }

    private CreateConversationV2ResponseBody create(long uid, CreateConversationV2RequestBody asked) throws Refusal {
        if (asked == null || asked.participants.isEmpty()) {
            throw new Refusal(StatusCode.INVALID_REQUEST, "participants are required");
        }
        Set<Long> users = new LinkedHashSet<>();
        users.add(uid);
        for (long user : asked.participants) {
            if (user <= 0 || blockedBy(user, uid)) {
                return new CreateConversationV2ResponseBody.Builder().status(ConversationOperationStatus.CONVERSATION_CHECK_FAILED.getValue())
                        .extra_info("user " + user + " can't be added").build();
            }
            users.add(user);
        }
        int type = asked.conversation_type == null ? ONE_TO_ONE : asked.conversation_type;
        if (type == ONE_TO_ONE && users.size() != 2) {
            throw new Refusal(StatusCode.INVALID_REQUEST, "a one-to-one conversation has two users");
        }
        List<Long> sorted = new ArrayList<>(users);
        Collections.sort(sorted);
        String id = type == ONE_TO_ONE ? "0:1:" + sorted.get(0) + ":" + sorted.get(1)
                : "0:" + type + ":" + GameServerStandIn.idFrom(uid + "|" + asked.idempotent_id + "|" + shortIds.get());
        Conversation c = conversations.get(id);
        if (c == null) {
            c = new Conversation();
            c.id = id;
            c.shortId = shortIds.incrementAndGet();
            c.type = type;
            c.owner = uid;
            c.name = asked.name == null ? "" : asked.name;
            c.icon = asked.avatar_url == null ? "" : asked.avatar_url;
            c.desc = asked.description == null ? "" : asked.description;
            c.createTime = System.currentTimeMillis();
            for (long user : users) {
                join(c, user, user == uid && type != ONE_TO_ONE ? ROLE_OWNER : ROLE_MEMBER);
            }
            conversations.put(id, c);
        }
        c.deletedBy.remove(uid);
        changed(c);
        return new CreateConversationV2ResponseBody.Builder().status(ConversationOperationStatus.OP_SUCCEED.getValue())
                .conversation(info(c, uid)).build();
    }

    private void join(Conversation c, long user, int role) {
        c.members.put(user, new Participant.Builder().user_id(user).sort_order((long) c.members.size()).role(role).alias("").build());
    }

    /** Each member (and who left) hears that the conversation changed, in their inbox of events. */
    private void changed(Conversation c) {
        c.version++;
        Set<Long> told = new LinkedHashSet<>(c.members.keySet());
        for (Map.Entry<Long, List<MessageBody>> inbox : inboxes.entrySet()) {
            for (MessageBody event : inbox.getValue()) {
                if (c.id.equals(event.conversation_id)) {
                    told.add(inbox.getKey());
                }
            }
        }
        for (long user : told) {
            inboxes.computeIfAbsent(user, key -> new ArrayList<>()).add(new MessageBody.Builder().conversation_id(c.id)
                    .conversation_type(c.type).conversation_short_id(c.shortId).conversation_version(c.version)
                    .index_in_conversation(eventIds.getAndIncrement()).create_time(c.createTime).message_type(0)
                    .content("").build());
        }
    }

    private Conversation member(long uid, String conversationId) throws Refusal {
        Conversation c = conversationId == null ? null : conversations.get(conversationId);
        if (c == null) {
            throw new Refusal(StatusCode.INVALID_REQUEST, "conversation " + conversationId + " does not exist");
        }
        if (!c.members.containsKey(uid)) {
            throw new Refusal(StatusCode.INVALID_REQUEST, "not a member of conversation " + conversationId);
        }
        return c;
    }

    private static int status(Conversation c) {
        return (c == null ? ConversationOperationStatus.CONVERSATION_NOT_EXIST : ConversationOperationStatus.NOT_CONVERSATION_PARTICIPANT).getValue();
    }

    /** The owner manages everyone, an admin the plain members. */
    private static boolean manages(Conversation c, long uid, long user) {
        Participant me = c.members.get(uid);
        Participant other = c.members.get(user);
        int role = me == null || me.role == null ? ROLE_MEMBER : me.role;
        return role == ROLE_OWNER || (role == ROLE_ADMIN && (other == null || other.role == null || other.role == ROLE_MEMBER));
    }

    private boolean blockedBy(long user, long other) {
        return blocked.getOrDefault(user, Collections.emptySet()).contains(other);
    }

    private Set<Long> blockSet(long uid, String conversationId) {
        return conversationId == null ? blocked.getOrDefault(uid, Collections.emptySet())
                : conversationBlocked.getOrDefault(conversationId, Collections.emptySet());
    }

    private static ConversationCoreInfo core(Conversation c) {
        return new ConversationCoreInfo.Builder().conversation_id(c.id).conversation_short_id(c.shortId).conversation_type(c.type)
                .info_version(c.version).name(c.name).desc(c.desc).icon(c.icon).notice(c.notice).ext(c.coreExt).owner(c.owner).build();
    }

    private static ConversationSettingInfo setting(Conversation c, long uid) {
        return new ConversationSettingInfo.Builder().conversation_id(c.id).conversation_short_id(c.shortId).conversation_type(c.type)
                .mute(c.mute.getOrDefault(uid, 0)).stick_on_top(0).setting_version(c.version)
                .ext(c.settingExt.getOrDefault(uid, Collections.emptyMap())).build();
    }

    private ConversationInfoV2 info(Conversation c, long uid) {
        List<Participant> members = new ArrayList<>(c.members.values());
        return new ConversationInfoV2.Builder().conversation_id(c.id).conversation_short_id(c.shortId).conversation_type(c.type)
                .ticket(Long.toHexString(GameServerStandIn.idFrom(c.id + "|" + uid)))
                .first_page_participants(new ParticipantsPage(members, false, (long) members.size()))
                .participants_count(members.size()).is_participant(c.members.containsKey(uid))
                .user_info(c.members.get(uid)).conversation_core_info(core(c)).conversation_setting_info(setting(c, uid)).build();
    }
}
