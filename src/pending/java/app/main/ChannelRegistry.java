/*
 * Keeps three concurrent maps keyed by integer, holding apps, channel clients and socket states.
 * They can be read and written from several threads without outside locking.
 */
package app.main;

import com.bytedance.common.wschannel.app.IWsApp;
import com.bytedance.common.wschannel.channel.IWsChannelClient;
import com.bytedance.common.wschannel.model.SocketState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ChannelRegistry {
    Map<Integer, IWsApp> apps = new ConcurrentHashMap<>();
    Map<Integer, IWsChannelClient> clients = new ConcurrentHashMap<>();
    Map<Integer, SocketState> states = new ConcurrentHashMap<>();
}
