/*
 * Uploads a chat message's attachments and reports each attachment's progress and outcome to
 * registered listeners on the main thread. uploadAttachments checks the message and hands each
 * attachment to uploadAttachment. That method either uses the cached upload token or requests a
 * new one. doRealUploadAttachment then builds an image, video or audio uploader, registers an
 * UploadEvent under the uploader's hashCode in pendingTasks, and starts the upload on a background
 * task. Uploader callbacks find their event by that hashCode. After a completed upload they ask
 * the server for media URLs through uploadSingleAttachment, and each step is posted as a message
 * that UploadHandler turns into listener calls. uploadMessageAttachments takes a separate path: it
 * resolves URLs for the first attachment and stores the updated message.
 */
package optional.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.im.core.proto.MediaType;
import com.ss.ttuploader.TTImageInfo;
import com.ss.ttuploader.TTImageUploader;
import com.ss.ttuploader.TTImageUploaderListener;
import com.ss.ttuploader.TTVideoInfo;
import com.ss.ttuploader.TTVideoUploader;
import com.ss.ttuploader.TTVideoUploaderListener;
import com.ss.ttuploader.UploadEventManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A single shared instance, reached through getInstance, so the token cache, media configs,
 * pending tasks and listeners are common to every caller.
 */
public class ImUploader {

    /**
     * Message codes for handler. MSG_FAILED and MSG_ERROR carry an UploadErrorEvent; the other
     * three carry an UploadEvent, and UploadHandler casts msg.obj accordingly.
     */
    private static final int MSG_PROGRESS = 1;

    private static final int MSG_INFO_UPDATED = 2;

    private static final int MSG_FAILED = 3;

    private static final int MSG_FINISHED = 4;

    private static final int MSG_ERROR = 5;

    /**
     * Cached upload token. It is reused only when it has at least one host and a non-empty
     * authorization and user key; otherwise uploadAttachment requests a new one. It is also
     * replaced after an uploader reports error code 10401, and by setUploadTokenInfo.
     */
    private GetUploadTokenResult uploadTokenInfo;

    /**
     * Per-media settings. The video, image and audio configs are read each time the matching
     * uploader is created. The setters ignore null, so these fields keep a usable object from
     * their initializers onward.
     */
    private VideoConfig videoConfig = new VideoConfig();

    private ImageConfig imageConfig = new ImageConfig();

    private AudioConfig audioConfig = new AudioConfig();

    private FileConfig fileConfig = new FileConfig();

    /**
     * Uploads in flight, keyed by the uploader's hashCode; the uploader listeners use that same
     * key to find their event. LinkedHashMap is not thread-safe, so each access is wrapped in
     * synchronized (pendingTasks). notifyFailedById and notifyErrorById remove entries, while
     * notifyProgress, notifyInfoUpdated and notifyFinished only read them.
     */
    private Map<Integer, UploadEvent> pendingTasks = new LinkedHashMap<>();

    /**
     * CopyOnWriteArrayList lets addListener and removeListener run while UploadHandler is
     * iterating on the main thread; each dispatch loop walks a snapshot of the list.
     */
    private List<UploadTaskListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posted
     * the message. It holds the same list object as listeners, so later additions are seen by it.
     */
    private Handler handler = new UploadHandler(Looper.getMainLooper(), listeners);

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private ImUploader() {

    }

    /**
     * Static nested class that keeps only the listener list, not the outer ImUploader, and turns
     * each posted message into calls on every non-null listener.
     */
    static class UploadHandler extends Handler {
        private List<UploadTaskListener> listeners;

        public UploadHandler(Looper looper, List<UploadTaskListener> listeners) {
            super(looper);
            this.listeners = listeners;
        }

        @Override
        public void handleMessage(Message msg) {
            // A null payload is dropped without any listener call. Each code expects the payload
            // type chosen by the send and notify methods that post it.
            switch (msg.what) {
                case MSG_PROGRESS:
                    UploadEvent progressObj = (UploadEvent) msg.obj;
                    if (progressObj != null) {
                        dispatchProgress(progressObj);
                    }
                    break;
                case MSG_INFO_UPDATED:
                    UploadEvent infoObj = (UploadEvent) msg.obj;
                    if (infoObj != null) {
                        dispatchInfoUpdated(infoObj);
                    }
                    break;
                case MSG_FAILED:
                    UploadErrorEvent errorObj1 = (UploadErrorEvent) msg.obj;
                    if (errorObj1 != null) {
                        dispatchFailed(errorObj1);
                    }
                    break;
                case MSG_FINISHED:
                    UploadEvent finishedObj = (UploadEvent) msg.obj;
                    if (finishedObj != null) {
                        dispatchFinished(finishedObj);
                    }
                    break;
                case MSG_ERROR:
                    UploadErrorEvent errObj2 = (UploadErrorEvent) msg.obj;
                    if (errObj2 != null) {
                        dispatchError(errObj2);
                    }
                default:
                    break;
            }
        }

        /**
         * notifyProgress set progress on this shared UploadEvent just before posting. A later
         * progress callback sets it again on the same object, so listeners read the value current
         * when the message is handled.
         */
        private void dispatchProgress(UploadEvent event) {
            if (listeners == null) {
                return;
            }
            for (UploadTaskListener listener : listeners) {
                if (listener != null) {
                    listener.onProgress(event);
                }
            }
        }

        private void dispatchInfoUpdated(UploadEvent event) {
            if (listeners == null) {
                return;
            }
            for (UploadTaskListener listener : listeners) {
                if (listener != null) {
                    // Marks whether this attachment is the last by index, not whether the others
                    // have finished. For example, position 2 of total 3 gives 2 + 1 >= 3, so true;
                    // position 0 of 3 gives false.
                    boolean isCompleted = event.getPosition() + 1 >= event.getTotal();
                    listener.onInfoUpdated(event, isCompleted);
                }
            }
        }

