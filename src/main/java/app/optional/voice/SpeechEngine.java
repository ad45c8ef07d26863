package app.optional.voice;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener;
import com.bytedance.ttgame.module.asr.entity.RecognitionResult;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Speech recognition: records with AudioRecorder into the store path's record folder as
 * rec_REQID.wav, then sends the recording to the game server's recognition path
 * (POST gsdk/media/asr?cluster=C&reqid=R) and hands the result on, on the main thread.
 */
public class SpeechEngine {

    public interface InitCallback {
        void onInit(boolean success);
    }

    public interface RecognitionCallback {
        void onResult(long voiceTime, RecognitionResult result);
    }

    private static final String TAG = "{gsdk_voice}";
    private static final SpeechEngine INSTANCE = new SpeechEngine();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService network = Executors.newSingleThreadExecutor();
    private InitCallback initCallback;
    private RecognitionCallback recognitionCallback;
    private ISpeechRecognitionListener listener;
    private String savePath;
    private String cluster;
    private AudioRecorder recorder;
    private String reqid;

    public static SpeechEngine getInstance() {
        return INSTANCE;
    }

    public void setInitCallback(InitCallback callback) {
        initCallback = callback;
    }

    public void setRecognitionCallback(RecognitionCallback callback) {
        recognitionCallback = callback;
    }

    public void initEngine(String path, String cluster, ISpeechRecognitionListener listener) {
        this.savePath = path;
        this.cluster = cluster;
        this.listener = listener;
        main.post(() -> {
            if (initCallback != null) {
                initCallback.onInit(true);
            }
            if (listener != null) {
                listener.initSuccess(cluster);
            }
        });
    }

    public void startRecording() {
        if (recorder != null && recorder.isRecording()) {
            if (listener != null) {
                listener.startRecordFailed(-1, "already recording");
            }
            return;
        }
        reqid = UUID.randomUUID().toString();
        String id = "rec_" + reqid;
        recorder = new AudioRecorder();
        recorder.setConfig(new PcmRecorderBuilder()
                .setDirectory(AudioFiles.recordDirOf(savePath))
                .setFileName(AudioFiles.toWavName(id))
                .setListener(new Listener(reqid))
                .build());
        recorder.start();
    }

    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    public void cancelRecording() {
        if (recorder != null) {
            recorder.cancel();
        }
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void onMain(Runnable runnable) {
        main.post(() -> {
            if (listener != null) {
                runnable.run();
            }
        });
    }

    /** Sends the recording to the recognition path; a failure reports a null result. */
    private void recognize(String id, File wav, long duration) {
        RecognitionResult result = null;
        try {
            URL url = new URL(ChannelConstants.GSDK_SERVER_URL.replaceAll("/+$", "") + "/gsdk/media/asr?cluster="
                    + URLEncoder.encode(cluster, "UTF-8") + "&reqid=" + URLEncoder.encode(id, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "audio/wav");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(Files.readAllBytes(wav.toPath()));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
            }
            JsonObject body = JsonParser.parseString(answer.toString("UTF-8")).getAsJsonObject();
            if (body.get("code").getAsInt() == 0) {
                result = new Gson().fromJson(body.get("data"), RecognitionResult.class);
            }
        } catch (Exception e) {
            VoiceLog.warn(TAG, "speech recognition failed: " + e);
        }
        final RecognitionResult recognized = result;
        main.post(() -> {
            if (recognized != null && listener != null && !recognized.result.isEmpty()) {
                listener.partialResult(recognized.result.get(0).text, recognized.reqid);
            }
            if (recognitionCallback != null) {
                recognitionCallback.onResult(duration, recognized);
            }
        });
    }

    private class Listener implements RecordListener {
        private final String id;

        Listener(String id) {
            this.id = id;
        }

        @Override
        public void onStart() {
            onMain(() -> {
                listener.engineStart(id);
                listener.startRecordSuccess();
            });
        }

        @Override
        public void onVolume(double value) {
            onMain(() -> listener.volumeLevel(value));
        }

        @Override
        public void onError(int error) {
            onMain(() -> listener.stopRecordFailed(error, "recording has error, code:" + error));
        }

        @Override
        public void onTick(long time) {
        }

        @Override
        public void onComplete(File audioFile, long duration) {
            onMain(() -> {
                listener.stopRecordSuccess();
                listener.engineStop(id);
            });
            network.execute(() -> recognize(id, audioFile, duration));
        }

        @Override
        public void onCancel() {
            onMain(() -> {
                listener.cancelRecordSuccess();
                listener.engineStop(id);
            });
        }

        @Override
        public void onFinish() {
        }
    }
}
