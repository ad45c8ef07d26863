/*
 * A mutable settings bean with defaults: one file retry, two slice retries, one socket, a slice
 * timeout of 40, slices of 512 * 1024 and a max fail time of 30. HTTPS is an int flag set to 1,
 * and openBoe and the upload cookie start unset. Socket count, slice size and max fail time have
 * getters only, so they always keep their defaults.
 */
package optional.im;

/** How the uploader sends an image: retries, slices, sockets, timeouts and the transport's flags. */
public class ImageConfig {
    private int fileRetryCount = 1;
    private int sliceRetryCount = 2;
    private int socketNum = 1;
    private int sliceTimeout = 40;
    /**
     * 512 * 1024 = 524288.
     */
    private int sliceSize = 512 * 1024;
    private int maxFailTime = 30;
    /**
     * Kept as an int, not a boolean; the getter returns it unchanged.
     */
    private int enableHttps = 1;
    private boolean openBoe;
    private String uploadCookie;

    public int getFileRetryCount() {
        return fileRetryCount;
    }

    public void setFileRetryCount(int fileRetryCount) {
        this.fileRetryCount = fileRetryCount;
    }

    public int getSliceRetryCount() {
        return sliceRetryCount;
    }

    public void setSliceRetryCount(int sliceRetryCount) {
        this.sliceRetryCount = sliceRetryCount;
    }

    public int getSocketNum() {
        return socketNum;
    }

    public int getSliceTimeout() {
        return sliceTimeout;
    }

    public void setSliceTimeout(int sliceTimeout) {
        this.sliceTimeout = sliceTimeout;
    }

    public int getSliceSize() {
        return sliceSize;
    }

    public int getMaxFailTime() {
        return maxFailTime;
    }

    public int getEnableHttps() {
        return enableHttps;
    }

    public void setEnableHttps(int enableHttps) {
        this.enableHttps = enableHttps;
    }

    public boolean getOpenBoe() {
        return openBoe;
    }

    public void setOpenBoe(boolean openBoe) {
        this.openBoe = openBoe;
    }

    public String getUploadCookie() {
        return uploadCookie;
    }

    public void setUploadCookie(String uploadCookie) {
        this.uploadCookie = uploadCookie;
    }
}
