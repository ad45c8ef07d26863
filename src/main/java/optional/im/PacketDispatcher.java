package optional.im;

import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each packet to the request sender while a user is logged in, and each finished packet
 * (answer, error or push) to the registered handlers on the main thread.
 */
public final class PacketDispatcher implements SafeHandler.Listener {
    private static PacketDispatcher instance;
    private final List<MessageHandler> handlers = new CopyOnWriteArrayList<>();
    /** The client's code for a request made while no user is logged in ("im not online"). */
    static final int NOT_ONLINE = -1001;
    private final RequestSender sender;
    private final SafeHandler results;

    private PacketDispatcher() {
        // The main looper makes every handler run on the main thread; the sender delivers its
        // answers through the same handler.
        results = new SafeHandler(Looper.getMainLooper(), this);
        sender = new HttpRequestSender();
        sender.setResultHandler(results);
    }

    /**
     * synchronized, so only one instance is made even if several threads ask first.
     */
    public static synchronized PacketDispatcher getInstance() {
        if (instance == null) {
            instance = new PacketDispatcher();
        }
        return instance;
    }

    public void register(MessageHandler handler) {
        // The contains check keeps a handler from being called twice for one message.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /** Sends the packet; with no user logged in it ends at once with NOT_ONLINE. */
    public void dispatch(ImPacket packet) {
        if (!ImServiceLocator.getInstance().isLoggedIn()) {
            packet.setError(NOT_ONLINE, "im not online");
            // The error goes through the same handler as answers, with the cmd as what, so
            // handlers hear it on the main thread.
            results.sendMessage(Message.obtain(results, packet.getCmd(), packet));
            return;
        }
        sender.send(packet);
    }

    public RequestSender getSender() {
        return sender;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every handler gets every message and must check msg.what itself.
        for (MessageHandler handler : handlers) {
            handler.handleMessage(msg);
        }
    }
}
