package com.bytedance.ttgame.module.gameinfo.api;

import com.bytedance.ttgame.framework.module.spi.IService;

import java.util.List;

/** The game's zones, servers and roles from the game server, and pings of its servers; callbacks on the main thread. */
public interface IGameInfoService extends IService {
    /**
     * Each server's result comes back through onUpdatePing as its ping ends. The call with
     * finished set to true closes the run.
     */
    void getServerList(String gameVersion, GetGameInfoCallback<ServerList> callback);

    void getRoleList(GetGameInfoCallback<RoleList> callback);

    void getServerAndRoleList(String gameVersion, GetGameInfoCallback<ServerRoleList> callback);

    void pingServerList(List<ServerInfo> servers, IPingServerCallback callback);

    interface GetGameInfoCallback<T> {
        void onSuccess(T result);

        /**
         * The error stands in place of the result of a failed request.
         */
        void onFail(GameInfoError error);
    }
}
