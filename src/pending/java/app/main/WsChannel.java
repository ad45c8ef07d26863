/*
 * Passes channel control calls on to the ConnectionStrategy currently installed through
 * setChannel. It remembers the last app state so a newly installed strategy starts with it. init
 * starts a StrategyManager with this channel and a wrapped listener. start, stop, onEvent,
 * onAppStateChanged and onDisconnected read channel without a null check, so a strategy must be
 * set before they run.
 */
package app.main;

import android.os.Handler;

import com.bytedance.common.utility.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class WsChannel extends AbstractWsChannel<ChannelConfig> {
    private ConnectionStrategy channel;
    private AppState appState;
    private AtomicBoolean stopped = new AtomicBoolean(false);

    public WsChannel(ChannelConfig originalConfig) {
        super(originalConfig);
    }

    @Override
    public void init(ConnectListener listener, Handler handler) {
        StrategyManager wsChannelSdkImpl = new StrategyManager();
        // Wraps the caller's listener: onConnected tells the caller first and then WsAppManager,
        // while onFailed only tells the caller.
        wsChannelSdkImpl.start(new ConnectListener() {
            @Override
            public void onConnected() {
                listener.onConnected();
                WsAppManager.getInstance().onChannelConnected();
            }

            @Override
            public void onFailed() {
                listener.onFailed();
            }
        }, WsChannel.this, stateListener, handler);
    }

    @Override
    public void start() {
        channel.start();
        WsAppManager.getInstance().onChannelStart();
    }

    @Override
    public void stop() {
        stopped.set(true);
        channel.stop();
    }

    @Override
    public void onAppStateChanged(AppState appState) {
        Logger.d("WsChannelSdk_ok", "update current appstate: " + appState + " " + channel+ " "+ Thread.currentThread().getName());
        // Saved before forwarding, so a later setChannel can replay this state to the next
        // strategy.
        WsChannel.this.appState = appState;
        channel.onAppStateChanged(appState);
    }

    @Override
    public void onEvent(ChannelEvent event) {
        channel.onEvent(event);
    }

    @Override
    public void onDisconnected() {
        channel.onDisconnected();
    }

    void setChannel(ConnectionStrategy channel) {
        // Reports the outgoing strategy's state before replacing it. Nothing is reported on the
        // first set, when channel is null, or when leaving an IDLE strategy.
        if (WsChannel.this.channel != null
                && WsChannel.this.channel.getState() != ConnectionState3.IDLE) {
            stateListener.onStateChanged(WsChannel.this.channel.getState());
        }
        WsChannel.this.channel = channel;
        // The new strategy always receives an app state before onAttach: the last one seen, or
        // STATE_BACKGROUND if none has arrived.
        if (appState != null) {
            WsChannel.this.channel.onAppStateChanged(appState);
        } else {
            // no app state reported yet, assume background
            WsChannel.this.channel.onAppStateChanged(AppState.STATE_BACKGROUND);
        }
        WsChannel.this.channel.onAttach();
    }

    /**
     * Returns null until the first setChannel.
     */
    ConnectionState3 getChannelState() {
        if (channel == null) {
            return null;
        } else {
            return channel.getState();
        }
    }
}
