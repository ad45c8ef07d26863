/*
 * Base for request tasks. A subclass fixes a command code, then calls send, the short send or
 * sendEmpty. Each builds a Request from account, device and config fields plus a fresh sequence
 * id, packs it into an ImPacket with this task and its retry, priority and timeout settings, and
 * hands it to PacketDispatcher. On reply, handleResponse first applies shared error side effects,
 * then calls the subclass's execute with a Runnable that reports the packet to its PacketCallback.
 * The optional ResultCallback2 is reached separately through onSuccess, onSuccessExt, onResponse,
 * onError and fail, and SequenceGenerator supplies request ids for the whole process.
 */
package optional.im;

import android.os.Build;

import com.bytedance.im.core.proto.AuthType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Refer;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SendMessageRequestBody;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class BaseImTask<T>
{
    /**
     * Optional; while it is null, onSuccess, onSuccessExt, onResponse, onError and fail all do
     * nothing.
     */
    private ResultCallback2<T> callback;
    protected int cmd;
    
    public BaseImTask(int cmd) {
        this.cmd = cmd;
    }
    
    public BaseImTask(int cmd, ResultCallback2<T> callback) {
        this.cmd = cmd;
        if (callback != null) {
            this.callback = callback;
        }
    }
    
    private long sendInternal(Request request, PacketCallback callback, Object... args) {
        // The packet is keyed by the request's sequence id and holds a reference to this task,
        // which is how a reply can later be routed back to this task's handleResponse.
        ImPacket p = new ImPacket(request.sequence_id, this);
        p.setRequest(request);
        p.setArgs(args);
        // These three values come from overridable hooks; with the defaults in this class a packet
        // is not retryable and has priority -1 and timeout type -1.
        p.setRetryable(this.isRetryable());
        p.setPriority(this.getPriority());
        p.setTimeoutType(this.getTimeoutType());
        p.setCallback(callback);
        PacketDispatcher.getInstance().dispatch(p);
        // The id returned is the one buildRequest drew from SequenceGenerator, so a caller can
        // match it against later packets.
        return p.getSequenceId();
    }
    
    private static Request buildRequest(int inboxType, int cmd, RequestBody body) {
        Map<String, String> headers = ImServiceLocator.getInstance().getAccount().getHeaders();
        // A null header map from the account is replaced with an empty one so the put below has a
        // map to write into.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        // The account's user id goes into the headers only when the config flag is set.
        if (ImServiceLocator.getInstance().getConfig().includeExpectedUserId) {
            headers.put("expected_user_id", String.valueOf(ImServiceLocator.getInstance().getAccount().getUserId()));
        }
        // Each request takes the next id from the shared generator, so two tasks building requests
        // at the same moment still get distinct ids.
        return new Request.Builder()
                .sequence_id(BaseImTask.SequenceGenerator.getInstance().nextId())
                .sdk_version("5.0.1.0")
                .token(ImServiceLocator.getInstance().getAccount().getToken())
                .refer(Refer.ANDROID)
                .device_id(ImServiceLocator.getInstance().getAccount().getDeviceId())
                .inbox_type(inboxType)
                .build_number("5010")
                .channel(ImServiceLocator.getInstance().getConfig().channel)
                .device_platform("android")
                .device_type(Build.MODEL)
                .os_version(Build.VERSION.RELEASE)
                .version_code(String.valueOf(ImServiceLocator.getInstance().getConfig().versionCode))
                .cmd(cmd)
                .body(body)
                .headers(headers)
                .auth_type(AuthType.fromValue(ImServiceLocator.getInstance().getConfig().authTypeValue))
                .build();
    }
    
    public long send(int inboxType, RequestBody body, PacketCallback callback, Object... args) {
        return this.sendInternal(buildRequest(inboxType, this.cmd, body), callback, args);
    }
    
    public long send(RequestBody body, Object... args) {
        // Shorthand with inbox type 0 and no PacketCallback, so only the task's own
        // ResultCallback2, if any, learns the outcome.
        return this.send(0, body, null, args);
    }
    
    long sendEmpty(Object... args) {
        // Same path as send but with a null body and no PacketCallback, for commands whose request
        // carries no payload.
        return this.sendInternal(buildRequest(0, this.cmd, null), null, args);
    }
    
    /**
     * Called from handleResponse with the reply packet and a Runnable that notifies the packet's
     * PacketCallback; the subclass decides when to run it.
     */
    protected abstract void execute(ImPacket p0, Runnable p1);
    
    public void onError(ConversationOpError error) {
        if (this.callback != null) {
            this.callback.onError(error);
        }
    }
    
    public void onSuccess(T response) {
        if (this.callback != null) {
            this.callback.onSuccess(response);
        }
    }
    
    public void onSuccessExt(T response, long cost, boolean fromCache) {
        if (this.callback != null) {
            // A callback that is not a ResultCallbackExt gets plain onSuccess, so cost and
            // fromCache are dropped for it.
            if (this.callback instanceof ResultCallbackExt) {
                ((ResultCallbackExt<T>)this.callback).onSuccessExt(response, cost, fromCache);
            } else {
                this.callback.onSuccess(response);
            }
        }
    }
    
    void onResponse(T response, ImPacket p) {
        if (this.callback != null) {
            // Exceptions thrown by the caller's callback are printed and tracked here rather than
            // escaping into the response path.
            try {
                // The error-aware form builds its error from the packet; with a null packet, or
                // any other callback type, onSuccess is called instead.
                if (this.callback instanceof ResultCallbackWithError && p != null) {
                    ((ResultCallbackWithError<T>)this.callback).onResponse(response, ConversationOpError.fromPacket(p));
                } else {
                    this.callback.onSuccess(response);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                ImEventTracker.trackException(e);
            }
        }
    }
    
    protected boolean isRetryable() {
        return false;
    }
    
    protected abstract boolean isSuccess(ImPacket p0);
    
    protected int getPriority() {
        return -1;
    }

    /**
     * Turns the packet into a ConversationOpError and reports it through onError.
     */
    public void fail(ImPacket packet) {
        onError(ConversationOpError.fromPacket(packet));
    }

    public void handleResponse(final ImPacket packet) {
        // These side effects run before execute, whatever the subclass later does with the reply.
        if (!packet.isSuccess()) {
            // Auth failures go to the account service; a failed send drops the target conversation
            if (packet.getCode() == ConversationType.ErrorCodes.LOGOUT || packet.getCode() == ConversationType.ErrorCodes.TOKEN_EXPIRED) {
                ImServiceLocator.getInstance().getAccount().handleAuthError(packet.getCode());
            } else if (packet.getCode() == ConversationType.ErrorCodes.SEND_FAILED && this.cmd == IMCMD.SEND_MESSAGE.getValue()) {
                SendMessageRequestBody body = null;
                if (packet.getRequest().body != null) {
                    body = packet.getRequest().body.send_message_body;
                }
                if (body != null) {
                    ImManager.getInstance().removeConversation(body.conversation_id);
                }
            }
        }
        this.execute(packet, new Runnable() {
            @Override
            public void run() {
                if (packet.getCallback() != null) {
                    // A reply counts as successful only when the packet's own flag and the
                    // subclass's isSuccess both agree; anything else goes to onFail.
                    if (packet.isSuccess() && isSuccess(packet)) {
                        packet.getCallback().onSuccess(packet);
                    } else {
                        packet.getCallback().onFail(packet);
                    }
                }
            }
        });
    }
    
    protected int getTimeoutType() {
        return -1;
    }
    
    public static class SequenceGenerator
    {
        private static volatile SequenceGenerator instance;
        /**
         * Guarded by the synchronized nextId; the constructor writes and seeds it before the
         * instance is published.
         */
        private long sequence;
        
        private SequenceGenerator() {
            this.sequence = 0L;
            this.seed();
        }
        
        public static SequenceGenerator getInstance() {
            // Double-checked creation; the field is volatile, so the outer check publishes safely.
            if (SequenceGenerator.instance == null) {
                synchronized (SequenceGenerator.class) {
                    if (SequenceGenerator.instance == null) {
                        SequenceGenerator.instance = new SequenceGenerator();
                    }
                }
            }
            return SequenceGenerator.instance;
        }
        
        // Start from a random value so ids differ between process runs
        private void seed() {
            if (this.sequence == 0L) {
                // Gives a start value from 0 to 999999.
                this.sequence = new Random().nextInt(1000000);
            }
        }
        
        public synchronized long nextId() {
            // Covers a seed of 0 and wrap-around past Long.MAX_VALUE. With seed 0 the first ids
            // are 1, 2, 3; with seed 4217 they are 4217, 4218, 4219.
            if (this.sequence <= 0L) {
                this.sequence = 1L;
            }
            return this.sequence++;
        }
    }
}
