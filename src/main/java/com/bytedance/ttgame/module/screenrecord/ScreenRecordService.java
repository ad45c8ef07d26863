/*
 * A recording runs from startScreenRecord to stopScreenRecord, and each start needs a fresh
 * prepare. Stopping stores the recording as the last one. Every later job (cutting, the pending
 * list, traffic, saving, the creative video, showing) reads that last recording at the moment it
 * is called. Cutting fills the recording's clip list, saveToServer fills a clip's server ids, and
 * clips still without a video id are the pending ones. Worker jobs call the server with blocking
 * execute through call(), which turns any failure into null.
 */
package com.bytedance.ttgame.module.screenrecord;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.screenrecord.api.Config;
import com.bytedance.ttgame.module.screenrecord.api.ConvertResult;
import com.bytedance.ttgame.module.screenrecord.api.CutMode;
import com.bytedance.ttgame.module.screenrecord.api.DeleteVideoRecordCallback;
import com.bytedance.ttgame.module.screenrecord.api.FetchMarketingCallback;
import com.bytedance.ttgame.module.screenrecord.api.FuncType;
import com.bytedance.ttgame.module.screenrecord.api.GenerateVideoCallback;
import com.bytedance.ttgame.module.screenrecord.api.GenerateVideoResult;
import com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback;
import com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoError;
import com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService;
import com.bytedance.ttgame.module.screenrecord.api.MarketingFetchError;
import com.bytedance.ttgame.module.screenrecord.api.OnlineVideos;
import com.bytedance.ttgame.module.screenrecord.api.PostProcessCallback;
import com.bytedance.ttgame.module.screenrecord.api.PostProcessError;
import com.bytedance.ttgame.module.screenrecord.api.PostProcessResult;
import com.bytedance.ttgame.module.screenrecord.api.QueryKeyMomentCallback;
import com.bytedance.ttgame.module.screenrecord.api.RecordError;
import com.bytedance.ttgame.module.screenrecord.api.RecordVideoResult;
import com.bytedance.ttgame.module.screenrecord.api.SaveToServerCallback;
import com.bytedance.ttgame.module.screenrecord.api.SaveToServerResult;
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback;
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordResult;
import com.bytedance.ttgame.module.screenrecord.api.ShowOnVideoListCallback;
import com.bytedance.ttgame.module.screenrecord.api.WebTrafficCallback;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTDYAnchorAppInfo;
import com.bytedance.ttgame.module.share.api.entity.TTShareContentType;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.gsdk.standin.replay.ScreenCapture;
import com.gsdk.standin.replay.VideoFile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Records the game window through the capture stand-in into files/replay/{round}.grv, keeps the
 * highlight spots with their times, cuts the highlight videos from the recording and takes them to
 * the game server (the replay paths of stubs/SERVER.md). Recording state changes on the main thread,
 * where the frames are drawn; cutting and the network run on a worker thread of their own; every
 * callback is called on the main thread.
 */
public class ScreenRecordService implements IScreenRecordService {
    /**
     * The video type given to each clip that cut() makes. online() gives videos of any other type
     * the recording's own file as their path.
     */
    public static final int VIDEO_TYPE_HIGHLIGHT = 1;

    /**
     * Posting here keeps recording state on one thread and delivers every callback on the main
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so cutting, traffic counting and every request run one after another in
     * call order; a save queued after a cut sees the cut's clips.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Set by prepare; it is the window the next start captures.
     */
    private Activity activity;
    /**
     * Receives prepare and start/stop results. fail() stays silent while this is null.
     */
    private ScreenRecordCallback callback;
    /** The user's consent holds for one recording: prepare again before the next start. */
    private boolean prepared;
    /**
     * Non-null only while a recording runs. It is volatile because markKeyMoment and
     * fetchCurrentRecordingTimestamp read it from any thread.
     */
    private volatile ScreenCapture capture;
    /**
     * The spots and file of the recording in progress. It is set and cleared together with
     * capture, on the main thread only.
     */
    private Recording current;
    /** The last finished recording, whose highlight videos the other jobs work on. */
    private volatile Recording last;