        /**
         * Passes the reason string separately as well as inside the event. This path carries
         * validation failures, uploader creation failures and uploader fail notifications.
         */
        private void dispatchFailed(UploadErrorEvent event) {
            if (listeners == null) {
                return;
            }
            for (UploadTaskListener listener : listeners) {
                if (listener != null) {
                    listener.onFailed(event, event.getReason());
                }
            }
        }

        private void dispatchFinished(UploadEvent event) {
            if (listeners == null) {
                return;
            }
            for (UploadTaskListener listener : listeners) {
                if (listener != null) {
                    // Same last-by-index test as dispatchInfoUpdated. Listeners get the event with
                    // the server's media URL result already attached by notifyFinished.
                    boolean isCompleted = event.getPosition() + 1 >= event.getTotal();
                    listener.onFinished(event,isCompleted);
                }
            }
        }

        /**
         * MSG_ERROR is used when the token request fails or when the media URL request after an
         * upload fails, which keeps those apart from MSG_FAILED.
         */
        private void dispatchError(UploadErrorEvent event) {
            if (listeners == null) {
                return;
            }
            for (UploadTaskListener listener : listeners) {
                if (listener != null) {
                    listener.onError(event, event.getReason());
                }
            }
        }
    }


    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE the first time getInstance touches
     * this class, and class initialization is thread-safe without explicit locking.
     */
    static final class InstanceHolder {

        private static final ImUploader INSTANCE = new ImUploader();

        private InstanceHolder() {

        }
    }

