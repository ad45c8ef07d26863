// Part of the game server stand-in (not rebuilt): the account paths, computed from each request and
// from the accounts it keeps. The account server (sdk/account/*) issues users and their tokens,
// the game server (gsdk/account/*) turns a user's token into a session (open id and access token).
package com.gsdk.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class AccountRoutes {
    static final int TOKEN_NOT_MATCH = -1004;
    static final int USER_NOT_FOUND = -1301;
    static final int SUCCESSION_CODE_INVALID = -1303;
    static final int ACTIVATION_REQUIRED = -3001;
    static final int ACTIVATION_CODE_INVALID = -3002;
    static final int NOT_AUTHORIZED = -1005;
    static final int BOUND_TO_OTHER = -1014;
    static final int ALREADY_BOUND = -1210;
    static final int NOT_BOUND = -1211;
    static final int EMAIL_INVALID = -1220;
    static final int PASSPORT_TOKEN_INVALID = 1011;
    /** The platforms' user types, as the SDK numbers them. */
    static final Map<Integer, String> PLATFORMS = new HashMap<>();

    static {
        PLATFORMS.put(5, "google");
        PLATFORMS.put(6, "facebook");
        PLATFORMS.put(7, "twitter");
        PLATFORMS.put(8, "line");
        PLATFORMS.put(9, "kakaotalk");
        PLATFORMS.put(10, "vk");
    }

    /** A passport user: the platform's user signed in with the platform's token. */
    static final class PassportUser {
        final long id;
        final String platform;
        final String platformUser;

        PassportUser(String platform, String platformUser) {
            this.id = GameServerStandIn.idFrom("passport|" + platform + "|" + platformUser);
            this.platform = platform;
            this.platformUser = platformUser;
        }
    }

    /** One account: a visitor (user type 1) made for a client uuid. */
    static final class User {
        final long userId;
        final int userType;
        final String clientUuid;
        final String token;
        final long createTime = System.currentTimeMillis() / 1000;
        String successionId;
        String successionCode;
        boolean activated;
        String email;
        /** The address a code was sent to, waiting for its bind. */
        String pendingEmail;
        /** The passport users bound to the account, by their platform's user type. */
        final Map<Integer, Long> bindings = new HashMap<>();

        User(long userId, int userType, String clientUuid) {
            this.userId = userId;
            this.userType = userType;
            this.clientUuid = clientUuid;
            this.token = UUID.randomUUID().toString().replace("-", "");
        }

        String openId() {
            return String.valueOf(GameServerStandIn.idFrom("open|" + userId));
        }
    }

    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Long> visitorByUuid = new HashMap<>();
    /** The visitor last logged in on each device (its device id, else install id). */
    private final Map<String, Long> visitorByDevice = new HashMap<>();
    /** The open ids whose real name was verified. */
    private final Set<String> verifiedOpenIds = new HashSet<>();
    private final Map<String, Long> userBySessionToken = new HashMap<>();
    private final Set<String> usedActivationCodes = new HashSet<>();
    private final Map<Long, PassportUser> passportUsers = new HashMap<>();
    /** The passport user last signed in on each device (its device id, else install id). */
    private final Map<String, Long> passportByDevice = new HashMap<>();
    /** The account each passport user logs in to or is bound to. */
    private final Map<Long, Long> accountByPassport = new HashMap<>();

    void register(GameServerStandIn server) {
        server.route("POST", "/sdk/account/visitor_login", (exchange, query, body) -> visitorLogin(params(query, body)));
        server.route("GET", "/sdk/account/visitor_status", (exchange, query, body) -> visitorStatus(query));
        server.route("POST", "/sdk/account/auto_login", (exchange, query, body) -> autoLogin(params(query, body)));
        server.route("POST", "/sdk/account/create_code", (exchange, query, body) -> createCode(params(query, body), false));
        server.route("POST", "/sdk/account/change_code", (exchange, query, body) -> createCode(params(query, body), true));
        server.route("GET", "/sdk/account/query_code", (exchange, query, body) -> queryCode(query));
        server.route("POST", "/sdk/account/code_login", (exchange, query, body) -> codeLogin(params(query, body)));
        server.route("POST", "/gsdk/account/login", (exchange, query, body) -> gsdkLogin(params(query, body)));
        server.route("POST", "/gsdk/account/logout", (exchange, query, body) -> gsdkLogout(params(query, body)));
        server.route("POST", "/gsdk/account/open_id", (exchange, query, body) -> openId(params(query, body)));
        server.route("POST", "/gsdk/account/exchange_token", (exchange, query, body) -> exchangeToken(params(query, body)));
        server.route("POST", "/gsdk/account/real_name/verify", (exchange, query, body) -> realNameVerify(params(query, body)));
        server.route("GET", "/relation/auth/permission", (exchange, query, body) -> chainPermission(query));
        server.route("GET", "/passport/token/beat/v2", (exchange, query, body) -> tokenBeat(exchange));
        server.route("POST", "/passport/auth/login", (exchange, query, body) -> passportLogin(query, params(query, body)));
        server.route("POST", "/passport/account/switch", (exchange, query, body) -> passportSwitch(query, params(query, body)));
        server.route("POST", "/sdk/account/login", (exchange, query, body) -> platformLogin(query, params(query, body)));
        server.route("POST", "/sdk/bind/do_v3", (exchange, query, body) -> bind(query, params(query, body)));
        server.route("POST", "/sdk/bind/unbind", (exchange, query, body) -> unbind(params(query, body)));
        server.route("POST", "/sdk/bind/connect", (exchange, query, body) -> connect(query, params(query, body)));
        server.route("POST", "/sdk/email/send_code", (exchange, query, body) -> sendEmailCode(params(query, body)));
        server.route("POST", "/sdk/email/bind", (exchange, query, body) -> bindEmail(params(query, body)));
    }

    /** The common parameters (query) with the form fields over them. */
    private static Map<String, String> params(Map<String, String> query, byte[] body) {
        Map<String, String> params = new HashMap<>(query);
        params.putAll(GameServerStandIn.parseQuery(new String(body, StandardCharsets.UTF_8)));
        return params;
    }

    private static JsonObject answer(int code, String message) {
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", code);
        if (code != 0) {
            answer.addProperty("message", message);
        }
        return answer;
    }

    /** The account's user_info fields as the account server sends them. */
    private static JsonObject userInfo(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.userId);
        data.addProperty("token", user.token);
        data.addProperty("user_type", user.userType);
        data.addProperty("nickname", "Guest" + (user.userId % 100000));
        data.addProperty("login_time", System.currentTimeMillis() / 1000);
        data.addProperty("is_bound", !user.bindings.isEmpty());
        data.addProperty("uuid", user.clientUuid);
        com.google.gson.JsonArray connects = new com.google.gson.JsonArray();
        for (Map.Entry<Integer, Long> binding : user.bindings.entrySet()) {
            JsonObject connect = new JsonObject();
            connect.addProperty("user_type", binding.getKey());
            connect.addProperty("puid", binding.getValue());
            connects.add(connect);
        }
        data.add("connect_infos", connects);
        if (user.email != null) {
            data.addProperty("email", user.email);
        }
        return data;
    }

    private static JsonObject withUser(User user) {
        JsonObject answer = answer(0, null);
        answer.add("data", userInfo(user));
        return answer;
    }

    /** The user of user_id whose token is the given one, else null. */
    private User userWithToken(String userId, String token) {
        try {
            User user = users.get(Long.parseLong(userId));
            return user != null && user.token.equals(token) ? user : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The client uuid's visitor, made on first sight or when is_create is 1 (another visitor on the device). */
    private synchronized JsonObject visitorLogin(Map<String, String> params) throws GameServerStandIn.BadRequest {
        String uuid = params.getOrDefault("client_uuid", "");
        if (uuid.isEmpty()) {
            throw new GameServerStandIn.BadRequest("client_uuid is required");
        }
        Long userId = visitorByUuid.get(uuid);
        if (userId == null || "1".equals(params.get("is_create"))) {
            User user = new User(GameServerStandIn.idFrom("visitor|" + uuid + "|" + users.size()), 1, uuid);
            users.put(user.userId, user);
            visitorByUuid.put(uuid, user.userId);
            userId = user.userId;
        }
        visitorByDevice.put(device(params), userId);
        return withUser(users.get(userId));
    }

    /**
     * Whether the device's visitor (the last one logged in on it) is bound to a platform: then its
     * account and the platform's user type. A device without a visitor yet is not bound.
     */
    private synchronized JsonObject visitorStatus(Map<String, String> query) {
        Long userId = visitorByDevice.get(device(query));
        User user = userId == null ? null : users.get(userId);
        boolean bound = user != null && !user.bindings.isEmpty();
        JsonObject data = new JsonObject();
        data.addProperty("bind_status", bound);
        data.addProperty("bind_type", bound ? user.bindings.keySet().iterator().next() : 0);
        data.addProperty("bind_user_id", bound ? String.valueOf(user.userId) : "");
        JsonObject answer = answer(0, "success");
        answer.add("data", data);
        return answer;
    }

    /** Logs the stored user in again with the token this server issued it. */
    private synchronized JsonObject autoLogin(Map<String, String> params) {
        User user = userWithToken(params.getOrDefault("user_id", ""), params.getOrDefault("token", ""));
        return user == null ? answer(TOKEN_NOT_MATCH, "token does not match the user") : withUser(user);
    }

    /** The user of the token (a token is unique to its user), else null. */
    private User userOfToken(String token) {
        for (User user : users.values()) {
            if (user.token.equals(token)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject withCode(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("succession_id", user.successionId);
        data.addProperty("succession_code", user.successionCode);
        JsonObject answer = answer(0, null);
        answer.add("data", data);
        return answer;
    }

    /**
     * Sets the user's succession code (the one given, else one made here); the id stays once made.
     * Creating a second time keeps the first code, changing replaces it.
     */
    private synchronized JsonObject createCode(Map<String, String> params, boolean change) {
        User user = userOfToken(params.getOrDefault("token", ""));
        if (user == null) {
            return answer(TOKEN_NOT_MATCH, "token does not match a user");
        }
        if (user.successionId == null) {
            user.successionId = String.valueOf(GameServerStandIn.idFrom("succession|" + user.userId) % 100_000_000L);
        }
        if (user.successionCode == null || change) {
            String given = params.getOrDefault("succession_code", "");
            user.successionCode = given.isEmpty() ? UUID.randomUUID().toString().substring(0, 8) : given;
        }
        return withCode(user);
    }

    private synchronized JsonObject queryCode(Map<String, String> query) {
        User user = userOfToken(query.getOrDefault("token", ""));
        if (user == null) {
            return answer(TOKEN_NOT_MATCH, "token does not match a user");
        }
        if (user.successionCode == null) {
            return answer(SUCCESSION_CODE_INVALID, "no succession code");
        }
        return withCode(user);
    }

    /** The user whose succession id and code these are. */
    private synchronized JsonObject codeLogin(Map<String, String> params) {
        String id = params.getOrDefault("succession_id", "");
        String code = params.getOrDefault("succession_code", "");
        for (User user : users.values()) {
            if (id.equals(user.successionId) && code.equals(user.successionCode)) {
                return withUser(user);
            }
        }
        return answer(SUCCESSION_CODE_INVALID, "succession code is wrong");
    }

    /**
     * The valid activation codes, from the setting gsdk.standin.activation_codes (comma separated):
     * while it names any, a user who has not yet used one is asked for one.
     */
    private static Set<String> activationCodes() {
        String codes = System.getProperty("gsdk.standin.activation_codes", "");
        return codes.isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(codes.split(",")));
    }

    /** The account server's user (data {"user_id","token"}) gets a session: its open id and a new access token. */
    private synchronized JsonObject gsdkLogin(Map<String, String> params) throws GameServerStandIn.BadRequest {
        JsonObject data;
        try {
            data = JsonParser.parseString(params.getOrDefault("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new GameServerStandIn.BadRequest("data must be a JSON object");
        }
        User user = userWithToken(GameServerStandIn.text(data, "user_id"), GameServerStandIn.text(data, "token"));
        if (user == null) {
            return answer(TOKEN_NOT_MATCH, "token does not match the user");
        }
        Set<String> codes = activationCodes();
        if (!codes.isEmpty() && !user.activated) {
            String code = params.getOrDefault("activation_code", "");
            if (code.isEmpty()) {
                return answer(ACTIVATION_REQUIRED, "an activation code is required");
            }
            if (!codes.contains(code) || !usedActivationCodes.add(code)) {
                return answer(ACTIVATION_CODE_INVALID, "activation code is invalid");
            }
            user.activated = true;
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        userBySessionToken.put(accessToken, user.userId);
        JsonObject session = new JsonObject();
        session.addProperty("sdk_open_id", user.openId());
        session.addProperty("access_token", accessToken);
        session.addProperty("channel_uid", String.valueOf(user.userId));
        session.addProperty("create_time", String.valueOf(user.createTime));
        session.addProperty("is_verified", verifiedOpenIds.contains(user.openId()));
        JsonObject answer = answer(0, null);
        answer.add("data", session);
        return answer;
    }

    /** Ends the session of the access token ("token"). */
    private synchronized JsonObject gsdkLogout(Map<String, String> params) {
        return userBySessionToken.remove(params.getOrDefault("token", "")) == null
                ? answer(TOKEN_NOT_MATCH, "no session for the token") : answer(0, null);
    }

    /** The open id of a user that the stand-in knows. */
    private synchronized JsonObject openId(Map<String, String> params) throws GameServerStandIn.BadRequest {
        User user;
        try {
            user = users.get(Long.parseLong(params.getOrDefault("user_id", "-1")));
        } catch (NumberFormatException e) {
            throw new GameServerStandIn.BadRequest("user_id must be a number");
        }
        if (user == null) {
            return answer(-1, "user not found");
        }
        JsonObject data = new JsonObject();
        data.addProperty("sdk_open_id", user.openId());
        JsonObject answer = answer(0, null);
        answer.add("data", data);
        return answer;
    }

    /** A code is a session's access token handed on: it gives that session's open id and a new access token. */
    private synchronized JsonObject exchangeToken(Map<String, String> params) {
        Long userId = userBySessionToken.get(params.getOrDefault("code", ""));
        if (userId == null) {
            return answer(TOKEN_NOT_MATCH, "code is invalid");
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        userBySessionToken.put(accessToken, userId);
        JsonObject data = new JsonObject();
        data.addProperty("sdk_open_id", users.get(userId).openId());
        data.addProperty("access_token", accessToken);
        JsonObject answer = answer(0, null);
        answer.add("data", data);
        return answer;
    }

    /** Accepts a non-empty name with an identity number of 15 or 18 characters for a known open id, which stays verified. */
    private synchronized JsonObject realNameVerify(Map<String, String> params) {
        String openId = params.getOrDefault("sdk_open_id", "");
        boolean known = hasOpenId(openId);
        String number = params.getOrDefault("identity_number", "");
        if (!known || params.getOrDefault("real_name", "").isEmpty() || (number.length() != 15 && number.length() != 18)) {
            return answer(-1, "real name verification failed");
        }
        verifiedOpenIds.add(openId);
        return answer(0, null);
    }

    /** Whether the access token is a session's. */
    synchronized boolean hasSession(String accessToken) {
        return userBySessionToken.containsKey(accessToken);
    }

    /** Whether a user has this open id. */
    synchronized boolean hasOpenId(String openId) {
        return users.values().stream().anyMatch(user -> user.openId().equals(openId));
    }

    /**
     * The token beat: the session of header x-tt-token gets a new access token (the old one stays
     * valid), sent back in the answer's x-tt-token header; no such session: -1004 and no header.
     */
    private synchronized JsonObject tokenBeat(HttpExchange exchange) {
        Long userId = userBySessionToken.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-tt-token")));
        if (userId == null) {
            return answer(TOKEN_NOT_MATCH, "no session for the token");
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        userBySessionToken.put(accessToken, userId);
        exchange.getResponseHeaders().set("x-tt-token", accessToken);
        return answer(0, null);
    }

    /** Whether the session's user has a friend chain on the platform: only an account of that platform (its user type) has one, no visitor. */
    private synchronized JsonObject chainPermission(Map<String, String> query) {
        Long userId = userBySessionToken.get(query.getOrDefault("access_token", ""));
        if (userId == null) {
            return answer(TOKEN_NOT_MATCH, "access token is invalid");
        }
        JsonObject data = new JsonObject();
        int userType = users.get(userId).userType;
        data.addProperty("hasPermission", userType != 1 && String.valueOf(userType).equals(query.get("platform_code")));
        JsonObject answer = answer(0, null);
        answer.add("data", data);
        return answer;
    }

    /** The device of a request: its device id, else its install id (common parameters). */
    private static String device(Map<String, String> query) {
        String deviceId = query.getOrDefault("device_id", "");
        return deviceId.isEmpty() ? query.getOrDefault("iid", "") : deviceId;
    }

    private static JsonObject passportError(int code, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "error");
        JsonObject data = new JsonObject();
        data.addProperty("error_code", code);
        data.addProperty("description", description);
        answer.add("data", data);
        return answer;
    }

    /**
     * The passport's SSO login: the sign-in stand-ins' token "signin.PLATFORM.USER" (Twitter's with
     * its secret) names the platform's user; its passport user is made on first sight and becomes
     * the device's signed-in user.
     */
    private synchronized JsonObject passportLogin(Map<String, String> query, Map<String, String> params) {
        String platform = params.getOrDefault("platform", "");
        String token = params.getOrDefault("access_token", "");
        String prefix = "signin." + platform + ".";
        if (platform.isEmpty() || !token.startsWith(prefix) || token.length() == prefix.length()
                || ("twitter".equals(platform)
                && !Integer.toHexString(token.hashCode()).equals(params.getOrDefault("access_token_secret", "")))) {
            return passportError(PASSPORT_TOKEN_INVALID, "the platform's token is invalid");
        }
        PassportUser user = new PassportUser(platform, token.substring(prefix.length()));
        passportUsers.putIfAbsent(user.id, user);
        passportByDevice.put(device(query), user.id);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.id);
        data.addProperty("name", user.platformUser);
        data.addProperty("screen_name", user.platformUser);
        data.addProperty("avatar_url", "");
        data.addProperty("session_key", UUID.randomUUID().toString().replace("-", ""));
        com.google.gson.JsonArray connects = new com.google.gson.JsonArray();
        JsonObject connect = new JsonObject();
        connect.addProperty("platform", platform);
        connect.addProperty("platform_uid", String.valueOf(GameServerStandIn.idFrom(token)));
        connect.addProperty("platform_screen_name", user.platformUser);
        connects.add(connect);
        data.add("connects", connects);
        JsonObject answer = GameServerStandIn.success();
        answer.add("data", data);
        return answer;
    }

    /** The passport's switch to another of its users that signed in before: it becomes the device's signed-in user. */
    private synchronized JsonObject passportSwitch(Map<String, String> query, Map<String, String> params) {
        Long id;
        try {
            id = Long.parseLong(params.getOrDefault("to_user_id", ""));
        } catch (NumberFormatException e) {
            id = null;
        }
        if (id == null || !passportUsers.containsKey(id)) {
            return passportError(PASSPORT_TOKEN_INVALID, "no such passport user");
        }
        passportByDevice.put(device(query), id);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", id);
        JsonObject answer = GameServerStandIn.success();
        answer.add("data", data);
        return answer;
    }

    /** The device's passport user when it is of the platform of this user type, else null. */
    private PassportUser signedIn(Map<String, String> query, String userType) {
        Long id = passportByDevice.get(device(query));
        PassportUser user = id == null ? null : passportUsers.get(id);
        try {
            return user != null && user.platform.equals(PLATFORMS.get(Integer.parseInt(userType))) ? user : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The account of the device's passport user of platform user_type: the one it is bound to, else its own, made on first sight. */
    private synchronized JsonObject platformLogin(Map<String, String> query, Map<String, String> params) {
        String userType = params.getOrDefault("user_type", "");
        PassportUser passport = signedIn(query, userType);
        if (passport == null) {
            return answer(NOT_AUTHORIZED, "no passport login of the platform on this device");
        }
        Long accountId = accountByPassport.get(passport.id);
        if (accountId == null) {
            User user = new User(GameServerStandIn.idFrom("platform|" + passport.id), Integer.parseInt(userType), "");
            user.bindings.put(user.userType, passport.id);
            users.put(user.userId, user);
            accountByPassport.put(passport.id, user.userId);
            accountId = user.userId;
        }
        return withUser(users.get(accountId));
    }

    /**
     * Binds the device's passport user of platform bind_type to the account of user_id and token.
     * Flag 1 (a change of bind) first drops the account's other platforms. A passport user bound to
     * another account is moved only with force 1, else -1014 (the bind conflict).
     */
    private synchronized JsonObject bind(Map<String, String> query, Map<String, String> params) {
        User user = userWithToken(params.getOrDefault("user_id", ""), params.getOrDefault("token", ""));
        if (user == null) {
            return answer(TOKEN_NOT_MATCH, "token does not match the user");
        }
        String bindType = params.getOrDefault("bind_type", "");
        if ("1".equals(params.get("flag")) && signedIn(query, bindType) != null) {
            for (Long passportId : user.bindings.values()) {
                accountByPassport.remove(passportId);
            }
            user.bindings.clear();
        }
        return bindTo(user, query, bindType, "1".equals(params.get("force")));
    }

    /** Binds the device's passport user of the platform of this user type to the account. */
    private JsonObject bindTo(User user, Map<String, String> query, String bindType, boolean force) {
        PassportUser passport = signedIn(query, bindType);
        if (passport == null) {
            return answer(NOT_AUTHORIZED, "no passport login of the platform on this device");
        }
        int type = Integer.parseInt(bindType);
        if (user.bindings.containsKey(type)) {
            return answer(ALREADY_BOUND, "the account is already bound to the platform");
        }
        Long other = accountByPassport.get(passport.id);
        if (other != null && other != user.userId) {
            if (!force) {
                JsonObject answer = answer(BOUND_TO_OTHER, "the platform's account is bound to another account");
                JsonObject data = userInfo(user);
                data.addProperty("conflict_user_id", other);
                answer.add("data", data);
                return answer;
            }
            users.get(other).bindings.remove(type);
        }
        user.bindings.put(type, passport.id);
        accountByPassport.put(passport.id, user.userId);
        return withUser(user);
    }

    /** Unbinds the platform unbind_type from the token's account; -1211 when it is not bound. */
    private synchronized JsonObject unbind(Map<String, String> params) {
        User user = userOfToken(params.getOrDefault("token", ""));
        if (user == null) {
            return answer(TOKEN_NOT_MATCH, "token does not match a user");
        }
        Long passportId;
        try {
            passportId = user.bindings.remove(Integer.parseInt(params.getOrDefault("unbind_type", "")));
        } catch (NumberFormatException e) {
            passportId = null;
        }
        if (passportId == null) {
            return answer(NOT_BOUND, "the account is not bound to the platform");
        }
        accountByPassport.remove(passportId);
        return withUser(user);
    }

    /**
     * Connects the device's passport user of platform connect_type to the phone's history account
     * (user_id, user_type), as a bind without the account's token; -1301 for no such account.
     */
    private synchronized JsonObject connect(Map<String, String> query, Map<String, String> params) {
        User user;
        try {
            user = users.get(Long.parseLong(params.getOrDefault("user_id", "")));
        } catch (NumberFormatException e) {
            user = null;
        }
        if (user == null) {
            return answer(USER_NOT_FOUND, "no such account");
        }
        return bindTo(user, query, params.getOrDefault("connect_type", ""), false);
    }

    /** Sends a verification mail to email for the token's account (the mail itself is only logged). */
    private synchronized JsonObject sendEmailCode(Map<String, String> params) {
        User user = userOfToken(params.getOrDefault("token", ""));
        if (user == null) {
            return answer(TOKEN_NOT_MATCH, "token does not match a user");
        }
        String email = params.getOrDefault("email", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return answer(EMAIL_INVALID, "not an email address");
        }
        user.pendingEmail = email;
        System.out.println("game server stand-in: verification mail to " + email + " for account " + user.userId);
        return withUser(user);
    }

    /** Binds the email that a verification mail was sent to for the token's account. */
    private synchronized JsonObject bindEmail(Map<String, String> params) {
        User user = userOfToken(params.getOrDefault("token", ""));
        if (user == null) {
            return answer(TOKEN_NOT_MATCH, "token does not match a user");
        }
        String email = params.getOrDefault("email", "");
        if (!email.equals(user.pendingEmail)) {
            return answer(EMAIL_INVALID, "no verification mail was sent to this address");
        }
        user.email = email;
        user.pendingEmail = null;
        return withUser(user);
    }
}
