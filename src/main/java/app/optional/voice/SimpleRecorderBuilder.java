/*
 * Builds a RecordConfig with no preset values, forwarding each setter to one config made at
 * construction. Setters return the builder for chaining, and build() returns that same instance,
 * so later setter calls still change a config already handed out.
 */
package app.optional.voice;

public class SimpleRecorderBuilder extends RecordConfigBuilder {
    private RecordConfig config = new RecordConfig();

    @Override
    public RecordConfigBuilder setMaxDuration(int time) {
        config.setMaxDuration(time);
        return this;
    }

    @Override
    public RecordConfigBuilder setMinDuration(int i) {
        config.setMinDuration(i);
        return this;
    }

    @Override
    public RecordConfigBuilder setDirectory(String directory) {
        config.setDirectory(directory);
        return this;
    }

    @Override
    public RecordConfigBuilder setFileName(String fileName) {
        config.setFileName(fileName);
        return this;
    }

    @Override
    public RecordConfigBuilder setListener(RecordListener listener) {
        config.setListener(listener);
        return this;
    }

    @Override
    public RecordConfig build() {
        return config;
    }
}
