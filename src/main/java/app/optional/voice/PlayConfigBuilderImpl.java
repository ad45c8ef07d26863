/*
 * Builds a PlayConfig by forwarding each setter to one instance created in the constructor.
 * build() returns that same instance rather than a copy, so setter calls made on the builder
 * afterwards still change a config already built.
 */
package app.optional.voice;

public class PlayConfigBuilderImpl extends PlayConfigBuilder {

    PlayConfig config;

    public PlayConfigBuilderImpl() {
        config = new PlayConfig();
    }

    @Override
    public PlayConfigBuilder setPath(String path) {
        config.setPath(path);
        return this;
    }

    @Override
    public PlayConfigBuilder setListener(PlayListener listener) {
        config.setListener(listener);
        return this;
    }

    @Override
    public PlayConfigBuilder setType(int type) {
        config.setType(type);
        return this;
    }

    @Override
    public PlayConfig build() {
        return config;
    }
}
