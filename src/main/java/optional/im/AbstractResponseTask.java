/*
 * Base for tasks that only need the reply body. When the packet is ok and carries a response with
 * a body, execute passes the response's inbox type and that body to onBody; in every other case it
 * does nothing.
 */
package optional.im;

import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.ResponseBody;

abstract class AbstractResponseTask extends BaseImTask {
    AbstractResponseTask(int cmd) {
        super(cmd);
    }

    protected abstract void onBody(int responseType, ResponseBody body);

    @Override
    protected void execute(ImPacket packet, Runnable callback) {
        if (isSuccess(packet)) {
            if (packet.getResponse().body != null) {
                Response response = packet.getResponse();
                // inbox_type is unboxed here, so a body that arrives without an inbox type throws
                // NullPointerException.
                onBody(response.inbox_type.intValue(), response.body);
            }
        }
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        return packet.isOk() && packet.getResponse() != null;
    }
}
