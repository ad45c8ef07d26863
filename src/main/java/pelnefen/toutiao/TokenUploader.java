/*
 * Uploads a token to the backend with retries. Each attempt runs as a TokenUploadTask that reports
 * to internalCallback. Success goes straight to the caller's callback. A failure schedules another
 * startUpload through RetryHandler on the main looper until the retry limit is reached, after
 * which the caller gets onFailed. release stops everything and resets the retry count.
 */
package pelnefen.toutiao;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.android.pipopay.impl.net.entity.ResponseEntity;

public class TokenUploader {
    /**
     * 最大重试次数
     */
    private static final int MAX_RETRY_COUNT = 8;

    private UploadParams config;

    private String token;
    private UploadCallback<ResponseEntity> uploadCallback;

    /**
     * 当前重试次数
     */
    private int retryCount = 0;
    /**
     * 最大重试次数
     */
    private int maxRetryCount;

    private TokenUploadTask uploadTask;
    private RetryHandler retryHandler;

    public TokenUploader(String spiData, UploadParams pipoPayConfig) {
        this.token = spiData;
        this.config = pipoPayConfig;
        retryHandler = new RetryHandler(this);
        this.maxRetryCount = MAX_RETRY_COUNT;
    }

    /**
     * 发送tokenInfo到后端
     */
    public void uploadTokenInfo(UploadCallback<ResponseEntity> callback) {
        this.uploadCallback = callback;
        // Only the latest callback is kept; a second call replaces it and restarts the upload.
        startUpload();
    }

    public void release() {
        this.uploadCallback = null;
        if (this.uploadTask != null) {
            uploadTask.cancel();
            this.uploadTask = null;
        }
        // Removes every pending retry message, so no upload restarts after release.
        retryHandler.removeCallbacksAndMessages(null);
        retryCount = 0;
    }

    /**
     * 开始上传
     */
    private void startUpload() {
        // Cancelling the previous task and removing queued retry messages keeps at most one upload
        // in flight.
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        PipoLogger.i("{PipoPay}", "begin upload token" + ", retry count:" + retryCount);
        onUploadStart();
        //防止多次重试，最终只有一个生效
        retryHandler.removeMessages(RetryHandler.MSG_RETRY);
        uploadTask = new TokenUploadTask(token, config, internalCallback);
        uploadTask.execute();
    }

    private void scheduleRetry(int serverDefinedServer, int serverDefinedSubServer, String errorMsg) {
        UploadCallback<ResponseEntity> callback = uploadCallback;
        int currentRetryCount = retryCount;
        // With a limit of 8, the first attempt plus eight retries run. When the ninth attempt
        // fails, retryCount is already 8, and the caller gets onFailed with extra code 2041
        // instead of the server's sub-code.
        if (currentRetryCount >= maxRetryCount) {
            PipoLogger.i("{PipoPay}", "upload token retry count is to maxRetryCount.");
            if (callback != null) {
                callback.onFailed(serverDefinedServer, 2041, errorMsg);
            }
            return;
        }
        retryCount = currentRetryCount + 1;
        // The delay in seconds is the retry number clamped to 1..5, so retries 1 to 5 wait 1 to 5
        // s and later ones wait 5 s.
        long delayS = retryDelay(retryCount);
        PipoLogger.d("{PipoPay}", "prepare delay " + delayS + "s retry upload token.");
        retryHandler.sendEmptyMessageDelayed(RetryHandler.MSG_RETRY, delayS * 1000);
    }

    private long retryDelay(int count) {
        int temp = Math.max(count, 1);
        return Math.min(temp, 5);
    }

    UploadCallback<ResponseEntity> internalCallback = new UploadCallback<ResponseEntity>() {
        @Override
        public void onSuccess(ResponseEntity entity) {
            onUploadSuccess();
            UploadCallback<ResponseEntity> callback = uploadCallback;
            if (callback != null) {
                callback.onSuccess(entity);
            }
        }

        @Override
        public void onFailed(int serverCode, int extraCode, String errorMsg) {
            // The hook runs before the retry is scheduled, so subclasses see every failed attempt.
            onUploadFailed(serverCode, errorMsg);
            scheduleRetry(serverCode, extraCode, errorMsg);
        }
    };

    static class RetryHandler extends Handler {
        private static final int MSG_RETRY = 1;
        private TokenUploader owner;

        public RetryHandler(TokenUploader uploader) {
            // Bound to the main looper, so retried uploads start on the main thread.
            super(Looper.getMainLooper());
            owner = uploader;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RETRY) {
                owner.startUpload();
            }
        }
    }

    protected void onUploadStart() {
    }

    protected void onUploadSuccess() {
    }

    protected void onUploadFailed(int code, String msg) {
    }

}