    /**
     * One recording's file, spots, length and clips. Spots are added on the main thread only.
     */
    private static final class Recording {
        final Config config;
        final File file;
        /** Each spot's time (ms from the start) and level. */
        final List<long[]> spots = new ArrayList<>();
        /**
         * Set at stop from the capture's elapsed time; cut windows are clamped to it.
         */
        long duration;
        /** The highlight videos cut from it; null until it is cut. */
        volatile List<ConvertResult> clips;

        Recording(Config config, File file) {
            this.config = config;
            this.file = file;
        }
    }

    /**
     * Checks only for an activity with a window; no device capability is queried.
     */
    @Override
    public boolean isSupported(Activity activity) {
        return activity != null && activity.getWindow() != null;
    }

    /** The capture of the game's own window needs no system consent screen here: granted for an activity. */
    @Override
    public void prepare(Activity activity, ScreenRecordCallback callback) {
        // Runs on the main thread, so the fields change on the same thread where start and stop
        // read them.
        main.post(() -> {
            this.activity = activity;
            this.callback = callback;
            // A null activity counts as a refusal: onPrepareResult(false) is sent, and the next
            // start fails with NOT_PREPARED.
            prepared = activity != null;
            callback.onPrepareResult(prepared);
        });
    }

    @Override
    public void startScreenRecord(Config config) {
        main.post(() -> {
            // The order of checks matters: a start during a recording reports ALREADY_RECORDING
            // rather than NOT_PREPARED, even though the first start used up the consent.
            if (capture != null) {
                fail(RecordError.ALREADY_RECORDING);
                return;
            }
            if (!prepared) {
                fail(RecordError.NOT_PREPARED);
                return;
            }
            // Consent is used up before the capture is tried, so a start that fails with
            // OTHER_ERROR also needs a new prepare.
            prepared = false;
            // Characters other than letters, digits, _, . and - become _, so "r 1/2" gives
            // r_1_2.grv. An empty id falls back to "round" plus the current millis.
            String round = config.getRoundId().replaceAll("[^A-Za-z0-9_.-]", "_");
            File file = new File(replayDir(), (round.isEmpty() ? "round" + System.currentTimeMillis() : round) + ".grv");
            try {
                // Frame rate and scale come from the config's quality. If the capture throws
                // IOException, capture and current both stay null.
                capture = new ScreenCapture(activity, file, config.getQuality().getFrameRate(), config.getQuality().getScale());
                current = new Recording(config, file);
            } catch (IOException e) {
                Timber.e(e, "screen record start");
                fail(RecordError.OTHER_ERROR);
            }
        });
    }

    /**
     * A failure is reported as 1 with the error's code; a successful stop sends 0 and 0.
     */
    private void fail(RecordError error) {
        if (callback != null) {
            callback.onResult(new ScreenRecordResult(1, error.toCode()));
        }
    }

    @Override
    public void markKeyMoment(int level) {
        // The volatile field is read once, so the null check and the elapsed time use the same
        // capture.
        ScreenCapture recording = capture;
        if (recording == null) {
            Timber.w("highlight spot outside a recording dropped");
            return;
        }
        // The time is taken now, on the caller's thread, so the spot keeps the moment of the call
        // even though it is stored later.
        long time = recording.elapsedMillis();
        main.post(() -> {
            // If that recording stopped, or another one started, before this runs, the spot is
            // dropped rather than added to the wrong recording. current is non-null whenever
            // capture matches.
            if (capture == recording) {
                current.spots.add(new long[]{time, level});
            }
        });
    }

    @Override
    public long fetchCurrentRecordingTimestamp() {
        ScreenCapture recording = capture;
        // Returns 0 when nothing is recording, otherwise the milliseconds since the capture began.
        return recording == null ? 0 : recording.elapsedMillis();
    }

    @Override
    public void stopScreenRecord() {
        main.post(() -> {
            if (capture == null) {
                fail(RecordError.NOT_RECORDING);
                return;
            }
            Recording recording = current;
            // The length is read before stopping, so spots and windows share the capture's clock.
            recording.duration = capture.elapsedMillis();
            ScreenCapture stopped = capture;
            // The fields are cleared before stop(), so even a failing stop ends the recording and
            // allows a new start. On failure, last keeps the previous recording.
            capture = null;
            current = null;
            try {
                stopped.stop();
            } catch (IOException e) {
                Timber.e(e, "screen record stop");
                fail(RecordError.OTHER_ERROR);
                return;
            }
            last = recording;
            callback.onResult(new ScreenRecordResult(0, 0));
        });
    }

