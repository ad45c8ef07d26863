/*
 * Declares the GET request for a role's emoticon albums on a server. The reply maps onto
 * AlbumsResponse, whose data wraps the album list.
 */
package com.bytedance.ttgame.module.emoticon;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.module.emoticon.api.model.Album;

import java.util.List;

/** The game server's emoticon albums of a role on a server. */
public interface EmoticonApi {
    @GET("gsdk/emoticon/albums")
    Call<AlbumsResponse> fetchAlbums(@Query("role_id") String roleId, @Query("server_id") String serverId);

    class AlbumsResponse {
        /**
         * EmoticonService treats 0 as success and anything else as a server error.
         */
        public int code;
        public String message;
        public Data data;
    }

    class Data {
        public List<Album> albums;
    }
}
