package platform.main;

/** The stages of a download made for a share. */
public enum DownloadStatus {
    /**
     * A share's download ends in SUCCESS, FAILED or CANCELED.
     */
    START, SUCCESS, FAILED, CANCELED
}
