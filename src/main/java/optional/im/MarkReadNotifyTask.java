package optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ResponseBody;

/** The server's MARK_READ_NOTIFY push: the inbox it names is pulled again. */
final class MarkReadNotifyTask extends AbstractResponseTask {
    MarkReadNotifyTask() {
        super(IMCMD.MARK_READ_NOTIFY.getValue());
    }

    @Override
    protected void onBody(int inboxType, ResponseBody body) {
        // The push body is not read; only its inbox type decides what is pulled again.
        ImManager.getInstance().updateStatus(inboxType, IMCMD.MARK_READ_NOTIFY.getValue());
    }
}
