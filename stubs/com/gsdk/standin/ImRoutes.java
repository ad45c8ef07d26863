// Part of the game server stand-in (not rebuilt): the IM server that the IM client (optional.im)
// posts its protobuf requests to. See stubs/SERVER.md "### IM".
package com.gsdk.standin;

import com.bytedance.im.core.proto.AudioOption;
import com.bytedance.im.core.proto.BroadcastRecvMessageRequestBody;
import com.bytedance.im.core.proto.BroadcastRecvMessageResponseBody;
import com.bytedance.im.core.proto.BroadcastSendMessageRequestBody;
import com.bytedance.im.core.proto.BroadcastSendMessageResponseBody;
import com.bytedance.im.core.proto.BroadcastUserCount;
import com.bytedance.im.core.proto.BroadcastUserCounterResponseBody;
import com.bytedance.im.core.proto.DeleteMessageRequestBody;
import com.bytedance.im.core.proto.GetMediaUrlsRequestBody;
import com.bytedance.im.core.proto.GetMediaUrlsResponseBody;
import com.bytedance.im.core.proto.GetUploadTokenResponseBody;
import com.bytedance.im.core.proto.ImgOption;
import com.bytedance.im.core.proto.MarkConversationReadRequestBody;
import com.bytedance.im.core.proto.MarkConversationReadResponseBody;
import com.bytedance.im.core.proto.MessagesInConversationRequestBody;
import com.bytedance.im.core.proto.MessagesInConversationResponseBody;
import com.bytedance.im.core.proto.RecallMessageRequestBody;
import com.bytedance.im.core.proto.RecallMessageResponseBody;
import com.bytedance.im.core.proto.SendMessageRequestBody;
import com.bytedance.im.core.proto.SendMessageResponseBody;
import com.bytedance.im.core.proto.SendMessageStatus;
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
 * expected_user_id; a user has the tokens that the setting gsdk.standin.imtokens names for him, else
 * the first token he sends is kept as his, and a request with another token (or none) is answered
 * INVALID_TOKEN. Keeps users' profiles, conversations with their core info, settings and members,
 * each user's inbox of conversation events, and block lists.
 */
class ImRoutes {
    static final int ROLE_MEMBER = 0;
    static final int ROLE_OWNER = 1;
    static final int ROLE_ADMIN = 2;
    private static final int ONE_TO_ONE = 1;
    private static final int BROADCAST = 4;

