/*
 * Mutable holder for playback settings (listener, input path and type), with setters that return
 * this so calls can be chained. Type defaults to TYPE_FILE. AudioPlayerImpl reads only the
 * listener and the type, and registers its proximity sensor only for TYPE_FILE.
 */
package app.optional.voice;

public class PlayConfig {

    public static final int TYPE_FILE = 0;
    public static final int TYPE_STREAM = 1;

    private PlayListener listener;

    // 文件input的路径
    private String path;

    /**
     * 类型如下
     *
     * @see PlayConfig#TYPE_FILE
     * @see PlayConfig#TYPE_STREAM
     */
    private int type = TYPE_FILE;


    public PlayConfig setPath(String path) {
        this.path = path;
        return this;
    }

    public PlayConfig setListener(PlayListener listener) {
        this.listener = listener;
        return this;
    }


    public PlayConfig setType(int type) {
        this.type = type;
        return this;
    }


    public String getPath() {
        return path;
    }

    public PlayListener getListener() {
        return listener;
    }


    public int getType() {
        return type;
    }
}
