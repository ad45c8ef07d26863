/*
 * Declares three GET requests to the game server, whose replies share the Answer envelope. The
 * role requests send the player id as sdk_open_id, and each passes true for the common-parameter
 * flag.
 */
package com.bytedance.ttgame.module.gameinfo;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.module.gameinfo.api.RoleList;
import com.bytedance.ttgame.module.gameinfo.api.ServerList;
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList;

/** The game server's zones and servers for a game version, and the player's roles (by open id, else device). */
public interface GameInfoApi {
    @GET("gsdk/gameinfo/server_list")
    Call<Answer<ServerList>> fetchServerList(@AddCommonParam boolean common, @Query("game_version") String gameVersion);

    @GET("gsdk/gameinfo/role_list")
    Call<Answer<RoleList>> fetchRoleList(@AddCommonParam boolean common, @Query("sdk_open_id") String sdkOpenId);

    @GET("gsdk/gameinfo/server_role_list")
    Call<Answer<ServerRoleList>> fetchServerRoleList(@AddCommonParam boolean common, @Query("game_version") String gameVersion,
                                                     @Query("sdk_open_id") String sdkOpenId);

    /**
     * Generic envelope: GameInfoService treats code 0 as success and hands data to the caller;
     * otherwise it reports the code and message.
     */
    class Answer<T> {
        public int code;
        public String message;
        public T data;
    }
}
