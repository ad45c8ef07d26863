/*
 * Drives the socket channel's lifecycle and a fallback message-polling loop on a dedicated handler
 * thread. connect stores the channel id and credentials and opens the channel through
 * WsChannelClient. init wires fail detection, foreground/background changes and socket connect
 * events back into this class. While the socket is down, MSG_POLLING messages periodically pull
 * messages through ImServiceLocator and retry connecting; a CONNECTED event or an incoming payload
 * removes them. Reconnects go through refreshConnection, which disconnects and posts a delayed
 * MSG_CONNECT for innerConnect.
 */
package optional.im;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.format.DateUtils;

import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.listener.IMBehavior;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.NetworkUtils;
import app.main.WsChannelManager;
import app.main.WsListener;
import app.main.ConnectEvent;
import app.main.ConnectionState;

import org.json.JSONObject;

public class WsHelper implements Handler.Callback {

    public static final String LOG_PREFIX = "WSHelper ";

    // 轮询相关消息
    private static final int MSG_POLLING = 0x1;
    // 连接相关消息
    private static final int MSG_CONNECT = 0x2;
    // 轮询间隔
    private static final long POLLING_DELAY_MS = 1L * DateUtils.SECOND_IN_MILLIS;
    // 连续建连消息最小间隔
    private static final long CONNECT_DELAY_MS = 1L * DateUtils.SECOND_IN_MILLIS;
    // 轮询与建连消息
    private Handler handler;

    // 实例
    private static volatile WsHelper instance;

    // 是否处于连接周期内
    private boolean inConnectPeriod = false;
    // 是否通过 connect 主动连接过
    private boolean connectRequested = false;

    // 长连接频道 id
    private int channelId;
    // 连接信息
    private ConnectInfo clientInfo;

    // 当前连接的状态
    private ConnectionState currentState = ConnectionState.CONNECTION_UNKNOWN;

    // 是否已经初始化
    public static boolean initialized = false;

    // 轮询间隔时间
    private long pollingIntervalSeconds = 10;

    // 最后一次连接ws时间
    private long lastConnectTime = 0;

    // 第一次连接 ws
    private boolean firstConnected = true;

    /**
     * Starts the thread on which every posted message is handled, and sets initialized so release
     * can tell whether an instance exists without creating one.
     */
    private WsHelper() {
        HandlerThread initHandlerThread = new HandlerThread("WSHelper-Thread");
        initHandlerThread.start();
        handler = new Handler(initHandlerThread.getLooper(), this);
        initialized = true;
    }

    /**
     * Double-checked locking on the volatile field, so at most one instance and one handler thread
     * are created.
     */
    public static WsHelper getInstance() {
        if (instance == null) {
            synchronized (WsHelper.class) {
                if (instance == null) {
                    instance = new WsHelper();
                }
            }
        }
        return instance;
    }

    public static void sendMessage(WsMessage msg) {
        // Delegates to WsChannelClient, which drops the message with a log entry when the channel
        // is down.
        WsChannelClient.getInstance().sendMessage(msg);
    }

