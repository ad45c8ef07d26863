/*
 * Holds process-wide chat settings in static fields and lazily builds one ImListener that hands
 * them to the messaging core. The listener reads userId, clientToken and the optional IMBehavior
 * each time it is called, so values set after it is created are still seen. Most lifecycle
 * callbacks are logged and then passed to the behavior when one is set. Token invalidation also
 * reaches every registered TokenListener. Outgoing socket payloads are wrapped in a WsMessage that
 * uses the service and method of the current IMConfig, and HTTP requests go to ImHttpClient.
 */
package optional.im;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.im.IMConfig;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.module.im.IMService;
import com.bytedance.ttgame.module.im.api.listener.IMBehavior;
import com.bytedance.ttgame.module.im.api.listener.TokenListener;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ChatConfig {
    private static final String LOG_TAG = "ig";

    /**
     * Optional host hook, set through setBehavior. Every callback that forwards to it checks for
     * null first, so calls made before it is registered are dropped, and getSecUid and
     * getRequestCommonHeader return null.
     */
    private static IMBehavior imBehavior;

    /**
     * Copy-on-write set: listeners can be added or removed while onTokenInvalid iterates, with no
     * ConcurrentModificationException. Adding an equal listener twice keeps one entry, so it is
     * notified once.
     */
    public static Set<TokenListener> tokenListeners = new CopyOnWriteArraySet<>();

    public static final int DEFAULT_COUNT = 20;
    private static ImListener callback;

    public static boolean initialized;

    public static long userId;
    public static String clientToken;
    public static String appVersion;
    /**
     * COUNT and MAX_COUNT both start at DEFAULT_COUNT (20) but are public and mutable, while
     * DEFAULT_COUNT stays fixed.
     */
    public static int COUNT = DEFAULT_COUNT;
    public static int MAX_COUNT = DEFAULT_COUNT;

    public static String channel;

    public static boolean debugMode;

    /**
     * Double-checked creation under the class lock. The outer null check skips locking once the
     * listener exists, and the inner check keeps two threads that both saw null from each building
     * one. The private field is assigned only here, so every later call returns the same instance.
     */
    public static ImListener getCallback() {
        if (callback == null) {
            synchronized (ChatConfig.class) {
                if (callback == null) {
                    callback = new ImListener() {
                        @Override
                        public long getUid() {
                            return userId;
                        }

                        @Override
                        public String getToken() {
                            return clientToken;
                        }

                        @Override
                        public ImRepository getRepository() {
                            return null;
                        }

                        @Override
                        public void doDBProxy() {
                            if (imBehavior != null) {
                                imBehavior.doDBProxy();
                            }
                        }

                        @Override
                        public int getAppId() {
                            // The IMConfig is fetched on every call instead of being cached, so a
                            // config installed after the listener was built is still picked up;
                            // without a config the call logs a warning and returns 0.
                            IMConfig imConfig = IMService.getImConfig();
                            if (imConfig == null) {
                                ImDebugLogger.warn(LOG_TAG + " getAppId, imConfig is null");
                                return 0;
                            }
                            return imConfig.aid;
                        }

                        @Override
                        public String getSecUid() {
                            if (imBehavior != null) {
                                return imBehavior.getSecUid();
                            }
                            return null;
                        }

                        @Override
                        public String getDeviceId() {
                            // The device id is read from the app log context at call time and is
                            // not stored in this class.
                            return AppLogContext.getInstance().getServerDeviceId();
                        }

                        @Override
                        public boolean isWsConnected() {
                            return WsChannelClient.getInstance().isConnected();
                        }

                        @Override
                        public boolean acceptConversation(ConversationEntity conversationEntity) {
                            return true;
                        }

                        @Override
                        public boolean isEnabled() {
                            return true;
                        }

                        @Override
                        public void handleMessages(List<ChatMessage> list) {

                        }

                        @Override
                        public void onTokenInvalid(int taskId) {
                            // The taskId appears only in this log. The behavior is told first,
                            // then each TokenListener in iteration order.
                            ImDebugLogger.warn("onTokenInvaleid, code:" + taskId);
                            if (imBehavior != null) {
                                imBehavior.onTokenInvalid();
                            }
                            for (TokenListener tokenListener : tokenListeners) {
                                tokenListener.onTokenInvalid();
                            }
                        }

                        @Override
                        public void send(int code, long reqId, String end, byte[] content) {
                            IMConfig imConfig = IMService.getImConfig();
                            // Without an IMConfig nothing is sent and the caller gets no error,
                            // only this warning log.
                            if (imConfig == null) {
                                ImDebugLogger.warn(LOG_TAG + " send, imConfig is null");
                                return;
                            }
                            SdkConfig config = SdkCoreData.getInstance().getConfig();
                            // The message carries the request id, a fixed 0 in the second
                            // position, the configured service and method, the end value in both
                            // of the next two positions, the payload and the code.
                            final WsMessage wsMessage = new WsMessage(reqId, 0L, imConfig.service, imConfig.method, end, end, content, code);
                            String tag = "WSMessageManager send";
                            // When the SDK config's mIsBoe flag is on, boeHeader is attached as
                            // the X-Tt-Env extra and appended to the log tag, which then reads
                            // "WSMessageManager send, boeHeader:" followed by the header value.
                            if (config.mIsBoe) {
                                String boeHeader = GameSdkConfig.boeHeader;
                                wsMessage.putExtra("X-Tt-Env", boeHeader);
                                tag += ", boeHeader:" + boeHeader;
                            }
                            ImDebugLogger.info(tag);
                            WsHelper.sendMessage(wsMessage);
                        }

                        @Override
                        public ImMessageProcessor getMessageProcessor() {
                            return null;
                        }

                        @Override
                        public Map<String, String> getRequestCommonHeader() {
                            // Returns null when no behavior is registered, otherwise whatever
                            // headers the behavior supplies.
                            return imBehavior == null ? null : imBehavior.getRequestCommonHeader();
                        }

                        @Override
                        public void onIMInitPageResult(int conversationCount, long totalCount, long oldestCursor) {
                            ImDebugLogger.info("onIMInitPageResult");
                            if (imBehavior != null) {
                                imBehavior.onIMInitPageResult(conversationCount, totalCount, oldestCursor);
                            }
                        }

                        @Override
                        public void onPullMsg(int newCount, int reason) {
                            ImDebugLogger.info("onPullMsg, inbox:" + newCount + ", reason:" + reason);
                            if (imBehavior != null) {
                                imBehavior.onPullMsg(newCount, reason);
                            }
                        }

                        @Override
                        public void onGlobalPulling(int pullInboxType, int reason) {
                            ImDebugLogger.info("onGlobalPulling, inbox:" + pullInboxType + ", result:" + reason);
                            if (imBehavior != null) {
                                imBehavior.onGlobalPulling(pullInboxType, reason);
                            }
                        }

                        @Override
                        public void sendHttp(HttpRequest event, HttpCallback data) {
                            ImHttpClient.send(event, data);
                        }

                        @Override
                        public void onIMInitResult(int inboxType, int conversationCount) {
                            ImDebugLogger.info("onIMInitResult, inbox:" + inboxType + ", result:" + conversationCount);
                            if (imBehavior != null) {
                                imBehavior.onIMInitResult(inboxType, conversationCount);
                            }
                        }
                    };
                }
            }
        }
        return callback;
    }

    /**
     * Only forwards the login state. The parameter shadows the static userId, which is not updated
     * here, so getUid keeps returning whatever was last assigned to ChatConfig.userId.
     */
    public static void notifyLogin(boolean isLogin, long userId) {
        if (imBehavior != null) {
            imBehavior.onLogin(isLogin, userId);
        }
    }

    /**
     * Passing null clears the hook. Because the listener reads the field on every callback, a
     * replacement takes effect from the next callback.
     */
    public static void setBehavior(IMBehavior behavior) {
        imBehavior = behavior;
    }

    public static IMBehavior getBehavior() {
        return imBehavior;
    }
}