    @Override
    public void hasKeyMoment(String gameInfoJson, QueryKeyMomentCallback callback) {
        // Read on the caller's thread, so the answer reflects the last finished recording at this
        // moment; it is posted to the main thread.
        Recording recording = last;
        boolean exists = recording != null && !recording.spots.isEmpty();
        main.post(() -> callback.onResult(exists));
    }

    @Override
    public void postRecordProcess(String processId, int fragmentModifyCount, int albumFragmentCollectCount,
                                  String gameInfoJson, PostProcessCallback callback) {
        // The recording is fixed at call time, so a recording that finishes while this job waits
        // is not the one cut. The album collect count becomes the window limit.
        Recording recording = last;
        worker.execute(() -> {
            PostProcessResult result = cut(recording, albumFragmentCollectCount, callback);
            main.post(() -> callback.onResult(result));
        });
    }

    /**
     * Each spot's window runs from the config's seconds before it to the seconds after it, inside
     * the recording; overlapping windows are joined (at the higher level). With a positive limit
     * only that many windows stay, the highest levels first. SEPARATE cuts a video of each window,
     * MERGE one of them all; each video's cover is its first frame.
     */
    private PostProcessResult cut(Recording recording, int limit, PostProcessCallback callback) {
        // Without a finished recording the result is NO_VIDEO with no clips.
        if (recording == null) {
            return new PostProcessResult(1, PostProcessError.NO_VIDEO.toCode(), "no recording", Collections.emptyList());
        }
        Config config = recording.config;
        // The spots are sorted on a copy, by time, so joining only ever needs to compare with the
        // last window; the recording's own list keeps its order.
        List<long[]> spots = new ArrayList<>(recording.spots);
        spots.sort(Comparator.comparingLong(spot -> spot[0]));
        List<long[]> windows = new ArrayList<>();
        for (long[] spot : spots) {
            // Windows are {from, to, level}. Example with 5 s before, 3 s after and a 60000 ms
            // recording: spots at 10000 (level 1), 12000 (level 2) and 30000 (level 1) give
            // 5000..13000; then 7000..15000 overlaps and joins into 5000..15000 at level 2; then
            // 25000..33000 at level 1.
            long from = Math.max(0, spot[0] - config.getMaxBruteDuration() * 1000L);
            long to = Math.min(recording.duration, spot[0] + config.getMaxAfterDuration() * 1000L);
            long[] previous = windows.isEmpty() ? null : windows.get(windows.size() - 1);
            // Windows that only touch, where from equals the previous end, are joined too.
            if (previous != null && from <= previous[1]) {
                previous[1] = Math.max(previous[1], to);
                previous[2] = Math.max(previous[2], spot[1]);
            } else {
                windows.add(new long[]{from, to, spot[1]});
            }
        }
        // In the example, a limit of 1 keeps only 5000..15000, the level 2 window. Among equal
        // levels the earlier window wins because the sort is stable, and retainAll keeps the
        // survivors in time order.
        if (limit > 0 && windows.size() > limit) {
            List<long[]> kept = new ArrayList<>(windows);
            kept.sort((a, b) -> Long.compare(b[2], a[2]));
            windows.retainAll(kept.subList(0, limit));
        }
        List<List<long[]>> videos = new ArrayList<>();
        // With no windows, MERGE goes down the separate path, which makes no videos.
        if (config.getCutMode() == CutMode.MERGE && !windows.isEmpty()) {
            videos.add(windows);
        } else {
            for (long[] window : windows) {
                videos.add(Collections.singletonList(window));
            }
        }
        try {
            // The whole recording is read once, and its frames are scanned again for every window.
            VideoFile source = VideoFile.read(recording.file);
            String base = recording.file.getName().replace(".grv", "");
            List<ConvertResult> clips = new ArrayList<>();
            for (int i = 0; i < videos.size(); i++) {
                // Clips are written beside the recording as {round}-1.grv, {round}-2.grv and so
                // on, each with a .jpg cover of the same name. Cutting the same recording again
                // overwrites them.
                File file = new File(recording.file.getParentFile(), base + "-" + (i + 1) + ".grv");
                File cover = new File(recording.file.getParentFile(), base + "-" + (i + 1) + ".jpg");
                byte[] first = null;
                try (VideoFile.Writer writer = new VideoFile.Writer(file, source.width, source.height, source.frameRate)) {
                    long offset = 0;
                    for (long[] window : videos.get(i)) {
                        for (VideoFile.Frame frame : source.frames) {
                            // Both ends are inclusive, so a frame exactly on a boundary is kept.
                            if (frame.timeMillis >= window[0] && frame.timeMillis <= window[1]) {
                                // Times are shifted so the windows play back to back. When merging
                                // 5000..15000 and 25000..33000, a frame at 25000 is written at
                                // 10000.
                                writer.write(offset + frame.timeMillis - window[0], frame.jpeg);
                                first = first == null ? frame.jpeg : first;
                            }
                        }
                        offset += window[1] - window[0];
                    }
                }
                try (OutputStream out = new FileOutputStream(cover)) {
                    // If no frame falls in any window, the cover is an empty file.
                    out.write(first == null ? new byte[0] : first);
                }
                // The clip's alias is the round id plus its number. Its video id, share id and
                // URLs stay empty until a save fills them, which is what keeps the clip pending.
                clips.add(new ConvertResult(config.getRoundId() + "-" + (i + 1), "", config.getRoundId(), "", "",
                        file.getPath(), VIDEO_TYPE_HIGHLIGHT, "", cover.getPath()));
                // Progress is the share of videos done, so 2 of 4 gives 0.5. With no windows, no
                // progress is sent and the result is a success with no clips.
                float progress = (i + 1f) / videos.size();
                main.post(() -> callback.onProgress(progress));
            }
            // Storing the list, even an empty one, marks the recording as cut, so
            // fetchLastPendingHighlightVideos does not cut it again. A failure leaves it uncut.
            recording.clips = clips;
            return new PostProcessResult(0, 0, "success", clips);
        } catch (IOException e) {
            // Any read or write failure ends the whole cut. Clip files already written stay on
            // disk but are not recorded.
            return new PostProcessResult(1, PostProcessError.CUT_FAILED.toCode(), String.valueOf(e.getMessage()), Collections.emptyList());
        }
    }

