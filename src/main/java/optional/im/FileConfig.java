package optional.im;

/** How the uploader sends a file. */
public class FileConfig extends ImageConfig {
}
