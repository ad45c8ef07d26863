package optional.im;

/** How the uploader sends a voice message's audio. */
public class AudioConfig extends ImageConfig {
}