    @Override
    public void getRecordSourceVideo(String processId, GetRecordVideoCallback callback) {
        Recording recording = last;
        // Gives the path of the whole recording file, or an empty path with NO_VIDEO.
        main.post(() -> callback.onResult(recording == null
                ? new RecordVideoResult("", GetRecordVideoError.NO_VIDEO.toCode())
                : new RecordVideoResult(recording.file.getPath(), 0)));
    }

    @Override
    public List<ConvertResult> fetchLastPendingHighlightVideos(Context context, PostProcessCallback callback) {
        Recording recording = last;
        // The returned list is computed now, before the queued job runs. For a recording not yet
        // cut it is empty, and the callback brings the clips.
        List<ConvertResult> pending = pending(recording);
        worker.execute(() -> {
            // A recording not yet cut is cut with no limit, so every window is kept; a recording
            // already cut only reports its pending clips again.
            PostProcessResult result = recording == null || recording.clips == null
                    ? cut(recording, 0, callback) : new PostProcessResult(0, 0, "success", pending(recording));
            main.post(() -> callback.onResult(result));
        });
        return pending;
    }

    /** The highlight videos cut from the recording and not saved to the server. */
    private static List<ConvertResult> pending(Recording recording) {
        List<ConvertResult> pending = new ArrayList<>();
        List<ConvertResult> clips = recording == null ? null : recording.clips;
        for (ConvertResult clip : clips == null ? Collections.<ConvertResult>emptyList() : clips) {
            // A clip leaves this list once a save sets a non-empty video id on it.
            if (clip.getVideoId().isEmpty()) {
                pending.add(clip);
            }
        }
        return pending;
    }

