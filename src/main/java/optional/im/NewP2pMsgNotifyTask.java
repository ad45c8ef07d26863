package optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ResponseBody;

/** The server's NEW_P2P_MSG_NOTIFY push: the inbox it names is pulled again. */
final class NewP2pMsgNotifyTask extends AbstractResponseTask {
    NewP2pMsgNotifyTask() {
        super(IMCMD.NEW_P2P_MSG_NOTIFY.getValue());
    }

    @Override
    protected void onBody(int inboxType, ResponseBody body) {
        ImManager.getInstance().updateStatus(inboxType, IMCMD.NEW_P2P_MSG_NOTIFY.getValue());
    }
}
