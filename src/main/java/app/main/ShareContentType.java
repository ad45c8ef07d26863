package app.main;

/** The kinds of content the share SDK shares. */
public enum ShareContentType {
    /**
     * ALL is the type of a new ShareContent until one is set.
     */
    ALL, TEXT, IMAGE, H5, VIDEO, FILE, MINI_APP, TEXT_IMAGE
}
