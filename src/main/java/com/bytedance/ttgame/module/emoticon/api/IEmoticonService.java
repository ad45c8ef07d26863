package com.bytedance.ttgame.module.emoticon.api;

import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.module.emoticon.api.listener.ResultListener;
import com.bytedance.ttgame.module.emoticon.api.model.Album;
import com.bytedance.ttgame.module.emoticon.api.model.Emoticon;

import java.util.List;

/** The player's emoticon albums from the game server, their images downloaded under the base path. */
public interface IEmoticonService extends IService {
    /**
     * A new config drops the loaded emoticons, so the albums are fetched again.
     */
    void config(EmoticonConfig config);

    String getBasePath();

    /** The emoticon from the loaded albums; null when no loaded album holds it. */
    Emoticon getEmoticon(String albumId, String emoticonId);

    /**
     * On success the loaded emoticons are replaced by the new ones. The answer comes on the main
     * thread.
     */
    void loadAlbumList(ResultListener<List<Album>> listener);

    void downloadEmoticonList(List<String> emoticonIds, ResultListener<List<Emoticon>> listener);
}
