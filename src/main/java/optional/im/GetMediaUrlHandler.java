/*
 * Turns the ext map of a message attachment into a media-URL request for the messaging server and
 * returns the parsed reply through the BaseImTask callbacks. requestMediaUrls validates the
 * attachment, chooses a branch by the ext type value, builds an image, video or audio request body
 * and sends it with the media type as an extra parameter. Invalid or unsupported input ends in
 * fail with code -1015 instead. When the reply arrives, execute reads that parameter back, wraps
 * the body in a GetMediaUrlsResult on success and records a tracking event on both paths.
 */
package optional.im;

import android.text.TextUtils;

import com.bytedance.im.core.proto.AudioOption;
import com.bytedance.im.core.proto.GetMediaUrlsRequestBody;
import com.bytedance.im.core.proto.GetMediaUrlsResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ImgOption;
import com.bytedance.im.core.proto.MediaType;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.VideoOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetMediaUrlHandler extends BaseImTask<GetMediaUrlsResult> {

    /**
     * Both constructors bind the task to the GET_MEDIA_URLS command; the second one also supplies
     * the result callback.
     */
    public GetMediaUrlHandler() {
        super(IMCMD.GET_MEDIA_URLS.getValue());
    }

    public GetMediaUrlHandler(ResultCallback2<GetMediaUrlsResult> callback) {
        super(IMCMD.GET_MEDIA_URLS.getValue(), callback);
    }

    /**
     * Preconditions are a non-null attachment, a non-empty ext map and a non-empty uri under
     * s:file_ext_key_uri. Each failed check calls fail with -1015 before logging and returns
     * before any request is built.
     */
    public void requestMediaUrls(int taskId, MessageAttachment attachment) {
        if (attachment == null) {
            fail(ImPacket.fromErrorCode(-1015));
            ImLogger.error("GetMediaUrlHandler get attachment is null");
            return;
        }
        Map<String, String> ext = attachment.getExt();
        if (ext == null || ext.isEmpty()) {
            fail(ImPacket.fromErrorCode(-1015));
            ImLogger.error("GetMediaUrlHandler get ext is null or empty");
            return;
        }
        String uri = ext.get("s:file_ext_key_uri");
        if (TextUtils.isEmpty(uri)) {
            fail(ImPacket.fromErrorCode(-1015));
            ImLogger.error("GetMediaUrlHandler get ext uri is null or empty");
            return;
        }
        // A missing type falls back to the file type, which the first branch rejects, so an
        // attachment with no type never produces a request.
        String fileType = ext.get("s:file_ext_key_type");
        if (TextUtils.isEmpty(fileType)) {
            fileType = "file_ext_value_type_file";
        }
        // The flag is read, but every request below is built with encrypted(false).
        String needEncrypt = ext.get("s:file_ext_key_need_encrypt");
        boolean isEncrypt = "1".equalsIgnoreCase(needEncrypt);
        // The type checks ignore case. Any type that matches none of the four branches fails
        // with -1015 and sends nothing.
        if ("file_ext_value_type_file".equalsIgnoreCase(fileType)) {
            fail(ImPacket.fromErrorCode(-1015));
            ImLogger.error("GetMediaUrlHandler get fileType file not support yet");
        } else if ("file_ext_value_type_image".equalsIgnoreCase(fileType)) {
            ImLogger.info("GetMediaUrlHandler get fileType image");
            List<ImgOption> imgOptions = new ArrayList<>();

            // Three image options go out in this order: the object itself, then a preview resize,
            // then a thumbnail resize. Each resize takes [width, height] as strings.
            ImgOption imgOption = new ImgOption.Builder()
                .tplv("tplv-obj")
                .format("image").build();

            List<String> previewParamList = new ArrayList<>();
            String previewWidthTemp = ext.get("s:file_ext_key_preview_width");
            // A missing dimension becomes "0" instead of being left out. For example, a preview
            // width of "320" with no height gives params ["320", "0"]. Values are passed through
            // as text and never parsed as numbers here.
            String previewWidth = TextUtils.isEmpty(previewWidthTemp) ? "0" : previewWidthTemp;
            String previewHeightTemp = ext.get("s:file_ext_key_preview_height");
            String previewHeight = TextUtils.isEmpty(previewHeightTemp) ? "0" : previewHeightTemp;
            previewParamList.add(previewWidth);
            previewParamList.add(previewHeight);
            ImgOption previewImgOption = new ImgOption.Builder()
                .tplv("tplv-resize")
                .params(previewParamList)
                .format("image").build();

            List<String> thumbParamList = new ArrayList<>();
            String thumbWidthTemp = ext.get("s:file_ext_key_thumb_width");
            String thumbWidth = TextUtils.isEmpty(thumbWidthTemp) ? "0" : thumbWidthTemp;
            String thumbHeightTemp = ext.get("s:file_ext_key_thumb_height");
            String thumbHeight = TextUtils.isEmpty(thumbHeightTemp) ? "0" : thumbHeightTemp;
            thumbParamList.add(thumbWidth);
            thumbParamList.add(thumbHeight);
            ImgOption thumbImgOption = new ImgOption.Builder()
                .tplv("tplv-resize")
                .params(thumbParamList)
                .format("image").build();

            imgOptions.add(imgOption);
            imgOptions.add(previewImgOption);
            imgOptions.add(thumbImgOption);
            // source_appid comes from getAppId on the listener returned by the service locator,
            // read fresh for each request.
            GetMediaUrlsRequestBody body = new GetMediaUrlsRequestBody.Builder()
                .source_appid(ImServiceLocator.getInstance().getListener().getAppId())
                .uri(uri)
                .media_type(MediaType.IMG.getValue())
                .encrypted(false)
                .img_options(imgOptions)
                .build();
            RequestBody requestBody = new RequestBody.Builder()
                .get_media_urls_body(body)
                .build();
            // The media type goes in as the extra send parameter so that execute can read it back
            // as getParams()[0] for tracking.
            send(taskId, requestBody, null, MediaType.IMG.getValue());
        } else if ("file_ext_value_type_video".equalsIgnoreCase(fileType)) {
            ImLogger.info("GetMediaUrlHandler get fileType video");
            // Video needs both the vid and the cover uri from ext. They are checked in that order,
            // and either one missing fails with -1015, logged at info level.
            String vid = ext.get("s:file_ext_key_vid");
            String cover_uri = ext.get("s:file_ext_key_video_cover_uri");
            if (TextUtils.isEmpty(vid)) {
                fail(ImPacket.fromErrorCode(-1015));
                ImLogger.info("GetMediaUrlHandler video vid is null or empty");
                return;
            }
            if (TextUtils.isEmpty(cover_uri)) {
                fail(ImPacket.fromErrorCode(-1015));
                ImLogger.info("GetMediaUrlHandler video coverUri is null or empty");
                return;
            }
            List<VideoOption> videoOptions = new ArrayList<>();
            VideoOption videoOption = new VideoOption.Builder()
                .vid(vid)
                .cover_uri(cover_uri)
                .build();
            videoOptions.add(videoOption);

            GetMediaUrlsRequestBody body = new GetMediaUrlsRequestBody.Builder()
                .source_appid(ImServiceLocator.getInstance().getListener().getAppId())
                .uri(uri)
                .media_type(MediaType.VIDEO.getValue())
                .encrypted(false)
                .video_options(videoOptions)
                .build();
            RequestBody requestBody = new RequestBody.Builder()
                .get_media_urls_body(body)
                .build();
            send(taskId, requestBody, null, MediaType.VIDEO.getValue());
        } else if ("file_ext_value_type_audio".equalsIgnoreCase(fileType)) {
            ImLogger.info("GetMediaUrlHandler get fileType audio");
            List<AudioOption> audioOptions = new ArrayList<>();
            // Audio reuses the attachment uri as the option's vid; no separate vid key is read for
            // audio.
            AudioOption audioOption = new AudioOption.Builder()
                .vid(uri).build();
            audioOptions.add(audioOption);

            GetMediaUrlsRequestBody body = new GetMediaUrlsRequestBody.Builder()
                .source_appid(ImServiceLocator.getInstance().getListener().getAppId())
                .uri(uri)
                .media_type(MediaType.AUDIO.getValue())
                .encrypted(false)
                .audio_options(audioOptions)
                .build();
            RequestBody requestBody = new RequestBody.Builder()
                .get_media_urls_body(body)
                .build();
            send(taskId, requestBody, null, MediaType.AUDIO.getValue());
        } else {
            fail(ImPacket.fromErrorCode(-1015));
            ImLogger.error("GetMediaUrlHandler get fileType not support: " + fileType);
        }
    }

    @Override
    protected void execute(ImPacket packet, Runnable afterExeCustom) {
        // Success needs both the structural check in isSuccess and the packet's own response
        // status.
        boolean success = isSuccess(packet) && packet.isResponseSuccess();
        // Reads back the media type that requestMediaUrls passed to send, so the tracking event
        // can say which branch made the request.
        int get_media_url_type = (int) packet.getParams()[0];
        if (success) {
            GetMediaUrlsResponseBody responseBody = packet.getResponse().body.get_media_urls_body;
            onSuccess(new GetMediaUrlsResult(responseBody));
        } else {
            fail(packet);
        }
        // Tracking is reported after the callback on both the success and the failure path, tagged
        // with the media type.
        ImEventTracker.from(packet, success)
            .put("get_media_url_type", get_media_url_type)
            .report();
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        return packet != null && packet.getResponse() != null
            && packet.getResponse().body != null && packet.getResponse().body.get_media_urls_body != null;
    }
}
