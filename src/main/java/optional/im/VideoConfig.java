/*
 * Adds a video poster value and transport flags to ImageConfig; this class exposes them through
 * getters only.
 */
package optional.im;

/** How the uploader sends a video: the image settings and the video transport's own flags. */
public class VideoConfig extends ImageConfig {
    private float poster = 0f;
    /**
     * The int flags start at 0, except enablePostMethod, which starts at 1. The TCP open timeout
     * starts at 5000 ms.
     */
    private int enableQuic;
    private int enableExternNet;
    private int enablePostMethod = 1;
    private int tcpOpenTimeoutMillis = 5000;
    private int enableFileTryHttps;
    private int enableExternDns;

    public float getPoster() {
        return poster;
    }

    public int getEnableQuic() {
        return enableQuic;
    }

    public int getEnableExternNet() {
        return enableExternNet;
    }

    public int getEnablePostMethod() {
        return enablePostMethod;
    }

    public int getTcpOpenTimeoutMillis() {
        return tcpOpenTimeoutMillis;
    }

    public int getEnableFileTryHttps() {
        return enableFileTryHttps;
    }

    public int getEnableExternDns() {
        return enableExternDns;
    }
}
