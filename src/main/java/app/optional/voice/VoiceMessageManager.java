/*
 * Fetches voice audio by id from the SDK server and uploads locally recorded voices, reporting
 * outcomes through LiveData as VoiceFileResult or UploadResult. A download first asks the server
 * for a URL, then fetches the file from that URL's host and writes it under storageDir on the disk
 * executor. An upload runs on the network executor: it fetches upload credentials, hands the
 * recorded file to TTImageUploader, and when the uploader reports the stored object key, registers
 * that key with language and region codes to get the final voice id. Network, server and save
 * failures are posted as results carrying an error code.
 */
package app.optional.voice;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.network.livedata.NetworkOnlyBoundResource;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.voice.api.VoiceApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.retrofit2.mime.TypedInput;
import com.ss.ttuploader.TTImageInfo;
import com.ss.ttuploader.TTImageUploader;
import com.ss.ttuploader.TTImageUploaderListener;
import com.ss.ttuploader.UploadEventManager;

import app.main.ApiCallback;
import app.main.ApiResponse2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

/**
 * Fetches voice files from the server and uploads recorded ones. Each download reports to the
 * LiveData its own request returned; each upload replaces the shared upload LiveData, so only the
 * most recent upload reports its outcome.
 */
public class VoiceMessageManager implements VoiceLoader<LiveData<VoiceFileResult>> {

    private static final String LOG_TAG = "{VoiceMessage}";

    private Context appContext;
    /**
     * Root directory handed to AudioFiles for both the download target and the recorded file to
     * upload; cleared by release.
     */
    private String storageDir;
    private AppExecutors executors;
    /**
     * Only one uploader is kept; starting a new upload stops the previous one before replacing it.
     */
    private TTImageUploader imageUploader;
    private VoiceManager localeProvider;

    /**
     * Holds the mediator from the latest requestVoiceUrl call; the download helpers take the
     * mediator as a parameter instead of reading this field.
     */
    private MediatorLiveData<VoiceFileResult> downloadResult;

    /**
     * Read at post time by every upload callback, so a result lands in the mediator returned by
     * the latest uploadVoice call, whichever upload produced it.
     */
    private MediatorLiveData<UploadResult> uploadResult;

    @Override
    public LiveData<VoiceFileResult> getVoice(String voiceId) {
        return requestVoiceUrl(voiceId);
    }

    @Override
    public boolean isCached(String voiceId) {
        // Always false: this loader holds nothing locally, so callers always go to the network
        // through getVoice.
        return false;
    }

    public VoiceMessageManager(VoiceManager localeProvider, Context context, String storageDir, AppExecutors executors) {
        this.appContext = context.getApplicationContext();
        this.storageDir = storageDir;
        this.executors = executors;
        this.localeProvider = localeProvider;
    }

    public LiveData<VoiceFileResult> requestVoiceUrl(final String voiceId) {
        // A new mediator is made for every call, and this call's callbacks post to it alone, so an
        // earlier download still in flight never answers a later caller.
        downloadResult = new MediatorLiveData<>();
        requestDownloadUrl(voiceId, downloadResult);
        return downloadResult;
    }

    /**
     * After release appContext is null, so isNetworkConnected catches the resulting exception and
     * returns false; later downloads then post -202 and uploads -103 at once, and mediators
     * already handed out are left as they are.
     */
    public void release() {
        appContext = null;
        storageDir = null;
        if (imageUploader != null) {
            imageUploader.stop();
        }
    }

    private void requestDownloadUrl(final String voiceId, MediatorLiveData<VoiceFileResult> downloadResult) {
        // Checked before any request so an offline device gets a failure right away.
        if (!isNetworkConnected(appContext)) {
            downloadResult.postValue(VoiceFileResult.failure(-202, "current network is off."));
            return;
        }
        LiveData<Resource<VoiceUrlResponse>> source = new NetworkOnlyBoundResource<VoiceUrlResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<VoiceUrlResponse>> createCall() {
                return ServiceManager.get().getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                        .create(VoiceApi.class).fetchVoiceUrl(voiceId);
            }
        }.asLiveData();

