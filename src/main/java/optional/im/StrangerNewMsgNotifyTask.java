package optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ResponseBody;

/** The server's STRANGER_NEW_MSG_NOTIFY push: the inbox it names is pulled again. */
final class StrangerNewMsgNotifyTask extends AbstractResponseTask {
    StrangerNewMsgNotifyTask() {
        super(IMCMD.STRANGER_NEW_MSG_NOTIFY.getValue());
    }

    @Override
    protected void onBody(int inboxType, ResponseBody body) {
        // The push's own command is passed as the pull's reason.
        ImManager.getInstance().updateStatus(inboxType, IMCMD.STRANGER_NEW_MSG_NOTIFY.getValue());
    }
}
