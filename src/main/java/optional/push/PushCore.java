package optional.push;

import android.content.Context;

import com.bytedance.push.PushBody;

import org.json.JSONObject;

/**
 * The push library's core: it keeps the configuration that PushSdk gives it, and hands each push
 * that the messaging service receives to the app's receive handler, with the library's events.
 */
public class PushCore {
    private static final PushCore INSTANCE = new PushCore();
    private final PushLogger logger = new DefaultPushLogger();
    /**
     * volatile because init and received pushes may run on different threads.
     */
    private volatile PushConfiguration configuration;
    private volatile String token;

    public static PushCore getInstance() {
        return INSTANCE;
    }

    public void init(PushConfiguration configuration) {
        this.configuration = configuration;
        // Each init replaces the former configuration and sets debug logging from the new one.
        logger.setDebugEnabled(configuration.debug);
        logger.info("PushCore", "init, host " + configuration.host + ", process " + configuration.processName);
    }

    /** The messaging service's new token (the push server's registration of this device). */
    public void onNewToken(String token) {
        this.token = token;
        logger.info("PushCore", "new token");
    }

    /** A received push; false when the library is not started, pushes are off or the message is empty. */
    public boolean onPushReceived(Context context, int from, PushBody body) {
        // Read once into a local, so a concurrent init cannot swap the configuration between the
        // checks and the calls below.
        PushConfiguration configuration = this.configuration;
        if (configuration == null) {
            logger.error("PushCore", "push received before init", new PushException("not initialized"));
            return false;
        }
        if (body == null || body.msgData == null || body.msgData.length() == 0) {
            logger.error("PushCore", "push without payload dropped", new PushException("no payload"));
            return false;
        }
        // The switch defaults to on; only an explicit setPushEnabled(false) drops pushes here.
        if (!PushSettingManager.getInstance().isPushEnabled(context)) {
            logger.warn("PushCore", "push is off, message " + body.id + " dropped");
            return false;
        }
        // The receive event goes out before the handler runs, so it is sent even if the handler
        // then throws.
        configuration.eventSender.sendEvent(context, "umeng", "apn", "push_receive", body.id, from, new JSONObject());
        logger.info("PushCore", "push " + body.id + " from " + from);
        return configuration.pushReceiveHandler.onReceivePassThroughMessage(context, from, body);
    }
}
