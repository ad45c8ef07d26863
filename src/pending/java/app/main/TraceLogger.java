/*
 * Scene start and stop hooks. The default logger adds the scene name to FpsTracker on start and
 * removes it on stop.
 */
package app.main;

public interface TraceLogger {
    TraceLogger DEFAULT_LOGGER = new TraceLogger() {
        @Override
        public void start(String sceneName) {
            FpsTracker.addScene(sceneName);
        }

        @Override
        public void stop(String sceneName) {
            FpsTracker.removeScene(sceneName);
        }
    };

    void start(String sceneName);

    void stop(String sceneName);
}