    /**
     * 检测连接是否存在，若  ws 未连接，则进行连接
     */
    public static boolean connectIfDisconnected(boolean restartPolling) {
        // Returns the connected state seen before any reconnect attempt, so false may mean a
        // reconnect was just scheduled. Any throwable is swallowed and reported as not connected.
        try {
            boolean connected = WsChannelClient.getInstance().isConnected();
            if (!connected) {
                WsHelper.getInstance().connectByCheck(restartPolling);
            }
            return connected;
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * Acts only inside a connect period, and at most once per CONNECT_DELAY_MS. For example, with
     * lastConnectTime 10 000 ms, a call at 10 800 ms is ignored, while one at 11 001 ms updates
     * lastConnectTime and calls refreshConnection.
     */
    private void connectByCheck(boolean restartPolling) {
        if (!inConnectPeriod) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastConnectTime > CONNECT_DELAY_MS) {
            ImDebugLogger.logDebug(LOG_PREFIX + "connectByCheck");
            lastConnectTime = nowTime;
            if (restartPolling) {
                startPolling();
            }
            refreshConnection();
        }
    }

    public static boolean ensureConnected() {
        // Same check as connectIfDisconnected, but a triggered reconnect also restarts polling.
        return connectIfDisconnected(true);
    }

    /**
     * Removes only queued poll messages; a poll already running in handleMessage can still post
     * the next one.
     */
    private void stopPolling(boolean logEnabled) {
        if (logEnabled) {
            ImDebugLogger.logDebug(LOG_PREFIX + "stopPolling");
        }
        handler.removeMessages(MSG_POLLING);
    }

    /**
     * Cancels queued poll and connect messages but leaves the socket and the connect period as
     * they are. Does nothing when no instance has been created.
     */
    public static void release() {
        ImDebugLogger.logDebug(LOG_PREFIX + "release");
        if (initialized) {
            getInstance().stopAll();
        }
    }

    /**
     * 延时启动连接 ws
     */
    private void innerConnect() {
        // Runs on the handler thread for MSG_CONNECT and reopens the connect period that
        // refreshConnection's disconnect closed. With no positive channel id or no stored
        // ConnectInfo, meaning connect was not called, it asks IIMService to open the socket
        // instead.
        ImDebugLogger.logDebug(LOG_PREFIX + "innerConnect, mChannelId:" + this.channelId + ", mClientInfo:"
                               + this.clientInfo);

        this.inConnectPeriod = true;
        if (this.channelId > 0 && this.clientInfo != null) {
            performConnect();
        } else {
            IIMService vis = ServiceManager.get()
                                           .getService(IIMService.class);
            if (vis != null) {
                vis.connectWebSocket(getContext());
            }
        }
    }

    private void performConnect() {
        Context context = getContext();
        // Failures are ignored here, including a false return from WsChannelClient.connect for a
        // null ConnectInfo or a non-positive id; later polls and fail detection retry.
        ImDebugLogger.logDebug(LOG_PREFIX + "performConnect, context:" + context + ", mChannelId:" + this.channelId);
        try {
            WsChannelClient.getInstance()
                           .connect(context, this.channelId, this.clientInfo);
        } catch (Throwable t) {
        }
    }

    // 优先使用长连接 SDK 的 context，否则使用应用 context
    private Context getContext() {
        Context context = WsChannelManager.getContext();
        if (context == null) {
            context = SdkCoreData.getInstance().getAppContext();
        }
        return context;
    }

    private void stopAll() {
        // Unlike disconnect, this leaves the socket state and inConnectPeriod untouched.
        ImDebugLogger.logDebug(LOG_PREFIX + "stopAll");
        stopPolling(false);
        handler.removeMessages(MSG_CONNECT);
    }

    public void syncMsg(int reason) {
        // Runs on whichever thread calls it. reason is passed to ImServiceLocator unchanged, and
        // nothing is fetched when no network is reported.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(getContext());
        ImDebugLogger.logDebug(LOG_PREFIX + "syncMsg, reason:" + reason + ", netAvailable:" + networkAvailable);
        // 拉取消息，当网络连接时才尝试拉取
        if (networkAvailable) {
            // 拉取消息
            ImServiceLocator.getInstance()
                            .syncMessages(reason);
        }
    }

    public void connect(int channelId, ConnectInfo info) {
        // Setting connectRequested lets later connect events update currentState, and setting
        // inConnectPeriod lets the polling, refresh and connect-event paths act. Calling connect
        // again replaces the stored id and ConnectInfo.
        ImDebugLogger.logDebug(LOG_PREFIX + "connect");
        this.connectRequested = true;
        this.inConnectPeriod = true;
        this.channelId = channelId;
        this.clientInfo = info;
        // The socket is down until it connects: poll meanwhile (the connected event stops it).
        startPolling();
        performConnect();
    }

    public void init(Application app) {
        // Must run before connect so the socket layer has a listener. It also registers the
        // lifecycle tracker that calls onGoBackground and onBackForeground.
        ImDebugLogger.logDebug(LOG_PREFIX + "init, application:" + app);
        ImServiceLocator.getInstance()
                        .addFailDetectListener(new FailDetectListener() {
                            @Override
                            public boolean onFailDetected() {
                                // Starts polling and schedules a reconnect, then returns false to
                                // the fail-detect caller.
                                ImDebugLogger.logDebug(LOG_PREFIX + "onWsFailDetected");
                                startPolling();
                                refreshConnection();
                                return false;
                            }
                        });
        AppLifecycleHelper.register(app);
        WsChannelClient.getInstance()
                       .init(app, new WsListener() {
                           @Override
                           public void onConnectEvent(ConnectEvent connectEvent, JSONObject connectJson) {
                               // Compares the event with the previous state. Leaving CONNECTED
                               // restarts polling and notifies the configured IMBehavior. Entering
                               // CONNECTED stops polling and, except on the first connection,
                               // syncs with reason 4. Events outside a connect period, for example
                               // between refreshConnection's disconnect and innerConnect, skip
                               // both branches but can still update currentState.
                               ImDebugLogger.logDebug(LOG_PREFIX + "onReceiveConnectEvent, connectEvent:"
                                                      + connectEvent + ", connectJson:" + connectJson
                                                      + ", sCurrentState:" + currentState + ", sInConnectPeriod:"
                                                      + inConnectPeriod);
                               if (connectEvent == null) {
                                   return;
                               }
                               if (inConnectPeriod) {
                                   if (currentState == ConnectionState.CONNECTED) {
                                       if (connectEvent.state != ConnectionState.CONNECTED) {
                                           // recover from connected, means disconnected abnormally
                                           ImDebugLogger.logDebug(LOG_PREFIX + "ws closed abnormally");
                                           startPolling();

                                           IMBehavior behavior = ChatConfig.getBehavior();
                                           if (behavior != null) {
                                               behavior.onWSClosedAbnormally();
                                           }
                                       }
                                   } else if (connectEvent.state == ConnectionState.CONNECTED) {
                                       // just connected
                                       ImDebugLogger.logDebug(LOG_PREFIX + "ws connected, mFirstConnected:" + firstConnected);
                                       stopPollingLogged();
                                       if (!firstConnected) {
                                           syncMsg(4);
                                       } else {
                                           firstConnected = false;
                                       }
                                   }
                               }
                               // Until connect has been called, currentState stays
                               // CONNECTION_UNKNOWN, so the first CONNECTED event after connect
                               // counts as a fresh connection.
                               if (connectRequested) {
                                   currentState = connectEvent.state;
                               }
                           }

                           @Override
                           public void onMessage(WsChannelMsg message) {
                               // Each payload goes to ImServiceLocator, and any queued poll is
                               // cancelled without logging; polling resumes only through a later
                               // startPolling call.
                               if (message != null) {
                                   ImServiceLocator.getInstance()
                                                   .onPayloadReceived(message.getPayloadEncoding(),
                                                                      message.getPayload());
                                   stopPolling(false);
                               }
                           }
                       });
    }

    private void stopPollingLogged() {
        stopPolling(true);
    }

    /**
     * 设置轮询间隔
     */
    public void setPollingIntervalSeconds(int seconds) {
        // A value of 0 or less disables polling here, in startPolling and in handleMessage. For a
        // positive value, the connected check may itself schedule a reconnect, and polling starts
        // only when the socket is down inside a connect period. Poll messages already queued keep
        // their old delay.
        ImDebugLogger.logDebug(LOG_PREFIX + "setPollingIntervalSeconds, seconds:" + seconds);
        pollingIntervalSeconds = seconds;
        if (pollingIntervalSeconds <= 0) {
            // 轮询间隔小于等于 0，不轮询
            stopPollingLogged();
        } else if (!WsHelper.connectIfDisconnected(false) && inConnectPeriod) {
            // ws 断开连接，开始轮询
            startPolling();
        }
    }

    /**
     * 断开长连接
     */
    public void disconnect() {
        ImDebugLogger.logDebug(LOG_PREFIX + "disconnect");
        // Closing the connect period turns connectByCheck into a no-op and suppresses
        // connect-event handling until innerConnect or connect reopens it.
        inConnectPeriod = false;
        try {
            WsChannelClient.getInstance().disconnect();
        } catch (Throwable t) {
        }
    }

    /**
     * Synchronized together with the hasMessages check, so concurrent startPolling calls queue
     * only one poll. The first poll fires after half the interval: with 10 seconds, after 5000 ms,
     * then every 10 000 ms from handleMessage. Ignored while in the background or when the
     * interval is 0 or less.
     */
    public synchronized void startPolling() {
        if (pollingIntervalSeconds > 0 && !AppLifecycleHelper.isBackground()) {
            ImDebugLogger.logDebug(LOG_PREFIX + "try startPolling, sPollingIntervalSeconds:"
                                   + pollingIntervalSeconds);
            if (!handler.hasMessages(MSG_POLLING)) {
                ImDebugLogger.logDebug(LOG_PREFIX + "startPolling, sendEmptyMessageDelayed");
                handler.sendEmptyMessageDelayed(MSG_POLLING, pollingIntervalSeconds * 1000L / 2);
            }
        }
    }

    /**
     * 重新连接长连接
     */
    public void refreshConnection() {
        // Disconnects unless a connection attempt is already under way, then replaces any queued
        // MSG_CONNECT with one due CONNECT_DELAY_MS later. Repeated calls within that delay
        // therefore collapse into a single innerConnect.
        ImDebugLogger.logDebug(LOG_PREFIX + "refreshConnection, mCurrentState:" + currentState);
        if (currentState != ConnectionState.CONNECTING) {
            disconnect();
        }
        handler.removeMessages(MSG_CONNECT);
        handler.sendEmptyMessageDelayed(MSG_CONNECT, CONNECT_DELAY_MS);
    }

    public void onGoBackground() {
        // Runs after AppLifecycleHelper has set the background flag, so startPolling and the poll
        // loop stop rescheduling. A poll already queued is not removed here.
        if (ImServiceLocator.getInstance().isAvailable()) {
            disconnect();
            handler.removeMessages(MSG_CONNECT);
        }
    }

    public void onBackForeground() {
        // Runs after the background flag is cleared, so startPolling is allowed. It syncs once
        // right away and schedules a reconnect.
        if (ImServiceLocator.getInstance().isAvailable()) {
            syncMsg(4);
            startPolling();
            refreshConnection();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each poll syncs with reason 8, then reposts itself at the full interval only while the
        // interval is positive, the socket is down and the app is in the foreground. The connected
        // check may also start a throttled reconnect. Returning true marks every message as
        // handled.
        if (msg == null) {
            return true;
        }
        if (msg.what == MSG_POLLING) {
            ImDebugLogger.logDebug(LOG_PREFIX + "handleMessage:MSG_POLLING, has same msg:"
                                   + handler.hasMessages(MSG_POLLING));
            syncMsg(8);
            // 间隔大于 0 且断网时，轮询继续尝试连接
            if (pollingIntervalSeconds > 0 && !WsHelper.connectIfDisconnected(false)) {
                // 后台时暂停定期拉取消息
                if (!AppLifecycleHelper.isBackground()) {
                    handler.sendEmptyMessageDelayed(MSG_POLLING, pollingIntervalSeconds * 1000L);
                }
            }
        } else if (msg.what == MSG_CONNECT) {
            ImDebugLogger.logDebug(LOG_PREFIX + "handleMessage:MSG_CONNECT");
            innerConnect();
        }
        return true;
    }
}
