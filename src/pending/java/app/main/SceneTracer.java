/*
 * Starts and stops named tracing scenes. The default tracer forwards both to one
 * TraceCollectorImpl. On stop, it logs the scene's collected TraceResult only when Log2 reports
 * debug logging enabled.
 */
package app.main;

import android.util.Log;

import com.bytedance.frameworks.apm.trace.MethodCollector;

/**
 * Private Tracer for Special Scene
 */
public interface SceneTracer {
    void start(String sceneName);

    void stop(String sceneName);

    SceneTracer DEFAULT_TRACER = new SceneTracer() {
        // Shared by every scene started or stopped through DEFAULT_TRACER.
        private TraceCollector collector = new TraceCollectorImpl(MethodCollector.uU());

        @Override
        public void start(String sceneName) {
            collector.start(sceneName);
        }

        @Override
        public void stop(final String sceneName) {
            collector.stop(sceneName, new TraceCollector.Callback2<TraceResult>() {
                @Override
                public void onResult(TraceResult collections) {
                    // The result is only logged here; nothing else keeps it.
                    if (Log2.isDebugEnabled()) {
                        Log.d("SceneMethodsInfo", "stop: " + sceneName + "\n" + collections);
                    }
                }
            });
        }
    };
}