        // The mediator observes the source only while it has an active observer, so
        // onVoiceUrlResult runs on each emitted Resource only once the caller observes the
        // returned LiveData.
        downloadResult.addSource(source, resource -> onVoiceUrlResult(voiceId, resource, downloadResult));
    }

    /**
     * Turns a URL lookup Resource into either a file download or a failure; any status other than
     * SUCCESS or ERROR posts nothing and waits for the next emission.
     */
    private void onVoiceUrlResult(String voice, Resource<VoiceUrlResponse> resource, MediatorLiveData<VoiceFileResult> downloadResult) {
        if (resource.status == Resource.Status.SUCCESS) {
            if (resource.data != null && resource.data.isSuccess()) {
                // The main URL wins; an empty or null mainUrl falls back to backupUrl, e.g.
                // mainUrl "" with a backup set downloads from the backup.
                final String downloadUrl = !TextUtils.isEmpty(resource.data.data.mainUrl) ? resource.data.data.mainUrl : resource.data.data.backupUrl;
                Timber.tag(LOG_TAG).d("fetch voice download url success.");
                downloadVoiceFile(downloadUrl, voice, downloadResult);
            } else {
                // A SUCCESS whose payload is missing posts -1 with an empty message; a payload
                // that reports failure posts the server's own code and message.
                final int code = (resource.data != null) ? resource.data.code : -1;
                final String msg = (resource.data == null) ? "" : resource.data.message;
                Timber.tag(LOG_TAG).d("response data has error, {code:%d, message:%s}", code, msg);
                downloadResult.postValue(VoiceFileResult.failure(code, msg));
            }
        } else if (resource.status == Resource.Status.ERROR) {
            final int code = (resource.data != null) ? resource.data.code : -1;
            // On ERROR without a payload the Resource's own message is used instead of the
            // server's.
            final String msg = (resource.data == null) ? resource.message : resource.data.message;
            Timber.tag(LOG_TAG).d("service has error, {code:%d, message:%s}", code, msg);
            downloadResult.postValue(VoiceFileResult.failure(code, msg));
        }
    }

    private void downloadVoiceFile(String downloadUrl, String voice, MediatorLiveData<VoiceFileResult> downloadResult) {

        // This Retrofit is built on the download URL's scheme and host rather than the SDK server
        // URL.
        ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(getBaseUrl(downloadUrl))
                .create(VoiceApi.class).downloadVoice(downloadUrl).enqueue(new ApiCallback<TypedInput>() {
            @Override
            public void onResponse(Call<TypedInput> call, ApiResponse2<TypedInput> response) {
                // A non-success status or empty body posts -202 with the HTTP reason; a body that
                // did arrive is closed on the disk executor so its stream is not left open.
                if (!response.isSuccessful() || response.body() == null) {
                    final String msg = "download voice response has error:" + response.raw().getReason();
                    Timber.tag(LOG_TAG).w(msg);
                    downloadResult.postValue(VoiceFileResult.failure(-202, msg));
                    if (response.body() != null) {
                        executors.diskIO().execute(() -> {
                            try {
                                response.body().in().close();
                            } catch (IOException ignored) {
                            }
                        });
                    }
                    return;
                }
                // Reading and writing the body happen on the disk executor, away from the
                // callback.
                executors.diskIO().execute(() -> saveVoiceFile(voice, response, downloadResult));
            }

            @Override
            public void onFailure(Call<TypedInput> call, Throwable throwable) {
                final String msg = "download voice doesn't response. error:" + throwable.getLocalizedMessage();
                Timber.tag(LOG_TAG).w(msg);
                downloadResult.postValue(VoiceFileResult.failure(-202, msg));
            }
        });
    }

    /**
     * Streams the body into the AudioFiles download path for this id under storageDir; a false
     * return from writeStreamToFile posts -1, and an IOException from opening the body posts -1
     * with its message.
     */
    @WorkerThread
    private void saveVoiceFile(String voice, ApiResponse2<TypedInput> response, MediatorLiveData<VoiceFileResult> downloadResult) {
        InputStream is = null;
        try {
            is = response.body().in();
            File target = AudioFiles.downloadFileOf(storageDir, voice);
            VoiceFileResult result =  AudioFiles.writeStreamToFile(is, target) ? VoiceFileResult.success(target) :
                    VoiceFileResult.failure(-1, "save voice file error.");
            downloadResult.postValue(result);
            Timber.tag(LOG_TAG).d("download and save save voice file success.");
        }
        catch (IOException e) {
            Timber.tag(LOG_TAG).e("save voice file error: %s", e.getLocalizedMessage());
            downloadResult.postValue(VoiceFileResult.failure(-1, "down voice response voice has error: " +
                    e.getMessage()));
        }
    }

    private String getBaseUrl(String httpUrl) {
        Uri uri = Uri.parse(httpUrl);
        StringBuilder pBuilder = new StringBuilder();
        pBuilder.append(uri.getScheme())
                .append("://")
                .append(uri.getHost());
        return pBuilder.toString();
    }

    /**
     * Returns a fresh mediator at once and runs the whole upload chain on the network executor;
     * results arrive later through postValue, which may be called from any thread.
     */
    public LiveData<UploadResult> uploadVoice(String voice) {
        uploadResult = new MediatorLiveData<>();

        executors.networkIO().execute(() -> {
            startUpload(voice);
        });

        return uploadResult;
    }

    private void startUpload(String voiceId) {
        requestUploadParams(voiceId);
    }

    private void requestUploadParams(String voiceId) {
        // Offline posts -103 immediately; every upload-side failure uses -103 except a server
        // rejection of the voice info, which passes on the server's own code.
        if (!isNetworkConnected(appContext)) {
            uploadResult.postValue(UploadResult.failure(-103, "current network is off."));
            return;
        }
        ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(VoiceApi.class).fetchVoiceUploadParams().enqueue(new ApiCallback<VoiceTokenResponse>() {
            @Override
            public void onResponse(Call<VoiceTokenResponse> call, ApiResponse2<VoiceTokenResponse> response) {
                // An HTTP success whose body reports success hands userKey, auth and domain to the
                // uploader; a body-level failure posts the server message, and an HTTP failure
                // posts the reason.
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        VoiceTokenResponse.TokenData data = response.body().data;
                        Timber.tag(LOG_TAG).i("fetch voice upload params service response success.");
                        startUploader(data.userKey, data.auth, data.domain, voiceId);
                    } else {
                        String msg = "fetch voice upload params service response error, msg:" + response.body().message;
                        Timber.tag(LOG_TAG).i(msg);
                        uploadResult.postValue(UploadResult.failure(-103, response.body().message));
                    }
                } else {
                    String msg = "upload voice infos service has error:" + response.raw().getReason();
                    Timber.tag(LOG_TAG).i(msg);
                    uploadResult.postValue(UploadResult.failure(-103, msg));
                }
            }

            @Override
            public void onFailure(Call<VoiceTokenResponse> call, Throwable throwable) {
                String msg = "fetch voice upload params onFailed, errorMsg:" + throwable.getLocalizedMessage();
                Timber.tag(LOG_TAG).i(msg);
                uploadResult.postValue(UploadResult.failure(-103, msg));
            }
        });
    }

    /**
     * Stops any running uploader before building a new one; the single file uploaded is the
     * recorded file for voiceId under storageDir, and progress arrives through
     * UploadListener.onNotify.
     */
    private void startUploader(String userKey, String authorization, String domain, String voiceId) {
        if (imageUploader != null) {
            imageUploader.stop();
        }
        try {
            imageUploader = new TTImageUploader();
        } catch(Exception e) {
            e.printStackTrace();
        }
        if (imageUploader != null) {
            String[] files = new String[1];
            File audio = AudioFiles.recordFileOf(storageDir, voiceId);
            files[0] = audio.getAbsolutePath();
            final int recordAudio = 1;
            imageUploader.setFilePath(recordAudio, files);
            imageUploader.setUserKey(userKey);
            imageUploader.setAuthorization(authorization);
            imageUploader.setImageUploadDomain(domain);
            imageUploader.setListener(new UploadListener());
            imageUploader.setObjectType("audio");
            // The mIsBoe flag from the SDK config is mirrored into the uploader through
            // setOpenBoe.
            if (SdkCoreData.getInstance().getConfig().mIsBoe) {
                imageUploader.setOpenBoe(true);
            }
            Timber.tag(LOG_TAG).i("begin to upload voice by ttuploader.");
            imageUploader.start();
        }
    }

    /**
     * Bridges uploader events to uploadResult: only the per-file completion continues the chain
     * and only the per-file failure posts a result, while the other handled codes just log.
     */
    class UploadListener implements TTImageUploaderListener {

        private UploadListener() {}

        // notifyType is the uploader's event code; code 1 is not handled
        @Override
        public void onNotify(int notifyType, long value, TTImageInfo info) {
            switch (notifyType) {
                case 0:
                    VoiceLog.logEvents(LOG_TAG, "upload voice complete, events:", UploadEventManager.instance.popAllImageEvents());
                    break;
                case 2:
                    Timber.tag(LOG_TAG).v("upload voice fail. info :" + info);
                    break;
                case 3:
                    Timber.tag(LOG_TAG).i("upload single voice complete. info :" + info);
                    // mImageToskey is the stored object key, and it becomes the voice_id sent to
                    // the server.
                    uploadVoiceInfo(info.mImageToskey);
                    break;
                case 4:
                    String msg = String.format(Locale.CHINA,"upload single voice fail. errorCode: %d", info.mErrcode);
                    Timber.tag(LOG_TAG).i(msg);
                    uploadResult.postValue(UploadResult.failure(-103, msg));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registers the uploaded object key with the device's language and region; on success the
     * posted id is the voiceId the server returns, not the key that was sent.
     */
    private void uploadVoiceInfo(String voiceId) {
        VoiceApi api =  ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(VoiceApi.class);
        HashMap<String, String> body = new HashMap<>();
        body.put("voice_id", voiceId);
        body.put("language_code", localeProvider.getLanguage3());
        body.put("region_code", localeProvider.getCountryCode(appContext));
        api.uploadVoiceInfo(body).enqueue(new ApiCallback<VoiceUploadResponse>() {
            @Override
            public void onResponse(Call<VoiceUploadResponse> call, ApiResponse2<VoiceUploadResponse> response) {
                // Same three outcomes as the credential step, except that a body-level failure
                // posts the server's own code rather than -103.
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        Timber.tag(LOG_TAG).i("upload voice info success.");
                        uploadResult.postValue(UploadResult.success(response.body().data.voiceId));
                    } else {
                        final int code = (response.body() == null) ? -1 : response.body().code;
                        final String msg = (response.body() == null) ? "" : response.body().message;
                        Timber.tag(LOG_TAG).i("upload voice infos service response error, msg:%s", msg);
                        uploadResult.postValue(UploadResult.failure(code, msg));
                    }
                } else {
                    String msg = "upload voice infos service has error:" + response.raw().getReason();
                    Timber.tag(LOG_TAG).i(msg);
                    uploadResult.postValue(UploadResult.failure(-103, msg));
                }
            }

            @Override
            public void onFailure(Call<VoiceUploadResponse> call, Throwable throwable) {
                String msg = "upload voice infos onFailed, errorMsg:" + throwable.getLocalizedMessage();
                Timber.tag(LOG_TAG).i(msg);
                uploadResult.postValue(UploadResult.failure(-103, msg));
            }
        });
    }

    /**
     * Any exception, including a null context after release or a missing service, counts as
     * offline, as does having no active network.
     */
    private static boolean isNetworkConnected(Context context){
        try{
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null){
                return networkInfo.isConnected();
            }
        } catch (Exception ignored) {}

        return false;
    }
}
