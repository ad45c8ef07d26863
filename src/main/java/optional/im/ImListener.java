package optional.im;

import java.util.List;
import java.util.Map;

/**
 * What the host gives the IM client: the account (user, token, device, headers), the network
 * (HTTP and WS sends) and the client's events. The host's bridge (ChatConfig) writes the first set
 * of names; the default bridge and the client's own callers use the other names, which hand on to
 * the first.
 */
public interface ImListener extends Listener {
    /**
     * Every method has a default, so a host overrides only what it needs; with none, the uid is 0
     * and the token is null.
     */
    default long getUid() {
        return 0L;
    }

    default String getToken() {
        return null;
    }

    default ImRepository getRepository() {
        return null;
    }

    default void doDBProxy() {
    }

    default int getAppId() {
        return 0;
    }

    default String getSecUid() {
        return null;
    }

    default String getDeviceId() {
        return null;
    }

    default boolean isWsConnected() {
        return false;
    }

    /**
     * By default every conversation is accepted.
     */
    default boolean acceptConversation(ConversationEntity conversation) {
        return true;
    }

    /**
     * Enabled unless the host says otherwise.
     */
    default boolean isEnabled() {
        return true;
    }

    default void handleMessages(List<ChatMessage> list) {
    }

    default void onTokenInvalid(int code) {
    }

    default void send(int cmd, long sequenceId, String encoding, byte[] payload) {
    }

    default ImMessageProcessor getMessageProcessor() {
        return null;
    }

    default Map<String, String> getRequestCommonHeader() {
        return null;
    }

    default void onIMInitPageResult(int conversationCount, long totalCount, long oldestCursor) {
    }

    default void onPullMsg(int inboxType, int reason) {
    }

    default void onGlobalPulling(int inboxType, int reason) {
    }

    default void sendHttp(HttpRequest request, HttpCallback callback) {
    }

    default void onIMInitResult(int inboxType, int conversationCount) {
    }

    // The default bridge's names for the same calls.

    default int getPriority() {
        // -1 when the host gives no priority.
        return -1;
    }

    default Map<String, String> getExtras() {
        // getExtras and getHeaders both read getRequestCommonHeader, so overriding that one method
        // covers both.
        return getRequestCommonHeader();
    }

    default String getVersion() {
        return "";
    }

    default String getName() {
        return "";
    }

    default String getKey() {
        return "";
    }

    default ImMessageProcessor getProcessor() {
        // Each alias forwards to a first-set method. A host should override the first-set method;
        // overriding only one alias leaves its twin (onCode and handleAuthError, say) on the
        // default.
        return getMessageProcessor();
    }

    default void onCount(int first, int second) {
        onIMInitResult(first, second);
    }

    default void onCode(int code) {
        onTokenInvalid(code);
    }

    default void onCodePair(int first, int second) {
        onPullMsg(first, second);
    }

    default void onEvent(HttpRequest request, HttpCallback callback) {
        sendHttp(request, callback);
    }

    default void onIdPair(int first, int second) {
        onGlobalPulling(first, second);
    }

    default void onPayload(int cmd, long sequenceId, String encoding, byte[] payload) {
        // Both onPayload and sendWsMessage end in this same send.
        send(cmd, sequenceId, encoding, payload);
    }

    default void onReset() {
        doDBProxy();
    }

    default void onRange(int count, long total, long cursor) {
        onIMInitPageResult(count, total, cursor);
    }

    /**
     * By default the client is never paused.
     */
    default boolean isPaused() {
        return false;
    }

    default boolean accept(ConversationEntity conversation) {
        return acceptConversation(conversation);
    }

    default long getTimestamp() {
        // -1 means the host gives no timestamp.
        return -1;
    }

    default void onMessages(List<ChatMessage> list) {
        handleMessages(list);
    }

    // The account's and the network's names, as the client's tasks and sender call them.

    default Map<String, String> getHeaders() {
        return getRequestCommonHeader();
    }

    default long getUserId() {
        return getUid();
    }

    default void handleAuthError(int code) {
        onTokenInvalid(code);
    }

    default void sendWsMessage(Integer cmd, Long sequenceId, String encoding, byte[] payload) {
        // Unboxing happens here: a null cmd or sequenceId throws NullPointerException before send
        // is reached.
        send(cmd, sequenceId, encoding, payload);
    }

    default void sendHttpRequest(HttpRequest request, HttpCallback callback) {
        sendHttp(request, callback);
    }
}
