/*
 * Fetches the configured role's emoticon albums and keeps their emoticons in one shared map, which
 * every read and write locks. It downloads chosen images through the download service.
 * loadAlbumList replaces the map on each good reply, and getEmoticon and download read it.
 * downloadEmoticonList loads the albums first when the map is empty, then starts one download per
 * emoticon and counts the events down until every download has ended. A new config empties the
 * map, so the next download asks the server again.
 */
package com.bytedance.ttgame.module.emoticon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.download.api.DownloadConfig;
import com.bytedance.ttgame.module.download.api.DownloadStatusInfo;
import com.bytedance.ttgame.module.download.api.IDownloadListener;
import com.bytedance.ttgame.module.download.api.IDownloadService;
import com.bytedance.ttgame.module.emoticon.api.EmoticonConfig;
import com.bytedance.ttgame.module.emoticon.api.IEmoticonService;
import com.bytedance.ttgame.module.emoticon.api.Result;
import com.bytedance.ttgame.module.emoticon.api.listener.ResultListener;
import com.bytedance.ttgame.module.emoticon.api.model.Album;
import com.bytedance.ttgame.module.emoticon.api.model.Emoticon;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The configured role's albums, fetched from the game server and kept; each emoticon's image is
 * downloaded through the download service to {base path}/{album id}/{emoticon id}. Results reach
 * the listener on the main thread.
 */
public class EmoticonService implements IEmoticonService {
    /**
     * Codes handed to listeners: 0 for success and negative values for this service's failures. A
     * server error keeps the server's message.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_CONFIGURED = -1;
    public static final int CODE_SERVER_ERROR = -2;
    public static final int CODE_UNKNOWN_EMOTICON = -3;
    public static final int CODE_DOWNLOAD_FAILED = -4;

    /**
     * Carries answers to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so a load started on any thread reads the latest config. loadAlbumList copies it
     * once, so a later config can't change a request already being built.
     */
    private volatile EmoticonConfig config;
    /** The loaded emoticons by id, in the albums' order. */
    private final Map<String, Emoticon> emoticons = new LinkedHashMap<>();

    @Override
    public void config(EmoticonConfig config) {
        this.config = config;
        // Forgets the old role's emoticons, so the next downloadEmoticonList reloads the albums
        // first.
        synchronized (emoticons) {
            emoticons.clear();
        }
    }

    @Override
    public String getBasePath() {
        return new File(SdkCoreData.getInstance().getAppContext().getFilesDir(), "emoticon").getPath();
    }

    @Override
    public Emoticon getEmoticon(String albumId, String emoticonId) {
        synchronized (emoticons) {
            // Emoticons are keyed by id alone, so the album id is checked after the lookup. When
            // an id appears in two albums, the map keeps only the one put last.
            Emoticon emoticon = emoticons.get(emoticonId);
            return emoticon != null && emoticon.albumId.equals(albumId) ? emoticon : null;
        }
    }

    @Override
    public void loadAlbumList(ResultListener<List<Album>> listener) {
        EmoticonConfig asked = config;
        // A missing config, role id or server id fails at once, and no request is made.
        if (asked == null || asked.roleId == null || asked.serverId == null) {
            answer(listener, CODE_NOT_CONFIGURED, "config the role and server first", null);
            return;
        }
        IRetrofitService retrofit = ServiceManager.get().getService(IRetrofitService.class);
        // Each call builds a Retrofit for the game server's base URL and enqueues the request, so
        // this method returns before the reply arrives.
        retrofit.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(EmoticonApi.class)
                .fetchAlbums(asked.roleId, asked.serverId).enqueue(new Callback<EmoticonApi.AlbumsResponse>() {
                    @Override
                    public void onResponse(Call<EmoticonApi.AlbumsResponse> call, SsResponse<EmoticonApi.AlbumsResponse> response) {
                        EmoticonApi.AlbumsResponse body = response.body();
                        // Any of these fails with CODE_SERVER_ERROR: a failed HTTP status, an
                        // empty body, a non-zero code, or no data. The message is the server's
                        // when a body came, else the HTTP status, such as "HTTP 502".
                        if (!response.isSuccessful() || body == null || body.code != 0 || body.data == null) {
                            answer(listener, CODE_SERVER_ERROR, body == null ? "HTTP " + response.code() : body.message, null);
                            return;
                        }
                        synchronized (emoticons) {
                            // The map is rebuilt from scratch, so emoticons gone from the server
                            // disappear. Each emoticon gets its album's id here, and both
                            // getEmoticon and the download file path rely on it.
                            emoticons.clear();
                            for (Album album : body.data.albums) {
                                for (Emoticon emoticon : album.emoticons) {
                                    emoticon.albumId = album.id;
                                    emoticons.put(emoticon.id, emoticon);
                                }
                            }
                        }
                        answer(listener, CODE_SUCCESS, "success", body.data.albums);
                    }

                    @Override
                    public void onFailure(Call<EmoticonApi.AlbumsResponse> call, Throwable t) {
                        // String.valueOf turns a throwable without a message into the text "null"
                        // rather than a null message.
                        answer(listener, CODE_SERVER_ERROR, String.valueOf(t.getMessage()), null);
                    }
                });
    }

