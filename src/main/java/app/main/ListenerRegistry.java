package app.main;

/**
 * Simple, static registry for a single Listener.
 */
public class ListenerRegistry {

    /**
     * Implement this interface to receive notification.
     */
    public interface Listener {
        /**
         * Reports the time it took to run the given method.
         * @param methodName the method call name
         * @param elapsedMillis the elapsed time
         */
        void onMethodTimed(String methodName, long elapsedMillis);
    }

    private static Listener listener;

    /**
     * Replaces any previous listener; passing null turns reporting off.
     */
    public static void setListener(Listener listener) {
        ListenerRegistry.listener = listener;
    }
    public static Listener getListener() {
        return ListenerRegistry.listener;
    }

    /**
     * Records some timing information.
     * @param elapsedMillis the elapsed time of the method call
     */
    public static void reportMethodTime(CallRecord callRecord, long elapsedMillis) {
        // Reads the field once so a concurrent setListener to null between the check and the call
        // cannot cause a NullPointerException.
        Listener listener = ListenerRegistry.listener;
        if (listener != null) {
            // Only the method name is passed on, so callRecord must be non-null.
            listener.onMethodTimed(callRecord.methodName, elapsedMillis);
        }
    }
}