    /** The megabytes the job sends: none to cut, the unsaved highlight videos to save, the recording for a creative video. */
    @Override
    public void getWebTraffic(String gameInfoJson, FuncType funcType, WebTrafficCallback callback) {
        Recording recording = last;
        worker.execute(() -> {
            long bytes = 0;
            // SAVE_TO_SERVER counts the pending clip files; PROCESS counts nothing; any other job
            // counts the whole recording file.
            if (funcType == FuncType.SAVE_TO_SERVER) {
                for (ConvertResult clip : pending(recording)) {
                    bytes += new File(clip.getLocalVideoPath()).length();
                }
            } else if (funcType != FuncType.PROCESS && recording != null) {
                bytes = recording.file.length();
            }
            // For example, 3145728 bytes give 3.0. The flag is false when there is no recording.
            float megabytes = bytes / (1024f * 1024f);
            main.post(() -> callback.onResult(recording != null, megabytes));
        });
    }

    @Override
    public void saveToServer(String localVideoPath, String aId, SaveToServerCallback callback) {
        Recording recording = last;
        worker.execute(() -> {
            ConvertResult clip = null;
            // The last clip whose alias matches wins; a null alias matches none.
            for (ConvertResult each : recording == null || recording.clips == null ? Collections.<ConvertResult>emptyList() : recording.clips) {
                clip = each.getAid().equals(aId) ? each : clip;
            }
            // A non-empty caller path replaces the clip's own path, but a clip with that alias
            // must still exist.
            File file = clip == null ? null : new File(localVideoPath == null || localVideoPath.isEmpty() ? clip.getLocalVideoPath() : localVideoPath);
            SaveToServerResult result;
            if (file == null || !file.isFile()) {
                result = new SaveToServerResult(PostProcessError.NO_VIDEO.toCode(), "no highlight video " + aId);
            } else {
                // The query names the user, server and role, then the clip's alias, round and
                // video type.
                Map<String, Object> query = user(recording.config);
                query.put("alias_id", clip.getAid());
                query.put("round_id", clip.getRoundId());
                query.put("video_type", clip.getVideoType());
                // The whole file is read into memory inside the request. A read failure is caught
                // by call() like any other and is reported as NETWORK_ERROR.
                ScreenRecordApi.VideosResponse answer = call(() -> api().upload(query, new TypedByteArray("video/x-grv", Files.readAllBytes(file.toPath()))).execute());
                // Only a code 0 answer with at least one video updates the clip, taking the first
                // video. The caller gets the server's code and message either way.
                if (answer != null && answer.code == 0 && answer.data != null && !answer.data.isEmpty()) {
                    ScreenRecordApi.OnlineVideo online = answer.data.get(0);
                    clip.setVideoId(online.videoId);
                    clip.setShareId(online.shareId);
                    clip.setVideoUrl(online.videoUrl);
                    clip.setCoverUrl(online.coverUrl);
                }
                result = answer == null ? new SaveToServerResult(PostProcessError.NETWORK_ERROR.toCode(), "network error")
                        : new SaveToServerResult(answer.code, answer.message);
            }
            SaveToServerResult saved = result;
            main.post(() -> callback.onResult(saved));
        });
    }

    @Override
    public void generateCreativeVideo(boolean needShowOnVideoList, GenerateVideoCallback callback) {
        Recording recording = last;
        worker.execute(() -> {
            GenerateVideoResult result;
            if (recording == null) {
                result = new GenerateVideoResult(PostProcessError.NO_VIDEO.toCode(), "no recording", "", Collections.emptyList());
            } else {
                // Progress is reported only as 0 before the upload and 1 after it, with nothing
                // during the request.
                main.post(() -> callback.onProgress(0f));
                Map<String, Object> query = user(recording.config);
                query.put("round_id", recording.config.getRoundId());
                query.put("show_on_list", needShowOnVideoList);
                ScreenRecordApi.VideosResponse answer = call(() -> api().generateCreative(query,
                        new TypedByteArray("video/x-grv", Files.readAllBytes(recording.file.toPath()))).execute());
                // A server error still returns the round id and whatever videos the answer lists.
                result = answer == null
                        ? new GenerateVideoResult(PostProcessError.NETWORK_ERROR.toCode(), "network error", recording.config.getRoundId(), Collections.emptyList())
                        : new GenerateVideoResult(answer.code, answer.message, recording.config.getRoundId(), online(answer, recording));
                main.post(() -> callback.onProgress(1f));
            }
            GenerateVideoResult generated = result;
            main.post(() -> callback.onResult(generated));
        });
    }

