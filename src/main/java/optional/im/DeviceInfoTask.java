package optional.im;

/** The device id the client sends its requests with. */
final class DeviceInfoTask {
    private final ResultCallback2<String> callback;

    DeviceInfoTask(ResultCallback2<String> callback) {
        this.callback = callback;
    }

    /**
     * Answers at once from the account, with no request sent; without a callback nothing is
     * reported.
     */
    void run(boolean deviceInfo, boolean stats, String inboxType) {
        if (callback != null) {
            callback.onSuccess(ImServiceLocator.getInstance().getAccount().getDeviceId());
        }
    }
}
