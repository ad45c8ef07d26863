/*
 * Builds a RecordConfig preset to a 16000 Hz sample rate, with BITS_PER_SAMPLE passed to
 * setAudioSource in the constructor. Each setter forwards to that one config and returns the
 * builder, and build() returns the same instance, so setters called after build() still change it.
 */
package app.optional.voice;

/**
 * 默认16000采样率的录音构建器
 */
public class PcmRecorderBuilder extends RecordConfigBuilder {
    private static final int CHANNEL_CONFIG = 16;//单声道
    private static final int BITS_PER_SAMPLE = 2;//16BIT
    private static final int SAMPLE_RATE = 16000;
    private RecordConfig config = new RecordConfig();

    public PcmRecorderBuilder() {
        config.setSampleRate(SAMPLE_RATE).setAudioSource(BITS_PER_SAMPLE);
    }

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