    @Override
    public void showOnVideoList(String roundId, ShowOnVideoListCallback callback) {
        Recording recording = last;
        worker.execute(() -> {
            main.post(() -> callback.onProgress(0f));
            // With no recording the request still goes out, with an empty server and role; a null
            // round id becomes empty.
            Map<String, Object> query = user(recording == null ? null : recording.config);
            query.put("round_id", roundId == null ? "" : roundId);
            ScreenRecordApi.VideosResponse answer = call(() -> api().show(query).execute());
            OnlineVideos result = answer == null
                    ? new OnlineVideos(PostProcessError.NETWORK_ERROR.toCode(), "network error", Collections.emptyList())
                    : new OnlineVideos(answer.code, answer.message, online(answer, recording));
            // Progress 1 and the result are delivered in one main-thread turn, in that order.
            main.post(() -> {
                callback.onProgress(1f);
                callback.onResult(result);
            });
        });
    }

    /** The server's videos, with the local file and cover of the recording's video of the same alias. */
    private static List<ConvertResult> online(ScreenRecordApi.VideosResponse answer, Recording recording) {
        List<ConvertResult> videos = new ArrayList<>();
        for (ScreenRecordApi.OnlineVideo video : answer.data == null ? Collections.<ScreenRecordApi.OnlineVideo>emptyList() : answer.data) {
            // The default path is empty for a highlight video or when there is no recording, and
            // the recording file otherwise. A clip with the same alias then replaces both path and
            // cover.
            String path = recording == null || video.videoType == VIDEO_TYPE_HIGHLIGHT ? "" : recording.file.getPath();
            String cover = "";
            for (ConvertResult clip : recording == null || recording.clips == null ? Collections.<ConvertResult>emptyList() : recording.clips) {
                if (clip.getAid().equals(video.aliasId)) {
                    path = clip.getLocalVideoPath();
                    cover = clip.getCoverPath();
                }
            }
            // The round is the last recording's, whatever round the request named.
            String round = recording == null ? "" : recording.config.getRoundId();
            videos.add(new ConvertResult(video.aliasId, video.shareId, round, video.videoId, video.videoUrl, path,
                    video.videoType, video.coverUrl, cover));
        }
        return videos;
    }

    @Override
    public void shareVideo(Activity activity, String localVideoPath, String aId, String shareId, int serverId,
                           String roleId, List<String> hashTags, TTShareEventCallback callback) {
        // Hands a Douyin video share of the local file to the share service, with no title and no
        // anchor.
        ServiceManager.get().getService(IShareService.class)
                .share(activity, videoModel(localVideoPath, aId, shareId, serverId, roleId, null, hashTags, false, callback));
    }

    @Override
    public boolean shareBehindEnable() {
        // The answer comes from the share service.
        return ServiceManager.get().getService(IShareService.class).shareBehindEnable();
    }

    @Override
    public void shareVideoBehind(Activity activity, String localVideoPath, String aId, String shareId, int serverId,
                                 String roleId, String title, List<String> hashTags, boolean anchor,
                                 TTShareEventCallback callback) {
        ServiceManager.get().getService(IShareService.class).shareContentBehind(activity,
                videoModel(localVideoPath, aId, shareId, serverId, roleId, title, hashTags, anchor, callback), anchor);
    }

