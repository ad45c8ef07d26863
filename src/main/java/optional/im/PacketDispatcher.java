package optional.im;

import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each packet to the request sender, and each finished packet (answer, error or push) to the
 * registered handlers on the main thread.
 */
public final class PacketDispatcher implements SafeHandler.Listener {
    private static PacketDispatcher instance;
    private final List<MessageHandler> handlers = new CopyOnWriteArrayList<>();
    private final RequestSender sender;

    private PacketDispatcher() {
        sender = new HttpRequestSender();
        sender.setResultHandler(new SafeHandler(Looper.getMainLooper(), this));
    }

    public static synchronized PacketDispatcher getInstance() {
        if (instance == null) {
            instance = new PacketDispatcher();
        }
        return instance;
    }

    public void register(MessageHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void dispatch(ImPacket packet) {
        sender.send(packet);
    }

    public RequestSender getSender() {
        return sender;
    }

    @Override
    public void handleMessage(Message msg) {
        for (MessageHandler handler : handlers) {
            handler.handleMessage(msg);
        }
    }
}
