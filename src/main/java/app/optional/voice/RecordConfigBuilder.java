/*
 * Abstract builder for RecordConfig covering the duration limits, directory, file name and
 * listener. Channels, format, sample rate, source and bit rate have no setter here. Each setter
 * returns the builder so calls can be chained.
 */
package app.optional.voice;

public abstract class RecordConfigBuilder {

    public abstract RecordConfigBuilder setMinDuration(int duration);

    public abstract RecordConfigBuilder setMaxDuration(int duration);

    public abstract RecordConfigBuilder setDirectory(String directory);

    public abstract RecordConfigBuilder setFileName(String fileName);

    public abstract RecordConfigBuilder setListener(RecordListener listener);

    public abstract RecordConfig build();
}