    private final Map<Long, String> tokens = new HashMap<>();
    private final Map<Long, Profile> profiles = new HashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<Long, List<Event>> inboxes = new HashMap<>();
    private final Map<Long, List<MessageBody>> broadcasts = new HashMap<>();
    private final Map<Long, Set<Long>> broadcastUsers = new HashMap<>();
    private final UploaderRoutes uploads;
    private final AtomicLong messageIds = new AtomicLong(10000);
    private String base = "";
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
        final List<MessageBody> messages = new ArrayList<>();
        final Map<Long, Long> readIndex = new HashMap<>();
        final Map<Long, Set<Long>> deletedMessages = new HashMap<>();
    }

    /** An entry of a user's inbox: a conversation's change or message, numbered for the pull's cursor. */
    private static final class Event {
        final long seq;
        final MessageBody body;

        Event(long seq, MessageBody body) {
            this.seq = seq;
            this.body = body;
        }
    }

    /** A refusal: the Response's status_code and error_desc. */
    private static final class Refusal extends Exception {
        final StatusCode code;

        Refusal(StatusCode code, String message) {
            super(message);
            this.code = code;
        }
    }

    ImRoutes(GameServerStandIn server, UploaderRoutes uploads) {
        this.uploads = uploads;
        server.route("POST", "/im/*", this::answer);
        server.route("GET", "/im/media/*", (exchange, query, body) -> {
            byte[] bytes = uploads.file(exchange.getRequestURI().getPath().substring("/im/media/".length()));
            if (bytes == null) {
                GameServerStandIn.send(exchange, 404, "{\"message\":\"no such media\"}");
                return null;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return null;
        });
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
                base = "http://" + exchange.getRequestHeaders().getFirst("Host");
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
        // a user that the setting gsdk.standin.imtokens names (UID:TOKEN, comma separated) has those tokens
        String listed = "," + System.getProperty("gsdk.standin.imtokens", "") + ",";
        if (request.token == null || request.token.isEmpty() || (listed.contains("," + uid + ":")
                ? !listed.contains("," + uid + ":" + request.token + ",")
                : !tokens.computeIfAbsent(uid, key -> request.token).equals(request.token))) {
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
                for (Event event : inboxes.getOrDefault(uid, Collections.emptyList())) {
                    if (event.seq > cursor) {
                        if (page.size() == limit) {
                            more = true;
                            break;
                        }
                        page.add(event.body);
                        next = event.seq;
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
            case SEND_MESSAGE: {
                SendMessageRequestBody asked = body.send_message_body;
                if (asked == null) {
                    throw new Refusal(StatusCode.INVALID_REQUEST, "send_message_body is required");
                }
                Conversation c = member(uid, asked.conversation_id);
                for (long other : c.members.keySet()) {
                    if (c.type == ONE_TO_ONE && other != uid && blockedBy(other, uid)) {
                        return answer.send_message_body(new SendMessageResponseBody.Builder().client_message_id(asked.client_message_id)
                                .status(SendMessageStatus.SEND_FAILED.getValue()).extra_info("blocked by user " + other).build()).build();
                    }
                }
                for (int i = 0; i < c.messages.size(); i++) {
                    MessageBody sent = c.messages.get(i);
                    if (sent.sender == uid && asked.client_message_id != null && asked.client_message_id.equals(sent.ext.get("s:client_message_id"))) {
                        Map<String, String> ext = new TreeMap<>(sent.ext);
                        ext.putAll(asked.ext);
                        if (!ext.equals(sent.ext)) {
                            c.messages.set(i, sent.newBuilder().ext(ext).version(sent.version + 1).build());
                            deliver(c, c.messages.get(i));
                        }
                        return answer.send_message_body(new SendMessageResponseBody.Builder().server_message_id(sent.server_message_id)
                                .client_message_id(asked.client_message_id).status(SendMessageStatus.SEND_SUCCEED.getValue()).build()).build();
                    }
                }
                Map<String, String> ext = new TreeMap<>(asked.ext);
                ext.put("s:client_message_id", asked.client_message_id == null ? "" : asked.client_message_id);
                if (!asked.mentioned_users.isEmpty()) {
                    StringBuilder joined = new StringBuilder();
                    for (long user : asked.mentioned_users) {
                        joined.append(joined.length() == 0 ? "" : ",").append(user);
                    }
                    ext.put("s:mentioned_users", joined.toString());
                }
                MessageBody message = message(c.id, c.type, c.shortId, c.messages.size() + 1, uid, asked.message_type, asked.content, ext);
                c.messages.add(message);
                deliver(c, message);
                return answer.send_message_body(new SendMessageResponseBody.Builder().server_message_id(message.server_message_id)
                        .client_message_id(asked.client_message_id).status(SendMessageStatus.SEND_SUCCEED.getValue()).build()).build();
            }
            case GET_MESSAGES_BY_CONVERSATION: {
                MessagesInConversationRequestBody asked = body.messages_in_conversation_body;
                Conversation c = member(uid, asked == null ? null : asked.conversation_id);
                long anchor = asked.anchor_index == null || asked.anchor_index <= 0 ? Long.MAX_VALUE : asked.anchor_index;
                int limit = asked.limit == null || asked.limit <= 0 ? 20 : asked.limit;
                List<MessageBody> older = new ArrayList<>();
                Set<Long> deleted = c.deletedMessages.getOrDefault(uid, Collections.emptySet());
                for (MessageBody message : c.messages) {
                    if (message.index_in_conversation < anchor && !deleted.contains(message.server_message_id)) {
                        older.add(message);
                    }
                }
                List<MessageBody> page = older.subList(Math.max(0, older.size() - limit), older.size());
                long next = page.isEmpty() ? 0 : page.get(0).index_in_conversation;
                return answer.messages_in_conversation_body(new MessagesInConversationResponseBody(new ArrayList<>(page),
                        older.size() > page.size(), next)).build();
            }
            case MARK_CONVERSATION_READ: {
                MarkConversationReadRequestBody asked = body.mark_conversation_read_body;
                Conversation c = member(uid, asked == null ? null : asked.conversation_id);
                long index = asked.read_message_index == null || asked.read_message_index <= 0 ? c.messages.size()
                        : Math.min(asked.read_message_index, c.messages.size());
                long read = Math.max(index, c.readIndex.getOrDefault(uid, 0L));
                c.readIndex.put(uid, read);
                long unread = 0;
                for (MessageBody message : c.messages) {
                    if (message.index_in_conversation > read && message.sender != uid) {
                        unread++;
                    }
                }
                return answer.mark_conversation_read_body(new MarkConversationReadResponseBody(read, unread)).build();
            }
            case RECALL_MESSAGE: {
                RecallMessageRequestBody asked = body.recall_message_body;
                Conversation c = member(uid, asked == null ? null : asked.conversation_id);
                int at = find(c, asked.server_message_id);
                MessageBody message = c.messages.get(at);
                if (message.sender != uid && (c.type == ONE_TO_ONE || !manages(c, uid, message.sender))) {
                    return answer.recall_message_body(new RecallMessageResponseBody(ConversationOperationStatus.OP_FAILED.getValue(),
                            "only the sender or a manager recalls a message")).build();
                }
                Map<String, String> ext = new TreeMap<>(message.ext);
                Participant recaller = c.members.get(uid);
                ext.put("s:is_recalled", "true");
                ext.put("s:recall_uid", String.valueOf(uid));
                ext.put("s:recall_role", String.valueOf(recaller.role == null ? ROLE_MEMBER : recaller.role));
                MessageBody recalled = message.newBuilder().ext(ext).version(message.version + 1).build();
                c.messages.set(at, recalled);
                deliver(c, recalled);
                return answer.recall_message_body(new RecallMessageResponseBody(ConversationOperationStatus.OP_SUCCEED.getValue(), "")).build();
            }
            case DELETE_MESSAGE: {
                DeleteMessageRequestBody asked = body.delete_message_body;
                Conversation c = member(uid, asked == null ? null : asked.conversation_id);
                c.deletedMessages.computeIfAbsent(uid, key -> new LinkedHashSet<>()).add(c.messages.get(find(c, asked.message_id)).server_message_id);
                return answer.build();
            }
            case BROADCAST_SEND_MESSAGE: {
                BroadcastSendMessageRequestBody asked = body.broadcast_send_message_body;
                long room = broadcastRoom(asked == null ? null : asked.conversation_short_id);
                List<MessageBody> messages = broadcasts.computeIfAbsent(room, key -> new ArrayList<>());
                Map<String, String> ext = new TreeMap<>(asked.ext);
                ext.put("s:client_message_id", asked.client_message_id == null ? "" : asked.client_message_id);
                MessageBody message = message(String.valueOf(room), BROADCAST, room, messages.size() + 1, uid, asked.message_type, asked.content, ext);
                messages.add(message);
                broadcastUsers.computeIfAbsent(room, key -> new LinkedHashSet<>()).add(uid);
                return answer.broadcast_send_message_body(new BroadcastSendMessageResponseBody.Builder().server_message_id(message.server_message_id)
                        .client_message_id(asked.client_message_id).status(SendMessageStatus.SEND_SUCCEED.getValue()).build()).build();
            }
            case BROADCAST_RECV_MESSAGE: {
                BroadcastRecvMessageRequestBody asked = body.broadcast_recv_message_body;
                long room = broadcastRoom(asked == null ? null : asked.conversation_short_id);
                long cursor = asked.cursor == null ? 0 : asked.cursor;
                long limit = asked.limit == null || asked.limit <= 0 ? 20 : asked.limit;
                broadcastUsers.computeIfAbsent(room, key -> new LinkedHashSet<>()).add(uid);
                List<MessageBody> page = new ArrayList<>();
                boolean more = false;
                for (MessageBody message : broadcasts.getOrDefault(room, Collections.emptyList())) {
                    if (message.index_in_conversation > cursor) {
                        if (page.size() == limit) {
                            more = true;
                            break;
                        }
                        page.add(message);
                    }
                }
                long next = page.isEmpty() ? cursor : page.get(page.size() - 1).index_in_conversation;
                return answer.broadcast_recv_message_body(new BroadcastRecvMessageResponseBody(page, more, next)).build();
            }
            case BROADCAST_USER_COUNTER: {
                List<BroadcastUserCount> counts = new ArrayList<>();
                if (body.broadcast_user_counter_body != null) {
                    for (long room : body.broadcast_user_counter_body.conversation_short_ids) {
                        counts.add(new BroadcastUserCount(room, (long) broadcastUsers.getOrDefault(room, Collections.emptySet()).size()));
                    }
                }
                return answer.broadcast_user_counter_body(new BroadcastUserCounterResponseBody(counts)).build();
            }
            case GET_MEDIA_UPLOAD_TOKEN: {
                String userKey = "im-" + uid;
                return answer.get_upload_token_body(new GetUploadTokenResponseBody(userKey, Collections.singletonList(base),
                        uploads.issue(userKey))).build();
            }
            case GET_MEDIA_URLS: {
                GetMediaUrlsRequestBody asked = body.get_media_urls_body;
                if (asked == null || uploads.file(asked.uri) == null) {
                    throw new Refusal(StatusCode.INVALID_REQUEST, "no media " + (asked == null ? null : asked.uri));
                }
                String url = base + "/im/media/" + asked.uri;
                List<ImgOption> images = new ArrayList<>();
                for (ImgOption option : asked.img_options) {
                    images.add(option.newBuilder().url(url + "?tplv=" + option.tplv + "&params=" + String.join(",", option.params)).build());
                }
                List<AudioOption> audios = new ArrayList<>();
                for (AudioOption option : asked.audio_options) {
                    audios.add(option.newBuilder().url(url).build());
                }
                return answer.get_media_urls_body(new GetMediaUrlsResponseBody.Builder().uri(asked.uri).media_type(asked.media_type)
                        .img_options(images).audio_options(audios).build()).build();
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
        for (Map.Entry<Long, List<Event>> inbox : inboxes.entrySet()) {
            for (Event event : inbox.getValue()) {
                if (c.id.equals(event.body.conversation_id)) {
                    told.add(inbox.getKey());
                }
            }
        }
        for (long user : told) {
            inboxes.computeIfAbsent(user, key -> new ArrayList<>()).add(new Event(eventIds.getAndIncrement(),
                    new MessageBody.Builder().conversation_id(c.id).conversation_type(c.type).conversation_short_id(c.shortId)
                            .conversation_version(c.version).create_time(c.createTime).message_type(0).content("").build()));
        }
    }

    private MessageBody message(String conversationId, int type, long shortId, long index, long sender, Integer messageType,
                                String content, Map<String, String> ext) {
        return new MessageBody.Builder().conversation_id(conversationId).conversation_type(type).conversation_short_id(shortId)
                .server_message_id(messageIds.incrementAndGet()).index_in_conversation(index).order_in_conversation(index)
                .message_type(messageType == null ? 0 : messageType).sender(sender).content(content == null ? "" : content)
                .ext(ext).create_time(System.currentTimeMillis()).version(1L).status(0).build();
    }

    /** A message (new or changed) reaches the inbox of each member. */
    private void deliver(Conversation c, MessageBody message) {
        for (long user : c.members.keySet()) {
            inboxes.computeIfAbsent(user, key -> new ArrayList<>()).add(new Event(eventIds.getAndIncrement(), message));
        }
    }

    private static int find(Conversation c, Long serverMessageId) throws Refusal {
        for (int i = 0; i < c.messages.size(); i++) {
            if (c.messages.get(i).server_message_id.equals(serverMessageId)) {
                return i;
            }
        }
        throw new Refusal(StatusCode.INVALID_REQUEST, "no message " + serverMessageId + " in conversation " + c.id);
    }

    private static long broadcastRoom(Long shortId) throws Refusal {
        if (shortId == null || shortId <= 0) {
            throw new Refusal(StatusCode.INVALID_REQUEST, "conversation_short_id of a broadcast is required");
        }
        return shortId;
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
