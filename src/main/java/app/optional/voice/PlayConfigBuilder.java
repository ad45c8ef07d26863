/*
 * Abstract builder for PlayConfig; each setter returns the builder so calls can be chained, and
 * build() yields the result.
 */
package app.optional.voice;

public abstract class PlayConfigBuilder {

    public abstract PlayConfigBuilder setPath(String path);

    public abstract PlayConfigBuilder setListener(PlayListener listener);

    public abstract PlayConfigBuilder setType(int type);

    public abstract PlayConfig build();
}
