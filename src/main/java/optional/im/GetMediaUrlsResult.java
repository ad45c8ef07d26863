package optional.im;

import com.bytedance.im.core.proto.AudioOption;
import com.bytedance.im.core.proto.GetMediaUrlsResponseBody;
import com.bytedance.im.core.proto.ImgOption;
import com.bytedance.im.core.proto.MediaType;
import com.bytedance.im.core.proto.VideoOption;

import java.util.List;

/**
 * The URLs of an uploaded file. An image's options come in the order they were asked for: the
 * original, the preview, the thumb; a video has its URL and its cover's, an audio its URL.
 */
public class GetMediaUrlsResult {
    private final int mediaType;
    private String url;
    private String previewUrl;
    private String thumbUrl;
    private String coverUrl;

    public GetMediaUrlsResult(GetMediaUrlsResponseBody body) {
        // A null body or a missing media_type reads as OTHER, which fills no URL.
        mediaType = body == null || body.media_type == null ? MediaType.OTHER.getValue() : body.media_type;
        if (body == null) {
            // With no body, every URL stays null.
            return;
        }
        if (mediaType == MediaType.IMG.getValue()) {
            url = imageUrl(body.img_options, 0);
            previewUrl = imageUrl(body.img_options, 1);
            thumbUrl = imageUrl(body.img_options, 2);
        } else if (mediaType == MediaType.VIDEO.getValue() && body.video_options != null && !body.video_options.isEmpty()) {
            VideoOption video = body.video_options.get(0);
            url = video.url;
            coverUrl = video.cover_url;
        } else if (mediaType == MediaType.AUDIO.getValue() && body.audio_options != null && !body.audio_options.isEmpty()) {
            AudioOption audio = body.audio_options.get(0);
            url = audio.url;
        }
    }

    private static String imageUrl(List<ImgOption> options, int index) {
        // With two image options, index 2 gives null, so thumbUrl stays null while url and
        // previewUrl are set.
        return options == null || options.size() <= index ? null : options.get(index).url;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getUrl() {
        return url;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
