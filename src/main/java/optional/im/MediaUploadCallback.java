/*
 * Tracks upload and get-URL progress for the attachments of one chat message and passes each event
 * on to two parties. Every event carries an attachment index, which selects the attachment whose
 * progress, status and remote fields are updated. The external MediaMsgUploadListener is then told
 * by message uuid. When the final flag of an event is set, the MessageStateCallback is told the
 * message is complete. On the failure and get-URL-success paths this instance also removes itself
 * from the ImUploader singleton.
 */
package optional.im;

import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;

import java.util.List;

public class MediaUploadCallback implements UploadTaskListener {

    private MessageStateCallback callback;
    private ChatMessage message;
    private MediaMsgUploadListener listener;

    public MediaUploadCallback(MediaMsgUploadListener listener, ChatMessage message, MessageStateCallback callback) {
        this.listener = listener;
        this.message = message;
        this.callback = callback;
    }

    /**
     * Returns null when there is no message, no attachment list, or the index is outside
     * 0..size-1. With three attachments, index 3 or -1 gives null, so events for unknown indexes
     * change nothing locally.
     */
    private MessageAttachment getAttachment(int index) {
        MessageAttachment attachment = null;
        if (message != null && message.getAttachments() != null) {
            List<MessageAttachment> attachments = message.getAttachments();
            if (index < 0 || index > attachments.size() - 1) {
                return null;
            }

            attachment = attachments.get(index);
        }

        return attachment;
    }

    @Override
    public void onUploadFailed(UploadErrorEvent event, boolean upload2) {
        // The external listener at the end is notified even when the event is null or names no
        // attachment, as long as both listener and message exist.
        if (event != null) {
            MessageAttachment attachment = getAttachment(event.getIndex());
            if (attachment != null) {
                attachment.setUploadProgress(0);
                attachment.setStatus(2);
                if (message != null) {
                    message.setMsgStatus(3);
                }

                // Only the final failure (upload2 true) completes the message and unregisters this
                // listener, so earlier failures leave it attached for further events.
                if (upload2) {
                    if (callback != null) {
                        callback.onUploadComplete(message);
                    }

                    ImUploader.getInstance().removeListener(this);
                }
            }
        }

        if (listener != null && message != null) {
            listener.onUploadFail(message.getUuid(), upload2);
        }
    }

    @Override
    public void onUploadProgress(UploadEvent event) {
        if (event != null) {
            MessageAttachment attachment = getAttachment(event.getIndex());
            if (attachment != null) {
                attachment.setUploadProgress(event.getProgress());
                attachment.setStatus(0);
            }
        }

        if (listener != null && message != null) {
            listener.onUploadProgress(message.getUuid());
        }
    }

    @Override
    public void onUploadSuccess(UploadEvent event, boolean upload2) {
        if (event != null) {
            MessageAttachment attachment = getAttachment(event.getIndex());
            if (attachment != null) {
                attachment.setUploadProgress(100);
                attachment.setStatus(1);
                attachment.setUri(event.getUri());
                attachment.setVid(event.getVid());
                attachment.setCoverUri(event.getCoverUri());
                // Success completes the message on the final event but, unlike the failure paths,
                // leaves this instance registered with ImUploader.
                if (upload2 && callback != null) {
                    callback.onUploadComplete(message);
                }
            }
        }

        if (listener != null && message != null) {
            listener.onUploadSuccess(message.getUuid(), upload2);
        }
    }

    @Override
    public void onGetUrlFailed(UploadErrorEvent event, boolean urlRequest2) {
        if (event != null) {
            MessageAttachment attachment = getAttachment(event.getIndex());
            if (attachment != null) {
                // Progress is reset to zero and the message status is set as on upload failure;
                // only the attachment status value differs.
                attachment.setUploadProgress(0);
                attachment.setStatus(4);
                if (message != null) {
                    message.setMsgStatus(3);
                }

                if (urlRequest2) {
                    if (callback != null) {
                        callback.onUploadComplete(message);
                    }

                    ImUploader.getInstance().removeListener(this);
                }
            }
        }

        if (listener != null && message != null) {
            listener.onGetUrlFail(message.getUuid(), urlRequest2);
        }
    }

    @Override
    public void onGetUrlSuccess(UploadEvent event, boolean urlRequest2) {
        if (event != null) {
            MessageAttachment attachment = getAttachment(event.getIndex());
            if (attachment != null) {
                attachment.setStatus(3);
                attachment.setRemoteUrl(event.getRemoteUrl());
                attachment.updateExt(event.getExt());
                // On the final get-URL success the callback gets onGetUrlComplete rather than
                // onUploadComplete.
                if (urlRequest2) {
                    if (callback != null) {
                        callback.onGetUrlComplete(message);
                    }

                    ImUploader.getInstance().removeListener(this);
                }
            }
        }

        if (listener != null && message != null) {
            listener.onGetUrlSuccess(message.getUuid(), urlRequest2);
        }
    }

    public interface MessageStateCallback {

        void onUploadComplete(ChatMessage message);

        void onGetUrlComplete(ChatMessage message);
    }
}
