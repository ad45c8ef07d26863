package optional.im;

/** Start of the IM client: the manager registers with the dispatcher so that answers reach their tasks. */
final class Init {
    private Init() {
    }

    static void run() {
        // Only the side effect of creating the instance matters; the instance is dropped.
        ImManager.getInstance();
    }
}