    /** Loads the albums first when none are loaded; unknown ids fail the call before any download. */
    @Override
    public void downloadEmoticonList(List<String> emoticonIds, ResultListener<List<Emoticon>> listener) {
        boolean loaded;
        // Only emptiness is checked, so loaded albums are reused without asking the server again.
        synchronized (emoticons) {
            loaded = !emoticons.isEmpty();
        }
        if (!loaded) {
            // The album load answers on the main thread, so the downloads then start from there.
            loadAlbumList(result -> {
                if (result.code != CODE_SUCCESS) {
                    answer(listener, result.code, result.message, null);
                } else {
                    download(emoticonIds, listener);
                }
            });
            return;
        }
        download(emoticonIds, listener);
    }

    private void download(List<String> emoticonIds, ResultListener<List<Emoticon>> listener) {
        List<Emoticon> wanted = new ArrayList<>();
        // Every id is resolved before any download starts. The first unknown id answers
        // CODE_UNKNOWN_EMOTICON, and nothing is downloaded.
        synchronized (emoticons) {
            for (String id : emoticonIds) {
                Emoticon emoticon = emoticons.get(id);
                if (emoticon == null) {
                    answer(listener, CODE_UNKNOWN_EMOTICON, "no emoticon " + id + " in the albums", null);
                    return;
                }
                wanted.add(emoticon);
            }
        }
        // An empty id list succeeds at once with an empty list.
        if (wanted.isEmpty()) {
            answer(listener, CODE_SUCCESS, "success", wanted);
            return;
        }
        Context context = SdkCoreData.getInstance().getAppContext();
        IDownloadService downloads = ServiceManager.get().getService(IDownloadService.class);
        // One-element arrays let the listeners below change the pending count and the first error,
        // since captured locals must stay final.
        int[] left = {wanted.size()};
        String[] failure = {null};
        for (Emoticon emoticon : wanted) {
            // For album a1 and emoticon e7, the file is {base path}/a1/e7. It is split into folder
            // and file name for the download config.
            File file = new File(new File(getBasePath(), emoticon.albumId), emoticon.id);
            downloads.startDownload(new DownloadConfig.Builder(context, emoticon.url)
                    .setFilePath(file.getParent()).setFileName(file.getName()).build(), new IDownloadListener() {
                @Override
                public void onSuccess(@NotNull DownloadStatusInfo info) {
                    // The reported path is stored on the shared Emoticon object, so getEmoticon
                    // callers see it too.
                    emoticon.path = info.getFilePath();
                    done(null);
                }

                @Override
                public void onFailed(@NotNull DownloadStatusInfo info) {
                    done(emoticon.id + ": " + info.getErrorMsg());
                }

                @Override
                public void onCanceled(@NotNull DownloadStatusInfo info) {
                    done(emoticon.id + ": canceled");
                }

                /** On the main thread, as are the download's events. */
                private void done(String error) {
                    // Only the first error is kept; later failures still count down.
                    if (error != null && failure[0] == null) {
                        failure[0] = error;
                    }
                    // The download that ends last builds the answer. Say three downloads run and
                    // the second fails: the count goes 3, 2, 1, 0, and the result is
                    // CODE_DOWNLOAD_FAILED with that error and the wanted emoticons that have a
                    // path.
                    if (--left[0] == 0) {
                        List<Emoticon> downloaded = new ArrayList<>();
                        for (Emoticon each : wanted) {
                            if (each.path != null) {
                                downloaded.add(each);
                            }
                        }
                        // The listener is called directly here, not through answer.
                        listener.onResult(failure[0] == null
                                ? new Result<>(CODE_SUCCESS, "success", downloaded)
                                : new Result<>(CODE_DOWNLOAD_FAILED, failure[0], downloaded));
                    }
                }

                // Start, resume, progress and pause don't end a download, so they leave the count
                // alone.
                @Override
                public void onStart(@NotNull DownloadStatusInfo info) {
                }

                @Override
                public void onResume(@NotNull DownloadStatusInfo info) {
                }

                @Override
                public void onProgress(@NotNull DownloadStatusInfo info) {
                }

                @Override
                public void onPause(@NotNull DownloadStatusInfo info) {
                }
            });
        }
    }

    /**
     * Posts rather than calls, so even failures found on the caller's thread reach the listener on
     * the main thread after the asking call has returned.
     */
    private <T> void answer(ResultListener<T> listener, int code, String message, T data) {
        mainHandler.post(() -> listener.onResult(new Result<>(code, message, data)));
    }
}
