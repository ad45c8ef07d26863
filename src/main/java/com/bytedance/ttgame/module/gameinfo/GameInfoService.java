/*
 * Each list request builds its call through api() and send(), and send turns the reply into
 * onSuccess or onFail on the main thread. Pings run on one background thread, which connects to
 * each server in list order with a 3000 ms timeout. For each server it copies the ServerInfo with
 * the measured time and posts one onUpdatePing, flagging the last. No state is kept between calls
 * apart from the handler and the thread.
 */
package com.bytedance.ttgame.module.gameinfo;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.gameinfo.api.GameInfoError;
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService;
import com.bytedance.ttgame.module.gameinfo.api.IPingServerCallback;
import com.bytedance.ttgame.module.gameinfo.api.RoleList;
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo;
import com.bytedance.ttgame.module.gameinfo.api.ServerList;
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches zones, servers and roles from the game server (GameInfoApi); pings each server by a TCP
 * connect to its pingAddr (host:port), one after another, its time the connect's milliseconds.
 */
public class GameInfoService implements IGameInfoService {
    /**
     * Codes this service sets itself: -1 when no usable reply came, -2 when a ping's connect
     * failed.
     */
    public static final int CODE_NETWORK_ERROR = -1;
    public static final int CODE_PING_FAILED = -2;
    static final int PING_TIMEOUT_MS = 3000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A single daemon thread, so pings never overlap, later calls wait their turn, and the thread
     * doesn't keep the process alive.
     */
    private static final ExecutorService PINGER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "server-ping");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Creates a new Retrofit and API object on every call.
     */
    private static GameInfoApi api() {
        return ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(GameInfoApi.class);
    }

    @Override
    public void getServerList(String gameVersion, GetGameInfoCallback<ServerList> callback) {
        send(api().fetchServerList(true, gameVersion), callback);
    }

    @Override
    public void getRoleList(GetGameInfoCallback<RoleList> callback) {
        send(api().fetchRoleList(true, GameSdkConfig.getUniqueId()), callback);
    }

    @Override
    public void getServerAndRoleList(String gameVersion, GetGameInfoCallback<ServerRoleList> callback) {
        send(api().fetchServerRoleList(true, gameVersion, GameSdkConfig.getUniqueId()), callback);
    }

    private static <T> void send(Call<GameInfoApi.Answer<T>> call, GetGameInfoCallback<T> callback) {
        call.enqueue(new Callback<GameInfoApi.Answer<T>>() {
            @Override
            public void onResponse(Call<GameInfoApi.Answer<T>> call, SsResponse<GameInfoApi.Answer<T>> response) {
                GameInfoApi.Answer<T> body = response.body();
                // HTTP success with code 0 gives the data. HTTP success with another code passes
                // on the server's code and message. A bad status or a missing body gives -1 and,
                // for example, "HTTP 500".
                if (response.isSuccessful() && body != null && body.code == 0) {
                    MAIN.post(() -> callback.onSuccess(body.data));
                } else {
                    GameInfoError error = response.isSuccessful() && body != null ? new GameInfoError(body.code, body.message)
                            : new GameInfoError(CODE_NETWORK_ERROR, "HTTP " + response.code());
                    MAIN.post(() -> callback.onFail(error));
                }
            }

            @Override
            public void onFailure(Call<GameInfoApi.Answer<T>> call, Throwable t) {
                // Transport errors also map to -1; a throwable without a message yields the text
                // "null".
                MAIN.post(() -> callback.onFail(new GameInfoError(CODE_NETWORK_ERROR, String.valueOf(t.getMessage()))));
            }
        });
    }

    @Override
    public void pingServerList(List<ServerInfo> servers, IPingServerCallback callback) {
        PINGER.execute(() -> {
            for (int i = 0; i < servers.size(); i++) {
                ServerInfo server = servers.get(i);
                GameInfoError error;
                // Stays -1 when the connect fails.
                int time = -1;
                long start = System.nanoTime();
                try (Socket socket = new Socket()) {
                    socket.connect(address(server.getPingAddr()), PING_TIMEOUT_MS);
                    // Converts nanoseconds to whole ms with a floor of 1, so a success is never
                    // reported as 0 ms: 2,400,000 ns gives 2, and 800,000 ns gives 1.
                    time = (int) Math.max(1, (System.nanoTime() - start) / 1_000_000);
                    error = new GameInfoError(0, "success");
                } catch (IOException | IllegalArgumentException e) {
                    error = new GameInfoError(CODE_PING_FAILED, "ping " + server.getPingAddr() + " failed: " + e.getMessage());
                }
                // ServerInfo's fields are read-only, so a copy carries the new time, and the
                // caller's list is left as it was.
                ServerInfo pinged = new ServerInfo(server.getServerId(), server.getServerName(), server.getServerType(),
                        server.getTtsEntryList(), server.getPingAddr(), server.getServerIcons(), server.getOpStatus(),
                        server.getRealServerId(), server.isMerged(), server.getOnlineLoad(), server.getExtraInfo(),
                        server.getDataCenterEntryInfos(), server.getTags(), server.getOpenTimestamp(), server.getExtraKV(),
                        time, server.getEntry());
                // Copied to an effectively final local so the lambda can capture it.
                GameInfoError result = error;
                // True only for the final server; an empty list posts no callback at all.
                boolean last = i == servers.size() - 1;
                MAIN.post(() -> callback.onUpdatePing(pinged, result, last));
            }
        });
    }

    /** host:port; without a port, port 80. */
    private static InetSocketAddress address(String pingAddr) {
        // The last colon splits the host from the port: "host:8080" connects to port 8080, and a
        // bare "host" to port 80.
        int colon = pingAddr.lastIndexOf(':');
        if (colon < 0) {
            return new InetSocketAddress(pingAddr, 80);
        }
        return new InetSocketAddress(pingAddr.substring(0, colon), Integer.parseInt(pingAddr.substring(colon + 1)));
    }
}
