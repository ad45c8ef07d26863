/*
 * One background thread reads each file into memory before the request is built. Reads queue
 * behind one another, while the sends run on their own once enqueued. Every outcome, success or
 * failure, is posted to the main thread, so the callback never runs on the reader or network
 * thread.
 */
package com.bytedance.ttgame.module.fileupload.impl;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the file at the path and posts it to the game server (FileUploadApi); it succeeds when the
 * server answers code 0 with the file's whole size. A file that can't be read fails unsent.
 */
public class FileUploadService implements IFileUploadService {
    private static final String TAG = "FileUploadService";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A single daemon thread, so reads never block the caller, run one at a time in call order,
     * and don't keep the process alive.
     */
    private static final ExecutorService READER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "file-upload");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void uploadFileAtPath(String type, String scene, Map<String, String> params, String path,
                                 com.bytedance.ttgame.module.fileupload.api.Callback callback) {
        READER.execute(() -> {
            File file = new File(path);
            byte[] bytes;
            try {
                // The whole file is held in memory, because the request body is built from a byte
                // array.
                bytes = Files.readAllBytes(file.toPath());
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "can't read " + path + ": " + e);
                MAIN.post(() -> callback.onResult(false));
                return;
            }
            // Only the enqueue runs on the reader thread, which moves on to the next file while
            // this request is in flight.
            ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                    .create(FileUploadApi.class)
                    .upload(type, scene, file.getName(), params, new TypedByteArray("application/octet-stream", bytes))
                    .enqueue(new Callback<FileUploadApi.UploadResponse>() {
                        @Override
                        public void onResponse(Call<FileUploadApi.UploadResponse> call, SsResponse<FileUploadApi.UploadResponse> response) {
                            FileUploadApi.UploadResponse body = response.body();
                            // Comparing sizes catches a partial store: a 10240-byte file whose
                            // reply says 8192 still yields false.
                            boolean kept = response.isSuccessful() && body != null && body.code == 0
                                    && body.data != null && body.data.size == bytes.length;
                            MAIN.post(() -> callback.onResult(kept));
                        }

                        @Override
                        public void onFailure(Call<FileUploadApi.UploadResponse> call, Throwable t) {
                            Log.w(TAG, "upload of " + path + " failed: " + t);
                            MAIN.post(() -> callback.onResult(false));
                        }
                    });
        });
    }
}
