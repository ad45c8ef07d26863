/*
 * Lazily builds one shared WsChannel2 with double-checked locking. Construction starts a new
 * handler thread, whose looper is passed to the channel. It wires a channel registry and
 * dispatcher together with a switch that always reports enabled and an app registry that stays
 * empty and ignores sets. The dispatcher is bound to the channel only after the channel exists,
 * since each refers to the other.
 */
package app.main;

import android.content.Context;
import android.os.HandlerThread;

import com.bytedance.common.wschannel.app.IWsApp;

import java.util.Collections;
import java.util.Map;

public class WsChannelManager2 {

    /**
     * Volatile so that a thread skipping the lock still sees a fully built channel.
     */
    private static volatile WsChannel2 instance;

    private WsChannelManager2() {
    }

    /**
     * Only the context from the first call that builds the channel is kept; contexts passed on
     * later calls are ignored.
     */
    public static WsChannel2 getInstance(Context context) {
        if (instance == null) {
            synchronized (WsChannel2.class) {
                if (instance == null) {
                    instance = createInstance(context);
                }
            }
        }
        return instance;
    }

    private static WsChannel2 createInstance(Context context) {
        HandlerThread handlerThread = new HandlerThread("wschannel");
        handlerThread.start();
        ChannelRegistry channelReg = new ChannelRegistry();
        ChannelDispatcher dispatcher = new ChannelDispatcher(context, channelReg);
        ChannelSwitch channelSwitch = new ChannelSwitch() {
            @Override
            public void setListener(SwitchListener listener) {

            }

            @Override
            public boolean isEnable() {
                return true;
            }

            @Override
            public void reset() {

            }
        };
        AppRegistry appReg = new AppRegistry() {
            @Override
            public Map<Integer, IWsApp> getApps() {
                return Collections.emptyMap();
            }

            @Override
            public void setApps(Map<Integer, IWsApp> appHashMap) {

            }
        };
        WsChannel2 channel = new WsChannel2(context, handlerThread.getLooper(),
                appReg, channelReg, dispatcher, channelSwitch);
        dispatcher.bindChannel(channel);
        return channel;
    }

}