    /** A Douyin video share of the file, with the video's ids as the share's extra params (and the game's anchor when asked). */
    private static TTShareModel videoModel(String localVideoPath, String aId, String shareId, int serverId, String roleId,
                                           String title, List<String> hashTags, boolean anchor, TTShareEventCallback callback) {
        // The same JSON goes to the share as text and, when an anchor is asked for, to the anchor
        // info as an object.
        JSONObject extra = new JSONObject();
        try {
            extra.put("aid", aId).put("share_id", shareId).put("server_id", serverId).put("role_id", roleId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        TTShareModel.Builder builder = new TTShareModel.Builder().setShareType(TTShareItemType.DOUYIN)
                .setShareContentType(TTShareContentType.VIDEO).setIsOnlyShareVideo(true).setVideoUrl(localVideoPath)
                .setTitle(title).setHashTag(new ArrayList<>(hashTags)).setExtraParams(extra.toString())
                .setEventCallBack(callback);
        if (anchor) {
            TTDYAnchorAppInfo info = new TTDYAnchorAppInfo();
            info.setGameExtra(extra);
            builder.setTTDYAnchorAppInfo(info);
        }
        return builder.build();
    }

    @Override
    public void fetchUserVideoList(Context context, Map<String, Object> params, FetchMarketingCallback callback) {
        worker.execute(() -> {
            // The caller's params are copied and sent as the query unchanged; no user fields are
            // added here.
            ScreenRecordApi.ListResponse answer = call(() -> api().list(new HashMap<>(params)).execute());
            main.post(() -> {
                // A failure is no answer, a non-zero code or missing data; no answer at all
                // reports NETWORK_ERROR.
                if (answer == null || answer.code != 0 || answer.data == null) {
                    callback.onFail(answer == null ? new MarketingFetchError(PostProcessError.NETWORK_ERROR.toCode(), "network error")
                            : new MarketingFetchError(answer.code, answer.message));
                    return;
                }
                // The data map uses the server's own key names.
                Map<String, Object> data = new HashMap<>();
                data.put("balance", answer.data.balance);
                data.put("current_page", answer.data.currentPage);
                data.put("total_page_count", answer.data.totalPageCount);
                data.put("total_video_count", answer.data.totalVideoCount);
                data.put("video_list", answer.data.videoList);
                callback.onSuccess(data);
            });
        });
    }

    @Override
    public void deleteVideoRecord(Context context, Map<String, Object> params, DeleteVideoRecordCallback callback) {
        worker.execute(() -> {
            // Sends the server's code and message, or NETWORK_ERROR and "network error" when no
            // answer came.
            ScreenRecordApi.VideosResponse answer = call(() -> api().delete(new HashMap<>(params)).execute());
            main.post(() -> callback.onResult(answer == null ? PostProcessError.NETWORK_ERROR.toCode() : answer.code,
                    answer == null ? "network error" : answer.message));
        });
    }

    /**
     * Lets call() wrap execute(), which throws checked exceptions, together with anything else
     * inside the lambda.
     */
    private interface Request<T> {
        SsResponse<T> send() throws Exception;
    }

    /** The answer's body, or null when the request failed. */
    private static <T> T call(Request<T> request) {
        try {
            // The body is returned for any HTTP status; callers treat a null body the same as a
            // failed request.
            return request.send().body();
        } catch (Exception e) {
            Timber.e(e, "replay request");
            return null;
        }
    }

    private static ScreenRecordApi api() {
        // A new Retrofit client for the SDK server URL is built for each request.
        return ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(ScreenRecordApi.class);
    }

    /** The user (sdk_open_id), server and role that the replay paths ask for. */
    private static Map<String, Object> user(Config config) {
        ITTAccountService accounts = ServiceManager.get().getService(ITTAccountService.class);
        TTUserInfo userInfo = accounts == null ? null : accounts.getUserInfo();
        Map<String, Object> query = new HashMap<>();
        // A missing account service, user or open id gives an empty string.
        query.put("sdk_open_id", userInfo == null || userInfo.getSdkOpenId() == null ? "" : userInfo.getSdkOpenId());
        // server_id is sent as text; without a config, both server and role are empty.
        query.put("server_id", config == null ? "" : String.valueOf(config.getServerId()));
        query.put("role_id", config == null ? "" : config.getRoleId());
        return query;
    }

    private static File replayDir() {
        // Files live under replay in the app's private files folder; mkdirs does nothing when it
        // already exists.
        File dir = new File(SdkCoreData.getInstance().getAppContext().getFilesDir(), "replay");
        dir.mkdirs();
        return dir;
    }
}