    public static ImUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Entry point for a whole message. If no attachment has been picked yet, the failure is
     * reported with position -1 and total -1, and uuid "-1" when the message or its uuid is
     * missing. Attachments are handed off in list order. The order in which their events arrive
     * depends on the background tasks and the uploaders.
     */
    public void uploadAttachments(final int conversationType, final ChatMessage msg) {
        if (msg == null) {
            ImLogger.e("uploadAttachments msg is null");
            sendFailedMessage("-1", MediaType.OTHER, -1, "uploadAttachments msg is null", -1);
            return;
        }
        String uuid = msg.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            ImLogger.e("uploadAttachments msg uuid is null or empty");
            sendFailedMessage("-1", MediaType.OTHER, -1, "uploadAttachments msg uuid is null or empty", -1);
            return;
        }
        List<MessageAttachment> messageAttachments = msg.getAttachments();
        if (messageAttachments == null || messageAttachments.isEmpty()) {
            ImLogger.e("uploadAttachments attachmentList is null or empty");
            sendFailedMessage(msg.getUuid(), MediaType.OTHER, -1, "uploadAttachments attachmentList is null or empty", -1);
            return;
        }
        // size becomes each event's total, so listeners can tell from position whether an event is
        // for the last attachment.
        int size = messageAttachments.size();
        for (int position = 0; position < size; position++) {
            MessageAttachment messageAttachment = messageAttachments.get(position);
            uploadAttachment(conversationType, uuid, position, messageAttachment, size);
        }
    }


    /**
     * Checks a single attachment so that a bad one fails with its own position and the loop goes
     * on to the next. It then either uses the cached token or requests a new one first.
     */
    private void uploadAttachment(final int conversationType, final String uuid, final int position, final MessageAttachment attachment, final int size) {
        if (TextUtils.isEmpty(uuid)) {
            ImLogger.e("uploadAttachment uuid is null or empty");
            sendFailedMessage("-1", MediaType.OTHER, position, "uploadAttachment uuid is null or empty", size);
            return;
        }
        if (attachment == null) {
            ImLogger.e("uploadAttachment attachment is null");
            sendFailedMessage(uuid, MediaType.OTHER, position, "uploadAttachment attachment is null", size);
            return;
        }
        // Both the type key and any later URL data live in this ext map, so an empty map fails
        // here before a token is requested.
        final Map<String, String> ext = attachment.getExt();
        if (ext == null || ext.isEmpty()) {
            ImLogger.e("uploadAttachment attachment ext is null or empty");
            sendFailedMessage(uuid, MediaType.OTHER, position, "uploadAttachment attachment ext is null or empty", size);
            return;
        }
        String localPath = attachment.getLocalPath();
        if (TextUtils.isEmpty(localPath)) {
            ImLogger.e("uploadAttachment path is null or empty");
            sendFailedMessage(uuid, MediaType.OTHER, position, "uploadAttachment path is null or empty", size);
            return;
        }
        // The media type is a string stored in ext under this key; every comparison below ignores
        // case.
        String fileType = ext.get("s:file_ext_key_type");
        if (TextUtils.isEmpty(fileType)) {
            ImLogger.e("uploadAttachment fileType is null or empty ");
            sendFailedMessage(uuid, MediaType.OTHER, position, "uploadAttachment fileType is null or empty", size);
            return;
        }
        // Generic file attachments are rejected before any token request, so no uploader is
        // created for them.
        if ("file_ext_value_type_file".equalsIgnoreCase(fileType)) {
            ImLogger.e("uploadAttachment fileType file_ext_value_type_file is not support yet");
            sendFailedMessage(uuid, MediaType.OTHER, position, "uploadAttachment fileType file_ext_value_type_file is not support yet", size);
            return;
        }
        // Same validity test that doRealUploadAttachment repeats: a token is usable only with at
        // least one host and a non-empty authorization and user key.
        if (uploadTokenInfo != null
                && uploadTokenInfo.getHosts() != null
                && !uploadTokenInfo.getHosts().isEmpty()
                && !TextUtils.isEmpty(uploadTokenInfo.getAuthorization())
                && !TextUtils.isEmpty(uploadTokenInfo.getUserKey())) {
            doRealUploadAttachment(conversationType, uuid, position, attachment, size, uploadTokenInfo);
        } else {
            ImLogger.e("uploadAttachment uploadTokenInfo need request");
            // On success, the new token is cached for later attachments before this one goes on.
            // On failure, this attachment is reported through MSG_ERROR with MediaType.OTHER
            // rather than through MSG_FAILED.
            requestUploadToken(conversationType, new ResultCallback2<GetUploadTokenResult>() {
                @Override
                public void onSuccess(final GetUploadTokenResult tokenResult) {
                    ImUploader.this.uploadTokenInfo = tokenResult;
                    ImLogger.i("uploadAttachment getUploadToken result received");
                    // Passes the field just set to tokenResult. doRealUploadAttachment checks it
                    // again, so a null or incomplete result ends there as a failed message.
                    doRealUploadAttachment(conversationType, uuid, position, attachment, size, uploadTokenInfo);
                }

                @Override
                public void onFailure(ConversationOpError error) {
                    ImLogger.e(String.format("uploadFiles getUploadToken error=%s", GsonProvider.GSON.toJson(error)));
                    sendErrorMessage(uuid, MediaType.OTHER, position, String.format("uploadFiles getUploadToken error=%s", GsonProvider.GSON.toJson(error)), size);
                }
            });
        }
    }


    /**
     * Checks again because it is also reached from the token callback, possibly later. It then
     * picks an uploader by type, registers an UploadEvent under the uploader's hashCode and starts
     * the upload through submitUpload. Each early failure here is reported with the attachment's
     * position and the message's total.
     */
    private void doRealUploadAttachment(final int conversationType, final String uuid, final int position, final MessageAttachment attachment, final int size, GetUploadTokenResult tokenInfo) {
        if (TextUtils.isEmpty(uuid)) {
            ImLogger.e("doRealUploadAttachment uuid is null or empty");
            sendFailedMessage("-1", MediaType.OTHER, position,
                    "doRealUploadAttachment uuid is null or empty position=" + position,
                    size);
            return;
        }
        if (attachment == null) {
            ImLogger.e("doRealUploadAttachment attachment is null position=" + position);
            sendFailedMessage("-1", MediaType.OTHER, position,
                    "doRealUploadAttachment attachment is null position=" + position,
                    size);
            return;
        }
        final Map<String, String> ext = attachment.getExt();
        if (ext == null || ext.isEmpty()) {
            ImLogger.e("doRealUploadAttachment attachment ext is null or empty position=" + position);
            sendFailedMessage(uuid, MediaType.OTHER, position,
                    "doRealUploadAttachment attachment ext is null or empty position=" + position,
                    size);
            return;
        }

        final String localPath = attachment.getLocalPath();
        if (TextUtils.isEmpty(localPath)) {
            ImLogger.e("doRealUploadAttachment localPath is null or empty position=" + position);
            sendFailedMessage(uuid, MediaType.OTHER, position,
                    "doRealUploadAttachment localPath is null or empty position=" + position,
                    size);
            return;
        }
        String fileType = ext.get("s:file_ext_key_type");
        if (TextUtils.isEmpty(fileType)) {
            ImLogger.e("doRealUploadAttachment fileType is null or empty position=" + position);
            sendFailedMessage(uuid, MediaType.OTHER, position,
                    "doRealUploadAttachment fileType is null or empty position=" + position,
                    size);
            return;
        }
        if ("file_ext_value_type_file".equalsIgnoreCase(fileType)) {
            ImLogger.e("doRealUploadAttachment fileType file_ext_value_type_file is not support yet position=" + position);
            sendFailedMessage(uuid, MediaType.OTHER, position,
                    "doRealUploadAttachment fileType file_ext_value_type_file is not support yet position=" + position,
                    size);
            return;
        }
        // This failure is the first that carries a specific media type. toMediaType maps the type
        // string read above, so an image attachment with a bad token reports MediaType.IMG.
        if (tokenInfo == null
                || tokenInfo.getHosts() == null
                || tokenInfo.getHosts().isEmpty()
                || TextUtils.isEmpty(tokenInfo.getAuthorization())
                || TextUtils.isEmpty(tokenInfo.getUserKey())) {
            ImLogger.e("doRealUploadAttachment uploadTokenInfo invalid position=" + position);
            sendFailedMessage(uuid, toMediaType(fileType), position,
                    "doRealUploadAttachment uploadTokenInfo invalid position=" + position,
                    size);
            return;
        }
        if ("file_ext_value_type_image".equalsIgnoreCase(fileType)) {
            // A null return means construction or configuration threw; the Throwable was logged
            // inside createImageUploader.
            final TTImageUploader TTImageUploader = createImageUploader(conversationType, position, attachment, size);
            if (TTImageUploader == null) {
                ImLogger.e("doRealUploadAttachment upload image failed to instance TTImageUploader position=" + position);
                sendFailedMessage(uuid, MediaType.IMG, position,
                        "doRealUploadAttachment upload image failed to instance TTImageUploader position=" + position,
                        size);
                return;
            }
            // The event is keyed by the uploader's hashCode, which is the key the listener from
            // createImageUploader looks up. submitUpload stores the event before scheduling the
            // runnable, so callbacks from start() can find it.
            final UploadEvent uploadEvent = new UploadEvent(TTImageUploader.hashCode(), MediaType.IMG, uuid, position, size);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ImLogger.i("doRealUploadAttachment upload image localPath=" + localPath + " position=" + position);
                    // Checks authorization and user key again on the background thread. If either
                    // is empty, notifyFailedById removes the event and posts MSG_FAILED without
                    // starting the uploader.
                    if (TextUtils.isEmpty(tokenInfo.getAuthorization())
                            || TextUtils.isEmpty(tokenInfo.getUserKey())) {
                        ImLogger.i("doRealUploadAttachment upload image uploadTokenInfo invalid position=" + position);
                        notifyFailedById(TTImageUploader.hashCode(),
                                "doRealUploadAttachment upload image uploadTokenInfo invalid position=" + position);
                    } else {
                        // Hosts were checked to be non-empty before scheduling, so get(0) takes
                        // the first host as the upload domain.
                        String uploadDomain = tokenInfo.getHosts().get(0);
                        TTImageUploader.setImageUploadDomain(uploadDomain);
                        // setFilePath takes a count and an array; each uploader here is given
                        // exactly one local path.
                        TTImageUploader.setFilePath(1, new String[]{localPath});
                        TTImageUploader.setAuthorization(tokenInfo.getAuthorization());
                        TTImageUploader.setUserKey(tokenInfo.getUserKey());
                        TTImageUploader.start();
                    }
                }
            };
            submitUpload(runnable, uploadEvent);
        } else if ("file_ext_value_type_video".equalsIgnoreCase(fileType)) {
            // Same flow as the image branch, but with TTVideoUploader, which takes one path name
            // through setPathName instead of a path array.
            final TTVideoUploader videoUploader = createVideoUploader(conversationType, position, attachment, size);
            if (videoUploader == null) {
                ImLogger.e("doRealUploadAttachment upload video failed to instance TTVideoUploader position=" + position);
                sendFailedMessage(uuid, MediaType.VIDEO, position,
                        "doRealUploadAttachment upload video failed to instance TTVideoUploader position=" + position,
                        size);
                return;
            }
            final UploadEvent uploadEvent = new UploadEvent(videoUploader.hashCode(), MediaType.VIDEO, uuid, position, size);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ImLogger.i("doRealUploadAttachment upload video localPath=" + localPath + " position=" + position);
                    if (TextUtils.isEmpty(tokenInfo.getAuthorization())
                            || TextUtils.isEmpty(tokenInfo.getUserKey())) {
                        ImLogger.i("doRealUploadAttachment upload video uploadTokenInfo invalid position=" + position);
                        notifyFailedById(videoUploader.hashCode(),
                                "doRealUploadAttachment upload video uploadTokenInfo invalid position=" + position);
                    } else {
                        String uploadDomain = tokenInfo.getHosts().get(0);
                        videoUploader.setVideoUploadDomain(uploadDomain);
                        videoUploader.setPathName(localPath);
                        videoUploader.setAuthorization(tokenInfo.getAuthorization());
                        videoUploader.setUserKey(tokenInfo.getUserKey());
                        videoUploader.start();
                    }
                }
            };
            submitUpload(runnable, uploadEvent);
        } else if ("file_ext_value_type_audio".equalsIgnoreCase(fileType)) {
            // Audio is uploaded with a TTImageUploader configured from audioConfig, so its
            // completion reports the uri in mImageUri, as images do.
            final TTImageUploader audioUploader = createAudioUploader(conversationType, position, attachment, size);
            if (audioUploader == null) {
                ImLogger.e("doRealUploadAttachment upload audio failed to instance TTImageUploader position=" + position);
                sendFailedMessage(uuid, MediaType.AUDIO, position,
                        "doRealUploadAttachment upload audio failed to instance TTImageUploader position=" + position,
                        size);
                return;
            }
            final UploadEvent uploadEvent = new UploadEvent(audioUploader.hashCode(), MediaType.AUDIO, uuid, position, size);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ImLogger.i("doRealUploadAttachment upload audio localPath=" + localPath + " position=" + position);
                    if (TextUtils.isEmpty(tokenInfo.getAuthorization())
                            || TextUtils.isEmpty(tokenInfo.getUserKey())) {
                        ImLogger.i("doRealUploadAttachment upload audio uploadTokenInfo invalid position=" + position);
                        notifyFailedById(audioUploader.hashCode(),
                                "doRealUploadAttachment upload audio uploadTokenInfo invalid position=" + position);
                    } else {
                        String uploadDomain = tokenInfo.getHosts().get(0);
                        audioUploader.setImageUploadDomain(uploadDomain);
                        audioUploader.setFilePath(1, new String[]{localPath});
                        audioUploader.setAuthorization(tokenInfo.getAuthorization());
                        audioUploader.setUserKey(tokenInfo.getUserKey());
                        audioUploader.start();
                    }
                }
            };
            submitUpload(runnable, uploadEvent);
        } else {// other
            // Any other type string, for example one not matching image, video or audio, ends here
            // as a failed OTHER message with no uploader created.
            ImLogger.e("doRealUploadAttachment fileType not support position=" + position);
            sendFailedMessage(uuid, MediaType.OTHER, position,
                    "doRealUploadAttachment fileType not support position=" + position,
                    size);
        }
    }

    /**
     * Maps the ext type string to the proto MediaType, ignoring case. Any other value, including
     * null, since equalsIgnoreCase(null) is false, gives OTHER.
     */
    private MediaType toMediaType(String fileType) {
        if ("file_ext_value_type_image".equalsIgnoreCase(fileType)) {
            return MediaType.IMG;
        } else if ("file_ext_value_type_video".equalsIgnoreCase(fileType)) {
            return MediaType.VIDEO;
        } else if ("file_ext_value_type_audio".equalsIgnoreCase(fileType)) {
            return MediaType.AUDIO;
        } else {
            return MediaType.OTHER;
        }
    }

    /**
     * Registers the event first, so uploader callbacks started by the runnable can find it. It
     * then runs the runnable inside an AsyncTask2 through AsyncExecutor, with null as the result
     * callback.
     */
    private void submitUpload(Runnable runnable, UploadEvent uploadEvent) {
        synchronized (pendingTasks) {
            pendingTasks.put(uploadEvent.getTaskId(), uploadEvent);
        }
        AsyncTask2<Boolean> task = new AsyncTask2<Boolean>() {
            @Override
            public Boolean doInBackground() {
                runnable.run();
                return true;
            }
        };
        AsyncExecutor.execute(task, null);
    }

    /**
     * Removes the event so that later callbacks for the same uploader find nothing, and posts
     * MSG_ERROR while still holding the lock. An id not in the map does nothing.
     */
    private void notifyErrorById(int hashCode, String message) {
        synchronized (pendingTasks) {
            UploadEvent uploadEvent = pendingTasks.get(hashCode);
            if (uploadEvent != null) {
                pendingTasks.remove(hashCode);
                sendErrorMessage(uploadEvent.getUuid(), uploadEvent.getMediaType(), uploadEvent.getPosition(), message, uploadEvent.getTotal());
            }
        }
    }

    /**
     * Only the lookup is locked; setProgress and the post happen outside it. An id already removed
     * by a failure or error is ignored, so late progress after a failure reaches no listener.
     */
    private void notifyProgress(int hashCode, int progress) {
        UploadEvent uploadEvent = null;
        synchronized (pendingTasks) {
            uploadEvent = pendingTasks.get(hashCode);
        }
        if (uploadEvent != null) {
            uploadEvent.setProgress(progress);
            handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, uploadEvent));
        }
    }

    /**
     * Records the uploaded object's uri, video id and cover uri; image and audio pass empty
     * strings for the last two. It is posted before the media URL request starts, so listeners see
     * MSG_INFO_UPDATED before MSG_FINISHED or MSG_ERROR for the same event.
     */
    private void notifyInfoUpdated(int hashCode, String attUrl, String vid, String coverAttUrl) {
        synchronized (pendingTasks) {
            UploadEvent uploadEvent = pendingTasks.get(hashCode);
            if (uploadEvent != null) {
                uploadEvent.setUri(attUrl);
                uploadEvent.setVid(vid);
                uploadEvent.setCoverUri(coverAttUrl);
                handler.sendMessage(handler.obtainMessage(MSG_INFO_UPDATED, uploadEvent));
            }
        }
    }


    /**
     * Attaches the server's media URL result and posts MSG_FINISHED. The entry is left in
     * pendingTasks, and an unknown id is ignored.
     */
    private void notifyFinished(int hashCode, GetMediaUrlsResult result) {
        synchronized (pendingTasks) {
            UploadEvent uploadEvent = pendingTasks.get(hashCode);
            if (uploadEvent != null) {
                uploadEvent.setResult(result);
                handler.sendMessage(handler.obtainMessage(MSG_FINISHED, uploadEvent));
            }
        }
    }

    /**
     * Looks up the event to recover uuid, media type, position and total, removes it, and posts
     * MSG_FAILED under the lock. An id not in the map does nothing.
     */
    private void notifyFailedById(int hashCode, String message) {
        synchronized (pendingTasks) {
            UploadEvent uploadEvent = pendingTasks.get(hashCode);
            if (uploadEvent != null) {
                pendingTasks.remove(hashCode);
                sendFailedMessage(uploadEvent.getUuid(), uploadEvent.getMediaType(), uploadEvent.getPosition(), message, uploadEvent.getTotal());
            }
        }
    }

    /**
     * Builds a new UploadErrorEvent from its arguments, so it needs no pendingTasks entry. This is
     * why token-request failures can use it directly.
     */
    private void sendErrorMessage(String uuid, MediaType type, int position, String reason, int size) {
        handler.sendMessage(handler.obtainMessage(MSG_ERROR, new UploadErrorEvent(uuid, type, position, reason, size)));
    }

    /**
     * Like sendErrorMessage but posts MSG_FAILED. Validation and uploader creation failures call
     * it before any event exists.
     */
    private void sendFailedMessage(String uuid, MediaType type, int position, String reason, int size) {
        handler.sendMessage(handler.obtainMessage(MSG_FAILED, new UploadErrorEvent(uuid, type, position, reason, size)));
    }

    /**
     * Builds an image uploader whose listener maps each notification back to pendingTasks through
     * this uploader's hashCode. Any Throwable while building or configuring it is logged, and null
     * is returned for the caller to report.
     */
    private TTImageUploader createImageUploader(final int conversationType, final int index, final MessageAttachment attachment, final int size) {
        try {
            final TTImageUploader TTImageUploader = new TTImageUploader();
            TTImageUploaderListener listener = new TTImageUploaderListener() {
                @Override
                public void onNotify(int what, long parameter, TTImageInfo value) {
                    // 3: complete, 4: fail, 1: progress
                    if (3 == what) {
                        ImLogger.i(String.format("getImageUploader complete parameter=%s, index=%s, uri=%s", String.valueOf(parameter), String.valueOf(index), value != null ? value.mImageUri : "null"));
                        notifyInfoUpdated(TTImageUploader.hashCode(), value != null ? value.mImageUri : "", "", "");
                        attachment.setUri(value != null ? value.mImageUri : "");
                        uploadSingleAttachment(conversationType, attachment, new ResultCallback2<GetMediaUrlsResult>() {
                            @Override
                            public void onSuccess(final GetMediaUrlsResult result) {
                                notifyFinished(TTImageUploader.hashCode(), result);
                            }

                            @Override
                            public void onFailure(ConversationOpError error) {
                                // The server's check and status messages form the reason delivered
                                // to listeners through MSG_ERROR.
                                notifyErrorById(TTImageUploader.hashCode(), String.format("checkMsg=%s, statusMsg=%s", error.getCheckMsg(), error.getStatusMsg()));
                            }
                        });
                    } else if (4 == what) {
                        // Drains the uploader's image event log into the log line, then reports
                        // the failure, which removes the task. Error code 10401 also requests a
                        // new token for later uploads, but this attachment is not retried.
                        String errorLog = UploadEventManager.instance.popAllImageEvents().toString();
                        ImLogger.i(String.format("getImageUploader fail parameter=%s, index=%s, errorCode=%s, errorLog=%s", String.valueOf(parameter), String.valueOf(index), value != null ? String.valueOf(value.mErrcode) : "null", errorLog));
                        notifyFailedById(TTImageUploader.hashCode(), value != null ? String.valueOf(value.mErrcode) : "null");
                        if (value != null && 10401L == value.mErrcode) {
                            requestUploadToken(conversationType, new ResultCallback2<GetUploadTokenResult>() {
                                @Override
                                public void onSuccess(final GetUploadTokenResult result) {
                                    uploadTokenInfo = result;
                                    ImLogger.i("getImageUploader onNotify getToken result received");
                                }

                                @Override
                                public void onFailure(ConversationOpError error) {
                                    ImLogger.e(String.format("getImageUploader onNotify getToken error=%s", GsonProvider.GSON.toJson(error)));
                                }
                            });
                        }
                    } else if (1 == what) {
                        ImLogger.i(String.format("getImageUploader progress=%s, index=%s", value != null ? String.valueOf(value.mProgress) : "null", String.valueOf(index)));
                        // A null value reports progress 0; otherwise mProgress is cast to int.
                        notifyProgress(TTImageUploader.hashCode(), value != null ? (int) value.mProgress : 0);
                    }
                }
            };
            TTImageUploader.setListener(listener);
            TTImageUploader.setSliceReTryCount(imageConfig.getSliceRetryCount());
            TTImageUploader.setFileRetryCount(imageConfig.getFileRetryCount());
            TTImageUploader.setSocketNum(imageConfig.getSocketNum());
            TTImageUploader.setSliceTimeout(imageConfig.getSliceTimeout());
            TTImageUploader.setUploadCookie(imageConfig.getUploadCookie());
            TTImageUploader.setMaxFailTime(imageConfig.getMaxFailTime());
            TTImageUploader.setSliceSize(imageConfig.getSliceSize());
            TTImageUploader.setEnableHttps(imageConfig.getEnableHttps());
            TTImageUploader.setOpenBoe(imageConfig.getOpenBoe());
            return TTImageUploader;
        } catch (Throwable t) {
            ImLogger.i("getImageUploader error", t);
        }
        return null;
    }

    /**
     * Mirrors createImageUploader for TTVideoUploader, whose codes differ: 0 complete, 1 progress,
     * 2 fail. Completion carries a TOS key, video id and cover uri, all copied to the event and
     * the attachment before the media URL request.
     */
    private TTVideoUploader createVideoUploader(final int conversationType, final int index, final MessageAttachment attachment, final int size) {
        try {
            final TTVideoUploader TTVideoUploader = new TTVideoUploader();
            TTVideoUploaderListener listener = new TTVideoUploaderListener() {
                @Override
                public void onNotify(int what, long parameter, TTVideoInfo value) {
                    // 0: complete, 1: progress, 2: fail
                    if (0 == what) {
                        ImLogger.i(String.format("getVideoUploader complete parameter=%s, index=%s, uri=%s, coverUri=%s, coverUrl=%s, vid=%s", String.valueOf(parameter), String.valueOf(index), value != null ? value.mTosKey : "null", value != null ? value.mCoverUri : "null", value != null ? value.mCoverUrl : "null", value != null ? value.mVideoId : "null"));
                        notifyInfoUpdated(TTVideoUploader.hashCode(), value != null ? value.mTosKey : "", value != null ? value.mVideoId : "", value != null ? value.mCoverUri : "");
                        attachment.setUri(value != null ? value.mTosKey : "");
                        attachment.setVid(value != null ? value.mVideoId : "");
                        attachment.setCoverUri(value != null ? value.mCoverUri : "");
                        uploadSingleAttachment(conversationType, attachment, new ResultCallback2<GetMediaUrlsResult>() {
                            @Override
                            public void onSuccess(final GetMediaUrlsResult result) {
                                notifyFinished(TTVideoUploader.hashCode(), result);
                            }

                            @Override
                            public void onFailure(ConversationOpError error) {
                                notifyErrorById(TTVideoUploader.hashCode(), String.format("checkMsg=%s, statusMsg=%s", error.getCheckMsg(), error.getStatusMsg()));
                            }
                        });
                    } else if (1 == what) {
                        ImLogger.i(String.format("getVideoUploader progress parameter=%s, index=%s, progress=%s", String.valueOf(parameter), String.valueOf(index), value != null ? String.valueOf(value.mProgress) : "0"));
                        notifyProgress(TTVideoUploader.hashCode(), value != null ? (int) value.mProgress : 0);
                    } else if (2 == what) {
                        // The video failure path drains popAllEvents rather than
                        // popAllImageEvents.
                        String errorLog = UploadEventManager.instance.popAllEvents().toString();
                        ImLogger.e(String.format("getVideoUploader fail parameter=%s, index=%s, errorCode=%s, errorLog=%s", String.valueOf(parameter), String.valueOf(index), value != null ? String.valueOf(value.mErrcode) : "null", errorLog));
                        notifyFailedById(TTVideoUploader.hashCode(), value != null ? String.valueOf(value.mErrcode) : "null");
                        if (value != null && 10401L == value.mErrcode) {
                            requestUploadToken(conversationType, new ResultCallback2<GetUploadTokenResult>() {
                                @Override
                                public void onSuccess(final GetUploadTokenResult result) {
                                    uploadTokenInfo = result;
                                    ImLogger.i("getVideoUploader onNotify getToken result received");
                                }

                                @Override
                                public void onFailure(ConversationOpError error) {
                                    ImLogger.e(String.format("getVideoUploader onNotify getToken error=%s", GsonProvider.GSON.toJson(error)));
                                }
                            });
                        }
                    }
                }

                @Override
                public void onLog(int what, int sub, String value) {
                    // Only logs; the uploader's log codes never change task state or reach
                    // listeners.
                    ImLogger.i(String.format("getVideoUploader onLog index=%s, what=%s, code=%s, info=%s", String.valueOf(index), String.valueOf(what), String.valueOf(sub), value));
                }

                @Override
                public String getStringFromExtern(final int code) {
                    // Returns null for every code; onUploadVideoStage below ignores stage updates.
                    return null;
                }

                @Override
                public void onUploadVideoStage(final int code, final long value) {

                }

                @Override
                public int videoUploadCheckNetState(final int code, final int type) {
                    // Returns the constant 1 for any code and type passed in.
                    return 1;
                }
            };
            // The listener is set before configuration, and the values come from the videoConfig
            // current at creation. A later setVideoConfig affects only uploaders created after it.
            TTVideoUploader.setListener(listener);
            TTVideoUploader.setFileRetryCount(videoConfig.getFileRetryCount());
            TTVideoUploader.setSliceReTryCount(videoConfig.getSliceRetryCount());
            TTVideoUploader.setSliceSize(videoConfig.getSliceSize());
            TTVideoUploader.setSocketNum(videoConfig.getSocketNum());
            TTVideoUploader.setSliceTimeout(videoConfig.getSliceTimeout());
            TTVideoUploader.setUploadCookie(videoConfig.getUploadCookie());
            TTVideoUploader.setPoster(videoConfig.getPoster());
            TTVideoUploader.setMaxFailTime(videoConfig.getMaxFailTime());
            TTVideoUploader.setEnableQuic(videoConfig.getEnableQuic());
            TTVideoUploader.setEnableExternNet(videoConfig.getEnableExternNet());
            TTVideoUploader.setEnablePostMethod(videoConfig.getEnablePostMethod());
            TTVideoUploader.setTcpOpenTimeOutMilliSec(videoConfig.getTcpOpenTimeoutMillis());
            TTVideoUploader.setEnableFiletryHttps(videoConfig.getEnableFileTryHttps());
            TTVideoUploader.setEnableHttps(videoConfig.getEnableHttps());
            TTVideoUploader.setEnableExternDNS(videoConfig.getEnableExternDns());
            TTVideoUploader.setOpenBoe(videoConfig.getOpenBoe());
            return TTVideoUploader;
        } catch (Throwable t) {
            ImLogger.i("getVideoUploader error", t);
        }
        return null;
    }


    /**
     * Same structure and event codes as createImageUploader, but settings come from audioConfig
     * and log lines use the audio label.
     */
    private TTImageUploader createAudioUploader(final int conversationType,
                                                final int index,
                                                final MessageAttachment attachment,
                                                final int size) {

        try {
            final TTImageUploader TTImageUploader = new TTImageUploader();
            TTImageUploaderListener listener = new TTImageUploaderListener() {
                @Override
                public void onNotify(int what, long parameter, TTImageInfo value) {
                    // 3: complete, 4: fail, 1: progress
                    if (3 == what) {
                        ImLogger.i(String.format("getAudioUploader complete parameter=%s, index=%s, uri=%s", String.valueOf(parameter), String.valueOf(index), value != null ? value.mImageUri : "null"));
                        notifyInfoUpdated(TTImageUploader.hashCode(), value != null ? value.mImageUri : "", "", "");
                        attachment.setUri(value != null ? value.mImageUri : "");
                        uploadSingleAttachment(conversationType, attachment, new ResultCallback2<GetMediaUrlsResult>() {
                            @Override
                            public void onSuccess(final GetMediaUrlsResult result) {
                                notifyFinished(TTImageUploader.hashCode(), result);
                            }

                            @Override
                            public void onFailure(ConversationOpError error) {
                                notifyErrorById(TTImageUploader.hashCode(), String.format("checkMsg=%s, statusMsg=%s", error.getCheckMsg(), error.getStatusMsg()));
                            }
                        });
                    } else if (4 == what) {
                        String errorLog = UploadEventManager.instance.popAllImageEvents().toString();
                        ImLogger.i(String.format("getAudioUploader fail parameter=%s, index=%s, errorCode=%s, errorLog=%s", String.valueOf(parameter), String.valueOf(index), value != null ? String.valueOf(value.mErrcode) : "null", errorLog));
                        // Removes the task and posts MSG_FAILED. Code 10401 refreshes the cached
                        // token below without retrying this upload.
                        notifyFailedById(TTImageUploader.hashCode(), value != null ? String.valueOf(value.mErrcode) : "null");
                        if (value != null && 10401L == value.mErrcode) {
                            requestUploadToken(conversationType, new ResultCallback2<GetUploadTokenResult>() {
                                @Override
                                public void onSuccess(final GetUploadTokenResult result) {
                                    uploadTokenInfo = result;
                                    ImLogger.i("getAudioUploader onNotify getToken result received");
                                }

                                @Override
                                public void onFailure(ConversationOpError error) {
                                    ImLogger.e(String.format("getAudioUploader onNotify getToken error=%s", GsonProvider.GSON.toJson(error)));
                                }
                            });
                        }
                    } else if (1 == what) {
                        ImLogger.i(String.format("getAudioUploader progress=%s, index=%s", value != null ? String.valueOf(value.mProgress) : "null", String.valueOf(index)));
                        notifyProgress(TTImageUploader.hashCode(), value != null ? (int) value.mProgress : 0);
                    }
                }
            };
            // Same settings as the image uploader, read from audioConfig at creation time.
            TTImageUploader.setListener(listener);
            TTImageUploader.setSliceReTryCount(audioConfig.getSliceRetryCount());
            TTImageUploader.setFileRetryCount(audioConfig.getFileRetryCount());
            TTImageUploader.setSocketNum(audioConfig.getSocketNum());
            TTImageUploader.setSliceTimeout(audioConfig.getSliceTimeout());
            TTImageUploader.setUploadCookie(audioConfig.getUploadCookie());
            TTImageUploader.setMaxFailTime(audioConfig.getMaxFailTime());
            TTImageUploader.setSliceSize(audioConfig.getSliceSize());
            TTImageUploader.setEnableHttps(audioConfig.getEnableHttps());
            TTImageUploader.setOpenBoe(audioConfig.getOpenBoe());
            return TTImageUploader;
        } catch (Throwable t) {
            ImLogger.i("getImageUploader error", t);
        }

        return null;
    }

    /**
     * Creates a new GetMediaUrlHandler per call to request media URLs for one attachment. It is
     * used after each finished upload and by uploadMessageAttachments.
     */
    public void uploadSingleAttachment(int conversationType, MessageAttachment attachment, final ResultCallback2<GetMediaUrlsResult> result) {
        new GetMediaUrlHandler(result).requestMediaUrls(conversationType, attachment);
    }

    /**
     * Each call builds its own GetUploadTokenHandler, so separate calls make separate requests. It
     * is used before uploads and after error code 10401.
     */
    public void requestUploadToken(final int conversationType, final ResultCallback2<GetUploadTokenResult> result) {
        new GetUploadTokenHandler(result).requestUploadToken(conversationType);
    }

    /**
     * Null is ignored and the previous config is kept; uploaders already created keep their
     * settings.
     */
    public void setVideoConfig(VideoConfig videoConfig) {
        if (videoConfig != null) {
            this.videoConfig = videoConfig;
        }
    }

    public void setImageConfig(ImageConfig imageConfig) {
        if (imageConfig != null) {
            this.imageConfig = imageConfig;
        }
    }

    public void setAudioConfig(AudioConfig audioConfig) {
        if (audioConfig != null) {
            this.audioConfig = audioConfig;
        }
    }

    public void setFileConfig(FileConfig fileConfig) {
        if (fileConfig != null) {
            this.fileConfig = fileConfig;
        }
    }

    /**
     * Null is ignored. The list allows duplicates, so adding the same listener twice delivers each
     * event to it twice.
     */
    public void addListener(final UploadTaskListener listener) {
        if (listener == null) {
            return;
        }
        this.listeners.add(listener);
    }

    public void removeListener(final UploadTaskListener listener) {
        if (listener == null) {
            return;
        }
        // Removes the first matching occurrence; a listener that was never added is ignored.
        this.listeners.remove(listener);
    }

    /**
     * Resolves media URLs for the first attachment only and does not run an uploader. It assumes
     * message is non-null with at least one attachment, since get(0) is called directly. On
     * failure the error is passed to callback unchanged.
     */
    public void uploadMessageAttachments(final int conversationType,
                                         final ChatMessage message,
                                         final ResultCallback2<GetMediaUrlsResult> callback) {

        final MessageAttachment attachment = message.getAttachments().get(0);
        uploadSingleAttachment(conversationType, attachment, new ResultCallback2<GetMediaUrlsResult>() {
            @Override
            public void onSuccess(final GetMediaUrlsResult mediaUrls) {
                AsyncExecutor.execute(new AsyncTask2<GetMediaUrlsResult>() {
                    @Override
                    public GetMediaUrlsResult doInBackground() {
                        // Runs in a background task so that updating the attachment and writing to
                        // the database stay off the thread that delivered the URL result.
                        attachment.setRemoteUrl(mediaUrls.getUrl());
                        Map<String,String> ext = attachment.getExt();
                        // Image results add preview and thumb URLs to ext; video results add a
                        // cover URL. Other types only get the remote URL set above.
                        if(mediaUrls.getMediaType() == MediaType.IMG.getValue()){
                            ext.put("s:file_ext_key_preview_url",mediaUrls.getPreviewUrl());
                            ext.put("s:file_ext_key_thumb_url",mediaUrls.getThumbUrl());
                        }else if(mediaUrls.getMediaType() == MediaType.VIDEO.getValue()){
                            ext.put("s:file_ext_key_video_cover_url",mediaUrls.getCoverUrl());
                        }
                        // The copy is made after the attachment and its ext are updated, so those
                        // changes are already in place when MessageDao.update stores the message.
                        ChatMessage updateMessage = MessageCopier.copy(message);
                        MessageDao messageDao = MessageDao.inst();
                        messageDao.update(updateMessage);
                        return mediaUrls;
                    }
                }, new ResultCallback<GetMediaUrlsResult>() {
                    @Override
                    public void onResult(GetMediaUrlsResult finalUrls) {
                        // Called with the task's result, which is the same mediaUrls object, only
                        // after the database update has run.
                        callback.onSuccess(finalUrls);
                    }
                });
            }

            @Override
            public void onFailure(ConversationOpError error) {
                // Media URL errors pass straight through, and nothing is written to the database.
                callback.onFailure(error);
            }
        });
    }

    /**
     * Seeds or replaces the cached token. A null or incomplete value makes the next
     * uploadAttachment request a new one.
     */
    public void setUploadTokenInfo(final GetUploadTokenResult info) {
        this.uploadTokenInfo = info;
    }


}
