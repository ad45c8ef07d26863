package optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ResponseBody;

/** The server's NEW_MSG_NOTIFY push: the inbox it names is pulled again. */
final class NewMsgNotifyTask extends AbstractResponseTask {
    NewMsgNotifyTask() {
        super(IMCMD.NEW_MSG_NOTIFY.getValue());
    }

    @Override
    protected void onBody(int inboxType, ResponseBody body) {
        ImManager.getInstance().updateStatus(inboxType, IMCMD.NEW_MSG_NOTIFY.getValue());
    }
}
