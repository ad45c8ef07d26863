/*
 * Provides one process-wide WeakHandler bound to a background looper. getInstance builds it
 * lazily. By default its constructor starts a dedicated HandlerThread, but setHandlerThread can
 * supply one first. Work is posted as Runnables through postRunnable or postRunnableDelayed.
 */
package app.main;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;

/* Handler on a shared background thread; a thread can be supplied before first use. */
public class PushThreadHandler implements WeakHandler.IHandler {
    /**
     * Set only when the constructor starts its own thread. After that, setHandlerThread ignores
     * any further calls.
     */
    private static boolean threadStarted;
    private static HandlerThread handlerThread;
    private static PushThreadHandler instance;
    private final WeakHandler handler;

    /**
     * Only a thread passed before getInstance first runs affects the handler. A null thread is
     * ignored, and so is any call after this class has started its own thread.
     */
    public static void setHandlerThread(HandlerThread thread) {
        if (!threadStarted && thread != null) {
            handlerThread = thread;
        }
    }

    public static PushThreadHandler getInstance() {
        if (instance == null) {
            synchronized (PushThreadHandler.class) {
                if (instance == null) {
                    instance = new PushThreadHandler();
                }
            }
        }
        return instance;
    }

    private PushThreadHandler() {
        // A supplied thread is neither started nor checked here, so the caller must start it
        // before getInstance. The handler is built on its looper.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("PushThreadHandler");
            handlerThread.start();
            threadStarted = true;
        }
        handler = new WeakHandler(handlerThread.getLooper(), this);
    }

    public Looper getLooper() {
        return handlerThread.getLooper();
    }

    public WeakHandler getHandler() {
        return handler;
    }

    public void postRunnable(Runnable r) {
        postRunnableDelayed(r, 0);
    }

    public void postRunnableDelayed(Runnable r, long delayMills) {
        // Any delay of zero or less, for example -5, posts immediately rather than scheduling a
        // delayed post.
        if (delayMills <= 0) {
            handler.post(r);
        } else {
            handler.postDelayed(r, delayMills);
        }
    }

    /**
     * Messages sent to this handler do nothing; only posted Runnables do work.
     */
    @Override
    public void handleMsg(Message msg) {

    }
}
