package optional.im;

/** Asks the server for the client's config. */
final class PlainRequestTask {
    void run() {
        // Each call sends a new request.
        new GetConfigsHandler().sendGetConfigs();
    }
}
